/*
 * Binds the alarm indicator layout to two shared counters, primaryValue and secondaryValue from
 * the StatusHolder singleton, treated here as alarm and warning counts. A counter change arrives
 * through onFieldChange, which sets a dirty bit (1 for the primary counter, 2 for the secondary);
 * invalidateAll sets bit 4. Returning true from onFieldChange lets ViewDataBinding schedule
 * executeBindings, which takes and clears the bits under the lock. From the two counts it shows or
 * hides the container, picks the fault or standby icon and chooses one of four status strings.
 * dirtyFlags is the only mutable state and every access to it synchronizes on this.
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
 * Adds statusImage and statusText, which the base class doesn't expose; they are the views the
 * status expressions write to.
 */
public class AlarmIndicatorBindingImpl extends AlarmIndicatorBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Starts with every bit set so a binding is pending before the constructor's invalidateAll
     * narrows it to 4; bits from 8 upward are only ever set on the local copy inside
     * executeBindings.
     */
    public long dirtyFlags = -1;
    @NonNull
    public final ImageView statusImage;
    @NonNull
    public final TextView statusText;

    static {
        // Slots 0 to 3 are absent because those views (root, container, status image, status text)
        // are found through their binding tags instead.
        viewIdMap.put(R.id.comp4_anim, 4);
        viewIdMap.put(R.id.lyt_center, 5);
        viewIdMap.put(R.id.img_center_glow, 6);
        viewIdMap.put(R.id.img_center, 7);
        viewIdMap.put(R.id.img_end_glow, 8);
        viewIdMap.put(R.id.img_end, 9);
        viewIdMap.put(R.id.tv_end, 10);
        viewIdMap.put(R.id.img_left_top_glow, 11);
        viewIdMap.put(R.id.img_left_top, 12);
        viewIdMap.put(R.id.tv_left_top, 13);
        viewIdMap.put(R.id.img_left_bottom_glow, 14);
        viewIdMap.put(R.id.img_left_bottom, 15);
        viewIdMap.put(R.id.tv_left_bottom, 16);
    }

    public AlarmIndicatorBindingImpl(@Nullable DataBindingComponent dataBindingComponent,
            @NonNull View view) {
        // 17 is the slot count: one more than the highest index, 16, used in viewIdMap.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 17,
                includedLayouts, viewIdMap));
    }

    /**
     * Reached for observed slot 0; only field id 0, which ObservableInt reports when its value is
     * set, marks bit 1, and any other id returns false so no rebind is scheduled.
     */
    public final boolean onFirstCountChanged(ObservableInt observableInt, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Same rule for observed slot 1, marking bit 2.
     */
    public final boolean onSecondCountChanged(ObservableInt observableInt, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    /**
     * True while any dirty bit is set, including the all-ones start value.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Overwrites instead of ORing because bit 4 alone passes both masks in executeBindings (7 and
     * 5), so every view is recomputed.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    /**
     * i is the slot given to updateRegistration (0 primary counter, 1 secondary) and i2 the field
     * id; any other slot is ignored.
     */
    public boolean onFieldChange(int i, Object obj, int i2) {
        if (i == 0) {
            return onFirstCountChanged((ObservableInt) obj, i2);
        }
        if (i != 1) {
            return false;
        }
        return onSecondCountChanged((ObservableInt) obj, i2);
    }

    /**
     * No variables are bound here; the method accepts any id and stores nothing.
     */
    public boolean setVariable(int i, @Nullable Object obj) {
        return true;
    }

    public AlarmIndicatorBindingImpl(DataBindingComponent dataBindingComponent, View view,
            Object[] objArr) {
        // 2 is the number of observed slots used with updateRegistration; slot 0 is the root
        // RelativeLayout and slot 10 is endText.
        super(dataBindingComponent, view, 2, (AnimationView) objArr[4],
                (LinearLayout) objArr[1], (ImageView) objArr[7], (GlowEffect) objArr[6],
                (ImageView) objArr[9], (GlowEffect) objArr[8], (ImageView) objArr[15],
                (GlowEffect) objArr[14], (ImageView) objArr[12], (GlowEffect) objArr[11],
                (RelativeLayout) objArr[5], (RelativeLayout) objArr[0], (TextView) objArr[10],
                (TextView) objArr[16], (TextView) objArr[13]);
        // The binding tags were only needed for the lookup in mapBindings, so they are cleared;
        // setRootTag then records this binding on the root view.
        this.containerLayout.setTag(null);
        this.statusImage = (ImageView) objArr[2];
        this.statusImage.setTag(null);
        this.statusText = (TextView) objArr[3];
        this.statusText.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Sets bit 4 and requests the first rebind, so the counts appear once the pending pass
        // runs.
        invalidateAll();
    }

    /**
     * Snapshotting and clearing dirtyFlags under the lock means a change arriving mid-pass sets
     * fresh bits and causes another pass instead of being lost.
     */
    public void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Bits above 4 record which branches were evaluated in this pass
        int alarmCount;
        int warningCount;
        boolean singleAlarm;
        int containerVisibility;
        Drawable statusDrawable;
        // Any of bits 1, 2 or 4: visibility and text depend on both counters. Example: alarms 0
        // and warnings 3 sum to 3, so the container becomes VISIBLE; a sum of 0 gives GONE.
        if ((dirty & 7L) != 0L) {
            ObservableInt primaryValue = StatusHolder.getInstance().primaryValue;
            ObservableInt secondaryValue = StatusHolder.getInstance().secondaryValue;
            // Registering both counters on every pass keeps slots 0 and 1 listening to the
            // singleton's current fields; a null counter reads as 0.
            updateRegistration(0, primaryValue);
            updateRegistration(1, secondaryValue);
            alarmCount = primaryValue != null ? primaryValue.get() : 0;
            warningCount = secondaryValue != null ? secondaryValue.get() : 0;
            singleAlarm = alarmCount == 1;
            dirty |= singleAlarm ? 0x400L : 0x200L;
            boolean anyStatus = alarmCount + warningCount > 0;
            dirty |= anyStatus ? 0x4000L : 0x2000L;
            containerVisibility = anyStatus ? View.VISIBLE : View.GONE;
            // The icon depends only on the primary counter, so a secondary change alone (bit 2)
            // leaves it untouched: a positive alarm count shows ic_fault, otherwise ic_standby.
            if ((dirty & 5L) != 0L) {
                boolean hasAlarms = alarmCount > 0;
                dirty |= hasAlarms ? 0x40L : 0x20L;
                statusDrawable = AppCompatResources.getDrawable(statusImage.getContext(),
                        hasAlarms ? R.drawable.ic_fault : R.drawable.ic_standby);
            } else {
                statusDrawable = null;
            }
        } else {
            // Nothing dirty: these defaults never reach a view, since every later branch and both
            // final writes test bits that stay clear.
            containerVisibility = 0;
            warningCount = 0;
            alarmCount = 0;
            singleAlarm = false;
            statusDrawable = null;
        }

        boolean singleAlarmOnly;
        // Reached only when alarmCount is exactly 1; the singular alarm text also needs zero
        // warnings. Example: alarms 1, warnings 0 sets bit 0x1000 and shows alarm_str.
        if ((dirty & 0x400L) != 0L) {
            ObservableInt secondaryValue = StatusHolder.getInstance().secondaryValue;
            updateRegistration(1, secondaryValue);
            if (secondaryValue != null) {
                warningCount = secondaryValue.get();
            }
            singleAlarmOnly = warningCount == 0;
        } else {
            singleAlarmOnly = false;
        }
        if ((dirty & 7L) != 0L) {
            singleAlarmOnly = singleAlarm && singleAlarmOnly;
            dirty |= singleAlarmOnly ? 0x1000L : 0x800L;
        } else {
            singleAlarmOnly = false;
        }

        boolean noAlarms;
        // Every case other than one alarm with no warnings: checks for zero alarms so a lone
        // warning can get its own text.
        if ((dirty & 0x800L) != 0L) {
            ObservableInt primaryValue = StatusHolder.getInstance().primaryValue;
            updateRegistration(0, primaryValue);
            if (primaryValue != null) {
                alarmCount = primaryValue.get();
            }
            noAlarms = alarmCount == 0;
            dirty |= noAlarms ? 0x10L : 8L;
        } else {
            noAlarms = false;
        }

        boolean singleWarningOnly;
        // Example: alarms 0, warnings 1 makes singleWarningOnly true, and the text becomes
        // warning_str.
        if ((dirty & 0x10L) != 0L) {
            ObservableInt secondaryValue = StatusHolder.getInstance().secondaryValue;
            updateRegistration(1, secondaryValue);
            if (secondaryValue != null) {
                warningCount = secondaryValue.get();
            }
            singleWarningOnly = warningCount == 1;
        } else {
            singleWarningOnly = false;
        }
        if ((dirty & 0x800L) != 0L) {
            singleWarningOnly = noAlarms && singleWarningOnly;
            dirty |= singleWarningOnly ? 0x100L : 0x80L;
        } else {
            singleWarningOnly = false;
        }

        boolean belowOneAlarm;
        // Remaining cases pick a plural string: warnings_str needs fewer than one alarm and more
        // than one warning, everything else gets alarms_str. Example: alarms 0, warnings 3 gives
        // warnings_str; alarms 2, warnings 1 gives alarms_str; alarms 0, warnings 0 gives
        // alarms_str while the container is GONE.
        if ((dirty & 0x80L) != 0L) {
            belowOneAlarm = alarmCount < 1;
            dirty |= belowOneAlarm ? 0x40000L : 0x20000L;
        } else {
            belowOneAlarm = false;
        }

        boolean severalWarnings = true;
        if ((dirty & 0x40000L) != 0L) {
            ObservableInt secondaryValue = StatusHolder.getInstance().secondaryValue;
            updateRegistration(1, secondaryValue);
            // Falls back to the count read earlier when the counter is null.
            if ((secondaryValue != null ? secondaryValue.get() : warningCount) <= 1) {
                severalWarnings = false;
            }
        } else {
            severalWarnings = false;
        }

        String text;
        if ((dirty & 0x80L) != 0L) {
            boolean onlyWarnings = belowOneAlarm && severalWarnings;
            dirty |= onlyWarnings ? 0x10000L : 0x8000L;
            text = statusText.getResources().getString(
                    onlyWarnings ? R.string.warnings_str : R.string.alarms_str);
        } else {
            text = null;
        }
        // Runs after the plural choice so warning_str replaces it; outside the 0x800 path text is
        // cleared because there singleAlarmOnly or nothing decides the text.
        if ((dirty & 0x800L) != 0L) {
            if (singleWarningOnly) {
                text = statusText.getResources().getString(R.string.warning_str);
            }
        } else {
            text = null;
        }

        long bindDirty = dirty & 7L;
        // alarm_str takes precedence over text whenever singleAlarmOnly holds.
        String displayText = bindDirty != 0L
                ? singleAlarmOnly ? statusText.getResources().getString(R.string.alarm_str) : text
                : null;
        if (bindDirty != 0L) {
            this.containerLayout.setVisibility(containerVisibility);
            TextViewBindingAdapter.setText(statusText, displayText);
        }
        // Written only on bit 1 or 4, matching where statusDrawable was computed; on a
        // secondary-only change it would otherwise be set to null.
        if ((dirty & 5L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(statusImage, statusDrawable);
        }
    }
}
