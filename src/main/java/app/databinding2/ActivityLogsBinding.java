/*
 * Binds the logs screen layout, made of an included header layout and a fragment container, and
 * passes the header view model down to the included header binding. setHeaderModel marks a dirty
 * bit and requests a rebind. executeBindings hands the model to the include when needed and then
 * always runs the include's own pending bindings. Invalidation, pending checks and the lifecycle
 * owner are forwarded to the include as well.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.ble.BindingIds;
import app.ble.LayoutRes;
import app.ble.ViewIds;
import app.inverter.log.ConfirmViewModel;

public class ActivityLogsBinding extends HeaderBinding2 
{
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includes = 
		new ViewDataBinding.IncludedLayouts(3);
	
	@Nullable
	public static final SparseIntArray viewIds;
	
	@NonNull
	public final LinearLayout rootLayout;
	
	static
	{
		// The root view (index 0) includes the header layout, whose binding lands in slot 1 of the
		// 3-slot array; the fragment container is found by id into slot 2.
		includes.setIncludes(0, new String[]{"header_ble_activity"}, new int[]{1}, new int[]{LayoutRes.layoutHeaderBleActivity});
		
		viewIds = new SparseIntArray();
		viewIds.put(ViewIds.logs_fragment_container, 2);
	}
	
	/**
	 * Bit 1 is the included header, 2 the header model and 4 a full rebind.
	 */
	public long dirtyFlags = -1L;
	
	public ActivityLogsBinding(@Nullable DataBindingComponent binding, @NonNull View view)
	{
		this(binding, view, ViewDataBinding.mapBindings(binding, view, 3, includes, viewIds));
	}
	
	public ActivityLogsBinding(DataBindingComponent binding, View view, Object[] objects)
	{
		super(binding, view, 1, (HeaderBinding)objects[1], (FrameLayout)objects[2]);
		
		// Links the included header binding to this binding as its container.
		setContainedBinding(headerInclude);
		
		rootLayout = (LinearLayout)objects[0];
		rootLayout.setTag(null);
		
		setRootTag(view);
		
		invalidateAll();
	}
	
	@Override
	public void setHeaderModel(@Nullable ConfirmViewModel item)
	{
		this.headerModel = item;
		
		synchronized (this)
		{
			dirtyFlags |= 2L;
		}
		
		notifyPropertyChanged(BindingIds.MODEL);
		super.requestRebind();
	}
	
	public final boolean onChangeHeaderInclude(HeaderBinding binding, int id)
	{
		if(id == BindingIds.ALL)
		{
			synchronized (this)
			{
				dirtyFlags |= 1L;
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public void executeBindings()
	{
		long package_ = 0L;
		
		synchronized (this)
		{
			package_ = dirtyFlags;
			dirtyFlags = 0L;
		}
		
		ConfirmViewModel item = headerModel;
		
		// Mask 6 is bits 2 and 4, so the model is pushed on a new model or a full rebind, not when
		// only the include changed.
		if (((package_ & 6L) != 0L))
		{
			headerInclude.setViewModel(item);
		}
		
		// Runs regardless of the flags, so the include's own pending changes are applied in the
		// same pass.
		ViewDataBinding.executeBindingsOn(headerInclude);
	}
	
	@Override
	public void invalidateAll()
	{
		synchronized (this)
		{
			dirtyFlags = 4L;
		}
		
		// Also invalidates the include, so a full rebind refreshes the header views too.
		headerInclude.invalidateAll();
		
		requestRebind();
	}
	
	@Override
	public boolean hasPendingBindings()
	{
		synchronized (this)
		{
			if ((dirtyFlags != 0L))
			{
				return true;
			}
		}
		
		// Pending work in the include counts here, because executeBindings is what runs it.
		if (headerInclude.hasPendingBindings())
		{
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean onFieldChange(int id, Object item, int delta)
	{
		switch(id)
		{
			case (0): 
				
				return onChangeHeaderInclude((HeaderBinding)item, delta);
		}
		
		return false;
	}
	
	@Override
	public void setLifecycleOwner(@Nullable LifecycleOwner owner)
	{
		super.setLifecycleOwner(owner);
		// Passes the same owner on so the include's bindings follow the same lifecycle.
		headerInclude.setLifecycleOwner(owner);
	}
	
	@Override
	public boolean setVariable(int id, @Nullable Object item)
	{
		boolean flag = true;
		
		if (BindingIds.MODEL == id)
		{
			setHeaderModel((ConfirmViewModel)item);
			return flag;
		}
		
		return false;
	}
}
