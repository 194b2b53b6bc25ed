/*
 * Collects solar power, voltage and today's energy as BigDecimal values. It offers setters only,
 * so there are no getters to read them back.
 */
package com.valvador.conextsolar.home_screen.dashboard.entity;

import java.math.BigDecimal;

/**
 * Solar power, voltage and today's energy shown on the dashboard.
 */
public class SolarProductionVo {

    private BigDecimal power;

    private BigDecimal voltage;

    private BigDecimal todayValue;

    public void setPower(BigDecimal power) {
        this.power = power;
    }

    public void setVoltage(BigDecimal voltage) {
        this.voltage = voltage;
    }

    public void setTodayValue(BigDecimal todayValue) {
        this.todayValue = todayValue;
    }
}
