package app.dashboard.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import animation.path.PathAnimationState;
import app.dashboard.presenter.DashboardView;
import app.auth.DalleVelLoginManager;
import app.network.model.DataCallback.StorageType;
import app.ui.fragments.BaseFragment;
import app.util.Constants;
import app.util.SolarPrefs;
import app.util.StatusHolder;
import app.util.ViewUtils;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.dashboard.animation.AnimationView;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryNameTimeVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryTempSocVo;
import com.valvador.conextsolar.utils.GlowEffect;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Fragment that draws the power-flow diagram (solar, grid or generator, load, battery) and
 * receives battery and progress callbacks from the presenter. Grid and generator share the same
 * image, glow and label views, so only one of those two categories is expected per site.
 */
public class DashboardFragment2 extends BaseFragment implements BatteryView, View.OnClickListener {
    public TextView tvLastUpdatedTime;
    public TextView tvConnectionDetail;
    public TextView tvConnectionStatus;
    public LinearLayout llDashboard;
    public LinearLayout llLastUpdatedTime;
    public ImageView arrowImage;
    public ImageView extraArrowImage;
    public AnimationView animationSolar;
    public ImageView gridImg;
    public ImageView arrowImage2;
    public TextView tvPowerInfo;
    public ImageView label1;
    public TextView batteryText;
    public ImageView arrowImage1;
    public TextView tvBatteryInfo;
    public GlowEffect solarGlow;
    public DashboardView dashboardPresenter;
    public TextView depletionTime;
    public GlowEffect batteryGlow;
    public GlowEffect gridGlow;
    public GlowEffect genGlow;
    public final ArrayList<BatteryModel> lstBatteryData = new ArrayList<>();
    public final ArrayList<BatteryTempSocVo> lstTempSocVo = new ArrayList<>();
    public final ArrayList<BatteryNameTimeVo> lstNameTimeVo = new ArrayList<>();
    public final Handler dataRefreshHandler = new Handler();
    public final Handler chartHandler = new Handler();
    public final ArrayList<String> categories = new ArrayList<>();
    public final Runnable dataRefreshTask;
    public final Runnable powerRefreshTask;
    public BigDecimal battery;
    public BigDecimal load;
    public BigDecimal grid;
    public BigDecimal solar;
    public BigDecimal generator;
    public boolean chipsLoaded;
    public Float scale;
    public Float maxPower;
    public Float originalMaxPower;
    public Float lastScale;

    private static final String BATTERY_DIALOG_TAG = "BatteryDialogFragment";
    private static final String SLR_DIALOG_TAG = "SolarDialogFragment";

    private static final String BATTERY_NAME = "Battery";
    private static final String LOAD_NAME = "Load";
    private static final String GRID_NAME = "Grid";
    private static final String GENERATOR_NAME = "Generator";

    /**
     * Rebuilds every animated path from the current power fields. It is skipped while there is no
     * host context or originalMaxPower is not positive, and it throws if originalMaxPower or any
     * power field for a listed category is null. Any exception is caught and swallowed, so a
     * failure part way through leaves the diagram with only the paths added so far.
     */
    public final void updatePowerFlow3() {
        try {
            if (getHostContext() != null && originalMaxPower > 0) {

                // The old paths must be cleared before new ones are added, because addThing
                // appends. Without this, every refresh would stack duplicate arrows on top of
                // earlier ones.
                animationSolar.clearAnimation();
                animationSolar.invalidate();
                animationSolar.clearThings();
                // OFFLINE_POWER works as a sentinel, and the exact-equality test runs first so the
                // offline value is never formatted as real power. compareTo ignores scale, so 0
                // and 0.00 compare equal here.
                if (solar.compareTo(Constants.OFFLINE_POWER) == 0) {
                    tvPowerInfo.setText(R.string.txt_offline);
                    tvPowerInfo.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                    label1.setImageResource(R.drawable.icv_solar_offline);
                    solarGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                    Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                    // The last argument appears to be the arrow speed or visibility: 0F is used
                    // for every idle or offline path, 1F for every active one.
                    PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#8C8C8C"), buildLinePathLM(), animationBitmap, 0F);

                    animationSolar.addThing(pathAnimationState);

                } else if (solar.compareTo(Constants.POSITIVE_THRESHOLD) > 0) {
                    tvPowerInfo.setText(ViewUtils.formatPower(solar, getHostContext()));
                    tvPowerInfo.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_solar_label));
                    label1.setImageResource(R.drawable.icv_solar_glow);
                    solarGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));

                    Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                    // Unlike every other branch, the paint size here comes from
                    // classifyBatteryLevel(solar) rather than scale, so the solar arrow size
                    // tracks the solar value.
                    PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(classifyBatteryLevel(solar.doubleValue()).floatValue(), "#E47f00"), buildLinePathLM(), animationBitmap, 1F);

                    animationSolar.addThing(pathAnimationState);

                } else {
                    tvPowerInfo.setText("0.0 W");
                    tvPowerInfo.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                    label1.setImageResource(R.drawable.icv_solar_offline);
                    solarGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                    Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                    PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#8C8C8C"), buildLinePathLM(), animationBitmap, 0F);

                    animationSolar.addThing(pathAnimationState);

                }

                // Solar is always drawn, so its click listener is always attached. The other nodes
                // only get listeners when their category is present.
                label1.setOnClickListener(this::onExportButtonClick);
                // categories decides which nodes exist. A missing category means its field is
                // never read, so it may stay null without harm.
                if (categories.contains(GRID_NAME)) {
                    if (grid.compareTo(Constants.OFFLINE_POWER) == 0) {
                        tvBatteryInfo.setText(R.string.txt_offline);
                        tvBatteryInfo.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                        gridImg.setImageResource(R.drawable.icv_grid_offline);
                        gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathPQ(), animationBitmap, 0F);

                        animationSolar.addThing(pathAnimationState);
                    } else if (grid.compareTo(Constants.OFFLINE_POWER) >= 0) {
                        if (grid.compareTo(Constants.POSITIVE_THRESHOLD) > 0) {
                            tvBatteryInfo.setText(ViewUtils.formatPower(grid, getHostContext()));
                            tvBatteryInfo.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_grid_label));
                            gridImg.setImageResource(R.drawable.icv_grid_glow);
                            gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                            PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#3DCD58"), buildCurvePathPQ(), animationBitmap, 1F);

                            animationSolar.addThing(pathAnimationState);
                        } else {
                            tvBatteryInfo.setText("0.0 W");
                            tvBatteryInfo.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                            gridImg.setImageResource(R.drawable.icv_grid_offline);
                            gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathPQ(), animationBitmap, 0F);

                            animationSolar.addThing(pathAnimationState);

                        }
                    } else if (grid.compareTo(Constants.NEGATIVE_THRESHOLD) < 0) {
                        tvBatteryInfo.setText(ViewUtils.formatPower(grid, getHostContext()));
                        tvBatteryInfo.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_grid_label));
                        gridImg.setImageResource(R.drawable.icv_grid_glow);
                        gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                        PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#71CBE0"), buildCurvePathQP(), animationBitmap, 1F);

                        animationSolar.addThing(pathAnimationState);
                    } else {
                        tvBatteryInfo.setText("0.0 W");
                        tvBatteryInfo.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                        gridImg.setImageResource(R.drawable.icv_grid_offline);
                        gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathPQ(), animationBitmap, 0F);

                        animationSolar.addThing(pathAnimationState);

                    }
                    gridImg.setOnClickListener(this::onGridCardClick);
                }

                if (categories.contains(LOAD_NAME)) {
                    if (load.compareTo(Constants.OFFLINE_POWER) == 0) {
                        depletionTime.setText(R.string.txt_offline);
                        depletionTime.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                        arrowImage1.setImageResource(R.drawable.icv_load_offline);
                        genGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#8C8C8C"), buildLinePathJK(), animationBitmap, 0F);

                        animationSolar.addThing(pathAnimationState);

                    } else if (load.compareTo(Constants.OFFLINE_POWER) >= 0) {
                        if (load.compareTo(Constants.POSITIVE_THRESHOLD) > 0) {
                            depletionTime.setText(ViewUtils.formatPower(load, getHostContext()));
                            depletionTime.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_load_label));
                            arrowImage1.setImageResource(R.drawable.icv_load_glow);
                            genGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                            PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#3DCD58"), buildLinePathJK(), animationBitmap, 1F);

                            animationSolar.addThing(pathAnimationState);
                        } else {
                            depletionTime.setText("0.0 W");
                            depletionTime.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                            arrowImage1.setImageResource(R.drawable.icv_load_offline);
                            genGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#8C8C8C"), buildLinePathJK(), animationBitmap, 0F);

                            animationSolar.addThing(pathAnimationState);
                        }
                    } else if (load.compareTo(Constants.NEGATIVE_THRESHOLD) < 0) {
                        depletionTime.setText(ViewUtils.formatPower(load, getHostContext()));
                        depletionTime.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_load_label));
                        arrowImage1.setImageResource(R.drawable.icv_load_glow);
                        genGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                        PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#3DCD58"), buildLinePathJK(), animationBitmap, 1F);

                        animationSolar.addThing(pathAnimationState);
                    } else {
                        depletionTime.setText("0.0 W");
                        depletionTime.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                        arrowImage1.setImageResource(R.drawable.icv_load_offline);
                        genGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#8C8C8C"), buildLinePathJK(), animationBitmap, 0F);

                        animationSolar.addThing(pathAnimationState);
                    }
                    arrowImage1.setOnClickListener(this::onLoadCardClick);
                }
                if (categories.contains(BATTERY_NAME)) {
                    // For battery, a positive value draws N→O and a negative value draws O→N with
                    // the battery arrow. This is the only node whose negative branch is nested
                    // under a strict less-than-offline test.
                    if (battery.compareTo(Constants.OFFLINE_POWER) == 0) {
                        batteryText.setText(R.string.txt_offline);
                        batteryText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                        arrowImage2.setImageResource(R.drawable.icv_battery_offline);
                        batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathNO(), animationBitmap, 0F);

                        animationSolar.addThing(pathAnimationState);
                    } else if (battery.compareTo(Constants.OFFLINE_POWER) > 0) {
                        if (battery.compareTo(Constants.POSITIVE_THRESHOLD) > 0) {
                            batteryText.setText(ViewUtils.formatPower(battery, getHostContext()));
                            batteryText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_battery_label));
                            arrowImage2.setImageResource(R.drawable.icv_battery_glow);
                            batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                            PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#3DCD58"), buildCurvePathNO(), animationBitmap, 1F);

                            animationSolar.addThing(pathAnimationState);
                        } else {
                            batteryText.setText("0.0 W");
                            batteryText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                            arrowImage2.setImageResource(R.drawable.icv_battery_offline);
                            batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathNO(), animationBitmap, 0F);

                            animationSolar.addThing(pathAnimationState);
                        }
                    } else if (battery.compareTo(Constants.OFFLINE_POWER) < 0) {
                        if (battery.compareTo(Constants.NEGATIVE_THRESHOLD) < 0) {
                            batteryText.setText(ViewUtils.formatPower(battery, getHostContext()));
                            batteryText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_battery_label));
                            arrowImage2.setImageResource(R.drawable.icv_battery_glow);
                            batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                            PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#9FA0A4"), buildCurvePathON(), animationBitmap, 1F);

                            animationSolar.addThing(pathAnimationState);
                        } else {
                            batteryText.setText("0.0 W");
                            batteryText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                            arrowImage2.setImageResource(R.drawable.icv_battery_offline);
                            batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathNO(), animationBitmap, 0F);

                            animationSolar.addThing(pathAnimationState);
                        }
                    }
                    arrowImage2.setOnClickListener(this::onBatteryViewClick);
                }
                // The generator writes into the same tvBatteryInfo, gridImg and gridGlow as the
                // grid. If both categories were present, the generator runs later and overwrites
                // the grid label, icon and click listener, while both sets of paths stay drawn.
                if (categories.contains(GENERATOR_NAME)) {
                    if (generator.compareTo(Constants.OFFLINE_POWER) == 0) {
                        tvBatteryInfo.setText(R.string.txt_offline);
                        tvBatteryInfo.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                        gridImg.setImageResource(R.drawable.icv_generator_offline);
                        gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathPQ(), animationBitmap, 0F);

                        animationSolar.addThing(pathAnimationState);
                    } else if (generator.compareTo(Constants.POSITIVE_THRESHOLD) > 0 || generator.compareTo(Constants.NEGATIVE_THRESHOLD) < 0) {
                        tvBatteryInfo.setText(ViewUtils.formatPower(generator, getHostContext()));
                        tvBatteryInfo.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_generator_label));
                        gridImg.setImageResource(R.drawable.icv_generator_glow);
                        gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                        PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#b10043"), buildCurvePathQP(), animationBitmap, 1F);

                        animationSolar.addThing(pathAnimationState);
                    } else {
                        tvBatteryInfo.setText("0.0 W");
                        tvBatteryInfo.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                        gridImg.setImageResource(R.drawable.icv_generator_offline);
                        gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState pathAnimationState = new PathAnimationState(dashboardPresenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathPQ(), animationBitmap, 0F);

                        animationSolar.addThing(pathAnimationState);
                    }
                    gridImg.setOnClickListener(this::onStorageClick);
                }

            }
        } catch (Exception e) {
            String msg = "Exception: " + e.getMessage();
        }
    }


    /**
     * On failure, only a NETWORK source triggers a retry through scheduleRefresh. Other storage
     * types are left as they are. The msg string is built but not used.
     */
    @Override
    public void showBatteryName(String error, StorageType type) {
        if (getHostContext() != null) {
            String msg = " onDalleVelVarApiFailure - error " + error;
            if (type == StorageType.NETWORK) {
                scheduleRefresh();
            }
        }
    }

    @Override
    public void showProgress() {
        if (getHostContext() != null) {
            tvLastUpdatedTime.setText(getString(R.string.str_fetching));
            StatusHolder.getInstance().label.set(getString(R.string.str_fetching));

            chipsLoaded = false;
            startDalleVelPolling();
        }
    }

    @Override
    public void showBatteryNameTime(ArrayList<BatteryNameTimeVo> batteryTimes, ArrayList<BatteryModel> batteryCards, StorageType storageType) {

        if (lstBatteryData.size() > 0) {
            lstBatteryData.clear();
        }
        if (lstNameTimeVo.size() > 0) {
            lstNameTimeVo.clear();
        }
        lstNameTimeVo.addAll(batteryTimes);
        lstBatteryData.addAll(batteryCards);
        lstTempSocVo.clear();

        // Only NETWORK results are passed on to the presenter for display. Results from other
        // sources just refresh the cached lists.
        if (storageType == StorageType.NETWORK)
            dashboardPresenter.showBatteryTimes(batteryTimes);


    }

    /**
     * Resets every cached battery list and stops the previous cycle through onStop2() before
     * anything is started. When the is_connected_dallevel preference is false, nothing more
     * happens, so polling stays stopped.
     */
    public final void startDalleVelPolling() {
        lstBatteryData.clear();
        lstTempSocVo.clear();
        lstNameTimeVo.clear();
        onStop2();

        boolean isConnectedDalleVel = SolarPrefs.getBoolean("is_connected_dallevel");

        if (isConnectedDalleVel) {
            // Pending refresh and chart callbacks are removed before new fetches start, so the
            // older timers cannot run alongside the new requests.
            dataRefreshHandler.removeCallbacks(dataRefreshTask);
            chartHandler.removeCallbacks(powerRefreshTask);
            // The login flag is cleared before each background request is started, so that neither
            // request waits on an earlier login that is marked as in progress.
            DalleVelLoginManager.loginInProgress = false;
            // The dashboard request and the line-graph request run on their own plain threads.
            // Their results arrive off the main thread and must be posted back to it before any
            // view is touched.
            new Thread(this::requestDashboardData).start();
            llDashboard.setVisibility(View.VISIBLE);
            tvConnectionStatus.setText(getString(R.string.connect_to_dalleVel));
            tvConnectionDetail.setText("");

            DalleVelLoginManager.loginInProgress = false;
            new Thread(this::requestLineGraph).start();
            dismissDialog();
            chipsLoaded = false;
        }
    }

    /**
     * Pushes data into the battery dialog only when that dialog is currently attached under its
     * tag. Otherwise the data is dropped, and nothing is queued for later.
     */
    public final void showBatteryDialog(ArrayList<BatteryModel> lstbatteryDialogData) {
        if (!isFragmentGone()) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(BATTERY_DIALOG_TAG);
            if (fragment instanceof BatteryDialogFragment) {
                ((BatteryDialogFragment) fragment).setDataOnViews(lstbatteryDialogData);
            }
        }
    }

    /**
     * Pushes totals into the solar dialog only when it is attached and the fragment is still
     * alive. Otherwise the values are discarded.
     */
    public final void showSolarDialog(BigDecimal pvTotal, BigDecimal acLoadTotal, BigDecimal acGridTotal) {
        if (!isFragmentGone()) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(SLR_DIALOG_TAG);
            if (fragment instanceof SolarEnergyDialog) {
                ((SolarEnergyDialog) fragment).showSolarValues(pvTotal, acLoadTotal, acGridTotal);
            }
        }
    }

    /**
     * The progress dialog is dismissed only once some reading shows a value other than offline.
     * The allowed sign differs per field: battery and grid may be either sign, while solar, load
     * and generator must be above offline. While all values are still offline, the dialog stays
     * up. If any field is null, this method throws, because there is no null check here.
     */
    @Override
    public void hideProgress() {
        BigDecimal offline = Constants.OFFLINE_POWER;
        if (battery.compareTo(offline) < 0 || battery.compareTo(offline) > 0 || solar.compareTo(offline) > 0 || load.compareTo(offline) > 0 || grid.compareTo(offline) < 0 || grid.compareTo(offline) > 0 || generator.compareTo(offline) > 0) {
            dismissDialog();
        }
    }

}
