/*
 * Abstract base binding for a layout with three radio buttons in a radio group inside a frame. It
 * exposes a bindable LevelMonitor and static factories that inflate the layout.
 * FragmentBleEnergyGraphBinding supplies the wiring between the buttons and the monitor's level.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.inverter.log.LevelMonitor;

public abstract class RadioOptionsBinding extends ViewDataBinding
{
	@NonNull
	public final RadioButton radioOne;
	
	@NonNull
	public final FrameLayout container;
	
	@NonNull
	public final RadioButton radioTwo;
	
	@NonNull
	public final RadioGroup radioGroup;
	
	@NonNull
	public final RadioButton radioThree;
	
	@Bindable
	public LevelMonitor viewModel;
	
	/**
	 * Parameters come in the subclass's view-array order rather than field order: button, frame,
	 * button, group, button. The int goes to ViewDataBinding as the observable-field count, 1 in
	 * FragmentBleEnergyGraphBinding.
	 */
	public RadioOptionsBinding(Object component, View rootView, int version, RadioButton item, FrameLayout optionFrame, RadioButton item2, RadioGroup id, RadioButton radioButton)
	{
		super(component, rootView, version);
		radioOne = item;
		
		container = optionFrame;
		radioTwo = item2;
		radioGroup = id;
		radioThree = radioButton;
	}
	
	@NonNull
	public static RadioOptionsBinding inflate(@NonNull LayoutInflater target)
	{
		// Falls back to the default component from DataBindingUtil, which is null when none was
		// set.
		return inflateWithComponent(target, DataBindingUtil.getDefaultComponent());
	}
	
	@Deprecated
	@NonNull
	public static RadioOptionsBinding inflateWithComponent(@NonNull LayoutInflater target, @Nullable Object component)
	{
		int id = app.ble.LayoutRes.layoutRadioOptions;
		
		// Inflates with no parent and without attaching, so the caller adds the returned root view
		// where it is needed.
		RadioOptionsBinding binding = 
			ViewDataBinding.<RadioOptionsBinding>inflateInternal(target, id, null, false, component);
		
		return binding;
	}
	
	public abstract void setOptionViewModel(@Nullable LevelMonitor option);
}
