/*
 * Abstract binding base that holds the six view references of a header panel and the bindable
 * daily analysis model. A concrete subclass maps its layout, passes the views to this constructor
 * and implements setItem to store the model and schedule a rebind. The view fields are final and
 * set once, so they stay fixed for the binding's life.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.analyze.viewmodel.AnalyzeDailyViewModel;

public abstract class HeaderPanelBinding extends ViewDataBinding {

  /**
   * Written by subclasses in setItem and read by their executeBindings.
   */
  @Bindable
  public AnalyzeDailyViewModel item;
  @NonNull
  public final AppCompatImageView imageView;
  @NonNull
  public final AppCompatButton actionButton;
  @NonNull
  public final RelativeLayout leftPanel;
  @NonNull
  public final LinearLayout contentLayout;
  @NonNull
  public final RelativeLayout rightPanel;
  @NonNull
  public final TextView titleText;

  public HeaderPanelBinding(Object _bindingComponent, View _root, int _localFieldCount
      , AppCompatImageView imageView
      , AppCompatButton actionButton
      , RelativeLayout leftPanel
      , LinearLayout contentLayout
      , RelativeLayout rightPanel
      , TextView titleText
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.actionButton = actionButton;
    this.leftPanel = leftPanel;
    this.contentLayout = contentLayout;
    this.rightPanel = rightPanel;
    this.titleText = titleText;
  }

  public abstract void setItem(@Nullable AnalyzeDailyViewModel item);
}
