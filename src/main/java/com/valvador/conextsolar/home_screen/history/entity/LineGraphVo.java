package com.valvador.conextsolar.home_screen.history.entity;

import app.network.model.ValueHolder;

/**
 * Line graph command result of the gateway; adds no members, the result is read from ValueHolder.
 */
public class LineGraphVo extends ValueHolder {
}
