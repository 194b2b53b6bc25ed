package com.welvibex.aachartlib.aaoptionsmodel;

/**
 * Tooltip options of a series; the setter returns this so calls chain.
 */
public final class AATooltip {
    /**
     * Public, and null until valueSuffix(...) is called.
     */
    public String valueSuffix;

    public final AATooltip valueSuffix(String prop) {
        this.valueSuffix = prop;
        return this;
    }
}
