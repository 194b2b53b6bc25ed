package com.valvador.conextsolar.home_screen.events.entity;

import app.network.model.ValueHolder;

/**
 * Events command result of the gateway; adds no members, the result is read from ValueHolder.
 */
public class AlarmsVo extends ValueHolder {
}
