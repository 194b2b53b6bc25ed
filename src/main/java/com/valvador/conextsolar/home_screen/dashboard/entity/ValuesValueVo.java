package com.valvador.conextsolar.home_screen.dashboard.entity;

/**
 * One device of the gateway: its type name and instance number.
 */
public class ValuesValueVo {

    private String name;

    /**
     * Kept as a string, so compare it as text, not as a number.
     */
    private String instance;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }
}
