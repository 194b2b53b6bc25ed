package com.valvador.conextsolar.home_screen.dashboard.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import animation.path.PathAnimationState;

import java.util.ArrayList;

/**
 * Draws the power-flow lines and moves each line's arrow bitmap along its path. A thing with scale
 * 0 is drawn still at the start of its path (an idle or offline line); any other scale is the
 * share of the path the arrow moves per frame, times STEP.
 */
public class AnimationView extends View {

    /**
     * With scale 2, progress grows by 0.02 per frame, so the arrow crosses its path in 50 frames.
     */
    private static final float STEP = 0.01f;

    private final ArrayList<PathAnimationState> things = new ArrayList<>();

    public AnimationView(Context context) {
        super(context);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addThing(PathAnimationState thing) {
        things.add(thing);
        invalidate();
    }

    public void clearThings() {
        things.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean moving = false;
        for (PathAnimationState thing : things) {
            canvas.drawPath(thing.getPath(), thing.getPaint());

            float progress = thing.getProgress();
            // Fills position and tangent in place. The distance is path length times progress:
            // 0.25 on a 400 px path is 100 px.
            thing.getPathMeasure().getPosTan(thing.getPathLength() * progress, thing.getPosition(), thing.getTangent());
            float[] position = thing.getPosition();
            float[] tangent = thing.getTangent();
            float degrees = (float) (Math.atan2(tangent[1], tangent[0]) * 180.0 / Math.PI);
            thing.getMatrix().reset();
            // Rotate about the bitmap's centre first, then move that centre onto the path point.
            // In the reverse order the rotation would swing the bitmap off the path.
            thing.getMatrix().postRotate(degrees, thing.getHalfWidth(), thing.getHalfHeight());
            thing.getMatrix().postTranslate(position[0] - thing.getHalfWidth(), position[1] - thing.getHalfHeight());
            canvas.drawBitmap(thing.getBitmap(), thing.getMatrix(), null);

            if (thing.getScale() > 0) {
                progress += STEP * thing.getScale();
                // Wraps back to 0 instead of clamping, so the arrow loops.
                thing.setProgress(progress >= 1f ? 0f : progress);
                moving = true;
            }
        }
        // Frames are scheduled only while something moves; with every scale at 0 the view redraws
        // only on a change.
        if (moving) {
            postInvalidateOnAnimation();
        }
    }
}
