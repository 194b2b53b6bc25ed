package com.valvador.conextsolar.home_screen.dashboard.entity;

/**
 * Power, state of charge, temperature and voltage of one battery.
 */
public class BatteryTempSocVo {

    /**
     * All four readings are strings; parse them before any arithmetic or comparison.
     */
    private String power;

    private String soc;

    private String temp;

    private String voltage;

    public String getPower() {
        return power;
    }

    public String getSoc() {
        return soc;
    }

    public String getTemp() {
        return temp;
    }

    public String getVoltage() {
        return voltage;
    }
}
