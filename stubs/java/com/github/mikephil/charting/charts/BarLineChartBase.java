// Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), which no Maven registry serves:
// only the members this app calls; the chart keeps the data it is given and draws a plain chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected XAxisRenderer mXAxisRenderer;
    /**
     * In this stub these flags are only stored and nothing handles touch. MPAndroidChart uses them
     * to enable dragging, scaling and pinch zoom.
     */
    protected boolean mDragEnabled = true, mScaleEnabled = true, mPinchZoom, mDrawGridBackground;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    /**
     * This stub ignores which axis is asked for and builds a new Transformer on each call.
     * MPAndroidChart returns the left or right axis's own transformer.
     */
    public Transformer getTransformer(YAxis.AxisDependency which) { return new Transformer(mViewPortHandler); }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public boolean isDragEnabled() { return mDragEnabled; }
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    /** Draws every data set plainly: bars as rectangles, other sets as a polyline, from y = 0 up. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) return;
        float left = getPaddingLeft() + mExtraLeftOffset, right = getWidth() - getPaddingRight() - mExtraRightOffset;
        float top = getPaddingTop(), bottom = getHeight() - getPaddingBottom() - mExtraBottomOffset;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMax = 0f;
        for (DataSet<?> set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX()); xMax = Math.max(xMax, e.getX()); yMax = Math.max(yMax, e.getY());
            }
        }
        if (mAxisLeft.mAxisMaximum > 0f) yMax = mAxisLeft.mAxisMaximum;
        if (yMax <= 0f) yMax = 1f;
        float xSpan = Math.max(1f, xMax - xMin + 1f), w = (right - left) / xSpan;
        mPaint.setColor(mAxisLeft.getAxisLineColor());
        canvas.drawLine(left, bottom, right, bottom, mPaint);
        for (DataSet<?> set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            List<? extends Entry> entries = set.getEntries();
            float px = 0f, py = 0f;
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = left + (e.getX() - xMin) * w, y = bottom - (bottom - top) * Math.min(1f, e.getY() / yMax);
                if (set instanceof BarDataSet) {
                    canvas.drawRect(x + w * 0.15f, y, x + w * 0.85f, bottom, mPaint);
                } else {
                    mPaint.setStrokeWidth(4f);
                    if (i > 0) canvas.drawLine(px, py, x + w / 2, y, mPaint);
                    px = x + w / 2; py = y;
                }
            }
        }
    }
}
