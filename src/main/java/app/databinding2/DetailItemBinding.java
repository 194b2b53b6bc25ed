/*
 * Binds one settings row to a TimeComponent item. Four observable fields of the item drive the
 * row's visibility, subtitle text, enabled state and clickability, and the plain label sets the
 * title. Each observable is registered under a local id; when it fires, onFieldChange marks one
 * dirty bit and a rebind is scheduled. executeBindings then takes and clears the bits under the
 * lock and updates only the views whose masks match. Taps on content come back through the
 * ClickForwarder to onIndexClicked.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.device.component.ComponentBase;
import app.device.component.TimeComponent;
import app.ble.BindingIds;
import app.ui.listener2.ClickForwarder;

public class DetailItemBinding extends SettingsItemBinding2 implements ClickForwarder.ClickCallback  {
	
	/**
	 * Forwards clicks with source id 1 to onIndexClicked; executeBindings attaches it to content.
	 */
	@Nullable public final View.OnClickListener clickListener;
	@NonNull public final FrameLayout container;
	@NonNull public final LinearLayout content;
	@NonNull public final TextView titleText;
	@NonNull public final TextView subtitleText;
	/**
	 * Dirty bits: 1 visible, 2 display, 4 enabled, 8 writable, 16 new item, 32 full invalidation.
	 * Bits 64 and 128 are set only inside executeBindings. The field starts with every bit set
	 * until the constructor's invalidateAll.
	 */
	public long mDBFlag = -1;
	public static final @Nullable IncludedLayouts sIncludes = null;
	public static final @Nullable SparseIntArray sViewsWithIds = null;
	
	public DetailItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	public DetailItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 4
		);
		this.container = (android.widget.FrameLayout) bindings[0];
		this.container.setTag(null);
		this.content = (android.widget.LinearLayout) bindings[1];
		this.content.setTag(null);
		this.titleText = (android.widget.TextView) bindings[2];
		this.titleText.setTag(null);
		this.subtitleText = (android.widget.TextView) bindings[3];
		this.subtitleText.setTag(null);
		setRootTag(root);
		clickListener = new ClickForwarder(this, 1);
		invalidateAll();
	}

	@Override
	public void executeBindings() {
		long dirtyFlags;
		int visibleFieldViewVISIBLEViewGONE = 0;
		String displayField = null;
		String label = null;
		boolean writableField = false;
		boolean visibleField = false;
		boolean secondaryFlag = false;
		synchronized(this) {
			dirtyFlags = this.mDBFlag;
			this.mDBFlag = 0;
		}
		TimeComponent item = this.item;
		// 63 covers bits 1 to 32, so any change reaches this block. Example: item.visible fires,
		// so the flags are 1; of the masks below only 49 matches, so only the container's
		// visibility is recomputed and set.
		if ((dirtyFlags & 63) != 0) {
			if ((dirtyFlags & 49) != 0) {
				ObservableBoolean visibleField1 = null;

					if (item != null) {
						// read item.visible
						visibleField1 = item.visible;
					}
				// Registering under id 0 routes later changes of item.visible to onFieldChange
				// case 0. A null here, as with a null item, drops the earlier registration.
				updateRegistration(0, visibleField1);



				if (visibleField1 != null) {
					// read item.visible.get()
					visibleField = visibleField1.get();
				}
				if ((dirtyFlags & 49) != 0) {
					if(visibleField) {
							dirtyFlags |= 128;
					}
					else {
							dirtyFlags |= 64;
					}
				}


					// read item.visible ? View.VISIBLE : View.GONE
					visibleFieldViewVISIBLEViewGONE = ((dirtyFlags & 49) != 0) ? (visibleField ? View.VISIBLE : View.GONE) : 0;
			}
			if ((dirtyFlags & 50) != 0) {
				ObservableField<String> displayField1 = null;

					if (item != null) {
						// read item.display
						displayField1 = item.display;
					}
				updateRegistration(1, displayField1);



				if (displayField1 != null) {
					// read item.display.get()
					displayField = displayField1.get();
				}
			}
			if ((dirtyFlags & 52) != 0) {
				ObservableBoolean enabledField1 = null;

					if (item != null) {
						// read item.enabled
						enabledField1 = item.enabled;
					}
				updateRegistration(2, enabledField1);



				if (enabledField1 != null) {
					// read item.enabled.get()
					secondaryFlag = enabledField1.get();
				}
			}
			if ((dirtyFlags & 56) != 0) {
				ObservableBoolean writableField1 = null;

					if (item != null) {
						// read item.writable
						writableField1 = item.writable;
					}
				updateRegistration(3, writableField1);



				if (writableField1 != null) {
					// read item.writable.get()
					writableField = writableField1.get();
				}
			}
			// The label is a plain field, not an observable, so it is reread only when the item is
			// replaced or on full invalidation (mask 48).
			if ((dirtyFlags & 48) != 0) {

					if (item != null) {
						// read item.label
						label = item.label;
					}
			}
		}
		if ((dirtyFlags & 56) != 0) {
			// Sets the forwarder on content and makes it clickable only while item.writable is
			// true.
			ViewBindingAdapter.setOnClick(this.content, this.clickListener, writableField);
		}
		if ((dirtyFlags & 52) != 0) {
			this.content.setEnabled(secondaryFlag);
			this.titleText.setEnabled(secondaryFlag);
			this.subtitleText.setEnabled(secondaryFlag);
		}
		if ((dirtyFlags & 48) != 0) {
			TextViewBindingAdapter.setText(this.titleText, label);
		}
		if ((dirtyFlags & 50) != 0) {
			TextViewBindingAdapter.setText(this.subtitleText, displayField);
		}
		if ((dirtyFlags & 49) != 0) {
			this.container.setVisibility(visibleFieldViewVISIBLEViewGONE);
		}
	}

	/**
	 * Local field 2, item.enabled: marks bit 4 so the enabled state of the three views is
	 * reapplied. Only BindingIds._all notifications count; any other field id returns false.
	 */
	public final boolean onSecondaryFlagChanged(ObservableBoolean item, int fieldId) {
		if (fieldId == BindingIds._all) {
			synchronized(this) {
				this.mDBFlag |= 4;
			}
			return true;
		}
		return false;
	}

	/**
	 * Local field 0, item.visible: marks bit 1 so the container's visibility is recomputed.
	 */
	public final boolean onEnabledFlagChanged(ObservableBoolean item, int fieldId) {
		if (fieldId == BindingIds._all) {
			synchronized(this) {
				this.mDBFlag |= 1;
			}
			return true;
		}
		return false;
	}

	/**
	 * Local field 1, item.display: marks bit 2 so the subtitle text is recomputed.
	 */
	public final boolean onTitleChanged(ObservableField<String> item, int fieldId) {
		if (fieldId == BindingIds._all) {
			synchronized(this) {
				this.mDBFlag |= 2;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			return this.mDBFlag != 0;
		}
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			// Assigns rather than ORs. Bit 32 alone is enough, because every mask in
			// executeBindings includes it.
			this.mDBFlag = 32;
		}
		requestRebind();
	}

	/**
	 * Local field 3, item.writable: marks bit 8 so the click setup of content is redone.
	 */
	public final boolean onPrimaryFlagChanged(ObservableBoolean item, int fieldId) {
		if (fieldId == BindingIds._all) {
			synchronized(this) {
				this.mDBFlag |= 8;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// The local ids follow the updateRegistration calls, not the handler names: 0 visible, 1
		// display, 2 enabled, 3 writable.
		switch(localFieldId) {
			case 0 :
				return onEnabledFlagChanged((ObservableBoolean) object, fieldId);
			case 1 :
				return onTitleChanged((ObservableField<String>) object, fieldId);
			case 2 :
				return onSecondaryFlagChanged((ObservableBoolean) object, fieldId);
			case 3 :
				return onPrimaryFlagChanged((ObservableBoolean) object, fieldId);
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		if (BindingIds.model == variableId) {
			setItem((TimeComponent)variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setItem(@Nullable TimeComponent item) {
		this.item = item;
		synchronized(this) {
			// Bit 16 is part of every mask, so a new item rereads all five values and re-registers
			// the four observables.
			this.mDBFlag |= 16;
		}
		notifyPropertyChanged(BindingIds.model);
		super.requestRebind();
	}

	@Override
	public final void onIndexClicked(int sourceId , View callbackArg_0) {
		// The source id is not checked; with no item, the tap does nothing.
		ComponentBase item = this.item;
		boolean itemJavaLangObjectNull = false;



		itemJavaLangObjectNull = (item) != (null);
		if (itemJavaLangObjectNull) {

			item.onClick();
		}
	}
}
