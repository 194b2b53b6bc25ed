/*
 * Binds an InfoItem to an info row. setInfo and invalidateAll set bits in pendingFlags and request
 * a rebind; executeBindings then copies the title and value into their text views and hides each
 * part whose text is empty. The constructors take five views from the root through mapBindings and
 * end with invalidateAll so the first binding pass runs.
 */
package app.ui.info;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ble.BindingIds;
import app.ble.ViewIds;
import app.ui.model.InfoItem;

public class InfoLayoutBindingImpl extends InfoLayoutBinding {
  /**
   * Bit 0x1 means info changed and 0x2 means invalidate-all; starting at -1 sets every bit, so a
   * binding is pending from the start.
   */
  public long pendingFlags = -1;

  @Nullable
  public static final ViewDataBinding.IncludedLayouts includes = null;

  @Nullable
  public static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    // Puts the rootLayout view id in slot 4 of the bindings array, which the second constructor
    // casts to rootLayout.
    viewIdMap.put(ViewIds.rootLayout, 4);
  }

  public InfoLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewIdMap));
  }

  @Override
  public void setInfo(@Nullable InfoItem info) {
    this.info = info;
    synchronized(this) {
      pendingFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingIds.info);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Flags are read and reset under the lock, so a setInfo arriving during this pass leaves its
      // bit for the next one.
      dirtyFlags = pendingFlags;
      pendingFlags = 0;
    }
    CharSequence infoTitle = null;
    boolean infoTitleEmpty = false;
    InfoItem info = this.info;
    int valueTextVisibility = 0;
    CharSequence infoValue = null;
    int titleTextVisibility = 0;
    boolean infoValueEmpty = false;

    // Mask 0x3 covers both info-changed and invalidate-all; the 0x4 to 0x20 bits set below record
    // which visibility branch was taken and are not read again in this method.
    if ((dirtyFlags & 0x3L) != 0) {



        // A null info leaves title and value null, so both count as empty and both parts are
        // hidden.
        if (info != null) {
          // read info.title
          infoTitle = info.title;
          // read info.value
          infoValue = info.value;
        }


        // read TextUtils.isEmpty(info.title)
        infoTitleEmpty = android.text.TextUtils.isEmpty(infoTitle);
        // read TextUtils.isEmpty(info.value)
        infoValueEmpty = android.text.TextUtils.isEmpty(infoValue);
        if((dirtyFlags & 0x3L) != 0) {
          if(infoTitleEmpty) {
                dirtyFlags |= 0x20L;
          }
          else {
                dirtyFlags |= 0x10L;
          }
        }
        if((dirtyFlags & 0x3L) != 0) {
          if(infoValueEmpty) {
                dirtyFlags |= 0x8L;
          }
          else {
                dirtyFlags |= 0x4L;
          }
        }
            titleTextVisibility = (infoTitleEmpty) ? View.GONE : View.VISIBLE;
            valueTextVisibility = (infoValueEmpty) ? View.GONE : View.VISIBLE;
    }
    if ((dirtyFlags & 0x3L) != 0) {

      this.titleText.setVisibility(titleTextVisibility);
      TextViewBindingAdapter.setText(this.titleText, infoTitle);
      // An empty value hides the whole valueContainer, while an empty title hides only titleText.
      this.valueContainer.setVisibility(valueTextVisibility);
      TextViewBindingAdapter.setText(this.valueText, infoValue);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (pendingFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so a pending 0x1 is dropped; 0x2 alone still passes the 0x3
        // mask.
        pendingFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the info variable is recognised; any other id returns false.
    if (BindingIds.info == variableId) {
      setInfo((InfoItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  /**
   * Array slots: 0 titleContainer, 1 valueContainer, 2 valueText, 3 titleText, 4 rootLayout. The
   * tags on these views are then set to null.
   */
  public InfoLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[4]
        , (TextView) bindings[3]
        , (LinearLayout) bindings[0]
        , (LinearLayout) bindings[1]
        , (TextView) bindings[2]
        );
    this.titleText.setTag(null);
    this.titleContainer.setTag(null);
    this.valueContainer.setTag(null);
    this.valueText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
