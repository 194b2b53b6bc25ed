/*
 * Holds final references to the views of one animation screen: an AnimationView, a content
 * LinearLayout, three ImageView and GlowEffect pairs named left, center and right, a
 * RelativeLayout for the glows, and title and subtitle text. The class is abstract, so it is only
 * created through a subclass, which must pass every view to the constructor.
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

public abstract class AnimationLayoutBinding extends ViewDataBinding {
    @NonNull
    public final AnimationView animationView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final GlowEffect leftGlow;
    @NonNull
    public final ImageView centerIcon;
    @NonNull
    public final GlowEffect centerGlow;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final GlowEffect rightGlow;
    @NonNull
    public final RelativeLayout glowLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;

    public AnimationLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AnimationView animationView, LinearLayout contentLayout, ImageView leftIcon,
        GlowEffect leftGlow, ImageView centerIcon, GlowEffect centerGlow, ImageView rightIcon,
        GlowEffect rightGlow, RelativeLayout glowLayout, TextView titleText, TextView subtitleText) {
        // The binding component, root view and local field count go to ViewDataBinding first. The
        // views that follow are matched by position, and several share a type, so passing them in
        // the wrong order would still compile and would put views in the wrong fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.animationView = animationView;
        this.contentLayout = contentLayout;
        this.leftIcon = leftIcon;
        this.leftGlow = leftGlow;
        this.centerIcon = centerIcon;
        this.centerGlow = centerGlow;
        this.rightIcon = rightIcon;
        this.rightGlow = rightGlow;
        this.glowLayout = glowLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

}
