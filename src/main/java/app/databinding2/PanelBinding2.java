/*
 * Abstract base for a panel binding holding a root frame, an included toolbar header binding and a
 * bindable BaseViewModel; concrete bindings supply setPanelModel.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.inverter.log.BaseViewModel;

public abstract class PanelBinding2 extends ViewDataBinding
{
	@NonNull
	public final FrameLayout rootFrame;
	
	@NonNull
	public final HeaderBinding toolbarInclude;
	
	@Bindable
	public BaseViewModel itemViewModel;
	
	public PanelBinding2(Object component, View view, int index, FrameLayout layout, HeaderBinding binding)
	{
		// The views come from the subclass's mapped view array, and this constructor only stores
		// them.
		super(component, view, index);
		this.rootFrame = layout;
		this.toolbarInclude = binding;
	}
	
	public abstract void setPanelModel(@Nullable BaseViewModel model);
}
