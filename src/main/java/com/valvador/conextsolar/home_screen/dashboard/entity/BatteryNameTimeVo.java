package com.valvador.conextsolar.home_screen.dashboard.entity;

/**
 * Name, type and backup time of one battery on the dashboard.
 */
public class BatteryNameTimeVo {

    private String id;

    private String name;

    private String batteryType;

    /**
     * Text, not a number or duration; parse it before comparing or sorting.
     */
    private String timeToDischarge;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBatteryType() {
        return batteryType;
    }

    public String getTimeToDischarge() {
        return timeToDischarge;
    }
}
