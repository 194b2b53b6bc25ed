package app.ui.fragments;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BaseFragment extends Fragment {
    // True when the fragment is detached, being removed, or its activity is gone or finishing
    public final boolean isFragmentGone() {
        // Any missing context or activity, detachment or removal counts as gone, as does a
        // finishing activity.
        if (!isDetached() && !isRemoving() && getContext() != null && getActivity() != null) {
            Activity activity = getActivity();
            if (activity == null || !activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    // The activity this fragment is attached to, or null once detached
    public final FragmentActivity getHostActivity() {
        return getActivity();
    }
}
