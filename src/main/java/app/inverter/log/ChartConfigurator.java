/*
 * Sets up a CombinedChart and fills it from a list of floats, drawn either as a line with a
 * gradient fill or as bars. configureChart styles the axes using the optional label count,
 * formatter and x range set on this object beforehand. plotGraph builds both a line data set and a
 * bar data set from the same values, then picks which one to draw. It also records the largest
 * value in yAxisMaximum, which configureChart writes to the left axis. LabelXAxisRenderer replaces
 * the default x label drawing so empty labels are skipped and the rest sit slightly lower.
 */
package app.inverter.log;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.ble.DrawableIds;
import app.ble.StringResIds;
import app.ble.ThemeColors;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;

public final class ChartConfigurator {

    public final Context context;
    public final CombinedChart chart;
    /**
     * Null means six labels, not forced; a value forces exactly that many labels.
     */
    public Integer labelCount;
    public ValueFormatter labelFormatter;
    /**
     * Optional bounds of the x range; null leaves the chart's own range.
     */
    public Float xAxisMinimum;
    public Float xAxisMaximum;
    /**
     * Set by plotGraph to the largest plotted value; it starts from 0, so it is never below 0,
     * even for all-negative data.
     */
    public Float yAxisMaximum;

    public ChartConfigurator(@NonNull Context context, @NonNull CombinedChart chart) {
        this.context = context;
        this.chart = chart;
    }

    /**
     * Fill formatter target: it returns 0, so the area under the line is filled down to y = 0 for
     * every data set.
     */
    public static final float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        return 0.0F;
    }

    /**
     * An empty list leaves the chart unchanged. Each value's position in the list becomes its x,
     * so [2, 5, 3] gives the points (0, 2), (1, 5), (2, 3) in both sets and sets yAxisMaximum to
     * 5.
     */
    public final void plotGraph(@NonNull ArrayList<Float> graphData, boolean drawLine) {
        if (graphData.size() != 0) {
            ArrayList<Entry> lineTempData = new ArrayList();
            ArrayList<BarEntry> barTempData = new ArrayList();
            int index = 0;
            int size = graphData.size();
            float maxValue = 0.0F;
            if (size > 0) {
                int next;
                do {
                    next = index + 1;
                    Object item;
                    item = graphData.get(index);
                    float val = (Float) item;
                    if (val > maxValue) {
                        maxValue = val;
                    }

                    // Written on every pass, so after the loop it holds the maximum of all values.
                    this.yAxisMaximum = maxValue;
                    lineTempData.add(new Entry((float) index, val));
                    barTempData.add(new BarEntry((float) index, val));
                    if (next >= size) {
                        break;
                    }

                    index = next;
                } while (true);
            }

            CombinedData combinedData;
            (combinedData = new CombinedData()).setData(this.createLineData(lineTempData));
            combinedData.setData(this.createBarData(barTempData));
            // Both sets stay in the data, but the draw order names only one kind, so only the line
            // or only the bars are rendered.
            if (drawLine) {
                chart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.LINE});
            } else {
                chart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR});
            }

            chart.setData(combinedData);
            // Installed on every plot, using the left axis transformer, and replaces whatever x
            // axis renderer the chart had.
            chart.setXAxisRenderer(new LabelXAxisRenderer(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT)));
            chart.setExtraBottomOffset(15.0F);
            chart.setExtraLeftOffset(10.0F);
            chart.setExtraRightOffset(10.0F);
            // No x animation; the values grow in over 200 ms.
            chart.animateXY(0, 200);
            chart.invalidate();
        }
    }

    /**
     * Bars and their highlight both use the accent color; value labels are turned off.
     */
    public final BarData createBarData(ArrayList<BarEntry> barEntries) {
        BarDataSet barDataSet;
        (barDataSet = new BarDataSet(barEntries, "")).setHighLightColor(this.context.getResources().getColor(ThemeColors.accent));
        barDataSet.setColor(this.context.getResources().getColor(ThemeColors.accent));
        BarData barData;
        (barData = new BarData()).addDataSet(barDataSet);
        barData.setValueTextSize(1.0F);
        barData.setDrawValues(false);
        return barData;
    }

    /**
     * A line with no point circles, two units wide, filled with the gradient drawable down to the
     * level given by getFillLinePosition.
     */
    public final LineData createLineData(ArrayList<Entry> lineEntires) {
        LineDataSet lineDataSet;
        (lineDataSet = new LineDataSet(lineEntires, "")).setDrawCircles(false);
        lineDataSet.setHighLightColor(this.context.getResources().getColor(ThemeColors.accent));
        lineDataSet.setColor(this.context.getResources().getColor(ThemeColors.accent));
        lineDataSet.setLineWidth(2.0F);
        lineDataSet.setDrawHorizontalHighlightIndicator(true);
        lineDataSet.setFillDrawable(ContextCompat.getDrawable(this.context, DrawableIds.fillGradient));
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillFormatter(ChartConfigurator::getFillLinePosition);
        LineData lineData;
        (lineData = new LineData()).addDataSet(lineDataSet);
        lineData.setValueTextSize(1.0F);
        lineData.setDrawValues(false);
        return lineData;
    }

    /**
     * Reads labelCount, labelFormatter, xAxisMinimum, xAxisMaximum and yAxisMaximum at the time of
     * the call, so set them first; later changes need another call. Touch stays on while drag,
     * scaling and pinch zoom are off.
     */
    public final void configureChart() {
        Description description;
        (description = new Description()).setText("");
        chart.setDescription(description);
        chart.setTouchEnabled(true);
        chart.setClickable(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setNoDataText(this.context.getString(StringResIds.noChartData));
        chart.setNoDataTextColor(this.context.getResources().getColor(ThemeColors.neutral));
        chart.getAxisRight().setEnabled(true);
        XAxis xAxis;
        (xAxis = chart.getXAxis()).setAvoidFirstLastClipping(true);
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(this.context.getResources().getColor(ThemeColors.neutral));
        xAxis.setTextColor(this.context.getResources().getColor(ThemeColors.neutral));
        if (labelCount == null) {
            xAxis.setLabelCount(6, false);
        } else {
            xAxis.setLabelCount(labelCount, true);
        }

        if (labelFormatter != null) {
            xAxis.setValueFormatter(labelFormatter);
        }

        if (xAxisMinimum != null) {
            xAxis.setAxisMinimum(xAxisMinimum);
        }

        if (xAxisMaximum != null) {
            xAxis.setAxisMaximum(xAxisMaximum);
        }

        YAxis axisLeft;
        (axisLeft = chart.getAxisLeft()).setLabelCount(6, false);
        axisLeft.setDrawGridLines(true);
        axisLeft.setGridColor(this.context.getResources().getColor(ThemeColors.neutral));
        axisLeft.setAxisLineColor(this.context.getResources().getColor(ThemeColors.neutral));
        axisLeft.setTextColor(this.context.getResources().getColor(ThemeColors.neutral));
        // The left axis starts at 0 and is at most 25 wide.
        axisLeft.setAxisMinimum(0.0F);
        axisLeft.setMaxWidth(25.0F);
        if (yAxisMaximum != null) {
            // Written directly to the field rather than through setAxisMaximum.
            axisLeft.mAxisMaximum = yAxisMaximum;
        }

        // Overrides the setEnabled(true) above, so the right axis ends up hidden.
        chart.getAxisRight().setEnabled(false);
        chart.getLegend().setEnabled(false);
    }

    public final void setLabelCount(@Nullable Integer count) {
        labelCount = count;
    }

    public final void setLabelFormatter(@Nullable ValueFormatter labelFormatter) {
        this.labelFormatter = labelFormatter;
    }

    /**
     * Draws an x label only when it is non-empty, and lower than the default by the label text
     * size minus 3 pixels; with 30 px text, for example, y grows by 27.
     */
    public static final class LabelXAxisRenderer extends XAxisRenderer {
        public LabelXAxisRenderer(@NonNull ViewPortHandler viewPortHandler, @NonNull XAxis xAxis, @NonNull Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        public void drawLabel(@NonNull Canvas c, @NonNull String formattedLabel, float x, float y, @NonNull MPPointF anchor, float angleDegrees) {
            if (!TextUtils.isEmpty((CharSequence) formattedLabel)) {
                Utils.drawXAxisValue(c, formattedLabel, x, y + this.mAxisLabelPaint.getTextSize() - 3.0F, this.mAxisLabelPaint, anchor, angleDegrees);
            }

        }
    }
}
