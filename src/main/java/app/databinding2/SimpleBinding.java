/*
 * Abstract base for a binding with one bindable FileListModel variable, which is assigned through
 * the abstract setModel.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.inverter.log.FileListModel;

public abstract class SimpleBinding extends ViewDataBinding  {
	@Bindable public FileListModel model;

	public SimpleBinding(Object component, View root, int count) {
		super(component, root, count);
	}

	public abstract void setModel(@Nullable FileListModel FileListModel);

}
