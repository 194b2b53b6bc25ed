/*
 * Abstract base for a binding whose layout holds a content FrameLayout and an included
 * HeaderBinding; it keeps those two and the bindable PinEntryViewModel field, and leaves
 * setViewModel to a subclass.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.inverter.log.PinEntryViewModel;

public abstract class FrameIncludeBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final HeaderBinding headerBinding;
    @Bindable
    public PinEntryViewModel viewModel;

    public FrameIncludeBinding(final Object o, final View view, final int n, final FrameLayout contentFrame, final HeaderBinding headerBinding) {
        super(o, view, n);
        this.contentFrame = contentFrame;
        this.headerBinding = headerBinding;
    }

    public abstract void setViewModel(@Nullable final PinEntryViewModel p0);
}
