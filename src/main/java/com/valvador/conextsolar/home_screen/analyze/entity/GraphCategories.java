package com.valvador.conextsolar.home_screen.analyze.entity;

/**
 * One series of the power graph legend and whether it is shown.
 */
public class GraphCategories {

    private String name;
    /**
     * False by default, so a new category starts hidden until setSelected(true) is called.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
