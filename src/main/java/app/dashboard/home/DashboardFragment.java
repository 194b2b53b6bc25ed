package app.dashboard.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import app.analyze.chart.ChartBuilder;
import session.SessionTimer;
import app.dashboard.presenter.DashboardView;
import app.navigation.ScreenNavigator;
import app.util.SolarDataMapper;
import app.util.SecureCipher;
import app.util.ViewUtils;
import app.base.App;
import app.ui.fragments.BaseFragment;

import com.welvibex.aachartlib.aachartcreator.AAChartModel;
import com.welvibex.aachartlib.aachartcreator.AAChartView;
import com.welvibex.aachartlib.aachartcreator.AASeriesElement;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.dao.DeviceLoginDao;
import com.valvador.conextsolar.database.database.AppDatabase;
import com.valvador.conextsolar.database.entity.GatewayLoginEntity;
import com.valvador.conextsolar.home_screen.dashboard.animation.AnimationView;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryNameTimeVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryTempSocVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DynamicChipsModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.SolarProductionVo;
import com.valvador.conextsolar.utils.GlowEffect;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DashboardFragment extends BaseFragment implements PopupCallbacks, View.OnClickListener, LoadingView {

    /**
     * Reloads the dashboard and then re-shows the gateway info using the last device name, the
     * current title and the filter label.
     */
    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DashboardFragment.requestReload(DashboardFragment.this);

            DashboardFragment.getPresenter(DashboardFragment.this).showGatewayInfo(SolarGatewayApplication.lastDeviceName,
                    DashboardFragment.getCurrentTitle(DashboardFragment.this), DashboardFragment.getFilterLabel(DashboardFragment.this));
        }
    }

    public static DashboardFragment instance;
    public TextView batteryValueText;
    public ImageView chipOneIcon;
    public TextView batteryLabelText;
    public ImageView chipThreeIcon;
    public TextView liveText;
    public GlowEffect chipOneGlow;
    public TextView modeOffText;
    public GlowEffect chipTwoGlow;
    public TextView leftTopText;
    public TextView chipTwoText;
    public GlowEffect bottomGlow;
    public TextView bottomLabel;
    public TextView chipThreeText;
    public GlowEffect glowEffect;
    public TextView leftBottomText;
    public TextView chipFourText;
    public LinearLayout contentLayout;
    public LinearLayout chartLeftContainer;
    public LinearLayout chartLayout;
    public RelativeLayout flowComponent4Layout;
    public RelativeLayout flowComponent5Layout;
    public RelativeLayout bottomRowLayout;
    public RelativeLayout emptyLayout;
    public RelativeLayout dailyChartContainer;
    public String currentTitle;
    public String deviceName;
    public LinearLayout fault4Layout;
    public LinearLayout fault5Layout;
    public LinearLayout chartRightContainer;
    public String currencyCode;
    public AAChartView aaChartView;
    public TextView errorText;
    public TextView errorText2;
    public TextView errorText3;
    public TextView chartHint;
    public ImageView component3LeftImage;
    public String priceValue;
    public ImageView component3CenterImage;
    public String gridTitle;
    public ImageView component3RightImage;
    public String batteryTitle;
    public ImageView batteryIcon;
    public String runningSince;
    public GlowEffect batteryGlow;
    public LinearLayout batteryChipLayout;
    public GlowEffect component5RightGlow;
    public LinearLayout bottomCard;
    public GlowEffect component5BottomGlow;
    public AnimationView animationView;
    public AnimationView animationView2;
    public AnimationView component4Anim;
    public SwitchCompat modeSwitch;
    public TextView chartTitle;
    public ImageView component5RightImage;
    public TextView batteryLabel;
    public ImageView component5BottomImage;
    public TextView component5TopText;
    public ImageView component5BottomImage2;
    public RefreshReceiver receiver;
    public GlowEffect component3LeftGlow;
    public ImageView editImage;
    public GlowEffect component3RightGlow;
    public DashboardView presenter;
    public TextView component3LeftText;
    public ImageView centerImage;
    public TextView component3RightText;
    public ImageView batteryIcon2;
    public TextView component5RightText;
    public ImageView bottomIcon;
    /**
     * The battery lists are final and created with the fragment, so they are never null; only
     * their contents change.
     */
    public final ArrayList<BatteryModel> batteryModels = new ArrayList<>();
    public final ArrayList<BatteryTempSocVo> batteryTempSocList = new ArrayList<>();
    public final ArrayList<String> chartCategories = new ArrayList<>();
    /**
     * The chip handlers read entries 0, 1 and 2 directly, so this list must hold at least three
     * chips before any chip is clicked.
     */
    public final List<DynamicChipsModel> chipModelArrayList = new ArrayList<>();
    public final ArrayList<BatteryNameTimeVo> batteryNameList = new ArrayList<>();
    public final SolarProductionVo solarProductions = new SolarProductionVo();
    public final Handler batteryHandler = new Handler();
    public final Handler dailyApiHandler = new Handler();
    public final Handler chartApiHandler = new Handler();
    public final Handler handler = new Handler();
    /**
     * The pattern puts two spaces between the date and the time.
     */
    public final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.getDefault());
    /**
     * Names of the chips whose series are charted. A deselected chip's entry is blanked to ""
     * rather than removed, and a reselected chip is appended, so the list can hold empty strings
     * and grow over time.
     */
    public final ArrayList<String> chipNames = new ArrayList<>();
    public final ArrayList<String> units = new ArrayList<>();
    public final ArrayList<String> categoryList = new ArrayList<>();
    /**
     * Checks that the host activity still exists before the background thread starts, so no work
     * begins after the fragment is detached.
     */
    public final Runnable batteryRunnable = new Runnable() {
        private void loadBatteryData() {
            getPresenter(DashboardFragment.this).clearAllData();
        }

        @Override
        public void run() {
            if (getHostActivity() != null) {
                new Thread(() -> loadBatteryData()).start();
            }
        }
    };
    /**
     * Runs on whatever thread posts it and shows the chart loading state only while a host
     * activity exists.
     */
    public final Runnable run = new Runnable() {
        @Override
        public void run() {
            if (getHostActivity() != null) {
                getPresenter(DashboardFragment.this).showChartLoading();
            }
        }
    };
    /**
     * Like batteryRunnable, this skips the refresh when there is no host activity and otherwise
     * runs it on a new thread.
     */
    public final Runnable dailyApiRunnable = new Runnable() {
        private void loadDailyData() {
            getPresenter(DashboardFragment.this).refreshDashboard();
        }

        @Override
        public void run() {
            if (getHostActivity() != null) {
                new Thread(() -> loadDailyData()).start();
            }
        }
    };
    public BigDecimal totalPV = new BigDecimal("0.0");
    public BigDecimal batteryPower = new BigDecimal("0.0");
    public BigDecimal SOC = new BigDecimal("0.0");
    public BigDecimal importEnergy = new BigDecimal("0.0");
    public BigDecimal solarEnergy = new BigDecimal("0.0");
    public BigDecimal importPower = new BigDecimal("0.0");
    public BigDecimal exportPower = new BigDecimal("0.0");
    public BigDecimal gridPower = new BigDecimal("0.0");
    public BigDecimal loadPower = new BigDecimal("0.0");
    public BigDecimal pvPower = new BigDecimal("0.0");
    public BigDecimal totalLoad = new BigDecimal("0.0");
    public BigDecimal generatorPower = new BigDecimal("0.0");
    public BigDecimal pv1Power = new BigDecimal("0.0");
    public BigDecimal pv2Power = new BigDecimal("0.0");
    public BigDecimal pv3Power = new BigDecimal("0.0");
    public BigDecimal pv4Power = new BigDecimal("0.0");
    public boolean isFirstLoad = true;
    public Boolean status;
    /**
     * The chained assignment sets both status and trendValues to FALSE.
     */
    public Boolean trendValues = status = Boolean.FALSE;
    public final Float arrowWidth = 4.0F;
    public Float xStart;
    public Float yStart;
    public Float ovalX;
    public Float ovalY;
    public Float arrowHead;
    public Float dx1;
    public Float dy;
    public Float unit;
    public Float xEnd;
    public Float yEnd;
    public Float lfx;
    public Float lfy;
    public Float vb1;
    public Float bb1;
    public Float vb2;
    public Float bb2;
    public Float vb3;
    public Float bb3;
    public Float point;
    public Float x;
    public Float y;
    public Float y1;
    public Float dy1;
    public Float dx2;
    public Float tAngle;
    public Float l;
    public Float xDiff;
    public Float yDiff;
    public Float line;
    public Float arrowLength;
    public Float unit1;
    public Float arrowX;
    public Float arrowY;

    /**
     * Every Float drawing field starts at 0.0 so none of them is null when first read. They share
     * one boxed instance, which is harmless because each reassignment replaces the reference.
     */
    public DashboardFragment() {
        Float zero = 0.0F;
        xStart = zero;
        yStart = zero;
        ovalX = zero;
        ovalY = zero;
        arrowHead = zero;
        dx1 = zero;
        dy = zero;
        unit = zero;
        xEnd = zero;
        yEnd = zero;
        lfx = zero;
        lfy = zero;
        vb1 = zero;
        bb1 = zero;
        vb2 = zero;
        bb2 = zero;
        vb3 = zero;
        bb3 = zero;
        point = zero;
        x = zero;
        y = zero;
        y1 = zero;
        dy1 = zero;
        dx2 = zero;
        tAngle = zero;
        l = zero;
        xDiff = zero;
        yDiff = zero;
        line = zero;
        arrowLength = zero;
        unit1 = zero;
        arrowX = zero;
        arrowY = zero;
    }

    /**
     * Saves a capture of the whole window under a timestamped name, resizes the edit icon into a
     * share icon and shares the file. Any failure is swallowed, so nothing is shared and the icon
     * is left unchanged.
     */
    private void captureScreenShot() {
        try {
            Bitmap bm = SolarDataMapper.Companion.captureView(getHostActivity().getWindow().getDecorView().getRootView());

            // The timestamp has second resolution, so two captures within the same second get the
            // same name and the later one overwrites the earlier.
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault()).format(new Date());

            File image = new File(getPicturesDirectory(), timeStamp + ".jpg");

            FileOutputStream fout = new FileOutputStream(image);

            bm.compress(Bitmap.CompressFormat.PNG, 100, fout);

            // The stream is closed only on success. If compress throws, the catch below skips this
            // close.
            fout.close();

            // Fixed 85 by 85 size with a right margin of 25; these are raw pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(85, 85);

            params.gravity = Gravity.CENTER;

            params.rightMargin = 25;

            editImage.setLayoutParams(params);

            editImage.setImageResource(R.drawable.icv_share);

            shareImageFile(image);
        } catch (Exception ignored) {
        }
    }

    private void onFirstPanelClicked(View view) {
        openFirstPanel();
    }

    private void onSecondPanelClicked(View view) {
        openSecondPanel();
    }

    private void requestBatteryStatus() {
        presenter.clearAllData();
    }

    /**
     * Builds the per-battery list from names, models and temperature/SOC values and opens the
     * battery dialog. The fragment is passed through the static instance field, so that field must
     * be set before a click.
     */
    private void onBatteryChartClicked(View view) {
        if (batteryModels != null && batteryTempSocList != null) {
            ArrayList<BatteryModel> modelArrayList = presenter.buildBatteryTempList(batteryNameList, batteryModels, batteryTempSocList);
            presenter.openBatteryDialog(instance, modelArrayList);
        }
    }

    /**
     * Failures are caught and a message is built but never shown or logged, so a failed loading
     * call is silent.
     */
    private void callDailyLineGraphApi() {
        if (getHostActivity() != null) {
            try {
                presenter.showChartLoading();
            } catch (Exception e) {
                String message = "callApiForLineGraphDaily Exception - " + e.getMessage();
            }
        }
    }

    // Decrypts the stored gateway credentials, or asks for a login when none are stored
    private void onGatewayLoginLoaded(GatewayLoginEntity entity) {
        if (entity != null) {
            String userName = SecureCipher.getInstance(getHostActivity()).decrypt(entity.getUserName());
            String gatewayPassword = SecureCipher.getInstance(getHostActivity()).decrypt(entity.getPassword());
            ViewUtils.showLayout(contentLayout);
            showSiteInfo(gatewayPassword, userName);
        } else {
            ScreenNavigator.getInstance().showGatewayLoginDialog(this);
        }
    }

    private void onThirdPanelClicked(View view) {
        openThirdPanel();
    }

    private void refreshDailyData() {
        presenter.refreshDashboard();
    }

    /**
     * Called on a background thread. Only the database read happens here, and the result goes back
     * to the UI thread because onGatewayLoginLoaded touches views.
     */
    private void loadGatewayLogin(DeviceLoginDao dao, byte[] lastName) {
        GatewayLoginEntity entity = dao.getGatewayLoginInfo(lastName);
        // The host activity is read again after the query, so the fragment must still be attached
        // when the read finishes.
        getHostActivity().runOnUiThread(() -> onGatewayLoginLoaded(entity));
    }

    private void onStatsClicked(View view) {
        // Passes the current grid, battery and load power values, so the dialog shows whatever
        // values were last stored.
        presenter.openLoadDialog(instance, gridPower, batteryPower, loadPower);
    }

    private void refreshBatteryStatus() {
        presenter.clearAllData();
    }

    /**
     * Checked moves the focus to the component5 panel and, outside test mode, loads the stored
     * gateway login. Unchecked returns to the dashboard: it stops the session countdown, resets
     * status and reloads gateway info. Any exception becomes a generic toast.
     */
    private void onToggleChanged(CompoundButton buttonView, boolean isChecked) {
        if (getHostActivity() != null && !isFragmentGone()) {
            try {
                if (isChecked) {
                    batteryLabel.setTextColor(getHostActivity().getColor(R.color.heading_txt_color));
                    component5TopText.setTextColor(getHostActivity().getColor(R.color.colorPrimary));

                    // In test mode no stored login is looked up, so the content layout is not
                    // shown by this path.
                    if (!SolarGatewayApplication.isTestMode) {
                        DeviceLoginDao dao = AppDatabase.Companion.getAppDataBase(App.getInstance().getApplicationContext())
                                .deviceLoginDao();

                        // The lookup key is the encrypted device name, not the plain one.
                        byte[] lastName = SecureCipher.getInstance(getHostActivity()).encrypt(SolarGatewayApplication.lastDeviceName);

                        // The login lookup runs off the main thread
                        new Thread(() -> loadGatewayLogin(dao, lastName)).start();
                    }
                } else {
                    // Recorded before the reset so that a later start returns to the dashboard.
                    SolarGatewayApplication.startPage = "Dashboard";

                    batteryLabel.setTextColor(getHostActivity().getColor(R.color.colorPrimary));
                    component5TopText.setTextColor(getHostActivity().getColor(R.color.heading_txt_color));
                    SessionTimer.getInstance().stopCountdown();
                    resetStatus();
                    presenter.showGatewayInfo(SolarGatewayApplication.lastDeviceName, currentTitle, deviceName);
                }
            } catch (Exception e) {
                // The host activity is checked again because the exception may have come from it
                // having gone.
                if (getHostActivity() != null) {
                    Toast.makeText(getHostActivity(), getHostActivity().getString(R.string.something_wrong), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    private void onFirstPanelIconClicked(View view) {
        openFirstPanel();
    }

    /**
     * Toggles chip 0 and redraws the chart from chipNames. At least one chip must stay selected:
     * deselecting the last selected chip only shows an error toast and changes nothing.
     */
    private void onFirstChipClicked(TextView chipText, int colorId, int bgResId, View view) {
        // Check first - whether first chip is selected or not
        if (chipModelArrayList.get(0).isSelected()) {

            // Count Total Selected Chips
            int count = 0;
            for (int i = 0; i < chipModelArrayList.size(); i++) {
                if (chipModelArrayList.get(i).isSelected()) {
                    count++;
                }
            }

            // With more than one chip selected, deselect the clicked chip, else show an error
            if (count > 1) {

                // Deselecting the clicked chip
                chipModelArrayList.get(0).setSelected(false);
                chipText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
                chipText.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));

                // The match ignores case and stops at the first hit. If no entry matches the
                // chip's text, the chip is deselected but the chart is not redrawn.
                for (int i = 0; i < chipNames.size(); i++) {
                    if (chipNames.get(i).equalsIgnoreCase(chipText.getText().toString())) {

                        // Removing deselected chip from the list
                        chipNames.set(i, "");

                        String[] category = chartCategories.toArray(new String[chartCategories.size()]);
                        // buildChartValues is called twice with the same names, once for the
                        // series list and once for the axis unit. Both results must describe the
                        // same chipNames contents.
                        ArrayList<AASeriesElement> yAxisValues = (ArrayList<AASeriesElement>) presenter.buildChartValues(chipNames).get("list");
                        String yAxisUnit = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");

                        // Category labels and series are passed as arrays, in the order held by
                        // chartCategories and the presenter's list.
                        AASeriesElement[] seriesArrayElement = yAxisValues.toArray(new AASeriesElement[yAxisValues.size()]);

                        AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(category, seriesArrayElement);

                        aaChartModel.yAxisTitle(yAxisUnit);
                        aaChartView.aa_drawChartWithChartModel(aaChartModel);
                        return;
                    }
                }
                return;
            }
            Toast.makeText(getHostActivity(), getString(R.string.str_category_error), Toast.LENGTH_LONG).show();

        } else {

            // Selecting the clicked chip
            chipModelArrayList.get(0).setSelected(true);

            // Adding chip to the list
            chipNames.add(chipText.getText().toString());

            String[] category = chartCategories.toArray(new String[chartCategories.size()]);
            ArrayList<AASeriesElement> yAxisValues = (ArrayList<AASeriesElement>) presenter.buildChartValues(chipNames).get("list");
            String yAxisUnit = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");

            AASeriesElement[] seriesArrayElement = yAxisValues.toArray(new AASeriesElement[yAxisValues.size()]);

            AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(category, seriesArrayElement);

            aaChartModel.yAxisTitle(yAxisUnit);
            aaChartView.aa_drawChartWithChartModel(aaChartModel);

            // Updating UI for selected chip
            chipText.setTextColor(ResourcesCompat.getColor(getResources(), colorId, null));
            chipText.setBackground(ResourcesCompat.getDrawable(getResources(), bgResId, null));
        }
    }

    private void onSecondPanelIconClicked(View view) {
        openSecondPanel();
    }

    /**
     * Same rules as onFirstChipClicked, applied to chip 1.
     */
    private void onSecondChipClicked(TextView chipText, int colorId, int bgResId, View view) {
        // Check first - whether second chip is selected or not
        if (chipModelArrayList.get(1).isSelected()) {

            // Count Total Selected Chips
            int count = 0;
            for (int i = 0; i < chipModelArrayList.size(); i++) {
                if (chipModelArrayList.get(i).isSelected()) {
                    count++;
                }
            }

            // With more than one chip selected, deselect the clicked chip, else show an error
            if (count > 1) {

                // Deselecting the clicked chip
                chipModelArrayList.get(1).setSelected(false);
                chipText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
                chipText.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));

                for (int i = 0; i < chipNames.size(); i++) {
                    if (chipNames.get(i).equalsIgnoreCase(chipText.getText().toString())) {

                        // Removing deselected chip from the list
                        chipNames.set(i, "");

                        String[] category = chartCategories.toArray(new String[chartCategories.size()]);
                        ArrayList<AASeriesElement> yAxisValues = (ArrayList<AASeriesElement>) presenter.buildChartValues(chipNames).get("list");
                        String yAxisUnit = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");

                        AASeriesElement[] seriesArrayElement = yAxisValues.toArray(new AASeriesElement[yAxisValues.size()]);

                        AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(category, seriesArrayElement);

                        aaChartModel.yAxisTitle(yAxisUnit);
                        aaChartView.aa_drawChartWithChartModel(aaChartModel);
                        return;
                    }
                }
                return;
            }
            Toast.makeText(getHostActivity(), getString(R.string.str_category_error), Toast.LENGTH_LONG).show();

        } else {

            // Selecting the clicked chip
            chipModelArrayList.get(1).setSelected(true);

            // Adding chip to the list
            chipNames.add(chipText.getText().toString());

            String[] category = chartCategories.toArray(new String[chartCategories.size()]);
            ArrayList<AASeriesElement> yAxisValues = (ArrayList<AASeriesElement>) presenter.buildChartValues(chipNames).get("list");
            String yAxisUnit = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");

            AASeriesElement[] seriesArrayElement = yAxisValues.toArray(new AASeriesElement[yAxisValues.size()]);

            AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(category, seriesArrayElement);

            aaChartModel.yAxisTitle(yAxisUnit);
            aaChartView.aa_drawChartWithChartModel(aaChartModel);

            // Updating UI for selected chip
            chipText.setTextColor(ResourcesCompat.getColor(getResources(), colorId, null));
            chipText.setBackground(ResourcesCompat.getDrawable(getResources(), bgResId, null));
        }
    }

    /**
     * Same as onBatteryChartClicked, reached from the battery icon.
     */
    private void onBatteryIconClicked(View view) {
        if (batteryModels != null && batteryTempSocList != null) {
            ArrayList<BatteryModel> modelArrayList = presenter.buildBatteryTempList(batteryNameList, batteryModels, batteryTempSocList);
            presenter.openBatteryDialog(instance, modelArrayList);
        }
    }

    /**
     * Same rules as onFirstChipClicked, applied to chip 2.
     */
    private void onThirdChipClicked(TextView chipText, int colorId, int bgResId, View view) {
        // Check first - whether third chip is selected or not
        if (chipModelArrayList.get(2).isSelected()) {

            // Count Total Selected Chips
            int count = 0;
            for (int i = 0; i < chipModelArrayList.size(); i++) {
                if (chipModelArrayList.get(i).isSelected()) {
                    count++;
                }
            }

            // With more than one chip selected, deselect the clicked chip, else show an error
            if (count > 1) {

                // Deselecting the clicked chip
                chipModelArrayList.get(2).setSelected(false);
                chipText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
                chipText.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));

                for (int i = 0; i < chipNames.size(); i++) {
                    if (chipNames.get(i).equalsIgnoreCase(chipText.getText().toString())) {

                        // Removing deselected chip from the list
                        chipNames.set(i, "");

                        String[] category = chartCategories.toArray(new String[chartCategories.size()]);
                        ArrayList<AASeriesElement> yAxisValues = (ArrayList<AASeriesElement>) presenter.buildChartValues(chipNames).get("list");
                        String yAxisUnit = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");

                        AASeriesElement[] seriesArrayElement = yAxisValues.toArray(new AASeriesElement[yAxisValues.size()]);

                        AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(category, seriesArrayElement);

                        aaChartModel.yAxisTitle(yAxisUnit);
                        aaChartView.aa_drawChartWithChartModel(aaChartModel);
                        return;
                    }
                }
                return;
            }
            Toast.makeText(getHostActivity(), getString(R.string.str_category_error), Toast.LENGTH_LONG).show();

        } else {

            // Selecting the clicked chip
            chipModelArrayList.get(2).setSelected(true);

            // Adding chip to the list
            chipNames.add(chipText.getText().toString());

            String[] category = chartCategories.toArray(new String[chartCategories.size()]);
            ArrayList<AASeriesElement> yAxisValues = (ArrayList<AASeriesElement>) presenter.buildChartValues(chipNames).get("list");
            String yAxisUnit = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");

            AASeriesElement[] seriesArrayElement = yAxisValues.toArray(new AASeriesElement[yAxisValues.size()]);

            AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(category, seriesArrayElement);

            aaChartModel.yAxisTitle(yAxisUnit);
            aaChartView.aa_drawChartWithChartModel(aaChartModel);

            // Updating UI for selected chip
            chipText.setTextColor(ResourcesCompat.getColor(getResources(), colorId, null));
            chipText.setBackground(ResourcesCompat.getDrawable(getResources(), bgResId, null));
        }
    }

    private void onThirdPanelIconClicked(View view) {
        openThirdPanel();
    }
}
