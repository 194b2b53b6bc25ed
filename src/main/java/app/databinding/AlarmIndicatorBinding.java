/*
 * Holds typed references to the alarm indicator layout's views: an animation view, a container,
 * four image-plus-glow pairs (center, end, left top, left bottom), two relative layouts and three
 * text views. As a ViewDataBinding subclass it receives each view once through the constructor and
 * keeps it in a final field, so callers use the fields instead of looking views up by id.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.valvador.conextsolar.home_screen.dashboard.animation.AnimationView;
import com.valvador.conextsolar.utils.GlowEffect;

/**
 * Abstract: AlarmIndicatorBindingImpl locates the views, adds the status image and status text,
 * and does all rebinding and dirty tracking.
 */
public abstract class AlarmIndicatorBinding extends ViewDataBinding {

    @NonNull
    public final AnimationView animationView;

    @NonNull
    public final LinearLayout containerLayout;

    @NonNull
    public final ImageView centerImage;

    @NonNull
    public final GlowEffect centerGlow;

    @NonNull
    public final ImageView endImage;

    @NonNull
    public final GlowEffect endGlow;

    @NonNull
    public final ImageView leftBottomImage;

    @NonNull
    public final GlowEffect leftBottomGlow;

    @NonNull
    public final ImageView leftTopImage;

    @NonNull
    public final GlowEffect leftTopGlow;

    @NonNull
    public final RelativeLayout centerLayout;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final TextView endText;

    @NonNull
    public final TextView leftBottomText;

    @NonNull
    public final TextView leftTopText;

    /**
     * obj, view and i go to ViewDataBinding as binding component, root view and observed-field
     * count; the rest are stored in parameter order, so a caller that swaps two same-typed views
     * still compiles but wires the wrong one.
     */
    public AlarmIndicatorBinding(Object obj, View view, int i, AnimationView animationView,
            LinearLayout linearLayout, ImageView imageView, GlowEffect glowEffect,
            ImageView imageView2, GlowEffect glowEffect2, ImageView imageView3,
            GlowEffect glowEffect3, ImageView imageView4, GlowEffect glowEffect4,
            RelativeLayout relativeLayout, RelativeLayout relativeLayout2, TextView textView,
            TextView textView2, TextView textView3) {
        super(obj, view, i);
        this.animationView = animationView;
        this.containerLayout = linearLayout;
        this.centerImage = imageView;
        this.centerGlow = glowEffect;
        this.endImage = imageView2;
        this.endGlow = glowEffect2;
        this.leftBottomImage = imageView3;
        this.leftBottomGlow = glowEffect3;
        this.leftTopImage = imageView4;
        this.leftTopGlow = glowEffect4;
        this.centerLayout = relativeLayout;
        this.rootLayout = relativeLayout2;
        this.endText = textView;
        this.leftBottomText = textView2;
        this.leftTopText = textView3;
    }
}
