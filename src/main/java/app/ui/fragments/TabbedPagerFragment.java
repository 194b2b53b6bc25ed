/*
 * Switches among three chart fragments in a child container according to a LevelMonitor's level.
 * The monitor is bound to the radio options layout, and each level reported to onLevelChanged
 * picks the array entry that replaces the container's content. The three fragments are created
 * once per instance and reused on every switch.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ble.ViewIds;
import app.databinding2.RadioOptionsBinding;
import app.inverter.log.LevelMonitor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TabbedPagerFragment extends BaseBleFragment implements LevelMonitor.Listener {
    public static final CompanionObject Companion = new CompanionObject(null);
    /**
     * The monitor is given this fragment, whose onLevelChanged does the switching.
     */
    public final LevelMonitor tabState = LevelMonitor.Companion.obtain(this);
    /**
     * Array order sets the level mapping: 0, 1 and 2 select these entries in turn.
     */
    public final BaseChartFragment[]  activeFragments = {EnergyFragment.Companion.create(), MonthChartFragment.Companion.create(), YearlyEnergyGraphBleFragment.Companion.getInstance()};

    public static final class CompanionObject {
        public CompanionObject() {
        }

        public final TabbedPagerFragment create() {
            return new TabbedPagerFragment();
        }

        public CompanionObject(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override // app.inverter.log.LevelMonitor.Listener
    public void onLevelChanged(int level) {
        if (isFragmentGone()) {
            return;
        }
        // Levels of 3 or more are ignored; the level is used directly as an index, so it must not
        // be negative.
        if (level >= this.activeFragments.length) {
            return;
        }
        getChildFragmentManager().beginTransaction().replace(ViewIds.tabContainer, this.activeFragments[level]).commit();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        final RadioOptionsBinding binding = RadioOptionsBinding.inflate(LayoutInflater.from(getContext()));
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.from(context))");
        binding.setOptionViewModel(this.tabState);
        // The first content comes from the monitor's current level rather than from a change
        // callback.
        onLevelChanged(this.tabState.getLevel().get());
        return binding.getRoot();
    }

}
