/*
 * Paints a glow that fades from the set colour at the centre to nothing at the edge of the largest
 * circle centred in the view; setGlowColor stores the colour and invalidates, so onDraw repaints
 * with it.
 */
package com.valvador.conextsolar.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A soft round glow drawn behind a power-flow icon in the given colour; a transparent colour
 * hides it.
 */
public class GlowEffect extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int glowColor = Color.TRANSPARENT;

    public GlowEffect(Context context) {
        super(context);
    }

    public GlowEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlowEffect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGlowColor(int color) {
        glowColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // A view with no width or height, or a colour with zero alpha, draws nothing.
        if (radius <= 0 || Color.alpha(glowColor) == 0) {
            return;
        }
        // The end colour keeps the RGB but clears alpha, e.g. 0xFF42B4E6 fades to 0x0042B4E6; the
        // shader is rebuilt on each draw so it follows the current size.
        paint.setShader(new RadialGradient(getWidth() / 2f, getHeight() / 2f, radius, glowColor,
                glowColor & 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
