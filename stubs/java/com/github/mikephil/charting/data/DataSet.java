// Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), which no Maven registry serves:
// only the members this app calls; the chart keeps the data it is given and draws a plain chart.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public abstract class DataSet<T extends Entry> {
    protected final List<T> mEntries;
    protected final String mLabel;
    protected int mColor = Color.rgb(140, 234, 255), mHighLightColor = Color.rgb(255, 187, 115);

    /**
     * Keeps null entries; MPAndroidChart substitutes an empty list.
     */
    public DataSet(List<T> entries, String label) { mEntries = entries; mLabel = label; }

    public List<T> getEntries() { return mEntries; }
    // The bounds are read from the entries when the chart draws, so there is nothing to recompute.
    public void notifyDataSetChanged() { }
    public int getEntryCount() { return mEntries == null ? 0 : mEntries.size(); }
    public int getColor() { return mColor; }
    public void setColor(int color) { mColor = color; }
    public void setHighLightColor(int color) { mHighLightColor = color; }
}
