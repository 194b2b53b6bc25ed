// Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), which no Maven registry serves:
// only the members this app calls; the chart keeps the data it is given and draws a plain chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.CombinedChart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CombinedData extends ChartData<DataSet<?>> {
    private LineData mLineData;
    private BarData mBarData;
    private List<CombinedChart.DrawOrder> mDrawn = Arrays.asList(CombinedChart.DrawOrder.values());

    public void setData(LineData data) { mLineData = data; }
    public void setData(BarData data) { mBarData = data; }

    /** The chart draws only the kinds in its draw order. */
    public void drawOnly(CombinedChart.DrawOrder[] order) { mDrawn = Arrays.asList(order); }

    @Override
    public List<? extends DataSet<?>> getDataSets() {
        List<DataSet<?>> sets = new ArrayList<>();
        // Drops kinds outside the draw order; MPAndroidChart keeps all sets.
        if (mBarData != null && mDrawn.contains(CombinedChart.DrawOrder.BAR)) sets.addAll(mBarData.mDataSets);
        if (mLineData != null && mDrawn.contains(CombinedChart.DrawOrder.LINE)) sets.addAll(mLineData.mDataSets);
        return sets;
    }
}
