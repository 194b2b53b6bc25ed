/*
 * Holds one dashboard reading as a name, a decimal value and a quality string, each with a getter
 * and a setter.
 */
package com.valvador.conextsolar.home_screen.dashboard.entity;

import java.math.BigDecimal;

/**
 * One dashboard reading: its /SYS/... path, value and quality.
 */
public class DashboardPayloadVo {

    private String name;

    /**
     * BigDecimal keeps the reading's decimal digits exactly, without the binary rounding a double
     * would bring.
     */
    private BigDecimal value;

    private String quality;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
