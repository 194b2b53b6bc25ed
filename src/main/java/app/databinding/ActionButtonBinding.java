/*
 * Binds a card state to a clickable action row: the row's visibility follows the card state's
 * availability and visible fields, and a click on the icon calls show() on the card state. Setters
 * and observable-field callbacks OR bits into dirtyFlags under the object lock and request a
 * rebind. executeBindings later takes and clears those bits in one locked step, re-registers the
 * observed fields and writes only the views those bits affect. Bit 0x1 marks the visible field,
 * 0x2 the availability field, 0x4 a new card state and 0x8 a full invalidation; higher bits are
 * set while branches are evaluated.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import dashboard.weather.CardState;
import app.ui.click.PositionClickListener;

public class ActionButtonBinding extends ViewModelBindingBase  implements PositionClickListener.PositionClickCallback {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;
  /**
   * Starts at -1, but the constructor's call to invalidateAll replaces it with 0x8 before any
   * binding runs.
   */
  public long dirtyFlags = -1;
  @NonNull
  public final LinearLayout rootLayout;
  @NonNull
  public final ImageView actionIcon;
  @Nullable
  public final android.view.View.OnClickListener mCallback1;

  public ActionButtonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 2 is the number of views mapped from the layout: slot 0 becomes the root layout and slot
    // 1 the icon.
    this(bindingComponent, root,
      mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  @Override
  public final void onPositionClick(int callbackArg_0, android.view.View callbackArg_1) {
    boolean viewModelJavaLangObjectNull = false;
    // Reads the field once into a local so the null check and the call use the same object even if
    // setViewModel runs in between.
    CardState viewModel = this.viewModel;

    viewModelJavaLangObjectNull = (viewModel) != (null);
    if (viewModelJavaLangObjectNull) {
      viewModel.show();
    }
  }

  /**
   * Local field 1, the availability field, changed; bit 0x2 makes the next executeBindings
   * recompute visibility. Only fieldId 0 marks the flag and returns true; any other id returns
   * false.
   */
  public final boolean onStatusChanged(ObservableField<CardState.Availability> object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              dirtyFlags |= 0x2L;
              return true;
      }
    }
    return false;
  }

  /**
   * Local field 0, the visible field, changed; bit 0x1 lies inside the 0xf mask, so visibility is
   * recomputed on the next pass.
   */
  public final boolean onEnabledChanged(ObservableBoolean object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              dirtyFlags |= 0x1L;
              return true;
      }
    }
    return false;
  }

  /**
   * Stores the card state, marks bit 0x4, notifies property id 3 (the id setVariable accepts) and
   * schedules a rebind; the views change only when executeBindings runs.
   */
  public void setViewModel(@Nullable CardState viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Swapping the flags out under the lock means changes arriving during this pass land in a
      // fresh set and cause another pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    CardState viewModel = this.viewModel;
    long changedFlags = dirtyFlags & 0xfL;
    androidx.databinding.ObservableBoolean viewModelVisible = null;
    int rootLayoutVisibility = 0;
    int viewModelAvailabilityAvailable;
    if (changedFlags != 0L) {
      androidx.databinding.ObservableField<CardState.Availability> viewModelAvailability;
      if (viewModel != null) {
        viewModelAvailability = viewModel.availability;
      } else {
        viewModelAvailability = null;
      }
      // Re-registering on every pass moves the listener to the current card state's availability
      // field, or drops it when the card state is null.
      updateRegistration(1, viewModelAvailability);
      // A null card state or a null field value counts as not available.
      if ((viewModelAvailability != null ? (CardState.Availability) viewModelAvailability.get() : null) == CardState.Availability.AVAILABLE) {
        viewModelAvailabilityAvailable = 1;
      } else {
        viewModelAvailabilityAvailable = 0;
      }
      if (changedFlags != 0L) {
        if (viewModelAvailabilityAvailable != 0) {
          dirtyFlags |= 0x80L;
        } else {
          dirtyFlags |= 0x40L;
        }
      }
    } else {
      viewModelAvailabilityAvailable = 0;
    }
    boolean showRootLayout;
    // Bit 0x80 is set only when available, so the visible field is read and observed only then; an
    // unavailable card leaves its visible field unregistered.
    if ((dirtyFlags & 0x80L) != 0L) {
      if (viewModel != null) {
        viewModelVisible = viewModel.visible;
      }
      updateRegistration(0, viewModelVisible);
      // The row is shown when the visible field is false or missing: available with visible false
      // gives true, available with visible true gives false.
      showRootLayout = !(viewModelVisible != null ? viewModelVisible.get() : false);
    } else {
      showRootLayout = false;
    }
    long visibilityFlags = dirtyFlags & 0xfL;
    if (visibilityFlags != 0L) {
      // Unavailable forces the row hidden whatever the visible field holds.
      if (viewModelAvailabilityAvailable == 0) {
        showRootLayout = false;
      }
      if (visibilityFlags != 0L) {
        dirtyFlags |= showRootLayout ? 0x20L : 0x10L;
      }
      if (!showRootLayout) {
        // When the row is shown, rootLayoutVisibility stays 0, which is View.VISIBLE.
        rootLayoutVisibility = View.GONE;
      }
    }
    if ((0xfL & dirtyFlags) != 0L) {
      this.rootLayout.setVisibility(rootLayoutVisibility);
    }
    // Bit 0x8 is set only by invalidateAll, so the listener is attached on the first pass and
    // after each full invalidation.
    if ((dirtyFlags & 0x8L) != 0L) {
      this.actionIcon.setOnClickListener(mCallback1);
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
      // Assigns rather than ORs; 0x8 falls inside the 0xf mask, so this one bit forces every value
      // in executeBindings to be recomputed.
      dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field ids match the updateRegistration calls: 0 is the visible field, 1 the
    // availability field.
    switch (localFieldId) {
      case 0 :
        return onEnabledChanged((ObservableBoolean) object, fieldId);
      case 1 :
        return onStatusChanged((ObservableField) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (3 == variableId) {
      setViewModel((CardState) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public ActionButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 2
    );
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the tags the mapping step relied on; the root then receives the binding's own tag.
    this.rootLayout.setTag(null);
    this.actionIcon = (ImageView) bindings[1];
    this.actionIcon.setTag(null);
    setRootTag(root);
    mCallback1 = new PositionClickListener(this, 1);
    // Marks the initial pass so the first executeBindings sets visibility and the click listener.
    invalidateAll();
  }
}
