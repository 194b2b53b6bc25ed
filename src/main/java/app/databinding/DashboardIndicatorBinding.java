/*
 * Holds typed references to the dashboard indicator layout's views: an animation view, a
 * container, five image-plus-glow pairs, two relative layouts and four text views. As a
 * ViewDataBinding subclass it takes each view once through its constructor and keeps it in a final
 * field, so callers reach them without looking views up by id; it declares no variables,
 * observables or binding expressions of its own.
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
 * Abstract, so an instance needs a concrete subclass that locates the views and passes them to
 * this constructor.
 */
public abstract class DashboardIndicatorBinding extends ViewDataBinding {

    @NonNull
    public final AnimationView animationView;

    @NonNull
    public final LinearLayout containerLayout;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final GlowEffect firstGlow;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final GlowEffect secondGlow;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final GlowEffect thirdGlow;

    @NonNull
    public final ImageView fourthImage;

    @NonNull
    public final GlowEffect fourthGlow;

    @NonNull
    public final ImageView fifthImage;

    @NonNull
    public final GlowEffect fifthGlow;

    @NonNull
    public final RelativeLayout firstLayout;

    @NonNull
    public final RelativeLayout secondLayout;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fourthText;

    /**
     * obj, view and i go to ViewDataBinding as binding component, root view and observed-field
     * count; the rest are stored in parameter order, and since many parameters share a type, a
     * caller that swaps two of them still compiles and wires the wrong view.
     */
    public DashboardIndicatorBinding(Object obj, View view, int i, AnimationView animationView,
            LinearLayout linearLayout, ImageView imageView, GlowEffect glowEffect,
            ImageView imageView2, GlowEffect glowEffect2, ImageView imageView3,
            GlowEffect glowEffect3, ImageView imageView4, GlowEffect glowEffect4,
            ImageView imageView5, GlowEffect glowEffect5, RelativeLayout relativeLayout,
            RelativeLayout relativeLayout2, TextView textView, TextView textView2,
            TextView textView3, TextView textView4) {
        super(obj, view, i);
        this.animationView = animationView;
        this.containerLayout = linearLayout;
        this.firstImage = imageView;
        this.firstGlow = glowEffect;
        this.secondImage = imageView2;
        this.secondGlow = glowEffect2;
        this.thirdImage = imageView3;
        this.thirdGlow = glowEffect3;
        this.fourthImage = imageView4;
        this.fourthGlow = glowEffect4;
        this.fifthImage = imageView5;
        this.fifthGlow = glowEffect5;
        this.firstLayout = relativeLayout;
        this.secondLayout = relativeLayout2;
        this.firstText = textView;
        this.secondText = textView2;
        this.thirdText = textView3;
        this.fourthText = textView4;
    }
}
