// Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), which no Maven registry serves:
// only the members this app calls; the chart keeps the data it is given and draws a plain chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    /**
     * Unlike MPAndroidChart's all-kinds default, only bar and line.
     */
    protected DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.LINE};

    public CombinedChart(Context context) { super(context); }
    public CombinedChart(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Only the kinds listed are drawn. */
    public void setDrawOrder(DrawOrder[] order) { mDrawOrder = order; invalidate(); }

    @Override
    public void setData(CombinedData data) {
        if (data != null) data.drawOnly(mDrawOrder);
        super.setData(data);
    }
}
