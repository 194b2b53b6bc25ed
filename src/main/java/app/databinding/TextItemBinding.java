/*
 * Abstract binding base holding a container layout, a text view and a bindable info item;
 * subclasses such as the scrolling variant supply the views and decide how the item is shown.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.core.common.model.InfoItem;

public abstract class TextItemBinding extends ViewDataBinding {

  @Bindable
  public InfoItem text;
  @NonNull
  public final LinearLayout container;
  @NonNull
  public final TextView textView;

  public TextItemBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout container
      , TextView textView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.textView = textView;
  }
}
