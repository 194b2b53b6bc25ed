package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.device.component.ActionComponent;

/**
 * Abstract base binding for a list item layout that exposes a bindable ActionComponent, with
 * static factories that inflate that layout.
 */
public abstract class ItemBinding2 extends ViewDataBinding
{
	@Bindable
	public ActionComponent itemModel;
	
	public ItemBinding2(Object component, View view, int index)
	{
		super(component, view, index);
	}
	
	@NonNull
	public static ItemBinding2 inflate(@NonNull LayoutInflater target)
	{
		// Uses the default component set through DataBindingUtil, which is null when none was set.
		return inflateWithComponent(target, DataBindingUtil.getDefaultComponent());
	}
	
	@Deprecated
	@NonNull
	public static ItemBinding2 inflateWithComponent(@NonNull LayoutInflater target, @Nullable Object component)
	{
		int id = app.ble.LayoutRes.layoutItem;
		
		// Inflates with no parent and without attaching, so the caller must add the returned root
		// view to its container.
		ItemBinding2 binding = 
			ViewDataBinding.<ItemBinding2>inflateInternal(target, id, null, false, component);
		
		return binding;
	}
	
	public abstract void setItemModel(@Nullable ActionComponent component);
}
