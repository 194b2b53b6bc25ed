/*
 * Fragment with a tab bar that swaps between two child BLE fragments in a container. Both children
 * are created once per instance, and the selected tab's position indexes that array. showFragment
 * replaces the container's content through the child fragment manager.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ble.ViewIds;
import app.ble.LayoutRes;

import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TabbedSettingsFragment extends BaseBleFragment {
    public final BaseBleFragment[] fragments;
    public static final TabbedSettingsFragment.Companion Companion = new TabbedSettingsFragment.Companion(null);

    public final void showFragment(int position) {
        // The position must be 0 or 1, so the tab layout needs exactly as many tabs as the array
        // has entries. A larger position throws ArrayIndexOutOfBoundsException.
        BaseBleFragment fragment = this.fragments[position];
        this.getChildFragmentManager().beginTransaction().replace(ViewIds.fragment_container, fragment).commit();
    }

    public TabbedSettingsFragment() {
        super();
        // The same two instances are reused on every tab switch, so their fields survive switching
        // back and forth.
        this.fragments = new BaseBleFragment[]{EnergyChartFragment.Companion.create(), TabbedPagerFragment.Companion.create()};
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Shows the first child on attach so content appears without waiting for a tab event.
        this.showFragment(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(LayoutRes.fragment_tabbed_settings, container, false);
        ((TabLayout) view.findViewById(ViewIds.tab_layout)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab == null) return;

                TabbedSettingsFragment.this.showFragment(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

    public static final class Companion {
        public final TabbedSettingsFragment create() {
            return new TabbedSettingsFragment();
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
