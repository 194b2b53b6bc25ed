package app.dashboard.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.ui.fragments.BaseFragment;
import app.databinding.DashboardFragmentBinding;
import app.navigation.ScreenNavigator;
import app.auth.SessionRenewer;
import app.network.model.DataCallback;
import session.SessionTimer;
import app.ui.listener.ReloadListener;
import app.solar.core.screens.home.presenter.DashboardView;
import app.util.Constants;
import app.util.SolarPrefs;
import app.util.ViewUtils;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryNameTimeVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryTempSocVo;
import com.valvador.conextsolar.utils.GlowEffect;

import java.io.File;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DashboardFragment extends BaseFragment implements BaseView,
        PopupCallbacks, View.OnClickListener {

    public boolean firstLoad = true;

    // ---- UI Views ----
    public RelativeLayout dailyChartContainer;
    public ImageView editImage, batteryIcon2, centerImage, component5CenterImage, component5RightImage;
    public TextView statusText, errorText3;
    public SwitchCompat modeSwitch;
    public LinearLayout batteryContainer,contentLayout;
    public DashboardView presenter;
    public GlowEffect glowEffect;
    public String currentTitle;
    public String deviceName;

    // ---- Handlers  ----
    public final Handler handler=new Handler();
    public final Handler batteryHandler = new Handler();
    public final Handler dailyHandler = new Handler();
    public final Handler chartHandler = new Handler();

    // ---- Data Lists ----
    public final ArrayList<BatteryModel> batteryModels=new ArrayList<>();
    public final ArrayList<BatteryTempSocVo> batteryTempSocList = new ArrayList<>();
    public final ArrayList<String> chartCategories = new ArrayList<>();
    public final ArrayList<BatteryNameTimeVo> batteryNameTimes = new ArrayList<>();


    public RefreshReceiver refreshReceiver;

    /**
     * Chained assignment: chartsRendered is set to Boolean.FALSE and that same value initialises
     * dataPending, so both flags start false.
     */
    public Boolean dataPending = chartsRendered = Boolean.FALSE;

    // ---- Positioning & Animation ----
    public Float arrowSpeed, lowerLeftX, lowerLeftY, leftCenterX;
    public Float batteryScale, leftY, bottomCenterX, bottomCenterY;
    public Float centerX, centerY, farCenterX, batteryVoltage;
    public Float centerX2, centerY2, icon3CenterX, icon3CenterY;
    public Float bottomX,bottomY,dataReady,solarTop;
    public Float midLeftY,gridCenterX,gridTop,loadCenterX,loadBottom,gridExportCenterX,gridExportBottom;
    public Float sideLeftX,sideLeftY,batteryCenterX,batteryBottom,outerX,outerY;


    /**
     * SimpleDateFormat keeps internal state, so one instance must not be used from several threads
     * at once.
     */
    public final DateFormat dateTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.getDefault());

    public final ArrayList<String> componentNames = new ArrayList<>();


    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.faultLayout3 || viewId == R.id.faultLayout4 || viewId == R.id.faultLayout5) {
            FragmentActivity activity = getHostActivity();
            if (activity != null) {
                ((ReloadListener) activity).onReload();
            }
        }
        else if (viewId == R.id.img_edit) {
            showLogo();
        }
    }


    /**
     * Inflates the fragment UI, binds views, creates the presenter and,
     * unless connected to the local AP, attaches the weather widget.
     */
    @Override
    public @Nullable View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View root = DashboardFragmentBinding.inflate(LayoutInflater.from(getContext())).getRoot();

        // Bind view references
        bindViews(root);
        // Initialize presenter for this fragment
        createPresenter();
        // Show the battery layout
        ViewUtils.showView(batteryContainer);

        // On the local AP the weather widget is not shown
        if(!SolarPrefs.getBoolean("is_connected_dallevel")) {
            getChildFragmentManager().beginTransaction().replace(R.id.weatherWidgetFragment, DashboardFragment3.newInstance()).commit();
        }

        return root;
    }

    /**
     * Skips work once the fragment is detached. The presenter call runs on a new background thread
     * rather than the handler's thread.
     */
    public final Runnable batteryPoller = new Runnable() {
        @Override
        public void run() {
            if (getHostActivity() == null) return;

            new Thread(() -> {
                getPresenter(DashboardFragment.this).clearAllData();
            }).start();
        }
    };

    @Override
    public  void showStatus(String message) {
        // The whole body sits in a catch-all, so a failure anywhere, such as a detached host
        // during the toast, ends the method silently.
        try {
            GatewayLoginDialogFragment fragment =
                    (GatewayLoginDialogFragment) getChildFragmentManager()
                            .findFragmentByTag("GatewayLoginFragment");

            if (fragment != null) {
                fragment.hideProgress();
            } else {
                ScreenNavigator.getInstance().showGatewayLoginDialog(this);
            }

            // The battery section is hidden before the empty-message check, so it is hidden even
            // when no toast is shown.
            ViewUtils.hideView(batteryContainer);

            if (message == null || message.isEmpty()) return;

            // The message is compared case-insensitively with the localized no-internet string; a
            // match is replaced by the offline text.
            if (message.equalsIgnoreCase(getString(R.string.error_no_internet1))) {

                Toast.makeText(getHostActivity(),
                             getHostActivity().getString(R.string.str_offline),
                                Toast.LENGTH_LONG).show();

            } else {

                Toast.makeText(getHostActivity(),
                        message,
                        Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){

        }
    }


    @Override
    public void showResult(String response, DataCallback.StorageType storageType) {
        String tag = "onVarsApiConfigurationFailure: " +response ;

        // Only results that came from the network schedule another refresh; results from other
        // storage types do not.
        if (storageType == DataCallback.StorageType.NETWORK) {
            scheduleRefresh();
        }
    }

    @Override
    public void clearData() {
        // The countdown starts before polling restarts, and the error text stays visible until
        // something hides it.
        SessionTimer.getInstance().startCountdown();
        errorText3.setVisibility(View.VISIBLE);
        ViewUtils.hideView(batteryContainer); // battery section

        // Restart polling
        restartPolling();
    }

    @Override
    public void onRetry() {

        // The login dialog may not exist; only an existing one is stopped and dismissed before the
        // site info is requested again.
        GatewayLoginDialogFragment fragment = (GatewayLoginDialogFragment) getChildFragmentManager().findFragmentByTag("GatewayLoginFragment");
        if (fragment != null) {
            fragment.hideProgress();
            fragment.dismiss();
        }
        ViewUtils.showView(batteryContainer);
        presenter.showSiteInfo(SolarGatewayApplication.lastDeviceName, currentTitle, deviceName);
    }

    // ---- showDone (Callback) ----
    @Override
    public void showDone(DataCallback.StorageType storageType)
    {
        if (storageType == DataCallback.StorageType.NETWORK) presenter.showNoDataMessage();
    }

    @Override
    public void onComplete(DataCallback.StorageType storageType) {
        if (storageType == DataCallback.StorageType.NETWORK) presenter.hideChart();
    }

    @Override
    public void showLabels(ArrayList<String> components) {

            if (getHostActivity() == null) return;
            // The flag is set on the calling thread before the series names are updated. The names
            // are updated on the UI thread because they touch views.
            dataPending = true;
            getHostActivity().runOnUiThread(() -> {
                updateSeriesNames(components);
            });

            // Test mode resets data on a background thread; otherwise a refresh is scheduled.
            if(SolarGatewayApplication.isTestMode)
            {
                new Thread(() -> resetData()).start();
            }
            else{
                scheduleRefresh();
            }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release runs only while a host activity is attached and the fragment is not gone.
        if (getHostActivity() != null && !isFragmentGone()) {
            presenter.release();
        }
    }

    @Override
    public void hideDialog() {
        this.dailyChartContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissDialog2() {
        startDataRefresh();
    }

    // ---- Resume/Pause Lifecycle ----
    @Override
    public void onPause() {
        super.onPause();
        // Remove custom re-trigger callbacks
        batteryHandler.removeCallbacks(batteryPoller);
        chartHandler.removeCallbacks(refreshTask);
        dailyHandler.removeCallbacks(dailyDataTask);
        // Remove all callbacks and messages for this handler
        batteryHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        chartHandler.removeCallbacksAndMessages(null);
        dailyHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Visually show tapping as clickable
        editImage.setClickable(true);

        // Data is refreshed on every resume, not only the first.
        firstLoad = false;
        startDataRefresh();

        // Only when not connected to the local AP
        if (!SolarPrefs.getBoolean("is_connected_dallevel")) {

            // Register the receiver for refresh broadcasts
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.realPowerFlowSuffix);
            if (getHostActivity() != null) {
                // A failed registration is swallowed, so refresh broadcasts are then silently not
                // received until the next resume.
                try
                {
                    getHostActivity().registerReceiver(refreshReceiver, filter);
                }
                catch(Exception e){
                }
            }
            // ---- Start data refresh routines based on test mode
            if (!SolarGatewayApplication.isTestMode)
                resetStatus();
            else
                restartPolling();
            // ---- On the "Home" start page, resets the mode switch and stops the session timer
            if (SolarGatewayApplication.startPage.equalsIgnoreCase("Home")) {
                modeSwitch.setChecked(false);
                SessionTimer.getInstance().stopCountdown();

            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering is guarded by the same preference check as registration in onResume. If
        // the preference changed in between, unregisterReceiver throws, and the empty catch
        // swallows that.
        if (!SolarPrefs.getBoolean("is_connected_dallevel"))
            try
            {
                if (getHostActivity() != null)
                    getHostActivity().unregisterReceiver(refreshReceiver);
            }catch (Exception e){ }
    }

    // ---- Refreshes the main chart ----
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (getHostActivity() == null) return;
            getPresenter(DashboardFragment.this).showChartLoading();
        }
    };

    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


            // Reload is requested before the presenter fetches gateway info using the current
            // title and filter label.
            DashboardFragment.requestReload(DashboardFragment.this);
            getPresenter(DashboardFragment.this).showGatewayInfo(SolarGatewayApplication.lastDeviceName,
                    getCurrentTitle(DashboardFragment.this), getFilterLabel(DashboardFragment.this));

        }
    }

    // Daily data retrieval (background thread)
    public final Runnable dailyDataTask = new Runnable() {
        @Override
        public void run() {
            // Daily data is fetched off the main thread, and only while a host activity is
            // attached.
            if (getHostActivity() == null) return;
            new Thread(() -> {
                getPresenter(DashboardFragment.this).refreshDashboard();
            }).start();
        }
    };

    public final void updateSolarDialog(BigDecimal current,BigDecimal voltage,BigDecimal energy) {
        // findFragmentByTag returns null when the dialog is not shown; the instanceof check then
        // fails and nothing is updated.
        if (!isFragmentGone()) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("SolarDialogFragment");
            if (fragment instanceof SolarEnergyDialog) ((SolarEnergyDialog) fragment).showSolarValues( current,voltage,energy);
        }
    }
    public final void updateBatteryDialog(ArrayList<BatteryModel> batteryModels) {
        if (!isFragmentGone()) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("BatteryDialogFragment");
            if (fragment instanceof BatteryDialogFragment) ((BatteryDialogFragment) fragment).setDataOnViews(batteryModels);
        }
    }

    public final File getPicturesDirectory() {
        // mkdir creates only the last directory level and its result is ignored; dir is returned
        // even if creation failed.
        File dir = getHostActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

public final void restartPolling() {
    // Reset internal data holders
    batteryModels.clear();
    batteryTempSocList.clear();
    batteryNameTimes.clear();

    // Cancel all previous callbacks (needed before calling new fetch)
    batteryHandler.removeCallbacks(batteryPoller);
    dailyHandler.removeCallbacks(dailyDataTask);
    chartHandler.removeCallbacks(refreshTask);

    // Refresh the battery status immediately
    new Thread(() -> requestBatteryStatus()).start();
}

    public void resetData2()
    {}

    // ---- Polling Launcher ----

    public final void startDataRefresh() {
        // Cached battery data is cleared before new requests start. contentLayout is hidden until
        // data arrives.
        batteryModels.clear();
        batteryTempSocList.clear();
        batteryNameTimes.clear();

        resetData2();
        // Cancel any running jobs
        batteryHandler.removeCallbacks(batteryPoller);
        dailyHandler.removeCallbacks(dailyDataTask);

        scheduleRefresh();
        contentLayout.setVisibility(View.GONE);
        new Thread(() -> requestBatteryData()).start();
        // The renew flag is reset before the daily and solar requests start, each on its own
        // thread with no ordering between them.
        SessionRenewer.renewInProgress = false;
        new Thread(() -> callDailyLineGraphApi()).start();
        new Thread(() -> requestSolarData()).start();

    }

    // ---- Path Builder Methods ----
    public final Path buildUpperLinePath() {
        Path path = new Path();
        // These Float fields are unboxed here, so each must be set before a path is built, or a
        // NullPointerException follows.
        path.moveTo(centerX, centerY);
        path.lineTo(farCenterX, batteryVoltage);
        return path;
    }

    public final Path buildUpperReversePath() {
        Path path = new Path();
        path.moveTo(farCenterX, batteryVoltage);
        path.lineTo(centerX, centerY);
        return path;
    }

    /**
     * Control points sit half the centre image's height away from the endpoints, which bends the
     * line into a curve. getHeight() returns an int, so /2 truncates: a height of 101 gives an
     * offset of 50.
     */
    public final Path buildLeftCurve() {
        Path path = new Path();
        path.moveTo(batteryScale, leftY);
        path.cubicTo(
                batteryScale + centerImage.getHeight() / 2, leftY - centerImage.getHeight() / 2,
                bottomCenterX - centerImage.getHeight() / 2, bottomCenterY + centerImage.getHeight() / 2,
                bottomCenterX, bottomCenterY);
        return path;
    }

    public final Path buildTopLinePath() {
        Path path = new Path();
        path.moveTo(centerX, centerY);
        path.lineTo(icon3CenterX, icon3CenterY);
        return path;
    }

    public final Path buildTopReversePath() {
        Path path = new Path();
        path.moveTo(icon3CenterX, icon3CenterY);
        path.lineTo(centerX, centerY);
        return path;
    }

    public final Path buildBottomLinePath() {
        Path path = new Path();
        path.moveTo(centerX2, centerY2);
        path.lineTo(bottomX, bottomY);
        return path;
    }

    /**
     * The offsets use double division and are then cast to float. For an image height of 100, x
     * shifts by 40 (100 / 2.5) and y by about 66.7 (100 / 1.5).
     */
    public final Path buildOuterCurve() {
        Path path = new Path();
        path.moveTo(outerX, outerY);
        path.cubicTo(
                (float) (outerX + component5CenterImage.getHeight() / 2.5), (float) (outerY - component5CenterImage.getHeight() / 1.5),
                (float) (gridExportCenterX - component5RightImage.getHeight() / 2.5), (float) (gridExportBottom + component5RightImage.getHeight() / 1.5),
                gridExportCenterX, gridExportBottom);
        return path;
    }
    /**
     * Same curve as buildOuterCurve with the start, end and control points swapped, so the shape
     * is identical and only the direction of travel is reversed.
     */
    public final Path buildOuterReverseCurve() {
        Path path = new Path();
        path.moveTo(gridExportCenterX, gridExportBottom);
        path.cubicTo(
                (float) (gridExportCenterX - component5RightImage.getHeight() / 2.5), (float) (gridExportBottom + component5RightImage.getHeight() / 1.5),
                (float) (outerX + component5CenterImage.getHeight() / 2.5), (float) (outerY - component5CenterImage.getHeight() / 1.5),
                outerX, outerY);
        return path;
    }
    public final Path buildSideLeftCurve() {
        Path path = new Path();
        path.moveTo(sideLeftX, sideLeftY);
        path.cubicTo(
                (float) (sideLeftX - component5CenterImage.getHeight() / 2.5), (float) (sideLeftY - component5CenterImage.getHeight() / 1.5),
                (float) (loadCenterX + batteryIcon2.getHeight() / 2.5), (float) (loadBottom + batteryIcon2.getHeight() / 1.5),
                loadCenterX, loadBottom);
        return path;
    }
    /**
     * Mirror of buildSideLeftCurve: the same control offsets traversed from the load end back to
     * sideLeftX/sideLeftY.
     */
    public final Path buildSideRightCurve() {
        Path path = new Path();
        path.moveTo(loadCenterX, loadBottom);
        path.cubicTo(
                (float) (loadCenterX + batteryIcon2.getHeight() / 2.5), (float) (loadBottom + batteryIcon2.getHeight() / 1.5),
                (float) (sideLeftX - component5CenterImage.getHeight() / 2.5), (float) (sideLeftY - component5CenterImage.getHeight() / 1.5),
                sideLeftX, sideLeftY);
        return path;
    }

    public final Path buildTailLinePath() {
        Path path = new Path();
        path.moveTo(batteryCenterX, batteryBottom);
        path.lineTo(dataReady, solarTop);
        return path;
    }
    public final Path buildMidLinePath() {
        Path path = new Path();
        path.moveTo(dataReady, midLeftY);
        path.lineTo(gridCenterX, gridTop);
        return path;
    }
    public final Path buildLowerLeftCurve() {
        Path path = new Path();
        path.moveTo(lowerLeftX, lowerLeftY);
        path.cubicTo(
                lowerLeftX - centerImage.getHeight() / 2, lowerLeftY - centerImage.getHeight() / 2,
                leftCenterX + centerImage.getHeight() / 2, arrowSpeed + centerImage.getHeight() / 2,
                leftCenterX, arrowSpeed);
        return path;
    }

    /**
     * Reverse of buildLowerLeftCurve. The control points are swapped so both directions trace the
     * same shape.
     */
    public final Path buildLowerRightCurve() {
        Path path = new Path();
        path.moveTo(leftCenterX, arrowSpeed);
        path.cubicTo(
                leftCenterX + centerImage.getHeight() / 2, arrowSpeed + centerImage.getHeight() / 2,
                lowerLeftX - centerImage.getHeight() / 2, lowerLeftY - centerImage.getHeight() / 2,
                lowerLeftX, lowerLeftY);
        return path;
    }

    /**
     * Reverse of buildLeftCurve, ending at batteryScale/leftY.
     */
    public final Path buildRightCurve() {
        Path path = new Path();
        path.moveTo(bottomCenterX, bottomCenterY);
        path.cubicTo(
                bottomCenterX - centerImage.getHeight() / 2, bottomCenterY + centerImage.getHeight() / 2,
                batteryScale + centerImage.getHeight() / 2, leftY - centerImage.getHeight() / 2,
                batteryScale, leftY);
        return path;
    }

    public final Path buildBottomReversePath() {
        Path path = new Path();
        path.moveTo(bottomX, bottomY);
        path.lineTo(centerX2, centerY2);
        return path;
    }

}
