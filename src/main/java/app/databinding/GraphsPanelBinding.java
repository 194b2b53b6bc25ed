/*
 * Binds a daily analysis view model to a header panel: the title shows the model's selected-date
 * field, and the content layout is hidden while the application-wide isSyncing flag is true.
 * setItem marks bit 0x2, a change in the observed selected-date field marks 0x1, and invalidateAll
 * marks 0x4. executeBindings clears the flags under the lock and applies only what the set bits
 * affect.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.analyze.viewmodel.AnalyzeDailyViewModel;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;

public class GraphsPanelBinding extends HeaderPanelBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.ll_pie_graph, 4);
    sViewsWithIds.put(R.id.img_pie_graph, 5);
    sViewsWithIds.put(R.id.ll_bar_graph, 6);
    sViewsWithIds.put(R.id.img_bar_graph, 7);
  }
  /**
   * Starts at -1, but the constructor's invalidateAll replaces it with 0x4.
   */
  public long dirtyFlags = -1;
  @NonNull
  public final FrameLayout rootFrame;
  @NonNull
  public final LinearLayout barGraphLayout;

  public GraphsPanelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
      mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  @Override
  public void setItem(@Nullable AnalyzeDailyViewModel item) {
    this.item = item;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  /**
   * Local field 0 is the selected-date field; only fieldId 0 marks bit 0x1 and reports the change
   * as handled.
   */
  public final boolean onTitleChanged(ObservableField<String> object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              dirtyFlags |= 0x1L;
              return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    AnalyzeDailyViewModel item = this.item;
    long syncFlags = dirtyFlags & 0x4L;
    int contentLayoutVisibility;
    // isSyncing is a plain static value with no change notification, so it is read only under bit
    // 0x4; a later change shows only after invalidateAll.
    if (syncFlags != 0L) {
      boolean isSyncing = SolarGatewayApplication.isSyncing;
      if (syncFlags != 0L) {
        dirtyFlags |= isSyncing ? 0x10L : 0x8L;
      }
      if (isSyncing) {
        contentLayoutVisibility = View.GONE;
      } else {
        contentLayoutVisibility = View.VISIBLE;
      }
    } else {
      contentLayoutVisibility = 0;
    }
    long itemFlags = 0x7L & dirtyFlags;
    String itemSelectedDate = null;
    // Any of bits 0x1, 0x2 or 0x4 re-fetches the selected-date field and moves the registration to
    // it; a null model or field leaves the title text null.
    if (itemFlags != 0L) {
      ObservableField<String> itemSelectedDate1;
      if (item != null) {
        itemSelectedDate1 = item.getSelectedDate();
      } else {
        itemSelectedDate1 = null;
      }
      updateRegistration(0, itemSelectedDate1);
      if (itemSelectedDate1 != null) {
        itemSelectedDate = itemSelectedDate1.get();
      }
    }
    // Visibility is written only on a full invalidation, matching when it was computed, so the
    // placeholder 0 is never applied.
    if ((dirtyFlags & 0x4L) != 0L) {
      this.contentLayout.setVisibility(contentLayoutVisibility);
    }
    if (itemFlags != 0L) {
      TextViewBindingAdapter.setText(this.titleText, itemSelectedDate);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onTitleChanged((ObservableField) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (10 == variableId) {
      setItem((AnalyzeDailyViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public GraphsPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the single observed local field, the selected-date field; the six base views come
    // from slots 2 to 7 of the mapped array.
    super(bindingComponent, root, 1
      , (AppCompatImageView) bindings[7]
      , (AppCompatButton) bindings[5]
      , (RelativeLayout) bindings[6]
      , (LinearLayout) bindings[2]
      , (RelativeLayout) bindings[4]
      , (TextView) bindings[3]
    );
    this.contentLayout.setTag(null);
    // Slot 0 is the root frame and slot 1 the bar-graph layout, both held only by this class.
    this.rootFrame = (FrameLayout) bindings[0];
    this.rootFrame.setTag(null);
    this.barGraphLayout = (LinearLayout) bindings[1];
    this.barGraphLayout.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
