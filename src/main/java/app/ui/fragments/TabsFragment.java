/*
 * Hosts a TabLayout whose selected position picks one of two child fragments for the tab content
 * container. The first is shown when the view is created, and each later selection replaces it.
 * Both fragments are created once with this fragment and reused.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ble.ViewIds;
import app.ble.LayoutRes;

import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TabsFragment extends BaseBleFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Order matches the tab positions, 0 for the first entry and 1 for the second.
     */
    public final BaseBleFragment[] tabFragments = new BaseBleFragment[]{EventListFragment2.Factory.create(), ContainerFragment.Companion.create()};

    public static final class Companion {
        public Companion() {
        }

        public final TabsFragment create() {
            return new TabsFragment();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View view = layoutInflater.inflate(LayoutRes.tabsLayout, viewGroup, false);
        // Sets the first tab's content before the listener is attached, so it does not wait for a
        // selection callback.
        selectTab(0);
        ((TabLayout) view.findViewById(ViewIds.tabLayout)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Null tabs are ignored.
                if (tab != null) {
                    onTabChanged(TabsFragment.this, tab.getPosition());
                }
            }

            // Unselect and reselect do nothing, so tapping the current tab does not replace its
            // fragment.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

    public static final void onTabChanged(TabsFragment tabsFragment, int position) {
        tabsFragment.selectTab(position);
    }

    /**
     * position must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
     */
    public final void selectTab(int position) {
        // commit schedules the replacement, so the new fragment appears once the transaction runs.
        getChildFragmentManager().beginTransaction().replace(ViewIds.tabContent, this.tabFragments[position]).commit();
    }
}
