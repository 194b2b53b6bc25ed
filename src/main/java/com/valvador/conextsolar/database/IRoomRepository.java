package com.valvador.conextsolar.database;

import app.gateway.request.ScreenCommand;

/**
 * Offline source for cloud commands, answered from the Room cache.
 */
public interface IRoomRepository {

    /**
     * Returns the cached answer for the command, or null when none is stored.
     */
    Object getDataForCI2API(ScreenCommand command);
}
