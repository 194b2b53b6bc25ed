// Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), which no Maven registry serves:
// only the members this app calls; the chart keeps the data it is given and draws a plain chart.
package com.github.mikephil.charting.data;

public class Entry {
    private float x, y;

    public Entry() {}
    public Entry(float x, float y) { this.x = x; this.y = y; }

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
}
