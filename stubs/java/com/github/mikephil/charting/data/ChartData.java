// Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), which no Maven registry serves:
// only the members this app calls; the chart keeps the data it is given and draws a plain chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {
    protected final List<T> mDataSets = new ArrayList<>();
    protected float mValueTextSize = 10f;
    protected boolean mDrawValues = true;

    public void addDataSet(T set) { mDataSets.add(set); }
    public List<? extends DataSet<?>> getDataSets() { return mDataSets; }
    public T getDataSetByIndex(int index) { return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index); }
    // The chart reads its bounds from the entries each time it draws, so there is nothing to recompute.
    public void notifyDataChanged() { }
    /**
     * These only store; MPAndroidChart passes both on to every data set.
     */
    public void setValueTextSize(float size) { mValueTextSize = size; }
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    public int getEntryCount() {
        int count = 0;
        for (DataSet<?> set : getDataSets()) count += set.getEntryCount();
        return count;
    }
}
