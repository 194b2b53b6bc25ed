package com.welvibex.aachartlib.aaoptionsmodel;

/**
 * Text style options, e.g. of the data labels; the setter returns this so calls chain.
 */
public final class AAStyle {
    /**
     * Public, and null until color(...) is called.
     */
    public String color;

    public final AAStyle color(String prop) {
        this.color = prop;
        return this;
    }
}
