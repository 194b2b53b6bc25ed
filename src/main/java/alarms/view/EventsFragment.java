/*
 * Hosts two tabs, active alarms and event history, in a ViewPager, and offers a share button that
 * screenshots the whole window. onCreateView builds both child fragments, and onViewCreated wires
 * the pager, tabs, title and share icon; a click on the icon runs onShareClicked. Sharing swaps
 * the icon for a larger logo and waits 300 ms. It then captures the window, saves it to the app's
 * external pictures folder, restores the icon and hands the file to a share chooser. The icon
 * stays unclickable from the click until onResume runs again.
 */
package alarms.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.resources.ResourceIds;
import app.util.SolarDataMapper;
import app.util.SolarPrefs;

import alarm.list.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class EventsFragment extends Fragment implements View.OnClickListener {
    /**
     * Companion-style factory; newInstance just returns a new fragment with no arguments.
     */
    public static final Factory Factory = new Factory(null);
    public View contentView;
    public ActiveAlarmsFragment activeFragment;
    public HistoryEventsFragment historyFragment;
    /**
     * Records whether getView() was still null while the content view was being inflated.
     */
    public boolean initialViewMissing;

    public static final class Factory {
        public Factory() {
        }

        public final EventsFragment newInstance() {
            return new EventsFragment();
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The child fragments are created here, before onViewCreated calls setupViewPager to add
        // them to the adapter; creating them later would hand the adapter nulls.
        this.activeFragment = ActiveAlarmsFragment.factory.newInstance();
        this.historyFragment = HistoryEventsFragment.Companion.newInstance();
        this.contentView = layoutInflater.inflate(R.layout.fragment_events, viewGroup, false);
        this.initialViewMissing = getView() == null;
        return this.contentView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Makes the share icon clickable again after onShareClicked turned it off, for example
        // when coming back from the share chooser.
        getView().findViewById(ResourceIds.img_edit).setClickable(true);
    }

    public final void onShareClicked() {
        try {
            // While the application-wide isSyncing flag is set, no capture happens and a demo-mode
            // error toast is shown instead.
            if (!SolarGatewayApplication.isSyncing) {
                final Handler handler = new Handler();
                if (getActivity() != null) {
                    // Blocks repeat taps so a second capture cannot be scheduled while one is
                    // pending.
                    getView().findViewById(ResourceIds.img_edit).setClickable(false);
                    // The share icon is enlarged to 350x150 and swapped for the logo so the
                    // capture carries it; captureScreenshot restores the 85x85 share icon. Gravity
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(350, 150);
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.rightMargin = 25;
                    getView().findViewById(ResourceIds.img_edit).setLayoutParams(layoutParams);
                    ((ImageView) getView().findViewById(ResourceIds.img_edit)).setImageResource(R.drawable.ic_se_logo);
                    // Delay the capture so the logo is drawn into the screenshot
                    handler.postDelayed(() -> {
                        // Runs on the main thread's looper after the 300 ms delay;
                        // captureScreenshot checks getActivity again, since the fragment may have
                        // detached in the meantime.
                        EventsFragment.captureScreenshot(EventsFragment.this);
                    }, 300);
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.str_demo_mode_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while preparing the capture ends with a short share-error toast.
            Toast.makeText(getActivity(), getString(R.string.str_share_error), Toast.LENGTH_SHORT).show();
        }
    }

    public static final void captureScreenshot(EventsFragment eventsFragment) {
        Intrinsics.checkNotNullParameter(eventsFragment, "eventsFragment");
        try {
            Activity activity = eventsFragment.getActivity();
            if (activity != null) {
                SolarDataMapper.Companion companion = SolarDataMapper.Companion;
                // Capturing the decor view's root puts the whole window, including the enlarged
                // logo, into the bitmap.
                View rootView = activity.getWindow().getDecorView().getRootView();
                Intrinsics.checkNotNullExpressionValue(rootView, "it.window.decorView.rootView");
                Bitmap captureView = companion.captureView(rootView);
                // Names the file by the current local time to the second, so two captures within
                // the same second get the same file name.
                String format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault()).format(new Date());
                File file = new File(eventsFragment.getImageDirectory(), format + ".jpg");
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                captureView.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
                // Puts back the 85x85 share icon that onShareClicked replaced; any exception
                // before this point leaves the logo in place.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(85, 85);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.rightMargin = 25;
                eventsFragment.getView().findViewById(ResourceIds.img_edit).setLayoutParams(layoutParams);
                ((ImageView) eventsFragment.getView().findViewById(ResourceIds.img_edit)).setImageResource(R.drawable.icv_share);
                // The saved file, not the bitmap, is shared, so it must lie under a path the app's
                // FileProvider exposes.
                eventsFragment.shareImage(file);
            }
        } catch (Exception unused) {
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        setupViews(view);
    }

    public final void setupViews(View view) {
        // The pager gets its adapter before setupWithViewPager, so the tab layout builds its tabs
        // from the adapter's Active and History titles.
        setupViewPager();
        getView().findViewById(ResourceIds.icon_back).setVisibility(View.GONE);
        ((TextView) getView().findViewById(ResourceIds.txt_title)).setText(getString(R.string.str_events));
        ((TabLayout) getView().findViewById(ResourceIds.tablayoutEvents)).setupWithViewPager((ViewPager) getView().findViewById(ResourceIds.view_pager_Events));
        ((ViewPager) getView().findViewById(ResourceIds.view_pager_Events)).setCurrentItem(0);
        // When the is_connected_dallevel preference is true, the share icon is hidden and never
        // gets this fragment as its click listener.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            getView().findViewById(ResourceIds.img_edit).setVisibility(View.GONE);
            return;
        }
        getView().findViewById(ResourceIds.img_edit).setOnClickListener(this);
        // 85x85 pixels with a right margin of 25 is the resting size, the same size that
        // captureScreenshot restores.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(85, 85);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.rightMargin = 25;
        getView().findViewById(ResourceIds.img_edit).setLayoutParams(layoutParams);
        getView().findViewById(ResourceIds.img_edit).setVisibility(View.VISIBLE);
        ((ImageView) getView().findViewById(ResourceIds.img_edit)).setImageResource(R.drawable.icv_share);
    }

    public final void setupViewPager() {
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Tab order follows the order of the add calls: active alarms at index 0, history at index
        // 1, which is the tab chosen by setCurrentItem(0).
        tabPagerAdapter.addFragment(this.activeFragment, getString(R.string.str_active));
        tabPagerAdapter.addFragment(this.historyFragment, getString(R.string.str_history));
        ((ViewPager) getView().findViewById(ResourceIds.view_pager_Events)).setOffscreenPageLimit(0);
        ((ViewPager) getView().findViewById(ResourceIds.view_pager_Events)).setAdapter(tabPagerAdapter);
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        // Only the share icon's id triggers sharing; other views routed here are ignored.
        if (view.getId() == R.id.img_edit) {
            onShareClicked();
        }
    }

    public final void shareImage(File file) {
        Activity activity = getActivity();
        if (activity != null) {
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared for the app, or getUriForFile throws.
            Uri uriForFile = FileProvider.getUriForFile(activity, Intrinsics.stringPlus(activity.getPackageName(), ".fileprovider"), file);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", uriForFile);
            intent.setType("image/*");
            // Grants the receiving app read permission on the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share images..."));
        }
    }

    public final File getImageDirectory() {
        Activity activity = getActivity();
        File externalFilesDir = activity == null ? null : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Throws a NullPointerException if the fragment has no activity or external storage is
        // unavailable; captureScreenshot's catch absorbs it.
        Intrinsics.checkNotNull(externalFilesDir);
        if (!externalFilesDir.exists()) {
            // Creates the folder if it is absent; mkdir makes only the final path level.
            externalFilesDir.mkdir();
        }
        return externalFilesDir;
    }
}
