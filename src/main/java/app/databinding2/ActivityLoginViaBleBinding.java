/*
 * Binds a Bluetooth login dialog layout to a BluetoothScanViewModel. The model's status text, its
 * session's device name and its session's connected flag set the texts, visibility and
 * clickability of the views. The input field writes typed text back into the session's device
 * name. Observable changes and setModel only set bits in dirtyFlags and request a rebind, and
 * executeBindings later takes and clears those bits and refreshes just the views whose inputs
 * changed. Five ClickForwarder instances route view clicks by number into onIndexClicked, which
 * calls the matching model method.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.solrivex.custom.SEInputEditText;

import app.ble.BindingIds;
import app.ble.DeviceStatus;
import app.ble.ViewIds;
import app.ble.StringResIds;
import app.inverter.log.BaseViewModel;
import app.inverter.log.BluetoothScanViewModel;
import app.ui.listener2.ClickForwarder;

public class ActivityLoginViaBleBinding extends InputDialogBinding 
	implements ClickForwarder.ClickCallback
{
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includes = null;
	
	@Nullable
	public static final SparseIntArray viewIdMap = new SparseIntArray();
	
	static
	{
		// Only the input field is found by id, into slot 12 of the 13-slot view array; the other
		// slots come from the layout's binding tags, which the constructor then clears with
		// setTag(null).
		viewIdMap.put(ViewIds.inputField, 12);
	}
	
	@NonNull
	public final FrameLayout rootFrame;
	
	@NonNull
	public final LinearLayout headerLayout;
	@NonNull
	public final FrameLayout actionFrame;
	@NonNull
	public final TextView actionLabel;
	@NonNull
	public final LinearLayout clearLayout;
	@NonNull
	public final ImageView searchIcon;
	@NonNull
	public final ImageView clearIcon;
	@NonNull
	public final TextView hintLabel;
	@NonNull
	public final EditText inputField;
	@NonNull
	public final TextView submitLabel;
	
	/**
	 * Two-way path from view to model: on each text change it copies the input field's text into
	 * model.getSession().deviceName, and it does nothing if the model, the session or that field
	 * is null.
	 */
	public InverseBindingListener editTextListener = 
		new InverseBindingListener()
	{
		@Override
		public void onChange()
		{
			String str = TextViewBindingAdapter.getTextString(inputField);
			
			BaseViewModel item = model;
			if (item != null) 
			{
				DeviceStatus status = item.getSession();
				if (status != null)
				{
					ObservableField<String> field = status.deviceName;
					if (field != null)
					{
						field.set(str);
					}
				}
			}
		}
	};
	
	// Bits 1, 2 and 4 track the observed fields, 8 the model and 16 a full rebind.
	public long dirtyFlags = -1L;
	
	public ActivityLoginViaBleBinding(@Nullable DataBindingComponent binding, @NonNull View view)
	{
		// Maps the layout's 13 views into an array whose indexes the next constructor depends on.
		this(binding, view, ViewDataBinding.mapBindings(binding, view, 13, includes, viewIdMap));
	}
	
	public ActivityLoginViaBleBinding(DataBindingComponent binding, View view, Object[] objects)
	{
		// The 3 is the number of observable fields this binding registers (slots 0 to 2 in
		// executeBindings); array entries 8, 5 and 12 become the inherited button, message text
		// and custom edit text.
		super(binding, view, 3, (Button)objects[8], (TextView)objects[5], (SEInputEditText)objects[12]);
		
		confirmButton.setTag(null);
		
		message.setTag(null);
		
		rootFrame = (FrameLayout)objects[0];
		rootFrame.setTag(null);
		headerLayout = (LinearLayout)objects[1];
		headerLayout.setTag(null);
		actionFrame = (FrameLayout)objects[10];
		actionFrame.setTag(null);
		
		actionLabel = (TextView)objects[11];
		actionLabel.setTag(null);
		clearLayout = (LinearLayout)objects[2];
		clearLayout.setTag(null);
		searchIcon = (ImageView)objects[3];
		searchIcon.setTag(null);
		clearIcon = (ImageView)objects[4];
		clearIcon.setTag(null);
		hintLabel = (TextView)objects[6];
		hintLabel.setTag(null);
		inputField = (EditText)objects[7];
		inputField.setTag(null);
		submitLabel = (TextView)objects[9];
		submitLabel.setTag(null);
		
		setRootTag(view);
		
		// These numbers come back as the id in onIndexClicked: 1 back, 2 confirm, 3 clear, 4 frame
		// and 5 submit, so changing one means changing the switch as well.
		onSubmitClick = new ClickForwarder(this, 5);
		onClearClick = new ClickForwarder(this, 3);
		onBackClick = new ClickForwarder(this, 1);
		onFrameClick = new ClickForwarder(this, 4);
		onConfirmClick = new ClickForwarder(this, 2);
		
		// Replaces the initial -1 with the full-rebind bit 16, so the first pass binds every view
		// and attaches the listeners.
		invalidateAll();
	}
	
	@Nullable
	public final View.OnClickListener onConfirmClick;
	
	@Nullable
	public final View.OnClickListener onBackClick;
	
	@Nullable
	public final View.OnClickListener onClearClick;
	
	@Nullable
	public final View.OnClickListener onSubmitClick;
	
	@Nullable
	public final View.OnClickListener onFrameClick;
	
	@Override
	public final void onIndexClicked(int id, View item)
	{
		// Each case reads model at click time, so a click that arrives while no model is set is
		// ignored.
		app.inverter.log.BluetoothScanViewModel ref = null;
		
		switch(id)
		{
			case 1:
				
				ref = model;
				if ((ref != null))
				{
					ref.notifyDeviceLost();
				}
				break;
			case 2:
				
				ref = model;
				if ((ref != null))
				{
					ref.notifyScanTimeout();
				}
				break;
			case 3:
				
				ref = model;
				if ((ref != null))
				{
					ref.checkBluetoothState();
				}
				break;
			case 4:
				
				ref = model;
				if ((ref != null))
				{
					ref.notifyRequestFailed();
				}
				break;
			case 5:
				
				ref = model;
				if ((ref != null))
				{
					ref.notifyConnecting();
				}
		}
	}

	/**
	 * Bit 8 is in every mask in executeBindings, so a new model, or null, refreshes all
	 * model-derived views on the next pass; listeners stay attached because they are bound only
	 * under bit 16.
	 */
	@Override
	public void setModel(@Nullable BluetoothScanViewModel item)
	{
		this.model = item;
		
		synchronized (this)
		{
			dirtyFlags |= 8L;
		}
		
		notifyPropertyChanged(BindingIds.MODEL);
		super.requestRebind();
	}
	
	/**
	 * Reached through onFieldChange slot 2 for the status text; only the whole-object change id
	 * marks bit 4, and any other property id is reported as unhandled.
	 */
	public final boolean onChangeHintField(ObservableField<String> field, int id)
	{
		if(id == BindingIds.ALL)
		{
			synchronized (this)
			{
				dirtyFlags |= 4L;
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Reached through slot 1 for the session's connected flag; marks bit 2 under the same rule.
	 */
	public final boolean onChangeFlagField(ObservableBoolean field, int id)
	{
		if(id == BindingIds.ALL)
		{
			synchronized (this)
			{
				dirtyFlags |= 2L;
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Reached through slot 0 for the session's device name; marks bit 1 under the same rule.
	 */
	public final boolean onChangeTextField(ObservableField<String> field, int id)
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
		int visibleIcon = 0;
		
		String status = null;
		
		boolean flag = false;
		String inputValue = null;
		int visibleMessage = 0;
		
		boolean enabledAction = false;
		int stateAction = 0;
		String placeholder = null;
		long package_ = 0L;
		
		// Taking and zeroing the flags under the lock means a change that arrives while the views
		// are updating sets fresh bits for another pass instead of being lost.
		synchronized (this)
		{
			package_ = dirtyFlags;
			dirtyFlags = 0L;
		}
		
		BluetoothScanViewModel item = model;
		
		if (((package_ & 31L) != 0L))
		{
			// 28 is bits 4, 8 and 16: the status text is reread only when it, the model or
			// everything changed.
			if (((package_ & 28L) != 0L))
			{
				ObservableField<String> objectItem = null;
				
				if (item != null)
				{
					objectItem = item.getStatusText();
				}
				
				// Re-registering slot 2 moves the change listener to the current field, or drops
				// it when the field is null, so a replaced model's field no longer marks this
				// binding dirty.
				updateRegistration(2, objectItem);
				
				if ((objectItem != null))
				{
					status = objectItem.get();
				}
			}
			
			// 27 is bits 1, 2, 8 and 16, the union of the device-name and connected masks below.
			if (((package_ & 27L) != 0L))
			{
				DeviceStatus objectItem = null;
				
				if (item != null)
				{
					objectItem = item.getSession();
				}
				
				if (((package_ & 25L) != 0L))
				{
					ObservableField<String> objectField = null;
					
					if (objectItem != null)
					{
						objectField = objectItem.deviceName;
					}
					
					updateRegistration(0, objectField);
					
					if ((objectField != null))
					{
						inputValue = objectField.get();
					}
				}
				
				// 26 is bits 2, 8 and 16; with no model, no session or no connected field, flag
				// stays false and the views show the disconnected state.
				if (((package_ & 26L) != 0L))
				{
					ObservableBoolean objectField = null;
					
					if (objectItem != null)
					{
						objectField = objectItem.connected;
					}
					
					updateRegistration(1, objectField);
					
					if ((objectField != null))
					{
						flag = objectField.get();
					}
					
					if (((package_ & 26L) != 0L))
					{
						if (flag)
						{
							package_ |= (64L | 256L | 1024L);
						} else {
							package_ |= (32L | 128L | 512L);
						}
						
						package_ |= (flag ? 4096L : 2048L);
					}
					
					// Example: connected true gives an empty hint, an invisible and unclickable
					// action frame, hidden clear icon and hint, and a visible message and search
					// icon; false gives the disconnected hint string and the reverse.
					if (flag)
					{
						placeholder = "";
					} else {
						placeholder = hintLabel.getResources().getString(StringResIds.disconnectedHint);
					}
					
					stateAction = flag ? View.INVISIBLE : View.VISIBLE;
					
					enabledAction = !flag;
					
					visibleIcon = !flag ? View.VISIBLE : View.GONE;
					
					visibleMessage = flag ? View.VISIBLE : View.GONE;
				}
			}
		}
		
		// The listeners are final, so they are attached only on a full rebind; the text watcher is
		// what calls editTextListener.
		if (((package_ & 16L) != 0L))
		{
			confirmButton.setOnClickListener(onConfirmClick);
			
			actionLabel.setOnClickListener(onSubmitClick);
			
			TextViewBindingAdapter.setTextWatcher(inputField, null, null, null, editTextListener);
			
			submitLabel.setOnClickListener(onClearClick);
		}
		
		if (((package_ & 28L) != 0L))
		{
			TextViewBindingAdapter.setText(message, status);
		}
		
		if (((package_ & 26L) != 0L))
		{
			message.setVisibility(visibleMessage);
			
			actionFrame.setVisibility(stateAction);
			
			// The adapter sets the listener and clickable state together, so the action frame
			// takes clicks only while disconnected and the clear layout only while connected.
			ViewBindingAdapter.setOnClick(actionFrame, onFrameClick, enabledAction);
			
			ViewBindingAdapter.setOnClick(clearLayout, onBackClick, flag);
			
			searchIcon.setVisibility(visibleMessage);
			
			clearIcon.setVisibility(visibleIcon);
			
			TextViewBindingAdapter.setText(hintLabel, placeholder);
			
			hintLabel.setVisibility(visibleIcon);
		}
		
		// Writing the name here can fire editTextListener; TextViewBindingAdapter.setText skips
		// unchanged text, which stops the two-way loop from repeating.
		if (((package_ & 25L) != 0L))
		{
			TextViewBindingAdapter.setText(inputField, inputValue);
		}
	}
	
	@Override
	public void invalidateAll()
	{
		synchronized (this)
		{
			// Assigns rather than ORs, since bit 16 alone is in every mask executeBindings tests.
			dirtyFlags = 16L;
		}
		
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
		
		return false;
	}
	
	@Override
	public boolean onFieldChange(int id, Object item, int delta)
	{
		// Slots match the updateRegistration indexes in executeBindings: 0 device name, 1
		// connected flag, 2 status text.
		switch(id)
		{
			case (0): 
				
				return onChangeTextField((ObservableField<String>)item, delta);
			case (1): 
				
				return onChangeFlagField((ObservableBoolean)item, delta);
			case (2): 
				
				return onChangeHintField((ObservableField<String>)item, delta);
		}
		
		return false;
	}
	
	@Override
	public boolean setVariable(int id, @Nullable Object item)
	{
		// Returns true only for the model variable id; an item of the wrong type fails the cast.
		boolean flag = true;
		
		if (BindingIds.MODEL == id)
		{
			setModel((BluetoothScanViewModel)item);
			return flag;
		}
		
		return false;
	}
}
