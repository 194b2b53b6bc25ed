/*
 * Drives a status row from two shared counters held by the StatusHolder singleton: an alarm count
 * and a fault (warning) count. Counter changes arrive through onFieldChange, which sets dirty bit
 * 0x1 or 0x2, while invalidateAll sets 0x4 and requests a rebind. executeBindings takes and clears
 * those bits, re-registers both counters, and derives the row's visibility, icon and label. It
 * chains further internal bits so that each later condition is only evaluated when an earlier one
 * calls for it. Reads and updates of dirtyFlags after construction happen in blocks synchronized
 * on this binding.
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

/**
 * <p>This binding handles the display of variable
 * component based on the number of alarms received.</p>
 **/
public class AlarmStatusBinding extends AnimationLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps layout view IDs to fixed slots 4 to 12 of the array that mapBindings fills; slots 0 to
     * 3 are not listed here, and the constructor reads all 13 slots.
     */
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.comp3_anim, 4);
        viewIdMap.put(R.id.img_comp3_left_glow, 5);
        viewIdMap.put(R.id.img_comp3_left, 6);
        viewIdMap.put(R.id.tv_comp3_left, 7);
        viewIdMap.put(R.id.img_comp3_center_glow, 8);
        viewIdMap.put(R.id.img_comp3_center, 9);
        viewIdMap.put(R.id.img_comp3_right_glow, 10);
        viewIdMap.put(R.id.img_comp3_right, 11);
        viewIdMap.put(R.id.tv_comp3_right, 12);
    }

    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final TextView statusText;
    /**
     * Bit set of pending work: 0x1 means the alarm count changed, 0x2 the fault count changed, 0x4
     * a full rebind; higher bits exist only inside executeBindings. The initial -1 is replaced by
     * 0x4 when the constructor calls invalidateAll.
     */
    public long dirtyFlags = -1;

    public AlarmStatusBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the 13 views into an array by slot, then delegates; the casts in the second
        // constructor depend on the slot numbers in viewIdMap.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includedLayouts, viewIdMap));
    }

    public AlarmStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 passed up is the number of observed fields, matching local IDs 0 and 1 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 2, (AnimationView) bindings[4],
                (LinearLayout) bindings[1], (ImageView) bindings[9],
                (GlowEffect) bindings[8], (ImageView) bindings[6],
                (GlowEffect) bindings[5], (ImageView) bindings[11],
                (GlowEffect) bindings[10], (RelativeLayout) bindings[0],
                (TextView) bindings[7], (TextView) bindings[12]);
        // View tags are cleared once mapping is done and the root is tagged with this binding;
        // invalidateAll then schedules the first executeBindings.
        this.contentLayout.setTag(null);
        this.statusIcon = (ImageView) bindings[2];
        this.statusIcon.setTag(null);
        this.statusText = (TextView) bindings[3];
        this.statusText.setTag(null);
        this.glowLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the alarm counter and 1 the fault counter, the same IDs given to
        // updateRegistration; any other ID reports no change.
        switch (localFieldId) {
            case 0:
                return onAlarmCountChanged((ObservableInt) object, fieldId);
            case 1:
                return onFaultCountChanged((ObservableInt) object, fieldId);
        }
        return false;
    }

    public final boolean onAlarmCountChanged(ObservableInt mAlarmCount, int fieldId) {
        // Only fieldId 0, the whole-value change an ObservableInt reports, sets the alarm bit;
        // returning true asks the framework to rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onFaultCountChanged(ObservableInt mFaultCount, int fieldId) {
        // Same rule as the alarm callback, setting bit 0x2 instead.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Copying and clearing happen together under the lock, so a counter change arriving while
        // this pass runs sets bits this pass does not clear.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // manyWarnings starts true and is cleared unless bit 0x40000 is set and the fault count
        // exceeds 1; pluralWarnings stays false unless fewer than one alarm is counted.
        boolean manyWarnings = true;
        boolean pluralWarnings = false;
        int alarmCount;
        int warningCount;
        boolean singleAlarm;
        int statusVisibility;
        Drawable statusDrawable;

        if ((dirtyFlags & 0x7L) != 0) {
            // read gatewayStatus.primaryValue and gatewayStatus.secondaryValue
            ObservableInt mAlarmCount = StatusHolder.getInstance().primaryValue;
            ObservableInt mFaultCount = StatusHolder.getInstance().secondaryValue;
            // Registering both counters on each pass keeps listeners on whatever ObservableInt the
            // singleton holds now; a null counter counts as 0.
            updateRegistration(0, mAlarmCount);
            updateRegistration(1, mFaultCount);

            if (mAlarmCount != null) {
                alarmCount = mAlarmCount.get();
            } else {
                alarmCount = 0;
            }
            if (mFaultCount != null) {
                warningCount = mFaultCount.get();
            } else {
                warningCount = 0;
            }
            // 0x1000 marks exactly one alarm, checked later against the fault count; 0x800 marks
            // any other alarm count.
            singleAlarm = alarmCount == 1;
            int totalCount = alarmCount + warningCount;
            if ((dirtyFlags & 0x7L) != 0) {
                if (singleAlarm) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }

            // 0x10 and 0x8 record whether alarms plus faults is positive.
            boolean anyCount = totalCount > 0;
            if ((dirtyFlags & 0x7L) != 0) {
                if (anyCount) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }

            // the status is only shown while anything is counted
            statusVisibility = anyCount ? View.VISIBLE : View.GONE;

            // The icon is only recomputed for an alarm change or a full rebind (bits 0x1 or 0x4)
            // and is applied under the same mask, so a fault-only change leaves it as is; any
            // alarm gives ic_fault, none gives ic_standby.
            if ((dirtyFlags & 0x5L) != 0) {
                boolean hasAlarms = alarmCount > 0;
                if ((dirtyFlags & 0x5L) != 0) {
                    if (hasAlarms) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                statusDrawable = AppCompatResources.getDrawable(statusIcon.getContext(),
                        hasAlarms ? R.drawable.ic_fault : R.drawable.ic_standby);
            } else {
                statusDrawable = null;
            }
        } else {
            // Fallbacks when no source bit is set; nothing is written to the views in that case.
            statusVisibility = 0;
            warningCount = 0;
            alarmCount = 0;
            singleAlarm = false;
            statusDrawable = null;
        }

        // exactly one alarm and no warnings
        boolean singleAlarmOnly;
        if ((dirtyFlags & 0x1000L) != 0) {
            ObservableInt mFaultCount = StatusHolder.getInstance().secondaryValue;
            updateRegistration(1, mFaultCount);
            if (mFaultCount != null) {
                warningCount = mFaultCount.get();
            }
            singleAlarmOnly = warningCount == 0;
        } else {
            singleAlarmOnly = false;
        }
        // 0x10000 means the single-alarm text wins, and 0x8000 sends every other case on to the
        // warning checks. Example: 1 alarm and 2 faults sets 0x1000, singleAlarmOnly comes out
        // false, so 0x8000 is set.
        if ((dirtyFlags & 0x7L) != 0) {
            if (!singleAlarm) {
                singleAlarmOnly = false;
            }
            if (singleAlarmOnly) {
                dirtyFlags |= 0x10000L;
            } else {
                dirtyFlags |= 0x8000L;
            }
        } else {
            singleAlarmOnly = false;
        }

        boolean noAlarms;
        // 0x40 marks zero alarms, where the single-warning check applies; 0x20 marks one or more
        // alarms.
        if ((dirtyFlags & 0x8000L) != 0) {
            ObservableInt mAlarmCount = StatusHolder.getInstance().primaryValue;
            updateRegistration(0, mAlarmCount);
            if (mAlarmCount != null) {
                alarmCount = mAlarmCount.get();
            }
            noAlarms = alarmCount == 0;
            if ((dirtyFlags & 0x8000L) != 0) {
                if (noAlarms) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
        } else {
            noAlarms = false;
        }

        // no alarms and exactly one warning
        boolean singleWarningOnly;
        if ((dirtyFlags & 0x40L) != 0) {
            ObservableInt mFaultCount = StatusHolder.getInstance().secondaryValue;
            updateRegistration(1, mFaultCount);
            if (mFaultCount != null) {
                warningCount = mFaultCount.get();
            }
            singleWarningOnly = warningCount == 1;
        } else {
            singleWarningOnly = false;
        }
        // 0x400 means no alarms and exactly one fault; 0x200 sends the remaining cases to the
        // plural choice.
        if ((dirtyFlags & 0x8000L) != 0) {
            if (!noAlarms) {
                singleWarningOnly = false;
            }
            if (singleWarningOnly) {
                dirtyFlags |= 0x400L;
            } else {
                dirtyFlags |= 0x200L;
            }
        } else {
            singleWarningOnly = false;
        }

        boolean lessThanOneAlarm;
        // 0x40000 (no alarms) lets the fault count pick between the two plural labels; with any
        // alarm, 0x20000 keeps the alarms label.
        if ((dirtyFlags & 0x200L) != 0) {
            lessThanOneAlarm = alarmCount < 1;
            if ((dirtyFlags & 0x200L) != 0) {
                if (lessThanOneAlarm) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
        } else {
            lessThanOneAlarm = false;
        }

        if ((dirtyFlags & 0x40000L) != 0) {
            ObservableInt mFaultCount = StatusHolder.getInstance().secondaryValue;
            updateRegistration(1, mFaultCount);
            if ((mFaultCount != null ? mFaultCount.get() : warningCount) <= 1) {
                manyWarnings = false;
            }
        } else {
            manyWarnings = false;
        }

        String statusLabel;
        // Example: 0 alarms and 3 faults sets 0x8000, 0x40, 0x200 and 0x40000; 3 exceeds 1, so
        // pluralWarnings is true and warnings_str is chosen. 2 alarms and 0 faults ends at 0x20000
        // and gives alarms_str.
        if ((dirtyFlags & 0x200L) != 0) {
            if (lessThanOneAlarm) {
                pluralWarnings = manyWarnings;
            }
            if ((dirtyFlags & 0x200L) != 0) {
                if (pluralWarnings) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            statusLabel = this.statusText.getResources().getString(pluralWarnings ? R.string.warnings_str : R.string.alarms_str);
        } else {
            statusLabel = null;
        }
        // For 0 alarms and 1 fault the 0x200 branch was skipped and left null, so this step
        // supplies warning_str; without 0x8000 the label stays null because the single-alarm text
        // is used instead.
        if ((dirtyFlags & 0x8000L) != 0) {
            if (singleWarningOnly) {
                statusLabel = this.statusText.getResources().getString(R.string.warning_str);
            }
        } else {
            statusLabel = null;
        }

        // Example: 1 alarm and 0 faults sets 0x10000 and shows alarm_str. Text and visibility are
        // only written when a source bit was set.
        String statusMessage = (dirtyFlags & 0x7L) != 0
                ? (singleAlarmOnly ? this.statusText.getResources().getString(R.string.alarm_str) : statusLabel)
                : null;
        if ((dirtyFlags & 0x7L) != 0) {
            this.contentLayout.setVisibility(statusVisibility);
            TextViewBindingAdapter.setText(this.statusText, statusMessage);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.statusIcon, statusDrawable);
        }
    }
}
