/*
 * Declares the data-binding class for an info row: it holds the row's views and the bound
 * InfoItem, and inflate builds the concrete binding from LayoutRes.infoLayout through
 * ViewDataBinding. Assigning the item through setInfo refreshes the title and value texts.
 */
package app.ui.info;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ble.LayoutRes;
import app.ui.model.InfoItem;

public abstract class InfoLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final LinearLayout valueContainer;

  @NonNull
  public final TextView valueText;

  @Bindable
  public InfoItem info;

  public InfoLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, TextView titleText, LinearLayout titleContainer,
      LinearLayout valueContainer, TextView valueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.titleContainer = titleContainer;
    this.valueContainer = valueContainer;
    this.valueText = valueText;
  }

  public abstract void setInfo(@Nullable InfoItem info);

  @NonNull
  public static InfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component set with DataBindingUtil, which may be null.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InfoLayoutBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToParent false, so the caller must add the returned
    // binding's root view itself.
    return ViewDataBinding.<InfoLayoutBinding>inflateInternal(inflater, LayoutRes.infoLayout, null, false, component);
  }
}
