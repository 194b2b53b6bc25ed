package com.valvador.conextsolar.home_screen.history.entity;

import app.network.model.ValueHolder;

/**
 * Pie graph command result of the gateway; adds no members, the result is read from ValueHolder.
 */
public class PieGraphMainVo extends ValueHolder {
}
