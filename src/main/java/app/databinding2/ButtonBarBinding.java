/*
 * Binds the button-bar layout. mapBindings collects five views into slots: four go up to the
 * ButtonsBinding fields, and slot 0 is kept as the bar itself. There are no variables or observed
 * fields, so the dirty flag only records that a rebind was requested, and executeBindings just
 * clears it.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.ble.ViewIds;

public class ButtonBarBinding extends ButtonsBinding  {
	
	/**
	 * Maps view ids that carry no binding tag to their slot in the array that mapBindings fills.
	 * Slot 0 is the tagged bar, so these take 1 to 4, and the constructor reads them back from 4
	 * down to 1 to match the parameter order of ButtonsBinding.
	 */
	public static final @Nullable SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(ViewIds.footerView, 1);
		sViewsWithIds.put(ViewIds.subtitleView, 2);
		sViewsWithIds.put(ViewIds.titleView, 3);
		sViewsWithIds.put(ViewIds.primaryButton, 4);
	}
	@NonNull public final LinearLayout buttonBar;
	public long mDirtyFlags = -1;
	public static final @Nullable IncludedLayouts sIncludes = null;
	
	public ButtonBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}

	public ButtonBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (android.widget.Button) bindings[4]
			, (android.widget.TextView) bindings[3]
			, (android.widget.TextView) bindings[2]
			, (android.widget.TextView) bindings[1]
		);
		this.buttonBar = (android.widget.LinearLayout) bindings[0];
		this.buttonBar.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	/**
	 * Nothing is bound here, so clearing the flag is the whole job and makes hasPendingBindings
	 * report false until the next invalidateAll.
	 */
	@Override
	public void executeBindings() {
		synchronized(this) {
			this.mDirtyFlags = 0;
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			return this.mDirtyFlags != 0;
		}
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			this.mDirtyFlags = 1;
		}
		requestRebind();
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		return variableSet;
	}

}
