// Stand-in for the AAChartView renderer (a WebView running a JavaScript chart library): a plain
// View that keeps the model it is given and draws it as a plain column, area or pie chart.
package com.welvibex.aachartlib.aachartcreator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the model with Canvas calls: nothing until a model is set, then the background fill, then
 * a pie or column/area series scaled to the view's size.
 */
public class AAChartView extends View {
    /**
     * Used for any pie slice or series whose colour is missing or unusable.
     */
    private static final int DEFAULT_COLOR = 0xFF42B4E6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AAChartModel model;

    public AAChartView(Context context) {
        super(context);
    }

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the model and redraws with it.
     */
    public final void aa_drawChartWithChartModel(AAChartModel chartModel) {
        // The model is read at draw time, so its fields must be set before the redraw runs.
        this.model = chartModel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (model == null) {
            return;
        }
        if (model.backgroundColor != null) {
            canvas.drawColor(toColor(model.backgroundColor, Color.TRANSPARENT));
        }
        if (model.series == null || model.series.length == 0) {
            return;
        }
        if (model.chartType == AAChartType.Pie) {
            drawPie(canvas);
        } else {
            drawSeries(canvas);
        }
    }

    private void drawPie(Canvas canvas) {
        // Only the first series is drawn as a pie.
        AASeriesElement element = (AASeriesElement) model.series[0];
        if (element.data == null) {
            return;
        }
        float total = 0f;
        for (Object point : element.data) {
            total += valueOf(point);
        }
        // A zero or negative total would spoil the sweep division, so nothing is drawn.
        if (total <= 0f) {
            return;
        }
        // The pie spans 80% of the shorter side, centred; e.g. a 1000×600 view gives a 480 square
        // from (260,60) to (740,540).
        float side = Math.min(getWidth(), getHeight()) * 0.8f;
        RectF oval = new RectF((getWidth() - side) / 2f, (getHeight() - side) / 2f,
                (getWidth() + side) / 2f, (getHeight() + side) / 2f);
        paint.setStyle(Paint.Style.FILL);
        // Slices start at twelve o'clock and each sweeps its share of 360 degrees, e.g. points 1
        // and 3 sweep 90 and 270.
        float start = -90f;
        for (int i = 0; i < element.data.length; i++) {
            float sweep = 360f * valueOf(element.data[i]) / total;
            Object color = model.colorsTheme != null && i < model.colorsTheme.length ? model.colorsTheme[i] : null;
            paint.setColor(toColor(color, DEFAULT_COLOR));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }

    private void drawSeries(Canvas canvas) {
        // count is the length of the longest data array, and every series is laid out on that many
        // equal slots.
        int count = 0;
        float max = 0f;
        boolean stacked = model.stacking == AAChartStackingType.Normal;
        for (Object item : model.series) {
            AASeriesElement element = (AASeriesElement) item;
            if (element.data != null) {
                count = Math.max(count, element.data.length);
            }
        }
        if (count == 0) {
            return;
        }
        float[] sums = new float[count];
        for (Object item : model.series) {
            AASeriesElement element = (AASeriesElement) item;
            for (int i = 0; element.data != null && i < element.data.length; i++) {
                float value = valueOf(element.data[i]);
                sums[i] += value;
                // When stacked, max becomes the largest category total; e.g. series [2,3] and
                // [4,1] give 6 stacked but 4 side by side.
                max = Math.max(max, stacked ? sums[i] : value);
            }
        }
        if (max <= 0f) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        float slot = width / count;
        float[] base = new float[count];
        int seriesCount = model.series.length;
        for (int s = 0; s < seriesCount; s++) {
            AASeriesElement element = (AASeriesElement) model.series[s];
            if (element.data == null) {
                continue;
            }
            paint.setColor(toColor(element.color, DEFAULT_COLOR));
            if (model.chartType == AAChartType.Column) {
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < element.data.length; i++) {
                    float h = height * valueOf(element.data[i]) / max;
                    // Stacked bars fill the middle 60% of the slot, while side-by-side bars split
                    // its middle 80% evenly; e.g. slot 100 with two series puts series 1's first
                    // bar from 50 to 90.
                    float left = stacked ? i * slot + slot * 0.2f : i * slot + slot * 0.1f + s * slot * 0.8f / seriesCount;
                    float right = stacked ? left + slot * 0.6f : left + slot * 0.8f / seriesCount;
                    // base[i] lifts a stacked bar above the earlier series' bars in that slot;
                    // when unstacked it stays 0.
                    canvas.drawRect(left, height - base[i] - h, right, height - base[i], paint);
                    if (stacked) {
                        base[i] += h;
                    }
                }
            } else {
                paint.setStyle(Paint.Style.FILL);
                // Set after setColor, which would reset the alpha, so each area is half
                // transparent and overlaps stay visible.
                paint.setAlpha(128);
                Path path = new Path();
                // The outline starts on the baseline under the first slot's centre, passes through
                // each point, and drops back under the last point before closing.
                path.moveTo(slot / 2f, height);
                for (int i = 0; i < element.data.length; i++) {
                    path.lineTo(i * slot + slot / 2f, height - height * valueOf(element.data[i]) / max);
                }
                path.lineTo((element.data.length - 1) * slot + slot / 2f, height);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * A point is a number or a [name, value] pair; anything else counts as 0.
     */
    private static float valueOf(Object point) {
        if (point instanceof Number) {
            return ((Number) point).floatValue();
        }
        // For a pair the value is the second element, e.g. ["Solar", 12.5] counts 12.5.
        if (point instanceof Object[] && ((Object[]) point).length > 1 && ((Object[]) point)[1] instanceof Number) {
            return ((Number) ((Object[]) point)[1]).floatValue();
        }
        return 0f;
    }

    /**
     * An Integer is taken as is and a String is parsed by Color.parseColor, e.g. "#RRGGBB"; an
     * unparsable string, null or any other type gives fallback.
     */
    private static int toColor(Object color, int fallback) {
        if (color instanceof Integer) {
            return (Integer) color;
        }
        if (color instanceof String) {
            try {
                return Color.parseColor((String) color);
            } catch (IllegalArgumentException e) {
                return fallback;
            }
        }
        return fallback;
    }
}
