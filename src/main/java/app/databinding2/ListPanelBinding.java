/*
 * Binds a panel with a save button, a list, a spacer and a content layout to a
 * DataExportViewModel. Two observables drive it: the model's no-active-job flag, and the connected
 * flag of its download library. The connected flag is read and registered only while the
 * no-active-job flag is false. The save button is enabled when no job is running or the library is
 * disconnected, and the spacer's visibility follows the no-active-job flag.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;

import app.inverter.log.DataExportViewModel;
import app.ble.BindingIds;
import app.ble.DeviceStatus;
import app.ble.ViewIds;

public class ListPanelBinding extends TextInputActivityBinding  {
	
	public static final @Nullable SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// listView has no binding tag, so it is found by id and placed in slot 3; slots 0 to 2
		// hold the tagged views.
		sViewsWithIds.put(ViewIds.listView, 3);
	}
	@NonNull public final LinearLayout contentLayout;
	@NonNull public final Space spacer;
	/**
	 * Dirty bits: 1 no-active-job flag (local 0), 2 connected flag (local 1), 4 new model, 8 full
	 * invalidation. executeBindings adds 64 when the no-active-job flag reads false, and that bit
	 * gates the connected lookup.
	 */
	public long mDirtyFlags = -1;
	public static final @Nullable IncludedLayouts sIncludes = null;
	
	public ListPanelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	public ListPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 2
			, (android.widget.Button) bindings[2]
			, (android.widget.ListView) bindings[3]
		);
		this.saveButton.setTag(null);
		this.contentLayout = (android.widget.LinearLayout) bindings[0];
		this.contentLayout.setTag(null);
		this.spacer = (android.widget.Space) bindings[1];
		this.spacer.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void executeBindings() {
		long dirtyFlags;
		boolean enabledFlag = false;
		boolean titleField = false;
		int tertiaryFlagViewVISIBLEViewGONE = 0;
		boolean secondaryFlag = false;
		ObservableBoolean enabledFlag1 = null;
		ObservableBoolean connectedFlag = null;
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
		DataExportViewModel viewModelDownload = this.model;
		if ((dirtyFlags & 15) != 0) {

				if (viewModelDownload != null) {
					enabledFlag1 = viewModelDownload.getHasNoActiveJob();
				}
			updateRegistration(0, enabledFlag1);



			if (enabledFlag1 != null) {
				enabledFlag = enabledFlag1.get();
			}
			if ((dirtyFlags & 13) != 0) {
				if(enabledFlag) {
						dirtyFlags |= 32;
				}
				else {
						dirtyFlags |= 16;
				}
			}
			if ((dirtyFlags & 15) != 0) {
				if(enabledFlag) {
						dirtyFlags |= 128;
				}
				else {
						dirtyFlags |= 64;
				}
			}


				// the spacer is hidden while the flag is set
				tertiaryFlagViewVISIBLEViewGONE = ((dirtyFlags & 13) != 0 && enabledFlag) ? View.GONE : View.VISIBLE;
		}

		// When the no-active-job flag is true, the button is enabled regardless, so connected is
		// neither read nor re-registered. A null model or library leaves connectedFlag null, which
		// counts as disconnected and enables the button.
		if ((dirtyFlags & 64) != 0) {
			DeviceStatus downloadLibrary = null;

				if (viewModelDownload != null) {
					downloadLibrary = viewModelDownload.getDownloadLibrary();
				}
				if (downloadLibrary != null) {
					connectedFlag = downloadLibrary.connected;
				}
			updateRegistration(1, connectedFlag);



			secondaryFlag = !(connectedFlag != null ? connectedFlag.get() : false);
		}

		if ((dirtyFlags & 15) != 0) {
			// enabled while the flag is set or while not connected
			titleField = enabledFlag ? true : secondaryFlag;
		}
		if ((dirtyFlags & 15) != 0) {
			this.saveButton.setEnabled(titleField);
		}
		// Example: only the connected flag fired, so the flags are 2. Since 2 & 13 is 0 the spacer
		// is left alone, but 2 & 15 matches, so the button is recomputed.
		if ((dirtyFlags & 13) != 0) {
			this.spacer.setVisibility(tertiaryFlagViewVISIBLEViewGONE);
		}
	}

	/**
	 * Local field 1, the connected flag: marks bit 2 so the save button is recomputed. Only
	 * BindingIds._all notifications count.
	 */
	public final boolean onEnabledChanged1(ObservableBoolean viewModelDownloadEnabledFlag, int fieldId) {
		if (fieldId == BindingIds._all) {
			synchronized(this) {
				this.mDirtyFlags |= 2;
			}
			return true;
		}
		return false;
	}

	/**
	 * Local field 0, the no-active-job flag: marks bit 1, which reaches both the spacer and the
	 * save button.
	 */
	public final boolean onTitleChanged(ObservableBoolean viewModelDownloadTitleField, int fieldId) {
		if (fieldId == BindingIds._all) {
			synchronized(this) {
				this.mDirtyFlags |= 1;
			}
			return true;
		}
		return false;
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
			// Bit 8 alone is enough, because both masks, 13 and 15, include it.
			this.mDirtyFlags = 8;
		}
		requestRebind();
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch(localFieldId) {
			case 0 :
				return onTitleChanged((ObservableBoolean) object, fieldId);
			case 1 :
				return onEnabledChanged1((ObservableBoolean) object, fieldId);
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		if (BindingIds.model == variableId) {
			setModel((DataExportViewModel)variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setModel(@Nullable DataExportViewModel model) {
		this.model = model;
		synchronized(this) {
			this.mDirtyFlags |= 4;
		}
		notifyPropertyChanged(BindingIds.model);
		super.requestRebind();
	}
}
