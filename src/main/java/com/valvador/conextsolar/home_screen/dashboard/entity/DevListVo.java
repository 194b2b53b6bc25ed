package com.valvador.conextsolar.home_screen.dashboard.entity;

import app.network.model.ValueHolder;

/**
 * Device list command result of the gateway; adds no members, the result is read from ValueHolder.
 */
public class DevListVo extends ValueHolder {
}
