/*
 * Abstract base for the binding of the fragment_ble_logs_layout layout. It holds the ListView and
 * a bindable DataExportViewModel that subclasses assign through setViewModel.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.inverter.log.DataExportViewModel;
import app.ble.LayoutRes;

public abstract class ListBinding3 extends ViewDataBinding  {
	@NonNull public final ListView listView;
	@Bindable public DataExportViewModel viewModel;

	public ListBinding3(Object component, View root, int count, ListView listView) {
		super(component, root, count);
		this.listView = listView;
	}

	public abstract void setViewModel(@Nullable DataExportViewModel DataExportViewModel);

	@NonNull
	public static ListBinding3 inflate(@NonNull LayoutInflater inflater) {
		// Falls back to the default component registered with DataBindingUtil.
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	@NonNull
	public static ListBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
		// Inflates detached from any parent, so the caller must attach the returned root itself.
		return ViewDataBinding.<ListBinding3>inflateInternal(inflater, LayoutRes.fragment_ble_logs_layout, null, false, component);
	}
}
