/*
 * Empty subclass of ValueHolder that adds no fields or behaviour.
 */
package com.valvador.conextsolar.home_screen.settings.entity;

import app.network.model.ValueHolder;

public class WiFiApSettingsVo extends ValueHolder {
}
