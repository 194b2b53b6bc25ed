/*
 * Cell for navigation rows: a LabelledComponent is bound into an IconTextBinding, and its primary
 * and secondary texts are resolved to drawables for the left and right icons. It adds no click
 * handling of its own.
 */
package c.h.b.cell;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import app.ble.AttrResIds;
import app.base.IconResolver;
import app.databinding2.IconTextBinding;
import app.device.component.ComponentBase;
import app.device.component.LabelledComponent;
import c.h.b.c.listener.ComponentListener;
import device.config.UiItem;

/**
 * Cell for NAVIGATION view type
 */
public class NavigationCell extends BaseCell {

    public NavigationCell(UiItem uiItem, @NonNull Context context, ComponentListener listener) {
        super(context, uiItem, listener);
    }

    @Override
    public ComponentBase createModel(UiItem uiItem) {
        return new LabelledComponent(uiItem, this);
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        IconTextBinding itemBinding = IconTextBinding.inflate(inflater);

        LabelledComponent labelledComponent = (LabelledComponent) model;
        itemBinding.setModel(labelledComponent);

        // Set icons
        if (labelledComponent.hasPrimaryText) {
            // IconResolver maps the primary text to a drawable resource id. A result of 0 is
            // treated as no icon and leaves the left image untouched.
            int bgResId = IconResolver.resolveIcon(labelledComponent.primaryText, context);
            if (bgResId != 0) {
                Resources res = context.getResources();
                Drawable background = res.getDrawable(bgResId);
                itemBinding.iconLeft.setImageDrawable(background);
            }
        }

        // The right icon is resolved the same way from the secondary text, but its animation
        // starts whenever secondary text exists, even when no drawable was resolved.
        if (labelledComponent.hasSecondaryText) {
            int bgResId = IconResolver.resolveIcon(labelledComponent.secondaryText, context);
            if (bgResId != 0) {
                Resources res = context.getResources();
                Drawable background = res.getDrawable(bgResId);
                itemBinding.iconRight.setImageDrawable(background);
            }
            // The animation is loaded from AttrResIds.iconAnimation for each view created.
            itemBinding.iconRight.startAnimation(AnimationUtils.loadAnimation(context, AttrResIds.iconAnimation));
        }

        return itemBinding.getRoot();
    }
}
