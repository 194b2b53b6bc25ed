/*
 * Binds a title row to a single String variable that sets the label's text. The icon view is found
 * by id, but nothing here sets anything on it. The setter marks a dirty bit and schedules a
 * rebind, and executeBindings applies the text when either bit is set.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ble.BindingIds;
import app.ble.ViewIds;

public class TitleItemBinding extends ImageTextBinding  {
	
	public static final @Nullable SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// The icon has no binding tag, so it is looked up by id into slot 2; slot 0 is the root
		// and slot 1 the label.
		sViewsWithIds.put(ViewIds.iconView, 2);
	}
	@NonNull public final RelativeLayout root;
	/**
	 * Bits: 1 text changed, 2 full invalidation. Mask 3 in executeBindings covers both.
	 */
	public long mDirtyFlags = -1;
	public static final @Nullable IncludedLayouts sIncludes = null;
	
	public TitleItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}

	public TitleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (android.widget.ImageView) bindings[2]
			, (android.widget.TextView) bindings[1]
		);
		this.root = (android.widget.RelativeLayout) bindings[0];
		this.root.setTag(null);
		this.label.setTag(null);
		// Here root is the View parameter, which shadows the field of the same name.
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void executeBindings() {
		long dirtyFlags;
		synchronized(this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
		String label = this.text;
		if ((dirtyFlags & 3) != 0) {
			TextViewBindingAdapter.setText(this.label, label);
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
			this.mDirtyFlags = 2;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		// Accepts only BindingIds.label; a non-String value throws ClassCastException.
		if (BindingIds.label == variableId) {
			setText((String)variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setText(@Nullable String label) {
		this.text = label;
		synchronized(this) {
			this.mDirtyFlags |= 1;
		}
		notifyPropertyChanged(BindingIds.label);
		super.requestRebind();
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

}
