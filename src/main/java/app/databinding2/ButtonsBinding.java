/*
 * Abstract base for the buttons layout binding. It holds the four view references that a concrete
 * binding passes in, and inflates that layout through the data-binding library.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ble.LayoutRes;

public abstract class ButtonsBinding extends ViewDataBinding  {
	@NonNull public final Button primaryButton;
	@NonNull public final TextView titleView;
	@NonNull public final TextView subtitleView;
	@NonNull public final TextView footerView;

	public ButtonsBinding(Object component, View root, int count, Button primaryButton, TextView titleView, TextView subtitleView, TextView footerView) {
		super(component, root, count);
		this.primaryButton = primaryButton;
		this.titleView = titleView;
		this.subtitleView = subtitleView;
		this.footerView = footerView;
	}

	/**
	 * Uses whatever default binding component is registered with DataBindingUtil.
	 */
	@NonNull
	public static ButtonsBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	@NonNull
	public static ButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
		// Inflates with no parent and without attaching, so the caller has to add the returned
		// binding's root to its own hierarchy.
		return ViewDataBinding.<ButtonsBinding>inflateInternal(inflater, LayoutRes.buttonsLayout, null, false, component);
	}
}
