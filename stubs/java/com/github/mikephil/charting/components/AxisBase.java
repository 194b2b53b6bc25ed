// Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), which no Maven registry serves:
// only the members this app calls; the chart keeps the data it is given and draws a plain chart.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    protected int mGridColor = Color.GRAY, mAxisLineColor = Color.GRAY, mLabelCount = 6;
    protected boolean mDrawGridLines = true, mForceLabels;
    protected ValueFormatter mValueFormatter;

    public int getGridColor() { return mGridColor; }
    public void setGridColor(int color) { mGridColor = color; }
    public int getAxisLineColor() { return mAxisLineColor; }
    public void setAxisLineColor(int color) { mAxisLineColor = color; }
    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public void setLabelCount(int count, boolean force) { mLabelCount = count; mForceLabels = force; }
    public ValueFormatter getValueFormatter() { return mValueFormatter; }
    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }
    public float getAxisMinimum() { return mAxisMinimum; }
    public void setAxisMinimum(float min) { mAxisMinimum = min; }
    public float getAxisMaximum() { return mAxisMaximum; }
    public void setAxisMaximum(float max) { mAxisMaximum = max; }
    /**
     * Sets 0; MPAndroidChart returns to a maximum computed from the data.
     */
    public void resetAxisMaximum() { mAxisMaximum = 0f; }
}
