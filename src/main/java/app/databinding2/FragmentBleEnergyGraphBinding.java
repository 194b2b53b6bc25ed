/*
 * Binds a three-option radio layout to a LevelMonitor. The monitor's observable level picks which
 * radio button is checked, and checking or unchecking a button reports its position back through
 * setLevel. Three CheckedChangeForwarder instances route checked-change events by number into
 * onIndexChecked. Observable changes and setOptionViewModel only set bits in dirtyFlags, and
 * executeBindings applies them after taking and clearing the flags under a lock.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import app.ble.BindingIds;
import app.ble.ViewIds;
import app.inverter.log.LevelMonitor;
import app.ui.listener2.CheckedChangeForwarder;

public class FragmentBleEnergyGraphBinding extends RadioOptionsBinding 
	implements CheckedChangeForwarder.CheckedChangeCallback
{
	@Nullable
	public static final ViewDataBinding.IncludedLayouts includes = null;
	
	@Nullable
	public static final SparseIntArray viewIdMap = new SparseIntArray();
	
	static
	{
		// Tab container and radio group are found by id into slots 4 and 5 of the 6-slot array;
		// slots 0 to 3 come from the layout's binding tags.
		viewIdMap.put(ViewIds.tabContainer, 4);
		viewIdMap.put(ViewIds.radioGroup, 5);
	}
	
	@NonNull
	public final LinearLayout rootLayout;
	
	/**
	 * Bit 1 is the observed level, 2 the view model and 4 a full rebind.
	 */
	public long dirtyFlags = -1L;
	
	public FragmentBleEnergyGraphBinding(@Nullable DataBindingComponent binding, @NonNull View view)
	{
		this(binding, view, ViewDataBinding.mapBindings(binding, view, 6, includes, viewIdMap));
	}
	
	public FragmentBleEnergyGraphBinding(DataBindingComponent binding, View view, Object[] objects)
	{
		// Arguments follow the base constructor's order: radioOne is slot 1, the container slot 4,
		// radioTwo slot 2, the group slot 5 and radioThree slot 3.
		super(binding, view, 1, (RadioButton)objects[1], (FrameLayout)objects[4], (RadioButton)objects[2], (RadioGroup)objects[5], (RadioButton)objects[3]);
		
		radioOne.setTag(null);
		
		rootLayout = (LinearLayout)objects[0];
		rootLayout.setTag(null);
		
		radioTwo.setTag(null);
		radioThree.setTag(null);
		
		setRootTag(view);
		
		// Forwarder ids are not in button order: with the wiring in executeBindings, listener One
		// (id 3) belongs to radioThree, Two (id 1) to radioOne and Three (id 2) to radioTwo.
		checkedListenerOne = new CheckedChangeForwarder(this, 3);
		checkedListenerTwo = new CheckedChangeForwarder(this, 1);
		checkedListenerThree = new CheckedChangeForwarder(this, 2);
		
		invalidateAll();
	}
	
	@Nullable
	public final CompoundButton.OnCheckedChangeListener checkedListenerOne;
	
	@Nullable
	public final CompoundButton.OnCheckedChangeListener checkedListenerTwo;
	
	@Nullable
	public final CompoundButton.OnCheckedChangeListener checkedListenerThree;
	
	@Override
	public final void onIndexChecked(int id, CompoundButton item, boolean flag)
	{
		LevelMonitor ref = null;
		
		switch(id)
		{
			case 1:
				
				// Case ids 1 to 3 map to level positions 0 to 2, and flag is the new checked
				// state; a null model drops the event.
				ref = this.viewModel;
				if ((ref != null))
				{
					ref.setLevel(0, flag);
				}
				break;
			case 2:
				
				ref = this.viewModel;
				if ((ref != null))
				{
					ref.setLevel(1, flag);
				}
				break;
			case 3:
				
				ref = this.viewModel;
				if ((ref != null))
				{
					ref.setLevel(2, flag);
				}
		}
	}

	@Override
	public void setOptionViewModel(@Nullable LevelMonitor item)
	{
		this.viewModel = item;
		
		synchronized (this)
		{
			// Bit 2 falls in mask 7, so a new model re-registers its level field and re-checks the
			// buttons while the listeners stay attached.
			dirtyFlags |= 2L;
		}
		
		notifyPropertyChanged(BindingIds.MODEL);
		super.requestRebind();
	}
	
	public final boolean onChangeCheckedIndex(ObservableInt item, int id)
	{
		// Reached through onFieldChange slot 0; only the whole-object change id marks bit 1.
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
		ObservableInt flagItem = null;
		
		LevelMonitor item = null;
		int indexField = 0;
		boolean flagOne = false;
		boolean flagTwo = false;
		boolean flagThree = false;
		long package_ = 0L;
		
		synchronized (this)
		{
			package_ = dirtyFlags;
			dirtyFlags = 0L;
		}
		
		item = viewModel;
		
		// Mask 7 is any bit; a null model or null level leaves indexField at 0, which checks
		// radioOne.
		if (((package_ & 7L) != 0L))
		{
			flagItem = null;
			if (item != null)
			{
				flagItem = item.getLevel();
			}
			
			// Moves the change listener to the current level field, or drops it when the field is
			// null.
			updateRegistration(0, flagItem);
			
			if ((flagItem != null))
			{
				indexField = flagItem.get();
			}
			
			// The flag names do not follow the buttons: flagTwo (index 0) drives radioOne and
			// flagOne (index 1) drives radioTwo. Example: level 2 checks only radioThree, and a
			// value outside 0 to 2 checks none.
			flagOne = (indexField == 1);
			flagTwo = (indexField == 0);
			flagThree = (indexField == 2);
		}
		
		if (((package_ & 7L) != 0L))
		{
			CompoundButtonBindingAdapter.setChecked(radioOne, flagTwo);
			CompoundButtonBindingAdapter.setChecked(radioTwo, flagOne);
			CompoundButtonBindingAdapter.setChecked(radioThree, flagThree);
		}
		
		// Listeners are final and attached only on a full rebind; each button gets the forwarder
		// whose id is its level position plus one.
		if (((package_ & 4L) != 0L))
		{
			CompoundButtonBindingAdapter.setListeners(radioOne, checkedListenerTwo, null);
			
			CompoundButtonBindingAdapter.setListeners(radioTwo, checkedListenerThree, null);
			
			CompoundButtonBindingAdapter.setListeners(radioThree, checkedListenerOne, null);
		}
	}
	
	@Override
	public void invalidateAll()
	{
		synchronized (this)
		{
			// Bit 4 alone suffices because mask 7 and the listener mask both include it.
			dirtyFlags = 4L;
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
		switch(id)
		{
			case (0): 
				
				return onChangeCheckedIndex((ObservableInt)item, delta);
		}
		
		return false;
	}
	
	@Override
	public boolean setVariable(int id, @Nullable Object item)
	{
		boolean flag = true;
		
		// Returns true only for the model variable id; an item of the wrong type fails the cast.
		if (BindingIds.MODEL == id)
		{
			setOptionViewModel((LevelMonitor)item);
			return flag;
		}
		
		return false;
	}
}
