/*
 * Hosts one event list fragment whose unit code follows a boolean switch state. The list is built
 * on view creation and rebuilt each time the state reports a change, and every rebuild replaces
 * the child container's content with a fresh instance.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.ble.ViewIds;
import app.databinding2.FrameLayoutBinding;
import app.inverter.log.SwitchState;

public final class ContainerFragment extends BaseBleFragment implements SwitchState.Listener {
    public static final Companion Companion = new Companion();
    public final SwitchState state = new SwitchState(this);

    @Override
    public void onStateChanged() {
        showCurrentPage();
    }

    public final void showCurrentPage() {
        final EventListFragment fragment = EventListFragment.Companion.create();
        // A true state selects unit code 0x10 and false selects 0x20; both branches commit the
        // same replacement into the container.
        if (state.getState().get()) {
            fragment.getModelView().setUnitCode(0x10);
            getChildFragmentManager().beginTransaction().replace(ViewIds.fragment_container, fragment).commit();
        } else {
            fragment.getModelView().setUnitCode(0x20);
            getChildFragmentManager().beginTransaction().replace(ViewIds.fragment_container, fragment).commit();
        }
    }

    @NonNull
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final FrameLayoutBinding view = FrameLayoutBinding.inflate(LayoutInflater.from(getContext()));
        // The state is bound to the layout, and its changes come back through onStateChanged.
        view.setModel(state);
        showCurrentPage();
        return view.getRoot();
    }

    public static final class Companion {
        public Companion() {
        }

        @NonNull
        public ContainerFragment create() {
            return new ContainerFragment();
        }
    }
}
