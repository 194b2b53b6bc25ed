/*
 * Binds a PowerMonitor view model to a panel of icons, text views, glow effects and a chart
 * container, turning its observable values into text, drawables, colors and visibilities. Setters
 * and observable callbacks only OR bits into dirtyFlags under the object lock and ask for a
 * rebind. executeBindings later snapshots and clears the flags, reads only the view model values
 * whose bits are set, and writes only the views those bits affect. Each observable is tracked
 * under a local slot n from 0 to 8, whose handler sets bit 2^n; bit 512 marks a new view model and
 * bit 1024 a full invalidation. Two ClickForwarder listeners send clicks back through
 * onIndexClicked to the view model's refresh and stop calls.
 */
package app.databinding2;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.valvador.conextsolar.utils.GlowEffect;

import app.ble.BindingIds;
import app.ble.DeviceStatus;
import app.ble.DrawableIds;
import app.ble.StringResIds;
import app.ble.ThemeColors;
import app.ble.ViewIds;
import app.ui.listener2.ClickForwarder;
import app.common.RunState;
import app.inverter.log.PowerMonitor;

/**
 * Implements ClickCallback so the two ClickForwarder listeners created in the constructor can
 * report clicks by their index.
 */
public class PlayerPanelBinding extends ChartFragmentBinding implements ClickForwarder.ClickCallback {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to slots 18 to 24 of the array filled by mapBindings, so views without
     * a binding expression can still be found; the array constructor reads those slots back by
     * index.
     */
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Both listeners are created once in the constructor and attached only when bit 1024 is set in
     * executeBindings.
     */
    @Nullable
    public final View.OnClickListener firstClickListener;
    @Nullable
    public final View.OnClickListener secondClickListener;
    /**
     * Shown only when the run state is ShutDown; its click goes through index 2 to notifyStop.
     */
    @NonNull
    public final ImageView actionButton;
    /**
     * Dirty bits: bits 0 to 8 follow the observable slots of the same number, 512 a new view model
     * and 1024 a full invalidation; every access is synchronized on this. The starting value of
     * all ones is overwritten by invalidateAll at the end of the constructor.
     */
    public long dirtyFlags = -1L;
    /**
     * Second dirty word; executeBindings copies it into extraFlags and clears it, invalidateAll
     * resets it to zero, and hasPendingBindings checks it too.
     */
    public long pendingFlags = -1L;
    /**
     * Tinted from the output power value: activeColor when it is zero, inactiveColor otherwise.
     */
    @NonNull
    public final GlowEffect glowEffect;
    /**
     * Made INVISIBLE while the history list is empty or missing.
     */
    @NonNull
    public final TextView titleView;
    /**
     * Shows the serial number field formatted with the timeFormat string.
     */
    @NonNull
    public final TextView timeView;
    /**
     * Shows the session's device name formatted with the deviceLabelFormat string.
     */
    @NonNull
    public final TextView labelView;
    @NonNull
    public final TextView statusView;
    @NonNull
    public final TextView subtitleView;

    /**
     * Tinted from the current power value: activeColor when it is zero, warningColor otherwise.
     */
    @NonNull
    public final GlowEffect secondaryGlowEffect;

    static {
        // Slot numbers continue after indexes 0 to 17, which the array constructor reads for views
        // with binding tags, so the total matches the 25 passed to mapBindings.
        viewIdMap.put(ViewIds.rowBackground, 18);
        viewIdMap.put(ViewIds.primaryIcon, 19);
        viewIdMap.put(ViewIds.secondaryIcon, 20);
        viewIdMap.put(ViewIds.timeContainer, 21);
        viewIdMap.put(ViewIds.labelContainer, 22);
        viewIdMap.put(ViewIds.statusContainer, 23);
        viewIdMap.put(ViewIds.subtitleContainer, 24);
    }

    /**
     * Delegates to the array constructor once mapBindings has collected the 25 views of the
     * inflated layout.
     */
    public PlayerPanelBinding(@Nullable DataBindingComponent dataBindingComponent, @NonNull View layout) {
        this(dataBindingComponent, layout, ViewDataBinding.mapBindings(dataBindingComponent, layout, 25, sIncludes, viewIdMap));
    }

    /**
     * Receives the index each ClickForwarder was built with: 1 asks the view model to refresh, 2
     * to stop. With no view model bound the click does nothing, and any other index is ignored.
     */
    @Override
    public final void onIndexClicked(int index, View view) {
        switch (index) {
            case 1:
                PowerMonitor viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.notifyRefresh();
                }
                break;
            case 2:
                PowerMonitor viewModel2 = this.viewModel;
                if (viewModel2 != null) {
                    viewModel2.notifyStop();
                }
                break;
        }
    }

    /**
     * Stores the view model before marking bit 512, so the next executeBindings rereads every
     * value from it; notifyPropertyChanged lets observers of this binding's viewModel property
     * react before the rebind is requested.
     */
    @Override
    public void setViewModel(@Nullable PowerMonitor viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 512;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // Local second word of branch bits: the pass sets bits in both flags and extraFlags as it
        // decides which values still need computing, and none of them is written back to the
        // fields.
        long extraFlags;
        long flags;
        // Both words are copied and cleared under the lock, so a change that arrives while views
        // are being written sets fresh bits for the next pass instead of being erased by this one.
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
            extraFlags = pendingFlags;
            pendingFlags = 0L;
        }
        // Read once for the whole pass; every getter call below is guarded, and a missing
        // observable counts as 0, false, empty or null.
        PowerMonitor viewModel = this.viewModel;
        boolean stateRunning;
        int dividerColor;
        boolean secondaryFlagZero;
        boolean primaryFlagZero;
        String subtitle;
        int separatorColor;
        String status;
        String deviceLabel;
        String timeText;
        int titleViewVisibility;
        int actionButtonVisibility;
        int glowColor;
        Drawable refreshDrawable;
        int secondaryGlowColor;
        // stateField and state are shared by all run-state tests below, so a test run without a
        // view model falls back to the field and value an earlier test read.
        ObservableField stateField;
        Drawable closeDrawable;
        RunState state;
        // 0x7ff covers bits 0 to 10, so this block runs only when an observable, the view model or
        // an invalidation is dirty; otherwise each derived value takes a neutral default.
        if ((0x7ffL & flags) != 0L) {
            // 0x610 is 1024|512|16: the device label is recomputed on invalidation, on a new view
            // model, or when slot 4 (the session's deviceName) changes.
            if ((flags & 0x610L) != 0L) {
                DeviceStatus deviceStatus;
                if (viewModel != null) {
                    deviceStatus = viewModel.getSession();
                } else {
                    deviceStatus = null;
                }
                ObservableField<String> deviceStatusText;
                if (deviceStatus != null) {
                    deviceStatusText = deviceStatus.deviceName;
                } else {
                    deviceStatusText = null;
                }
                // Registering slot 4 makes a later change of this field reach onTextFieldChanged
                // and set bit 16; registering null drops the previous registration.
                updateRegistration(4, deviceStatusText);
                String deviceStatusTextValue = deviceStatusText != null ? deviceStatusText.get() : null;
                // The format string is fetched from the label view's resources on each pass, and
                // the name may be null when there is no session or view model.
                deviceLabel = String.format(labelView.getResources().getString(StringResIds.deviceLabelFormat), deviceStatusTextValue);
            } else {
                deviceLabel = null;
            }
            // 0x641 adds bit 64 (the connected flag) to the output power bits, because the back
            // icon's visibility later depends on both values.
            if ((flags & 0x641L) != 0L) {
                ObservableInt primaryFlag;
                if (viewModel != null) {
                    primaryFlag = viewModel.getOutputPower();
                } else {
                    primaryFlag = null;
                }
                updateRegistration(0, primaryFlag);
                // Only zero versus nonzero matters: output power 0, a missing field or no view
                // model all give primaryFlagZero true.
                primaryFlagZero = (primaryFlag != null ? primaryFlag.get() : 0) == 0;
                if ((flags & 0x601L) != 0L) {
                    long extraBit;
                    if (primaryFlagZero) {
                        flags = flags | 0x40000L | 0x10000000000000L;
                        extraBit = 16L;
                    } else {
                        flags = flags | 0x20000L | 0x8000000000000L;
                        extraBit = 8L;
                    }
                    extraFlags |= extraBit;
                }
                if ((flags & 0x641L) != 0L) {
                    // Bit 562949953421312 (0x2000000000000), set for nonzero output power, is one
                    // of the two bits that later cause the connected flag to be read.
                    flags |= primaryFlagZero ? 1125899906842624L : 562949953421312L;
                }
                if ((flags & 0x601L) != 0L) {
                    // Zero output power selects accentColor, enabledIcon and activeColor; any
                    // nonzero value selects neutralColor, disabledIcon and inactiveColor for the
                    // separator, refresh icon and first glow.
                    separatorColor = ViewDataBinding.getColorFromResource(separator, primaryFlagZero ? ThemeColors.accentColor : ThemeColors.neutralColor);
                    refreshDrawable = primaryFlagZero ? AppCompatResources.getDrawable(refreshIcon.getContext(), DrawableIds.enabledIcon)
                            : AppCompatResources.getDrawable(refreshIcon.getContext(), DrawableIds.disabledIcon);
                    glowColor = ViewDataBinding.getColorFromResource(glowEffect, primaryFlagZero ? ThemeColors.activeColor : ThemeColors.inactiveColor);
                } else {
                    glowColor = 0;
                    separatorColor = 0;
                    refreshDrawable = null;
                }
            } else {
                primaryFlagZero = false;
                glowColor = 0;
                separatorColor = 0;
                refreshDrawable = null;
            }
            // 0x602 covers the run state (slot 1), invalidation and a new view model; the same
            // mask later gates writing the status icon, status text and action button.
            long stateFlags = flags & 0x602L;
            if (stateFlags != 0L) {
                if (viewModel != null) {
                    stateField = viewModel.getStatus();
                } else {
                    stateField = null;
                }
                updateRegistration(1, stateField);
                if (stateField != null) {
                    state = (RunState) stateField.get();
                } else {
                    state = null;
                }
                // Running is tested first; when it is false, bits 0x2000 and 0x800000000000 start
                // the chain below that tests the remaining states one at a time.
                stateRunning = state == RunState.Running;
                boolean stateShutDown = state == RunState.ShutDown;
                if (stateFlags != 0L) {
                    if (stateRunning) {
                        flags = flags | 0x4000L | 0x1000000000000L;
                    } else {
                        flags = flags | 0x2000L | 0x800000000000L;
                    }
                }
                if ((flags & 0x8000000L) != 0L) {
                    flags |= stateShutDown ? 1048576L : 524288L;
                }
                if ((flags & 0x602L) != 0L) {
                    flags |= stateShutDown ? 4611686018427387904L : 2305843009213693952L;
                }
                if ((flags & 0x200000000000L) != 0L) {
                    extraFlags |= stateShutDown ? 256L : 128L;
                }
                if (!stateShutDown) {
                    actionButtonVisibility = View.INVISIBLE;
                } else {
                    actionButtonVisibility = View.VISIBLE;
                }
            } else {
                // These defaults never reach a view, because the writes they feed are gated by the
                // same 0x602 mask, which no branch bit overlaps.
                state = null;
                stateField = null;
                stateRunning = false;
                actionButtonVisibility = View.VISIBLE;
            }
            if ((flags & 0x604L) != 0L) {
                ObservableField<String> statusField;
                if (viewModel != null) {
                    statusField = viewModel.getOutputText();
                } else {
                    statusField = null;
                }
                updateRegistration(2, statusField);
                if (statusField != null) {
                    status = statusField.get();
                } else {
                    status = null;
                }
            } else {
                status = null;
            }
            // 0x648 joins current power (bit 8) with the connected flag (bit 64), mirroring the
            // output power case, for the share icon's visibility.
            if ((flags & 0x648L) != 0L) {
                ObservableInt secondaryFlag;
                if (viewModel != null) {
                    secondaryFlag = viewModel.getCurrentPower();
                } else {
                    secondaryFlag = null;
                }
                updateRegistration(3, secondaryFlag);
                // Zero current power or a missing field gives secondaryFlagZero true.
                secondaryFlagZero = (secondaryFlag != null ? secondaryFlag.get() : 0) == 0;
                if ((flags & 0x608L) != 0L) {
                    long updatedFlags;
                    long rebindBit;
                    if (secondaryFlagZero) {
                        updatedFlags = flags | 0x1000L | 0x10000L;
                        rebindBit = 1152921504606846976L;
                    } else {
                        updatedFlags = flags | 0x800L | 0x8000L;
                        rebindBit = 576460752303423488L;
                    }
                    flags = updatedFlags | rebindBit;
                }
                if ((flags & 0x648L) != 0L) {
                    // Bit 2147483648 (0x80000000), set for nonzero current power, is the other bit
                    // that causes the connected flag to be read.
                    flags |= secondaryFlagZero ? 4294967296L : 2147483648L;
                }
                if ((flags & 0x608L) != 0L) {
                    // Zero current power picks pauseIcon, activeColor and accentColor; nonzero
                    // picks resumeIcon, warningColor and mutedColor for the close icon, second
                    // glow and divider.
                    if (secondaryFlagZero) {
                        closeDrawable = AppCompatResources.getDrawable(closeIcon.getContext(), DrawableIds.pauseIcon);
                    } else {
                        closeDrawable = AppCompatResources.getDrawable(closeIcon.getContext(), DrawableIds.resumeIcon);
                    }
                    secondaryGlowColor = ViewDataBinding.getColorFromResource(secondaryGlowEffect, secondaryFlagZero ? ThemeColors.activeColor : ThemeColors.warningColor);
                    if (secondaryFlagZero) {
                        dividerColor = ViewDataBinding.getColorFromResource(divider, ThemeColors.accentColor);
                    } else {
                        dividerColor = ViewDataBinding.getColorFromResource(divider, ThemeColors.mutedColor);
                    }
                } else {
                    closeDrawable = null;
                    secondaryGlowColor = 0;
                    dividerColor = 0;
                }
            } else {
                closeDrawable = null;
                dividerColor = 0;
                secondaryGlowColor = 0;
                secondaryFlagZero = false;
            }
            // 0x620 covers the history list (slot 5); only its size is used.
            long entriesFlags = flags & 0x620L;
            if (entriesFlags != 0L) {
                ObservableArrayList<Entry> entries;
                if (viewModel != null) {
                    entries = viewModel.getHistory();
                } else {
                    entries = null;
                }
                updateRegistration(5, entries);
                // A missing list counts as empty, so with no view model the title view is hidden.
                boolean entriesEmpty = (entries != null ? entries.size() : 0) == 0;
                if (entriesFlags != 0L) {
                    flags |= entriesEmpty ? 288230376151711744L : 144115188075855872L;
                }
                if (entriesEmpty) {
                    titleViewVisibility = View.INVISIBLE;
                } else {
                    titleViewVisibility = View.VISIBLE;
                }
            } else {
                titleViewVisibility = View.VISIBLE;
            }
            if ((flags & 0x680L) != 0L) {
                ObservableField<String> subtitleField;
                if (viewModel != null) {
                    subtitleField = viewModel.getCurrentText();
                } else {
                    subtitleField = null;
                }
                updateRegistration(7, subtitleField);
                if (subtitleField != null) {
                    subtitle = subtitleField.get();
                } else {
                    subtitle = null;
                }
            } else {
                subtitle = null;
            }
            // 0x700 covers the serial number (slot 8), which is formatted with timeFormat and
            // shown in timeView.
            if ((flags & 0x700L) != 0L) {
                ObservableField<String> timeField;
                if (viewModel != null) {
                    timeField = viewModel.getSerialNumber();
                } else {
                    timeField = null;
                }
                updateRegistration(8, timeField);
                String timeValue = timeField != null ? timeField.get() : null;
                timeText = String.format(timeView.getResources().getString(StringResIds.timeFormat), timeValue);
            } else {
                timeText = null;
            }
        } else {
            // Nothing relevant is dirty, so every value is neutral; no view is written below
            // either, since each write is gated by a mask containing one of bits 0 to 10.
            glowColor = 0;
            actionButtonVisibility = View.VISIBLE;
            primaryFlagZero = false;
            secondaryGlowColor = 0;
            stateRunning = false;
            separatorColor = 0;
            secondaryFlagZero = false;
            dividerColor = 0;
            timeText = null;
            status = null;
            closeDrawable = null;
            deviceLabel = null;
            refreshDrawable = null;
            state = null;
            stateField = null;
            subtitle = null;
            titleViewVisibility = View.VISIBLE;
        }
        // Second stage: the Stopped test and the connected flag, each run only if an earlier step
        // marked it as needed.
        boolean stateStopped;
        boolean overlayHidden;
        if ((flags & 0x2800080002000L) != 0L) {
            // Reached only when the state is not Running. If it is not Stopped either, flag
            // 0x200000 and extra bit 0x20 pass the pass on to the KeyStopped test.
            if ((flags & 0x800000002000L) != 0L) {
                if (viewModel != null) {
                    stateField = viewModel.getStatus();
                }
                // Re-registering slot 1 keeps a later state change reaching onStateChanged,
                // whichever test read the field last.
                updateRegistration(1, stateField);
                if (stateField != null) {
                    state = (RunState) stateField.get();
                }
                stateStopped = state == RunState.Stopped;
                if ((flags & 0x800000000000L) != 0L) {
                    if (stateStopped) {
                        flags |= 0x400000L;
                    } else {
                        flags |= 0x200000L;
                    }
                }
                if ((flags & 0x2000L) != 0L) {
                    if (stateStopped) {
                        extraFlags |= 0x40L;
                    } else {
                        extraFlags |= 0x20L;
                    }
                }
            } else {
                stateStopped = false;
            }
            // Read only when some power value is nonzero: 0x80000000 comes from current power and
            // 0x2000000000000 from output power.
            if ((flags & 0x2000080000000L) != 0L) {
                DeviceStatus deviceStatus;
                if (viewModel != null) {
                    deviceStatus = viewModel.getSession();
                } else {
                    deviceStatus = null;
                }
                ObservableBoolean enabled;
                if (deviceStatus != null) {
                    enabled = deviceStatus.connected;
                } else {
                    enabled = null;
                }
                updateRegistration(6, enabled);
                // A missing session or flag counts as not connected, which makes overlayHidden
                // true.
                overlayHidden = !(enabled != null ? enabled.get() : false);
            } else {
                overlayHidden = false;
            }
        } else {
            stateStopped = false;
            overlayHidden = false;
        }
        // The share icon is hidden when current power is zero, or else when the device is not
        // connected: current power 0 gives INVISIBLE whatever the connection, current power 5 with
        // connected false gives INVISIBLE, and with connected true VISIBLE.
        long secondaryFlags = flags & 0x648L;
        int closeOverlayVisibility;
        if (secondaryFlags != 0L) {
            boolean hideCloseOverlay;
            if (secondaryFlagZero) {
                hideCloseOverlay = true;
            } else {
                hideCloseOverlay = overlayHidden;
            }
            if (secondaryFlags != 0L) {
                flags |= hideCloseOverlay ? 67108864L : 33554432L;
            }
            closeOverlayVisibility = hideCloseOverlay ? View.INVISIBLE : View.VISIBLE;
        } else {
            closeOverlayVisibility = View.VISIBLE;
        }
        long primaryFlags = flags & 0x641L;
        int refreshOverlayVisibility;
        if (primaryFlags != 0L) {
            // overlayHidden is overwritten only after the share icon has used it, so this order
            // must stay; the back icon is hidden when output power is zero or the device is not
            // connected.
            if (primaryFlagZero) {
                overlayHidden = true;
            }
            if (primaryFlags != 0L) {
                flags |= overlayHidden ? 68719476736L : 34359738368L;
            }
            refreshOverlayVisibility = overlayHidden ? View.INVISIBLE : View.VISIBLE;
        } else {
            refreshOverlayVisibility = View.VISIBLE;
        }
        // KeyStopped test, entered from the Stopped test's negative branch through either word; a
        // negative result leads to EmergencyStopped through 0x20000000 and 0x80000000000.
        long keyStoppedFlags = flags & 0x200000L;
        boolean stateKeyStopped;
        if (keyStoppedFlags == 0L && (extraFlags & 0x20L) == 0L) {
            stateKeyStopped = false;
        } else {
            stateField = viewModel != null ? viewModel.getStatus() : stateField;
            updateRegistration(1, stateField);
            if (stateField != null) {
                state = (RunState) stateField.get();
            }
            stateKeyStopped = state == RunState.KeyStopped;
            if (keyStoppedFlags != 0L) {
                flags |= stateKeyStopped ? 1073741824L : 536870912L;
            }
            if ((extraFlags & 0x20L) != 0L) {
                flags |= stateKeyStopped ? 17592186044416L : 8796093022208L;
            }
        }
        boolean stateEmergencyStopped;
        // EmergencyStopped test; a negative result sets 0x800000 and 0x8000000000000000, which
        // lead to Standby. That top bit is the sign bit of a long, so its tests must stay != 0 and
        // never become > 0.
        if ((flags & 0x80020000000L) != 0L) {
            if (viewModel != null) {
                stateField = viewModel.getStatus();
            }
            updateRegistration(1, stateField);
            if (stateField != null) {
                state = (RunState) stateField.get();
            }
            stateEmergencyStopped = state == RunState.EmergencyStopped;
            if ((flags & 0x20000000L) != 0L) {
                flags |= stateEmergencyStopped ? 16777216L : 8388608L;
            }
            if ((flags & 0x80000000000L) != 0L) {
                if (stateEmergencyStopped) {
                    extraFlags |= 1L;
                } else {
                    flags |= 0x8000000000000000L;
                }
            }
        } else {
            stateEmergencyStopped = false;
        }
        boolean stateStandby;
        // Standby test; a negative result sets 0x80000000000000 and extra bit 0x800 for the
        // InitialStandby test.
        if ((flags & 0x8000000000800000L) != 0L) {
            if (viewModel != null) {
                stateField = viewModel.getStatus();
            }
            updateRegistration(1, stateField);
            if (stateField != null) {
                state = (RunState) stateField.get();
            }
            stateStandby = state == RunState.Standby;
            if ((flags & 0x8000000000000000L) != 0L) {
                if (stateStandby) {
                    flags |= 0x100000000000000L;
                } else {
                    flags |= 0x80000000000000L;
                }
            }
            if ((flags & 0x800000L) != 0L) {
                if (stateStandby) {
                    extraFlags |= 0x1000L;
                } else {
                    extraFlags |= 0x800L;
                }
            }
        } else {
            stateStandby = false;
        }
        // InitialStandby test; a negative result leads to Starting through 0x2000000000 and extra
        // bit 2.
        long initialStandbyFlags = flags & 0x80000000000000L;
        boolean stateInitialStandby;
        if (initialStandbyFlags == 0L && (extraFlags & 0x800L) == 0L) {
            stateInitialStandby = false;
        } else {
            stateField = viewModel != null ? viewModel.getStatus() : stateField;
            updateRegistration(1, stateField);
            if (stateField != null) {
                state = (RunState) stateField.get();
            }
            stateInitialStandby = state == RunState.InitialStandby;
            if (initialStandbyFlags != 0L) {
                if (stateInitialStandby) {
                    flags |= 0x4000000000L;
                } else {
                    flags |= 0x2000000000L;
                }
            }
            if ((extraFlags & 0x800L) != 0L) {
                if (stateInitialStandby) {
                    extraFlags |= 4L;
                } else {
                    extraFlags |= 2L;
                }
            }
        }
        boolean stateStarting;
        // Starting test; a negative result leads to AlarmRun through 0x20000000000 and
        // 0x20000000000000.
        if ((flags & 0x2000000000L) == 0L && (extraFlags & 2L) == 0L) {
            stateStarting = false;
        } else {
            stateField = viewModel != null ? viewModel.getStatus() : stateField;
            updateRegistration(1, stateField);
            if (stateField != null) {
                state = (RunState) stateField.get();
            }
            stateStarting = state == RunState.Starting;
            if ((extraFlags & 2L) != 0L) {
                flags |= stateStarting ? 4398046511104L : 2199023255552L;
            }
            if ((flags & 0x2000000000L) != 0L) {
                flags |= stateStarting ? 18014398509481984L : 9007199254740992L;
            }
        }
        boolean stateAlarmRun;
        // AlarmRun test; a negative result leads to DeRatingRun through 0x200000000 and extra bit
        // 0x200.
        if ((flags & 0x20020000000000L) != 0L) {
            if (viewModel != null) {
                stateField = viewModel.getStatus();
            }
            updateRegistration(1, stateField);
            if (stateField != null) {
                state = (RunState) stateField.get();
            }
            stateAlarmRun = state == RunState.AlarmRun;
            if ((flags & 0x20000000000000L) != 0L) {
                if (stateAlarmRun) {
                    flags |= 0x400000000L;
                } else {
                    flags |= 0x200000000L;
                }
            }
            if ((flags & 0x20000000000L) != 0L) {
                if (stateAlarmRun) {
                    extraFlags |= 0x400L;
                } else {
                    extraFlags |= 0x200L;
                }
            }
        } else {
            stateAlarmRun = false;
        }
        boolean stateDeRatingRun;
        // DeRatingRun test; a negative result leads to DispatchRun through 0x8000000000 and extra
        // bit 0x2000.
        if ((flags & 0x200000000L) == 0L && (extraFlags & 0x200L) == 0L) {
            stateDeRatingRun = false;
        } else {
            stateField = viewModel != null ? viewModel.getStatus() : stateField;
            updateRegistration(1, stateField);
            if (stateField != null) {
                state = (RunState) stateField.get();
            }
            stateDeRatingRun = state == RunState.DeRatingRun;
            if ((extraFlags & 0x200L) != 0L) {
                if (stateDeRatingRun) {
                    flags |= 0x10000000000L;
                } else {
                    flags |= 0x8000000000L;
                }
            }
            if ((flags & 0x200000000L) != 0L) {
                if (stateDeRatingRun) {
                    extraFlags |= 0x4000L;
                } else {
                    extraFlags |= 0x2000L;
                }
            }
        }
        boolean stateDispatchRun;
        // Last test of the chain; when the state is not DispatchRun, bits 0x8000000 and
        // 0x200000000000 route the pass to the ShutDown icon and text block.
        if ((flags & 0x8000000000L) == 0L && (extraFlags & 0x2000L) == 0L) {
            stateDispatchRun = false;
        } else {
            ObservableField dispatchStateField = viewModel != null ? viewModel.getStatus() : stateField;
            updateRegistration(1, dispatchStateField);
            if (dispatchStateField != null) {
                state = (RunState) dispatchStateField.get();
            }
            stateDispatchRun = state == RunState.DispatchRun;
            if ((extraFlags & 0x2000L) != 0L) {
                if (stateDispatchRun) {
                    flags |= 0x10000000L;
                } else {
                    flags |= 0x8000000L;
                }
            }
            if ((flags & 0x8000000000L) != 0L) {
                flags |= stateDispatchRun ? 70368744177664L : 35184372088832L;
            }
        }
        // Status icon and text for the current run state
        Drawable stateDrawable;
        String stateText;
        // The blocks from here on run in reverse order of the tests, ShutDown first and Stopped
        // last, each writing the icon or text only when its branch bit is set and its state
        // matches. Example, state Standby: Running, Stopped, KeyStopped and EmergencyStopped fail
        // and Standby matches, so the chain stops there; the Standby blocks pick defaultIcon and
        // statusStandby, and the later blocks, whose bits are set but whose states differ, keep
        // both.
        if ((flags & 0x200008000000L) != 0L) {
            boolean stateShutDown = state == RunState.ShutDown;
            if ((flags & 0x8000000L) != 0L) {
                flags |= stateShutDown ? 1048576L : 524288L;
            }
            if ((flags & 0x602L) != 0L) {
                flags |= stateShutDown ? 4611686018427387904L : 2305843009213693952L;
            }
            long shutDownTextFlags = 0x200000000000L & flags;
            if (shutDownTextFlags != 0L) {
                extraFlags |= stateShutDown ? 256L : 128L;
            }
            // With a null state every test fails, so the defaultIcon and statusDefault chosen here
            // pass unchanged through all later blocks.
            if ((flags & 0x8000000L) != 0L) {
                if (stateShutDown) {
                    stateDrawable = AppCompatResources.getDrawable(helpIcon.getContext(), DrawableIds.stopIcon);
                } else {
                    stateDrawable = AppCompatResources.getDrawable(helpIcon.getContext(), DrawableIds.defaultIcon);
                }
            } else {
                stateDrawable = null;
            }
            stateText = shutDownTextFlags != 0L ? titleText.getResources().getString(stateShutDown ? StringResIds.statusShutDown : StringResIds.statusDefault) : null;
        } else {
            stateDrawable = null;
            stateText = null;
        }
        if ((extraFlags & 0x2000L) != 0L) {
            if (stateDispatchRun) {
                stateDrawable = AppCompatResources.getDrawable(helpIcon.getContext(), DrawableIds.defaultIcon);
            }
        } else {
            stateDrawable = null;
        }
        if ((flags & 0x8000000000L) != 0L) {
            if (stateDispatchRun) {
                stateText = titleText.getResources().getString(StringResIds.statusDispatchRun);
            }
        } else {
            stateText = null;
        }
        if ((extraFlags & 0x200L) != 0L) {
            if (stateDeRatingRun) {
                stateText = titleText.getResources().getString(StringResIds.statusDeRatingRun);
            }
        } else {
            stateText = null;
        }
        if ((flags & 0x200000000L) != 0L) {
            if (stateDeRatingRun) {
                stateDrawable = AppCompatResources.getDrawable(helpIcon.getContext(), DrawableIds.defaultIcon);
            }
        } else {
            stateDrawable = null;
        }
        if ((flags & 0x20000000000000L) != 0L) {
            if (stateAlarmRun) {
                stateDrawable = AppCompatResources.getDrawable(helpIcon.getContext(), DrawableIds.defaultIcon);
            }
        } else {
            stateDrawable = null;
        }
        if ((flags & 0x20000000000L) != 0L) {
            if (stateAlarmRun) {
                stateText = titleText.getResources().getString(StringResIds.statusAlarmRun);
            }
        } else {
            stateText = null;
        }
        if ((extraFlags & 2L) != 0L) {
            if (stateStarting) {
                stateText = titleText.getResources().getString(StringResIds.statusStarting);
            }
        } else {
            stateText = null;
        }
        if ((flags & 0x2000000000L) != 0L) {
            if (stateStarting) {
                stateDrawable = AppCompatResources.getDrawable(helpIcon.getContext(), DrawableIds.defaultIcon);
            }
        } else {
            stateDrawable = null;
        }
        if ((flags & 0x80000000000000L) != 0L) {
            if (stateInitialStandby) {
                stateDrawable = AppCompatResources.getDrawable(helpIcon.getContext(), DrawableIds.defaultIcon);
            }
        } else {
            stateDrawable = null;
        }
        if ((extraFlags & 0x800L) != 0L) {
            if (stateInitialStandby) {
                stateText = titleText.getResources().getString(StringResIds.statusInitialStandby);
            }
        } else {
            stateText = null;
        }
        if ((flags & 0x8000000000000000L) != 0L) {
            if (stateStandby) {
                stateDrawable = AppCompatResources.getDrawable(helpIcon.getContext(), DrawableIds.defaultIcon);
            }
        } else {
            stateDrawable = null;
        }
        if ((flags & 0x800000L) != 0L) {
            if (stateStandby) {
                stateText = titleText.getResources().getString(StringResIds.statusStandby);
            }
        } else {
            stateText = null;
        }
        if ((flags & 0x20000000L) != 0L) {
            if (stateEmergencyStopped) {
                stateText = titleText.getResources().getString(StringResIds.statusEmergencyStopped);
            }
        } else {
            stateText = null;
        }
        if ((flags & 0x80000000000L) != 0L) {
            if (stateEmergencyStopped) {
                stateDrawable = AppCompatResources.getDrawable(helpIcon.getContext(), DrawableIds.warningIcon);
            }
        } else {
            stateDrawable = null;
        }
        if ((flags & 0x200000L) != 0L) {
            if (stateKeyStopped) {
                stateText = titleText.getResources().getString(StringResIds.statusKeyStopped);
            }
        } else {
            stateText = null;
        }
        if ((extraFlags & 0x20L) != 0L) {
            if (stateKeyStopped) {
                stateDrawable = AppCompatResources.getDrawable(helpIcon.getContext(), DrawableIds.warningIcon);
            }
        } else {
            stateDrawable = null;
        }
        if ((flags & 0x800000000000L) != 0L) {
            if (stateStopped) {
                stateText = titleText.getResources().getString(StringResIds.statusStopped);
            }
        } else {
            stateText = null;
        }
        if ((flags & 0x2000L) != 0L) {
            if (stateStopped) {
                stateDrawable = AppCompatResources.getDrawable(helpIcon.getContext(), DrawableIds.warningIcon);
            }
        } else {
            stateDrawable = null;
        }
        long statusFlags = flags & 0x602L;
        String statusText;
        Drawable statusDrawable;
        if (statusFlags != 0L) {
            // Running overrides the chain's result with runningIcon and statusRunning; any other
            // state uses the icon and text chosen above.
            statusDrawable = stateRunning ? AppCompatResources.getDrawable(helpIcon.getContext(), DrawableIds.runningIcon) : stateDrawable;
            statusText = stateRunning ? titleText.getResources().getString(StringResIds.statusRunning) : stateText;
        } else {
            statusDrawable = null;
            statusText = null;
        }
        // Each write below is gated by the same mask that computed its value, so a view is only
        // touched when one of its inputs changed.
        if ((flags & 0x641L) != 0L) {
            backIcon.setVisibility(refreshOverlayVisibility);
        }
        if ((flags & 0x608L) != 0L) {
            // Colors are wrapped as ColorDrawables because setBackground takes a drawable.
            ViewBindingAdapter.setBackground(divider, Converters.convertColorToDrawable(dividerColor));
            ImageViewBindingAdapter.setImageDrawable(closeIcon, closeDrawable);
            secondaryGlowEffect.setGlowColor(secondaryGlowColor);
        }
        if ((flags & 0x601L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(refreshIcon, refreshDrawable);
            glowEffect.setGlowColor(glowColor);
            ViewBindingAdapter.setBackground(separator, Converters.convertColorToDrawable(separatorColor));
        }
        // Attached only on a full invalidation, which the constructor triggers once.
        if ((flags & 0x400L) != 0L) {
            infoIcon.setOnClickListener(secondClickListener);
            actionButton.setOnClickListener(firstClickListener);
        }
        // The action button's visibility and the status icon and text all hang on the run state
        // mask 0x602.
        if (statusFlags != 0L) {
            actionButton.setVisibility(actionButtonVisibility);
            ImageViewBindingAdapter.setImageDrawable(helpIcon, statusDrawable);
            TextViewBindingAdapter.setText(titleText, statusText);
        }
        if ((flags & 0x620L) != 0L) {
            titleView.setVisibility(titleViewVisibility);
        }
        if ((flags & 0x700L) != 0L) {
            TextViewBindingAdapter.setText(timeView, timeText);
        }
        if ((flags & 0x610L) != 0L) {
            TextViewBindingAdapter.setText(labelView, deviceLabel);
        }
        if ((flags & 0x604L) != 0L) {
            TextViewBindingAdapter.setText(statusView, status);
        }
        if ((flags & 0x680L) != 0L) {
            TextViewBindingAdapter.setText(subtitleView, subtitle);
        }
        // Applies the share icon visibility derived from current power and the connected flag.
        if ((flags & 0x648L) != 0L) {
            shareIcon.setVisibility(closeOverlayVisibility);
        }
    }

    /**
     * Each onXChanged handler sets its slot's dirty bit only when the whole observable changed
     * (BindingIds._all) and returns true so the runtime requests a rebind; other field ids return
     * false and set nothing. This one is slot 4, bit 16.
     */
    public final boolean onTextFieldChanged(ObservableField<String> field, int index) {
        if (index == BindingIds._all) {
            synchronized (this) {
                this.dirtyFlags |= 16;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 6, the session's connected flag: bit 64, which dirties both overlay visibilities.
     */
    public final boolean onEnabledChanged(ObservableBoolean observable, int index) {
        if (index == BindingIds._all) {
            synchronized (this) {
                this.dirtyFlags |= 64;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 5, the history list: bit 32.
     */
    public final boolean onEntriesChanged(ObservableArrayList<Entry> arrayList, int index) {
        if (index == BindingIds._all) {
            synchronized (this) {
                this.dirtyFlags |= 32;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * True while either flag word still has a bit for executeBindings to consume.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0 || this.pendingFlags != 0;
        }
    }

    /**
     * Slot 0, output power: bit 1.
     */
    public final boolean onVisibilityChanged(ObservableInt observable, int index) {
        if (index == BindingIds._all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so earlier dirty bits are replaced by 1024 alone; every
            // mask in executeBindings includes 1024, so this still recomputes all values and also
            // attaches the click listeners.
            this.dirtyFlags = 1024;
            this.pendingFlags = 0;
        }
        this.requestRebind();
    }

    /**
     * Slot 7, current text: bit 128.
     */
    public final boolean onSubtitleChanged(ObservableField<String> field, int index) {
        if (index == BindingIds._all) {
            synchronized (this) {
                this.dirtyFlags |= 128;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 1, run state: bit 2.
     */
    public final boolean onStateChanged(ObservableField<RunState> field, int index) {
        if (index == BindingIds._all) {
            synchronized (this) {
                this.dirtyFlags |= 2;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 3, current power: bit 8.
     */
    public final boolean onProgressChanged(ObservableInt observable, int index) {
        if (index == BindingIds._all) {
            synchronized (this) {
                this.dirtyFlags |= 8;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 2, output text: bit 4.
     */
    public final boolean onStatusChanged(ObservableField<String> field, int index) {
        if (index == BindingIds._all) {
            synchronized (this) {
                this.dirtyFlags |= 4;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Slot 8, serial number: bit 256.
     */
    public final boolean onTimeChanged(ObservableField<String> field, int index) {
        if (index == BindingIds._all) {
            synchronized (this) {
                this.dirtyFlags |= 256;
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Called with the slot number given to updateRegistration; each case casts to the type
     * registered in that slot, so the slot numbers here and in executeBindings must stay in step.
     * Unknown slots return false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onVisibilityChanged((ObservableInt) observable, fieldId);
            case 1:
                return this.onStateChanged((ObservableField) observable, fieldId);
            case 2:
                return this.onStatusChanged((ObservableField) observable, fieldId);
            case 3:
                return this.onProgressChanged((ObservableInt) observable, fieldId);
            case 4:
                return this.onTextFieldChanged((ObservableField) observable, fieldId);
            case 5:
                return this.onEntriesChanged((ObservableArrayList) observable, fieldId);
            case 6:
                return this.onEnabledChanged((ObservableBoolean) observable, fieldId);
            case 7:
                return this.onSubtitleChanged((ObservableField) observable, fieldId);
            case 8:
                return this.onTimeChanged((ObservableField) observable, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only the viewModel variable id is accepted; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        if (BindingIds.viewModel == variableId) {
            this.setViewModel((PowerMonitor) value);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes 9, the number of observable slots (0 to 8), and the shared views at fixed array
     * indexes to the superclass; the indexes must match the ones mapBindings fills from the layout
     * tags and viewIdMap.
     */
    public PlayerPanelBinding(DataBindingComponent dataBindingComponent, View layout, Object[] bindings) {
        super(dataBindingComponent, layout, 9, (ImageView) bindings[14], (View) bindings[9], (ImageView) bindings[16], (ImageView) bindings[11],
                (ImageView) bindings[8], (FrameLayout) bindings[22], (LineChart) bindings[24], (ImageView) bindings[10],
                (RelativeLayout) bindings[23], (RelativeLayout) bindings[21], (RelativeLayout) bindings[20], (RelativeLayout) bindings[19],
                (RelativeLayout) bindings[18], (View) bindings[13], (ImageView) bindings[1], (TextView) bindings[2], (SwipeRefreshLayout) bindings[0]);
        // Clearing the tags removes the binding tags mapBindings used to locate these views.
        backIcon.setTag(null);
        divider.setTag(null);
        refreshIcon.setTag(null);
        infoIcon.setTag(null);
        closeIcon.setTag(null);
        actionButton = (ImageView) bindings[12];
        actionButton.setTag(null);
        glowEffect = (GlowEffect) bindings[15];
        glowEffect.setTag(null);
        titleView = (TextView) bindings[17];
        titleView.setTag(null);
        timeView = (TextView) bindings[3];
        timeView.setTag(null);
        labelView = (TextView) bindings[4];
        labelView.setTag(null);
        statusView = (TextView) bindings[5];
        statusView.setTag(null);
        subtitleView = (TextView) bindings[6];
        subtitleView.setTag(null);
        secondaryGlowEffect = (GlowEffect) bindings[7];
        secondaryGlowEffect.setTag(null);
        // These superclass fields are pointed at views this class already holds, so both names
        // refer to the same objects.
        firstLineView = glowEffect;
        secondLineView = secondaryGlowEffect;
        orangeIcon = refreshIcon;
        blueIcon = closeIcon;
        shareIcon.setTag(null);
        separator.setTag(null);
        helpIcon.setTag(null);
        titleText.setTag(null);
        refreshLayout.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view.
        setRootTag(layout);
        // Click ids: 2 triggers the action button handler, 1 the info icon handler
        firstClickListener = new ClickForwarder(this, 2);
        secondClickListener = new ClickForwarder(this, 1);
        // Runs last, after every view and listener exists, so the first executeBindings sees bit
        // 1024, fills all views and attaches both listeners.
        invalidateAll();
    }
}
