/*
 * Draws a circular gauge as a custom View: the constructor sets fixed stroke and text sizes from
 * screen density, and the setters store progress or colours and call invalidate. onDraw then
 * paints the full track in the unfinished colour and the filled part over it in the finished
 * colour. Both arcs share one Paint whose colour is switched between the two calls, and the text
 * Paint is kept separate so its colour survives. Progress is held as a float, but the label shows
 * it rounded to a whole percent.
 */
package com.valvador.conextsolar.circular_progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Open ring (270 degrees, gap at the bottom) filled in proportion to progress out of 100, with the
 * rounded percentage drawn in the centre.
 */
public class ArcProgress extends View {
    /**
     * Total sweep of the ring, which leaves a 90 degree gap out of the full circle.
     */
    private static final float ARC_ANGLE = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress = 0f;
    private int finishedStrokeColor = Color.WHITE;
    private int unfinishedStrokeColor = Color.GRAY;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are given in dp and converted here; at density 2 the stroke is 12 px and the text
        // 32 px.
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        textPaint.setColor(Color.WHITE);
    }

    public float getProgress() {
        return progress;
    }

    // Values outside 0..100 are clamped.
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        // invalidate schedules onDraw, so the new value appears on the next frame without any
        // further call.
        invalidate();
    }

    public int getFinishedStrokeColor() {
        return finishedStrokeColor;
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    public int getUnfinishedStrokeColor() {
        return unfinishedStrokeColor;
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc's bounds are pulled in by half the stroke width because a stroke is centred on
        // its path, so the outer half would otherwise be clipped at the view edge.
        float inset = paint.getStrokeWidth() / 2f;
        // The ring uses the shorter side and sits at the top-left, so a 300 by 200 view gets a 200
        // px ring and leaves 100 px empty on the right.
        float size = Math.min(getWidth(), getHeight());
        rect.set(inset, inset, size - inset, size - inset);
        // Canvas angles run clockwise from 3 o'clock, so 270 - 135 = 135 starts at the lower left
        // and a 270 degree sweep ends at 45, the lower right, leaving the gap at the bottom.
        float start = 270f - ARC_ANGLE / 2f;
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(rect, start, ARC_ANGLE, false, paint);
        paint.setColor(finishedStrokeColor);
        // The filled sweep is a share of 270 degrees; progress 50 gives 135 degrees, which ends
        // straight up at 270.
        canvas.drawArc(rect, start, ARC_ANGLE * progress / 100f, false, paint);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the glyphs vertically on the ring.
        float y = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        // Math.round rounds half up, so 49.5 shows as 50%.
        canvas.drawText(Math.round(progress) + "%", rect.centerX(), y, textPaint);
    }
}
