/*
 * Shows an alarm summary from two shared counters on the StatusHolder singleton, primaryValue as
 * the fault count and secondaryValue as the standby count. The container is visible when their sum
 * is positive, the icon shows the fault drawable when any fault exists and the standby drawable
 * otherwise, and the text is picked from four strings by the two counts. The counters are observed
 * as local fields 0 and 1, whose callbacks set bits 0x1 and 0x2, while invalidateAll sets 0x4.
 * executeBindings then derives further bits while choosing branches, and each set bit decides
 * which counter is re-read and re-registered.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.util.StatusHolder;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.dashboard.animation.AnimationView;
import com.valvador.conextsolar.utils.GlowEffect;

public class ComponentFiveBinding extends DashboardIndicatorBinding  {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.comp5_anim, 4);
    sViewsWithIds.put(R.id.lyt_comp5_top, 5);
    sViewsWithIds.put(R.id.img_comp5_top_glow, 6);
    sViewsWithIds.put(R.id.img_comp5_top, 7);
    sViewsWithIds.put(R.id.tv_comp5_top, 8);
    sViewsWithIds.put(R.id.img_comp5_center_glow, 9);
    sViewsWithIds.put(R.id.img_comp5_center, 10);
    sViewsWithIds.put(R.id.img_comp5_left_glow, 11);
    sViewsWithIds.put(R.id.img_comp5_left, 12);
    sViewsWithIds.put(R.id.tv_comp5_left, 13);
    sViewsWithIds.put(R.id.img_comp5_right_glow, 14);
    sViewsWithIds.put(R.id.img_comp5_right, 15);
    sViewsWithIds.put(R.id.tv_comp5_right, 16);
    sViewsWithIds.put(R.id.img_comp5_bottom_glow, 17);
    sViewsWithIds.put(R.id.img_comp5_bottom, 18);
    sViewsWithIds.put(R.id.tv_comp5_bottom, 19);
  }
  /**
   * Starts at -1, but the constructor's invalidateAll replaces it with 0x4.
   */
  public long dirtyFlags = -1;
  @NonNull
  public final ImageView statusIcon;
  @NonNull
  public final TextView alarmText;

  public ComponentFiveBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
      mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }

  public ComponentFiveBinding(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
    // The 2 is the number of observed local fields, the fault and standby counters.
    super(bindingComponent, root, 2
      , (AnimationView) bindings[4]
      , (LinearLayout) bindings[1]
      , (ImageView) bindings[18]
      , (GlowEffect) bindings[17]
      , (ImageView) bindings[10]
      , (GlowEffect) bindings[9]
      , (ImageView) bindings[12]
      , (GlowEffect) bindings[11]
      , (ImageView) bindings[15]
      , (GlowEffect) bindings[14]
      , (ImageView) bindings[7]
      , (GlowEffect) bindings[6]
      , (RelativeLayout) bindings[5]
      , (RelativeLayout) bindings[0]
      , (TextView) bindings[19]
      , (TextView) bindings[13]
      , (TextView) bindings[16]
      , (TextView) bindings[8]
    );
    // Clears the mapping tags on the four tagged views before the root receives the binding tag.
    this.containerLayout.setTag(null);
    this.statusIcon = (ImageView) bindings[2];
    this.statusIcon.setTag(null);
    this.alarmText = (TextView) bindings[3];
    this.alarmText.setTag(null);
    this.secondLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x4 lies in every mask the visibility, text and icon steps test (0x7 and 0x5), so one pass
      // recomputes all of them.
      dirtyFlags = 0x4L;
    }
    requestRebind();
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
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is primaryValue and 1 is secondaryValue, matching the updateRegistration
    // indices in executeBindings.
    switch (localFieldId) {
      case 0 :
        return onFaultCountChanged((ObservableInt) object, fieldId);
      case 1 :
        return onStandbyCountChanged((ObservableInt) object, fieldId);
    }
    return false;
  }

  /**
   * Bit 0x1 is in both the 0x7 and 0x5 masks, so a fault-count change updates visibility, text and
   * icon.
   */
  public final boolean onFaultCountChanged(ObservableInt object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              dirtyFlags |= 0x1L;
              return true;
      }
    }
    return false;
  }

  /**
   * Bit 0x2 is outside the 0x5 icon mask, so a standby-count change leaves the icon alone; the
   * icon depends only on the fault count.
   */
  public final boolean onStandbyCountChanged(ObservableInt object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
              dirtyFlags |= 0x2L;
              return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Nothing is stored here; the displayed values come from StatusHolder, and every id is
    // reported as handled.
    return true;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    long countFlags = dirtyFlags & 0x7L;
    // Preset to 1 and cleared below unless bit 0x40000 is set and the standby counter exceeds one.
    int standbyCountAboveOne = 1;
    int isPluralWarnings = 0;
    int faultCount;
    int standbyCount;
    int isSingleFault;
    int containerVisibility;
    Drawable alarmIconDrawable;
    if (countFlags != 0L) {
      // Both counters are read and registered whenever bit 0x1, 0x2 or 0x4 is set; a null counter
      // reads as zero.
      ObservableInt statusHolderFaultCount = StatusHolder.getInstance().primaryValue;
      ObservableInt statusHolderStandbyCount = StatusHolder.getInstance().secondaryValue;
      updateRegistration(0, statusHolderFaultCount);
      updateRegistration(1, statusHolderStandbyCount);
      if (statusHolderFaultCount != null) {
        faultCount = statusHolderFaultCount.get();
      } else {
        faultCount = 0;
      }
      if (statusHolderStandbyCount != null) {
        standbyCount = statusHolderStandbyCount.get();
      } else {
        standbyCount = 0;
      }
      if (faultCount == 1) {
        isSingleFault = 1;
      } else {
        isSingleFault = 0;
      }
      // The sum decides the container: 0 faults and 2 standby gives 2, so it is visible; 0 and 0
      // gives View.GONE.
      int totalCount = faultCount + standbyCount;
      if (countFlags != 0L) {
        // Bit 0x400 records exactly one fault so the singular-alarm check below runs; 0x200 marks
        // any other count.
        if (isSingleFault != 0) {
          dirtyFlags |= 0x400L;
        } else {
          dirtyFlags |= 0x200L;
        }
      }
      int isAlarm;
      if (totalCount > 0) {
        isAlarm = 1;
      } else {
        isAlarm = 0;
      }
      if ((dirtyFlags & 0x7L) != 0L) {
        dirtyFlags |= isAlarm != 0 ? 0x4000L : 0x2000L;
      }
      containerVisibility = isAlarm != 0 ? View.VISIBLE : View.GONE;
      // The drawable is loaded only when bit 0x1 or 0x4 is set: 3 faults give the fault drawable,
      // 0 faults the standby drawable.
      long iconFlags = dirtyFlags & 0x5L;
      if (iconFlags != 0L) {
        int hasFaults;
        if (faultCount > 0) {
          hasFaults = 1;
        } else {
          hasFaults = 0;
        }
        if (iconFlags != 0L) {
          dirtyFlags |= hasFaults != 0 ? 0x40L : 0x20L;
        }
        alarmIconDrawable = AppCompatResources.getDrawable(this.statusIcon.getContext(),
                hasFaults != 0 ? R.drawable.ic_fault : R.drawable.ic_standby);
      } else {
        alarmIconDrawable = null;
      }
    } else {
      // With none of the low three bits set, none of the later branches runs and no view is
      // written, so these defaults never reach the screen.
      containerVisibility = 0;
      standbyCount = 0;
      faultCount = 0;
      isSingleFault = 0;
      alarmIconDrawable = null;
    }
    // A single fault without standby entries shows the singular alarm text
    int isSingleAlarm;
    if ((dirtyFlags & 0x400L) != 0L) {
      // A null counter keeps the standby value read above.
      ObservableInt statusHolderStandbyCount = StatusHolder.getInstance().secondaryValue;
      updateRegistration(1, statusHolderStandbyCount);
      if (statusHolderStandbyCount != null) {
        standbyCount = statusHolderStandbyCount.get();
      }
      if (standbyCount == 0) {
        isSingleAlarm = 1;
      } else {
        isSingleAlarm = 0;
      }
    } else {
      isSingleAlarm = 0;
    }
    long textFlags = dirtyFlags & 0x7L;
    if (textFlags != 0L) {
      // One fault with 0 standby gives the singular alarm text; one fault with 2 standby does not,
      // and bit 0x800 sends it on to the warning and plural checks.
      if (isSingleFault == 0) {
        isSingleAlarm = 0;
      }
      if (textFlags != 0L) {
        if (isSingleAlarm != 0) {
          dirtyFlags |= 0x1000L;
        } else {
          dirtyFlags |= 0x800L;
        }
      }
    } else {
      isSingleAlarm = 0;
    }
    // Bit 0x800 means the singular alarm text was not chosen, so the warning cases are examined.
    long warningFlags = dirtyFlags & 0x800L;
    int hasNoFaults;
    if (warningFlags != 0L) {
      ObservableInt statusHolderFaultCount = StatusHolder.getInstance().primaryValue;
      updateRegistration(0, statusHolderFaultCount);
      if (statusHolderFaultCount != null) {
        faultCount = statusHolderFaultCount.get();
      }
      if (faultCount == 0) {
        hasNoFaults = 1;
      } else {
        hasNoFaults = 0;
      }
      if (warningFlags != 0L) {
        if (hasNoFaults != 0) {
          dirtyFlags |= 0x10L;
        } else {
          dirtyFlags |= 0x8L;
        }
      }
    } else {
      hasNoFaults = 0;
    }
    // No faults and a single standby entry shows the singular warning text
    int isSingleWarning;
    if ((dirtyFlags & 0x10L) != 0L) {
      ObservableInt statusHolderStandbyCount = StatusHolder.getInstance().secondaryValue;
      updateRegistration(1, statusHolderStandbyCount);
      if (statusHolderStandbyCount != null) {
        standbyCount = statusHolderStandbyCount.get();
      }
      if (standbyCount == 1) {
        isSingleWarning = 1;
      } else {
        isSingleWarning = 0;
      }
    } else {
      isSingleWarning = 0;
    }
    long singleWarningFlags = dirtyFlags & 0x800L;
    if (singleWarningFlags != 0L) {
      // A single standby entry counts as a single warning only with no faults: 0 faults and 1
      // standby selects it, 2 faults and 1 standby does not.
      if (hasNoFaults == 0) {
        isSingleWarning = 0;
      }
      if (singleWarningFlags != 0L) {
        if (isSingleWarning != 0) {
          dirtyFlags |= 0x100L;
        } else {
          dirtyFlags |= 0x80L;
        }
      }
    } else {
      isSingleWarning = 0;
    }
    // Bit 0x80 means neither singular text applies; the plural choice depends on having no faults
    // and more than one standby entry.
    long pluralFlags = dirtyFlags & 0x80L;
    int faultCountBelowOne;
    if (pluralFlags != 0L) {
      if (faultCount < 1) {
        faultCountBelowOne = 1;
      } else {
        faultCountBelowOne = 0;
      }
      if (pluralFlags != 0L) {
        if (faultCountBelowOne != 0) {
          dirtyFlags |= 0x40000L;
        } else {
          dirtyFlags |= 0x20000L;
        }
      }
    } else {
      faultCountBelowOne = 0;
    }
    if ((dirtyFlags & 0x40000L) != 0L) {
      ObservableInt statusHolderStandbyCount = StatusHolder.getInstance().secondaryValue;
      updateRegistration(1, statusHolderStandbyCount);
      // Falls back to the standby value read earlier when the counter is null.
      if ((statusHolderStandbyCount != null ? statusHolderStandbyCount.get() : standbyCount) <= 1) {
        standbyCountAboveOne = 0;
      }
    } else {
      standbyCountAboveOne = 0;
    }
    long pluralTextFlags = dirtyFlags & 0x80L;
    String strAlarmText;
    // For example 0 faults and 3 standby picks the plural warnings string, while 2 faults and 0
    // standby, or 0 and 0, picks the plural alarms string.
    if (pluralTextFlags != 0L) {
      if (faultCountBelowOne != 0) {
        isPluralWarnings = standbyCountAboveOne;
      }
      if (pluralTextFlags != 0L) {
        dirtyFlags |= isPluralWarnings != 0 ? 0x10000L : 0x8000L;
      }
      strAlarmText = this.alarmText.getResources().getString(isPluralWarnings != 0 ? R.string.warnings_str : R.string.alarms_str);
    } else {
      strAlarmText = null;
    }
    // A singular warning overrides the plural string; with bit 0x800 clear the singular alarm text
    // is used instead, so this string is dropped.
    if ((dirtyFlags & 0x800L) != 0L) {
      if (isSingleWarning != 0) {
        strAlarmText = this.alarmText.getResources().getString(R.string.warning_str);
      }
    } else {
      strAlarmText = null;
    }
    long bindFlags = 0x7L & dirtyFlags;
    // Precedence: singular alarm, then singular warning, then plural warnings or plural alarms.
    String alarmTextValue = bindFlags != 0L ? isSingleAlarm != 0 ? this.alarmText.getResources().getString(R.string.alarm_str) : strAlarmText : null;
    if (bindFlags != 0L) {
      this.containerLayout.setVisibility(containerVisibility);
      TextViewBindingAdapter.setText(this.alarmText, alarmTextValue);
    }
    // The icon is written only under bit 0x1 or 0x4, the same condition under which the drawable
    // was loaded.
    if ((dirtyFlags & 0x5L) != 0L) {
      ImageViewBindingAdapter.setImageDrawable(this.statusIcon, alarmIconDrawable);
    }
  }
}
