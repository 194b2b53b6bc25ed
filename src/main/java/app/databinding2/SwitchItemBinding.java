/*
 * Binds a row with a label, a switch and a status text to a SwitchState model. The model's state
 * is the one observable: it sets both text colors and the switch, which shows the inverse of the
 * state. Taps on the label or status text, and toggles of the switch, write the state back through
 * forwarders that call onIndexClicked and onIndexChecked. The listeners are attached only on full
 * invalidation.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import app.inverter.log.SwitchState;
import app.ble.BindingIds;
import app.ble.ThemeColors;
import app.ble.ViewIds;
import app.ui.listener2.CheckedChangeForwarder;
import app.ui.listener2.ClickForwarder;

public class SwitchItemBinding extends FrameLayoutBinding implements ClickForwarder.ClickCallback, CheckedChangeForwarder.CheckedChangeCallback  {
	/**
	 * Source id 3. It is attached to statusText, and a tap there sets the state to false.
	 */
	@Nullable public final View.OnClickListener labelClickListener;
	/**
	 * Source id 1, attached to label; a tap there sets the state to true.
	 */
	@Nullable public final View.OnClickListener toggleClickListener;
	@Nullable public final CompoundButton.OnCheckedChangeListener checkedChangeListener;
	
	public static final @Nullable SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(ViewIds.fragment_container, 4);
	}
	@NonNull public final LinearLayout container;
	@NonNull public final TextView label;
	@NonNull public final SwitchCompat toggle;
	@NonNull public final TextView statusText;
	/**
	 * Dirty bits: 1 state changed (local 0), 2 new model, 4 full invalidation. Bits 8 to 64 are
	 * set only inside executeBindings.
	 */
	public long mDBFlag = -1;
	public static final @Nullable IncludedLayouts sIncludes = null;
	
	public SwitchItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}

	public SwitchItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 1
			, (android.widget.FrameLayout) bindings[4]
		);
		this.container = (android.widget.LinearLayout) bindings[0];
		this.container.setTag(null);
		this.label = (android.widget.TextView) bindings[1];
		this.label.setTag(null);
		this.toggle = (androidx.appcompat.widget.SwitchCompat) bindings[2];
		this.toggle.setTag(null);
		this.statusText = (android.widget.TextView) bindings[3];
		this.statusText.setTag(null);
		setRootTag(root);
		labelClickListener = new ClickForwarder(this, 3);
		toggleClickListener = new ClickForwarder(this, 1);
		checkedChangeListener = new CheckedChangeForwarder(this, 2);
		invalidateAll();
	}

	@Override
	public void executeBindings() {
		long dirtyFlags;
		int colorVariable = 0;
		boolean enabledFlagEnabledFlagViewModelColorVariablePrimaryColorVariableSecondaryColor = false;
		int colorVariablePrimaryColorVariableSecondaryColor = 0;
		boolean checked = false;
		ObservableBoolean activeField = null;
		synchronized(this) {
			dirtyFlags = this.mDBFlag;
			this.mDBFlag = 0;
		}
		SwitchState model = this.model;
		if ((dirtyFlags & 7) != 0) {

				if (model != null) {
					activeField = model.getState();
				}
			// Registers the state under local id 0. With no model this drops any earlier
			// registration, the state reads false, and the switch shows checked.
			updateRegistration(0, activeField);



			if (activeField != null) {
				enabledFlagEnabledFlagViewModelColorVariablePrimaryColorVariableSecondaryColor = activeField.get();
			}
			if ((dirtyFlags & 7) != 0) {
				if(enabledFlagEnabledFlagViewModelColorVariablePrimaryColorVariableSecondaryColor) {
						dirtyFlags |= 16;
						dirtyFlags |= 64;
				}
				else {
						dirtyFlags |= 8;
						dirtyFlags |= 32;
				}
			}
			// the switch shows the inverse of the active flag
			checked = !enabledFlagEnabledFlagViewModelColorVariablePrimaryColorVariableSecondaryColor;
			// Example: state true gives activeText for both texts and an unchecked switch; state
			// false gives inactiveText and a checked switch.
			colorVariable = ViewDataBinding.getColorFromResource(this.label, enabledFlagEnabledFlagViewModelColorVariablePrimaryColorVariableSecondaryColor ? ThemeColors.activeText
			: ThemeColors.inactiveText);
			colorVariablePrimaryColorVariableSecondaryColor = ViewDataBinding.getColorFromResource(this.statusText, enabledFlagEnabledFlagViewModelColorVariablePrimaryColorVariableSecondaryColor ? ThemeColors.activeText
			: ThemeColors.inactiveText);
		}

		// Only full invalidation sets bit 4, so the listeners are installed at construction and on
		// later invalidateAll calls, not when the model changes.
		if ((dirtyFlags & 4) != 0) {
			this.label.setOnClickListener(this.toggleClickListener);
			CompoundButtonBindingAdapter.setListeners(this.toggle, this.checkedChangeListener, null);
			this.statusText.setOnClickListener(this.labelClickListener);
		}
		if ((dirtyFlags & 7) != 0) {
			this.label.setTextColor(colorVariable);
			// setChecked skips the switch when it already shows the value, so writing the state
			// back from onIndexChecked does not loop.
			CompoundButtonBindingAdapter.setChecked(this.toggle, checked);
			this.statusText.setTextColor(colorVariablePrimaryColorVariableSecondaryColor);
		}
	}

	public final boolean onActiveChanged(ObservableBoolean model, int fieldId) {
		// Marks bit 1 only when the notification's field id is BindingIds.enabled; any other id
		// returns false and sets no bit.
		if (fieldId == BindingIds.enabled) {
			synchronized(this) {
				this.mDBFlag |= 1;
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
			// Assigns bit 4 alone. Masks 7 and 4 both include it, so the colors, the checked value
			// and the listeners are all set.
			this.mDBFlag = 4;
		}
		requestRebind();
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch(localFieldId) {
			case 0 :
				return onActiveChanged((ObservableBoolean) object, fieldId);
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		if (BindingIds.model == variableId) {
			setModel((SwitchState)variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setModel(@Nullable SwitchState model) {
		this.model = model;
		synchronized(this) {
			// Bit 2 reruns the colors and the checked value for the new model without reattaching
			// the listeners.
			this.mDBFlag |= 2;
		}
		notifyPropertyChanged(BindingIds.model);
		super.requestRebind();
	}

	@Override
	public final void onIndexClicked(int sourceId , View callbackArg_0) {
		SwitchState model = this.model;
		boolean modelJavaLangObjectNull = false;



		// Source 1 is the label's forwarder and 3 the status text's. Other ids do nothing, and
		// nothing happens without a model.
		switch(sourceId) {
			case 1: {
				modelJavaLangObjectNull = (model) != (null);
				if (modelJavaLangObjectNull) {

					model.setState(true);
				}
				break;
			}
			case 3: {
				modelJavaLangObjectNull = (model) != (null);
				if (modelJavaLangObjectNull) {

					model.setState(false);
				}
				break;
			}
		}
	}

	@Override
	public final void onIndexChecked(int sourceId , CompoundButton callbackArg_0, boolean callbackArg_1) {
		SwitchState model = this.model;
		boolean modelJavaLangObjectNull = (model != null);


		if (modelJavaLangObjectNull) {

			// Stores the inverse of the checked value, matching the inverse display: turning the
			// switch on sets the state to false, which rebinds to checked.
			model.setState(!callbackArg_1);
		}
	}
}
