/*
 * Abstract base for bindings of a layout with an included header binding above a content frame. It
 * holds those two views and the bindable header model, and leaves setHeaderModel to concrete
 * bindings such as ActivityLogsBinding, which stores the model and requests a rebind.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.inverter.log.ConfirmViewModel;

public abstract class HeaderBinding2 extends ViewDataBinding
{
	@NonNull
	public final HeaderBinding headerInclude;
	
	@NonNull
	public final FrameLayout contentFrame;
	
	@Bindable
	public ConfirmViewModel headerModel;
	
	public HeaderBinding2(Object component, View view, int index, HeaderBinding binding, FrameLayout layout)
	{
		super(component, view, index);
		this.headerInclude = binding;
		this.contentFrame = layout;
	}
	
	public abstract void setHeaderModel(@Nullable ConfirmViewModel model);
}
