// Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), which no Maven registry serves:
// only the members this app calls; the chart keeps the data it is given and draws a plain chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public LineData getLineData() { return mData; }
}
