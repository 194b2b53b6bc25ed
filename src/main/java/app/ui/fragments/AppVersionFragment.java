/*
 * Card that shows the app's version name and opens the about screen when tapped. onCreateView
 * inflates the layout through data binding and passes the root to bindViews, which finds the text
 * and the row, sets the click listener and fills in the text.
 */
package app.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import app.ble.ViewIds;
import app.ble.LayoutRes;
import app.ble.StringResIds;
import app.databinding2.CardBinding;

import com.solrivex.view.activities.AboutBleActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppVersionFragment extends Fragment {
    public TextView versionText;
    public RelativeLayout versionLayout;
    public CardBinding binding;
    public static final AppVersionFragment.Companion Companion = new AppVersionFragment.Companion(null);

    /**
     * Looks up both views by id and throws NullPointerException if either is missing from the
     * layout.
     */
    public final void bindViews(View v) {
        View found = v.findViewById(ViewIds.tvAppVersion);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.tvAppVersion)");
        this.versionText = (TextView)found;
        found = v.findViewById(ViewIds.rlAppVersion);
        Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.rlAppVersion)");
        this.versionLayout = (RelativeLayout)found;

        try {
            RelativeLayout layout = this.versionLayout;
            if (layout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rlAppVersion");
                throw null;
            }
            // The click listener is set before the version lookup, so the row still opens the
            // about screen if the lookup fails.
            layout.setOnClickListener(view -> openAboutScreen(AppVersionFragment.this, view));
            // When the fragment is not attached to an activity, the text is left as the layout
            // defines it.
            if (getActivity() != null) {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                String version = pInfo.versionName;
                Intrinsics.checkNotNullExpressionValue(version, "pInfo.versionName");
                TextView textView = this.versionText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvAppVersion");
                    throw null;
                }

                // A version name v and label L give the text " (L : v)".
                textView.setText(" (" + this.getString(StringResIds.version_label) + " : " + version + ")");
            }
        } catch (Exception e) {
            // Leave the version text unset on failure
        }

    }

    public static final void openAboutScreen(AppVersionFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        fragment.startActivity(new Intent(fragment.getContext(), AboutBleActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment's container adds the returned root itself.
        ViewDataBinding inflated = DataBindingUtil.inflate(inflater, LayoutRes.fragment_app_version, container, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(\n            inflater, R.layout.fragment_app_version, container, false\n        )");
        this.binding = (CardBinding)inflated;
        CardBinding cardBinding = this.binding;
        if (cardBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        View root = cardBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        this.bindViews(root);
        return root;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
