/*
 * Runs a dashboard screen that asks a presenter for site data, turns named data points into power,
 * energy and battery fields, and shows them as an animated power-flow drawing, a chart with
 * selectable series chips and summary values. Presenter callbacks are moved onto the main thread
 * with runOnUiThread before views change. Three handler tasks repost themselves every 30 seconds
 * through scheduleRefresh, and onPause clears every queued task. The chart redraws only after a
 * label or message callback has set dataPending and a data or failure callback has set
 * chartsRendered. Icon positions are measured after layout, and the number of components picks one
 * of three drawing routines.
 */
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
import android.graphics.Rect;
import android.text.TextUtils;
import app.network.model.DataCallback;
import app.util.StatusHolder;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowListModel;
import java.util.Collections;
import android.util.TypedValue;
import app.util.DemoDataProvider;
import com.google.gson.Gson;
import com.valvador.conextsolar.home_screen.analyze.entity.CurrencyVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import app.dashboard.presenter.DashboardPresenter;
import com.valvador.conextsolar.push_notification.entity.NotificationModel;
import android.net.Uri;
import androidx.core.content.FileProvider;
import app.auth.SessionRenewer;
import app.util.Constants;
import static app.util.Constants.HUNDRED;
import static app.util.Constants.ZERO;
import static app.util.Constants.NEG_HUNDRED;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import androidx.core.content.ContextCompat;
import animation.path.PathAnimationState;
import com.valvador.conextsolar.home_screen.dashboard.entity.ValuesValueVo;
import static app.util.ViewUtils.formatPower;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.databinding.DashboardFragmentBinding;
import app.ui.listener.ReloadListener;
import app.util.SolarPrefs;

/**
 * The overridden interface methods below are the callbacks that createPresenter's
 * DashboardPresenter drives, and View.OnClickListener handles the fault layouts and the share
 * icon. Many public fields are second or third names for one object: chipModelArrayList,
 * chipsRecyclerModel and chipModels are one list, as are compNames, componentNames and components.
 * Writing through one name changes them all. The presenter field is set only in createPresenter,
 * so any method that reaches presenter needs onCreateView to have run first.
 */
public class DashboardFragment extends BaseFragment implements PopupCallbacks, View.OnClickListener, LoadingView {

    /**
     * Reloads the dashboard and then re-shows the gateway info using the last device name, the
     * current title and the device name, which ends the live session on the portal.
     */
    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a Handler, as onResume registers this one, gets
            // onReceive on the main thread, so startDataRefresh may touch contentLayout here. It
            // clears the battery lists, reschedules the three polls and starts the fetch threads
            // before the credentials below are sent.
            DashboardFragment.invokeReloadDashboard(DashboardFragment.this);

            // currentTitle and deviceName hold whatever showSiteInfo stored last. Before
            // showSiteInfo has run both are still null and are passed to submitDeviceCredentials
            // as null.
            DashboardFragment.getPresenter(DashboardFragment.this).submitDeviceCredentials(SolarGatewayApplication.lastDeviceName,
                    DashboardFragment.this.currentTitle, DashboardFragment.this.deviceName);
        }
    }

    /**
     * Holds the fragment whose onCreateView ran last, or the one getInstance created. The
     * presenter's dialog openers receive it, and onDestroy clears it only when it still points at
     * the fragment being destroyed, so a newer fragment's reference survives.
     */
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
    /**
     * Set by showSiteInfo from its siteName argument. When the login comes from the database this
     * is the decrypted user name, and it is sent on by submitDeviceCredentials and
     * presenter.showSiteInfo.
     */
    public String currentTitle;
    /**
     * Set by showSiteInfo from its siteId argument. onGatewayLoginLoaded passes the decrypted
     * password in that slot, so after a stored login this field holds the password and later
     * credential calls send it on.
     */
    public String deviceName;
    public LinearLayout fault4Layout;
    public LinearLayout fault5Layout;
    public LinearLayout chartRightContainer;
    /**
     * Currency code taken from showDetails. updateValueViews compares it with each entry's
     * currency type in the bundled currency asset, exactly and case-sensitively, to pick the
     * symbol that follows the money text.
     */
    public String currencyCode;
    public AAChartView aaChartView;
    public TextView errorText;
    public TextView errorText2;
    public TextView errorText3;
    public TextView chartHint;
    public ImageView component3LeftImage;
    /**
     * Money text from showDetails. updateValueViews rounds it to a whole number when it contains a
     * decimal point, and shows '-' in chipTwoText when it is null or empty.
     */
    public String priceValue;
    public ImageView component3CenterImage;
    /**
     * Text from showDetails shown in chipThreeText; updateValueViews shows '0' when it is null or
     * empty.
     */
    public String gridTitle;
    public ImageView component3RightImage;
    /**
     * Text from showDetails shown in chipFourText; updateValueViews shows '0' when it is null or
     * empty.
     */
    public String batteryTitle;
    public ImageView batteryIcon;
    /**
     * Set together with deviceId from the /SYS/GEN/RUNNING_SINCE data point, as text made by
     * String.valueOf.
     */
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
    /**
     * Created by createPresenter with this fragment as its view and released in onDestroy. Before
     * createPresenter runs it is null, and every presenter call here would then throw.
     */
    public DashboardPresenter presenter;
    public TextView component3LeftText;
    public ImageView centerImage;
    public TextView component3RightText;
    public ImageView batteryIcon2;
    public TextView component5RightText;
    public ImageView bottomIcon;
    /**
     * Battery rows for the battery dialogs. getValuesForAllComponent rebuilds them from each
     * payload and showBatteryNameTime replaces them; the tap handlers merge them with the
     * name-time and temperature lists through buildBatteryTempList before opening a dialog.
     */
    public final ArrayList<BatteryModel> batteryModels = new ArrayList<>();
    /**
     * Temperature and state-of-charge entries appended by showTempSocList, for network results
     * only. startDataRefresh, restartPolling, handleDataLoaded and showBatteryNameTime empty it,
     * so it holds only entries that arrived after the last of those calls.
     */
    public final ArrayList<BatteryTempSocVo> batteryTempSocList = new ArrayList<>();
    /**
     * X-axis categories for every chart draw. updateSeriesNames replaces the contents in place
     * rather than assigning a new list, which matters because secondCategoryList is this same
     * final list object and the later chip toggles read it.
     */
    public final ArrayList<String> chartCategories = new ArrayList<>();
    /**
     * Chip selection models in chip order. The add methods build the chip for index i from entry
     * i, and each click handler reads and writes that same index directly, so entry order must
     * match the order renderChart builds the rows in.
     */
    public final List<DynamicChipsModel> chipModelArrayList = new ArrayList<>();
    /**
     * Battery name and time entries from showBatteryNameTime; batteryNameTimes and
     * batteryNameTimeVos name this same list.
     */
    public final ArrayList<BatteryNameTimeVo> batteryNameList = new ArrayList<>();
    public final SolarProductionVo solarProductions = new SolarProductionVo();
    /**
     * Polling handlers. Each Handler here is built with no Looper argument, so it posts to the
     * thread that constructed the fragment. scheduleRefresh posts batteryPoller on batteryHandler;
     * the other two handlers in this group are not posted to by the methods shown.
     */
    public final Handler batteryHandler = new Handler();
    public final Handler dailyApiHandler = new Handler();
    public final Handler chartApiHandler = new Handler();
    /**
     * Only onPause touches this handler, clearing its queue; showLogo posts its delayed capture
     * through a local Handler instead, which onPause does not clear.
     */
    public final Handler handler = new Handler();
    /**
     * Pattern gives year-month-day, two spaces, then 24-hour time with seconds in the device
     * locale. getCurrentTimeString uses it for the fallback label when the last-update time cannot
     * be parsed.
     */
    public final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.getDefault());
    /**
     * Series names handed to buildChartValues. Deselecting a chip writes an empty string into its
     * slot instead of removing it, and selecting appends at the end, so the list can hold blanks
     * and grow past the chip count until handleDataLoaded rebuilds it from the power-flow model.
     */
    public final ArrayList<String> chipNames = new ArrayList<>();
    public final ArrayList<String> units = new ArrayList<>();
    public final ArrayList<String> categoryList = new ArrayList<>();
    /**
     * When run while a host activity exists, starts loadSiteData on a new thread, so the presenter
     * call never runs on the thread that posted the runnable.
     */
    public final Runnable batteryRunnable = new Runnable() {
        private void loadBatteryData() {
            getPresenter(DashboardFragment.this).loadSiteData();
        }

        @Override
        public void run() {
            if (getHostActivity() != null) {
                new Thread(() -> loadBatteryData()).start();
            }
        }
    };
    /**
     * Unlike the other runnables, calls showChartLoading directly on the posting thread, with no
     * new thread, and only while a host activity exists.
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
     * Same shape as batteryRunnable, but the new thread calls refreshDashboard instead of
     * loadSiteData.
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
    /**
     * batteryPower is derived, not read from one data point: getValuesForAllComponent sets it from
     * computeEnergy over the five battery powers plus grid import and export. Its sign picks the
     * battery flow direction in every drawing.
     */
    public BigDecimal batteryPower = new BigDecimal("0.0");
    public BigDecimal SOC = new BigDecimal("0.0");
    public BigDecimal importEnergy = new BigDecimal("0.0");
    public BigDecimal solarEnergy = new BigDecimal("0.0");
    public BigDecimal importPower = new BigDecimal("0.0");
    public BigDecimal exportPower = new BigDecimal("0.0");
    /**
     * Grid reading stored by setGridImport from /SYS/GRID_NET/P and zeroed at the start of each
     * payload parse. Its sign picks the grid flow direction and hideProgress treats any nonzero
     * value as live.
     */
    public BigDecimal gridPower = new BigDecimal("0.0");
    /**
     * Filled by setGridExport from /SYS/LOAD/P and zeroed per payload; every drawing shows it as
     * the load reading and sendLoadPower passes it to the power dialog.
     */
    public BigDecimal loadPower = new BigDecimal("0.0");
    public BigDecimal pvPower = new BigDecimal("0.0");
    public BigDecimal totalLoad = new BigDecimal("0.0");
    /**
     * Set by setEnergyTotal from /SYS/GEN/P and zeroed per payload; requestSavings passes it to
     * the energy dialog and the drawings treat values beyond HUNDRED or NEG_HUNDRED as live.
     */
    public BigDecimal generatorPower = new BigDecimal("0.0");
    public BigDecimal pv1Power = new BigDecimal("0.0");
    public BigDecimal pv2Power = new BigDecimal("0.0");
    public BigDecimal pv3Power = new BigDecimal("0.0");
    public BigDecimal pv4Power = new BigDecimal("0.0");
    public boolean isFirstLoad = true;
    public Boolean status;
    public Boolean trendValues = status = Boolean.FALSE;
    /**
     * Width handed to createLabelPaint for every flow path except live solar ones, whose width
     * comes from pickPanelWeight.
     */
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
     * Boxes one zero Float and assigns it to the older geometry fields. Position fields declared
     * further down, such as centerX, centerX2 and dataReady, are not set here and stay null until
     * a measure method fills them; a drawing routine called before that throws while unboxing, and
     * its catch returns with nothing drawn.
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
     * Saves the whole window as an image and opens the share sheet. showLogo swaps the share icon
     * for a logo and posts this call 300 ms later, so the capture includes the logo; this method
     * then puts the share icon back. Any exception is swallowed, so a failure shows nothing and
     * leaves the logo in place, with the icon unclickable until onResume.
     */
    private void captureScreenShot() {
        try {
            Bitmap bm = SolarDataMapper.Companion.captureView(getHostActivity().getWindow().getDecorView().getRootView());

            // The file name is a timestamp to the second, so two captures within one second get
            // the same name and the later write replaces the earlier file.
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault()).format(new Date());

            File image = new File(getPicturesDirectory(), timeStamp + ".jpg");

            FileOutputStream fout = new FileOutputStream(image);

            // Written as PNG; the PNG encoder ignores the quality value of 100. The stream is
            // closed only after compress returns.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fout);

            fout.close();

            // The same raw-pixel size, centring and right margin that bindViews gives the share
            // icon, replacing the 350 by 250 size that showLogo set for the logo.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(85, 85);

            params.gravity = Gravity.CENTER;

            params.rightMargin = 25;

            editImage.setLayoutParams(params);

            editImage.setImageResource(R.drawable.icv_share);

            // shareImageFile turns the file into a content URI through FileProvider, so the
            // pictures folder used here must be one the app's provider exposes.
            shareImageFile(image);
        } catch (Exception ignored) {
        }
    }

    /**
     * Panel taps go to openComponent with a fixed slot: the first panel's handlers use slot 0, the
     * second's slot 1, the third's slot 2.
     */
    private void onFirstPanelClicked(View view) {
        openFirstComponent();
    }

    private void onSecondPanelClicked(View view) {
        openSecondComponent();
    }

    /**
     * Started on a worker thread by restartPolling and startDataRefresh, so loadSiteData is
     * entered off the main thread from those paths.
     */
    private void requestBatteryStatus() {
        presenter.loadSiteData();
    }

    /**
     * Merges names, models and temperature data through buildBatteryTempList and opens the battery
     * dialog with instance. The dialog opens even when both lists are empty, with whatever
     * buildBatteryTempList returns for them.
     */
    private void onBatteryChartClicked(View view) {
        if (batteryModels != null && batteryTempSocList != null) {
            ArrayList<BatteryModel> modelArrayList = presenter.buildBatteryTempList(batteryNameList, batteryModels, batteryTempSocList);
            presenter.openBatteryDialog(instance, modelArrayList);
        }
    }

    /**
     * Failures are caught and never shown or logged, so a failed loading call is silent.
     */
    private void callDailyLineGraphApi() {
        // Started on a worker thread by startDataRefresh and, in test mode, by showMessage, so
        // showChartLoading is entered off the main thread on those paths.
        if (getHostActivity() != null) {
            try {
                presenter.showChartLoading();
            } catch (Exception e) {
            }
        }
    }

    // Decrypts the stored gateway credentials, or asks for a login when none are stored
    private void onGatewayLoginLoaded(GatewayLoginEntity entity) {
        if (entity != null) {
            // Both stored values are encrypted; SecureCipher, built with the host activity,
            // decrypts them on the main thread after loadGatewayLogin posts here.
            String userName = SecureCipher.getInstance(getHostActivity()).decrypt(entity.getUserName());
            String gatewayPassword = SecureCipher.getInstance(getHostActivity()).decrypt(entity.getPassword());
            ViewUtils.showLayout(contentLayout);
            // The argument order puts the password into showSiteInfo's siteId slot and the user
            // name into its siteName slot, so deviceName ends up holding the password and
            // currentTitle the user name; both then travel with later presenter credential calls.
            showSiteInfo(gatewayPassword, userName);
        } else {
            // No row for the encrypted device name: the login dialog opens. onRetry and showStatus
            // later find that dialog by the tag "GatewayLoginFragment" to hide its progress or
            // dismiss it.
            ScreenNavigator.getInstance().showGatewayLoginDialog(this);
        }
    }

    private void onThirdPanelClicked(View view) {
        openThirdComponent();
    }

    private void refreshDailyData() {
        presenter.refreshDashboard();
    }

    /**
     * Runs on the worker thread that onToggleChanged starts. The DAO is queried with the encrypted
     * bytes of the device name, so a row is found only when it was stored under the same encrypted
     * form that encrypt produces now.
     */
    private void loadGatewayLogin(DeviceLoginDao dao, byte[] lastName) {
        GatewayLoginEntity entity = dao.getGatewayLoginInfo(lastName);
        // The entity is handed back to the main thread before any view or dialog changes; a null
        // entity takes the login-dialog branch there.
        getHostActivity().runOnUiThread(() -> onGatewayLoginLoaded(entity));
    }

    /**
     * Wired to the left solar icon of the two-component drawing. It passes gridPower, batteryPower
     * and loadPower to openLoadDialog, not the solar totals that the other solar handlers pass.
     */
    private void onStatsClicked(View view) {
        presenter.openLoadDialog(instance, gridPower, batteryPower, loadPower);
    }

    private void refreshBatteryStatus() {
        presenter.loadSiteData();
    }

    /**
     * Handles the live-data switch. Checked: recolours the two mode labels and, outside test mode,
     * loads the stored gateway login off the main thread. Unchecked: sets Dashboard as the start
     * page, swaps the colours back, stops the countdown, resets the status views and sends the
     * stored credentials to the presenter. Any exception becomes a generic toast rather than
     * propagating.
     */
    private void onToggleChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignored while detached or once the fragment is gone, so setChecked calls made during
        // teardown change nothing here.
        if (getHostActivity() != null && !isFragmentGone()) {
            try {
                if (isChecked) {
                    batteryLabel.setTextColor(getHostActivity().getColor(R.color.heading_txt_color));
                    component5TopText.setTextColor(getHostActivity().getColor(R.color.colorPrimary));

                    // In test mode a checked switch only recolours the labels; no login lookup
                    // runs and no credentials are sent.
                    if (!SolarGatewayApplication.isTestMode) {
                        DeviceLoginDao dao = AppDatabase.Companion.getAppDataBase(App.getInstance().getApplicationContext())
                                .deviceLoginDao();

                        // The last device name is encrypted before the lookup because the DAO is
                        // keyed by the encrypted bytes, not the plain name.
                        byte[] lastName = SecureCipher.getInstance(getHostActivity()).encrypt(SolarGatewayApplication.lastDeviceName);

                        // The login lookup runs off the main thread
                        new Thread(() -> loadGatewayLogin(dao, lastName)).start();
                    }
                } else {
                    // Marks Dashboard as the start page; onResume compares this value with "Home"
                    // to decide whether to force the switch off.
                    SolarGatewayApplication.startPage = "Dashboard";

                    batteryLabel.setTextColor(getHostActivity().getColor(R.color.colorPrimary));
                    component5TopText.setTextColor(getHostActivity().getColor(R.color.heading_txt_color));
                    SessionTimer.getInstance().stopCountdown();
                    // resetStatus calls setChecked(false) again; the switch is already off here,
                    // so the listener does not fire a second time and this branch does not
                    // recurse.
                    resetStatus();
                    // Sent after the countdown has stopped, with the last device name plus
                    // currentTitle and deviceName as showSiteInfo last stored them, which may be
                    // null if it never ran.
                    presenter.submitDeviceCredentials(SolarGatewayApplication.lastDeviceName, currentTitle, deviceName);
                }
            } catch (Exception e) {
                // getHostActivity may be null by the time the exception is caught, so the toast is
                // skipped rather than raising a second exception.
                if (getHostActivity() != null) {
                    Toast.makeText(getHostActivity(), getHostActivity().getString(R.string.something_wrong), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    private void onFirstPanelIconClicked(View view) {
        openFirstComponent();
    }

    /**
     * Toggles chip 0 and redraws the chart. A selected chip may be turned off only while another
     * chip stays selected; otherwise a toast explains and nothing changes. Example: Solar on, Load
     * on, Grid off; tapping Solar counts 2, turns Solar off, blanks its chipNames entry and
     * redraws with Load alone. Tapping Solar again appends its name and redraws with both.
     */
    private void onFirstChipClicked(TextView chipText, int colorId, int bgResId, View view) {
        // Check first - whether first chip is selected or not
        if (chipModelArrayList.get(0).isSelected()) {

            // Count Total Selected Chips
            int count = 0;
            // The count covers every model, this chip included, so a count of 1 means this chip is
            // the only one on and may not be turned off.
            for (int i = 0; i < chipModelArrayList.size(); i++) {
                if (chipModelArrayList.get(i).isSelected()) {
                    count++;
                }
            }

            // With more than one chip selected, deselect the clicked chip, else show an error
            if (count > 1) {

                // Deselecting the clicked chip
                chipModelArrayList.get(0).setSelected(false);
                // Only the unselected look is looked up here; colorId and bgResId were captured
                // when the chip was built and are used again if it is reselected.
                chipText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
                chipText.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));

                for (int i = 0; i < chipNames.size(); i++) {
                    // Matched without regard to case against the chip's text. Chips are labelled
                    // through getComponentLabel with the same strings renderChart puts into
                    // chipNames, so the first equal entry is this chip's.
                    if (chipNames.get(i).equalsIgnoreCase(chipText.getText().toString())) {

                        // Removing deselected chip from the list
                        chipNames.set(i, "");

                        // The series are rebuilt from chipNames with the blank in place.
                        // buildChartValues is called twice with the same list, once for the "list"
                        // entry and once for the "yaxisUnitValue" entry of the returned map.
                        String[] category = chartCategories.toArray(new String[chartCategories.size()]);
                        ArrayList<AASeriesElement> yAxisValues = (ArrayList<AASeriesElement>) presenter.buildChartValues(chipNames).get("list");
                        String yAxisUnit = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");

                        AASeriesElement[] seriesArrayElement = yAxisValues.toArray(new AASeriesElement[yAxisValues.size()]);

                        // Chip taps build the model with createAreaChart, whereas renderChart uses
                        // createDashboardAreaChart; the axis title is the unit string from the
                        // presenter.
                        AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(category, seriesArrayElement);

                        aaChartModel.yAxisTitle(yAxisUnit);
                        aaChartView.aa_drawChartWithChartModel(aaChartModel);
                        return;
                    }
                }
                // When no chipNames entry matches, the model is already deselected and recoloured,
                // but the chart keeps its previous series.
                return;
            }
            // Reached only when this chip is the sole selected one; the chip, list and chart stay
            // as they were.
            Toast.makeText(getHostActivity(), getString(R.string.str_category_error), Toast.LENGTH_LONG).show();

        } else {

            // Selecting the clicked chip
            chipModelArrayList.get(0).setSelected(true);

            // Adding chip to the list
            chipNames.add(chipText.getText().toString());

            // Selecting appends the name at the end instead of refilling the blank slot, so order
            // can shift. Example: [Solar, Load] becomes ["", Load] after a deselect and ["", Load,
            // Solar] after reselecting, and the series follow that order.
            String[] category = chartCategories.toArray(new String[chartCategories.size()]);
            ArrayList<AASeriesElement> yAxisValues = (ArrayList<AASeriesElement>) presenter.buildChartValues(chipNames).get("list");
            String yAxisUnit = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");

            AASeriesElement[] seriesArrayElement = yAxisValues.toArray(new AASeriesElement[yAxisValues.size()]);

            AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(category, seriesArrayElement);

            aaChartModel.yAxisTitle(yAxisUnit);
            // aaChartView is the same view object as chartModel1 and chartView, assigned together
            // in bindViews, so every chip redraw lands on the one chart.
            aaChartView.aa_drawChartWithChartModel(aaChartModel);

            // Updating UI for selected chip
            chipText.setTextColor(ResourcesCompat.getColor(getResources(), colorId, null));
            chipText.setBackground(ResourcesCompat.getDrawable(getResources(), bgResId, null));
        }
    }

    private void onSecondPanelIconClicked(View view) {
        openSecondComponent();
    }

    /**
     * Same rule as onFirstChipClicked, applied to chip 1: deselect only while another chip stays
     * selected, blank its chipNames entry and redraw, or append its name and redraw.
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
     * Same dialog path as onBatteryChartClicked; wired to the battery icon in the second slot of
     * the three-component drawing.
     */
    private void onBatteryIconClicked(View view) {
        if (batteryModels != null && batteryTempSocList != null) {
            ArrayList<BatteryModel> modelArrayList = presenter.buildBatteryTempList(batteryNameList, batteryModels, batteryTempSocList);
            presenter.openBatteryDialog(instance, modelArrayList);
        }
    }

    /**
     * Same rule as onFirstChipClicked, applied to chip 2.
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

    /**
     * Icon taps on the third panel go to slot 2, the third name of the sorted component list.
     */
    private void onThirdPanelIconClicked(View view) {
        openThirdComponent();
    }
    public TextView infoText;
    public TextView value1TV;
    /**
     * Same view as errorText2; bindViews points both names at the no-data text.
     */
    public TextView errorMessage2TV;
    public LinearLayout batteryContainer;
    /**
     * Parent that measureChipPositions maps icon rectangles into; bindViews sets it to
     * flowComponent4Layout.
     */
    public RelativeLayout powerFlowLayout;
    /**
     * Parent that measureIconPositions maps icon rectangles into; bindViews sets it to
     * bottomRowLayout.
     */
    public RelativeLayout powerFlowLayout2;
    public String _powerFlow1ComponentName;
    public String _powerFlow1DeviceName;
    /**
     * Same chart view as aaChartView and chartView; the chip toggles for indexes 3 to 6 draw
     * through this name.
     */
    public AAChartView chartModel1;
    public TextView errorMessageSeconds;
    /**
     * bindViews points innerComponent at chipOneIcon, the top chip icon, iv2 at centerImage,
     * secondCategory at chipThreeIcon and farCenterIcon at bottomIcon of the three-component
     * layout.
     */
    public ImageView innerComponent;
    public ImageView iv2;
    public ImageView secondCategory;
    public ImageView farCenterIcon;
    public LinearLayout retryLayout;
    /**
     * _iv3, _iv2ft and _iv2fl are the centre, right and left icons of the two-component layout,
     * assigned in bindViews.
     */
    public ImageView _iv3;
    public ImageView _iv2ft;
    public ImageView _iv2fl;
    /**
     * Same list object as chartCategories; updateSeriesNames fills it and the chip toggles for
     * indexes 3 to 6 read it as categories.
     */
    public final ArrayList<String> secondCategoryList = chartCategories;
    /**
     * Same list as chipModelArrayList and chipModels.
     */
    public final List<DynamicChipsModel> chipsRecyclerModel = chipModelArrayList;
    public final ArrayList<BatteryNameTimeVo> batteryNameTimes = batteryNameList;
    /**
     * Component names from the power-flow model, sorted alphabetically in handleDataLoaded.
     * componentNames and components are this list, and its order fixes slots: Solar, Grid, Battery
     * sorts to Battery, Grid, Solar, so Battery takes slot 0 in the two- and three-component
     * drawings.
     */
    public final ArrayList<String> compNames = new ArrayList<>();
    /**
     * Filled from the presenter's component list in handleDataLoaded, except while
     * SolarGatewayApplication.isSyncing is set.
     */
    public final ArrayList<String> additionalItems = new ArrayList<>();

    /**
     * When run while a host activity exists, loads site data on a new thread, the same work as
     * batteryRunnable and batteryPoller.
     */
    public final Runnable LoadBatteryRunnable = new Runnable() {
        @Override
        public void run() {
            if (getHostActivity() != null) {
                new Thread(this::Loadbattry).start();
            }
        }

        private void Loadbattry() {
            getPresenter(DashboardFragment.this).loadSiteData();
        }
    };

    /**
     * firstTotal holds /SYS/PV/V, secondTotal the solar power stored by setSolarPower and
     * thirdTotal /SYS/PV_TOTAL/ENERGY_DAY. The solar handlers pass them to openLoadDialog in the
     * order second, first, third.
     */
    public BigDecimal firstTotal = new BigDecimal("0.0");
    public BigDecimal secondTotal = new BigDecimal("0.0");
    public BigDecimal thirdTotal = new BigDecimal("0.0");
    public Boolean isCharDataAvail;
    /**
     * Three-component anchors set by measureChipPositions in flowComponent4Layout coordinates;
     * they stay null until it runs, and the first, second and third path builders read them.
     */
    public Float lowerLeftX;
    public Float lowerLeftY;
    public Float bottomCenterX;
    public Float bottomCenterY;
    /**
     * Shared by two layouts: measureChipPositions sets centerX and centerY from the
     * three-component centre icon, and measureIconPositions copies centerX2 and centerY2 into
     * them, so whichever measured last decides where both routines start their lines.
     */
    public Float centerX;
    public Float centerY;
    public Float leftCenterX;
    public Float arrowSpeed;
    public Float batteryScale;
    public Float leftY;
    public Float farCenterX;
    public Float batteryVoltage;
    /**
     * Centre of the two-component middle icon, set by measureIconPositions; refreshPowerFlow draws
     * only once it is above zero.
     */
    public Float centerX2;
    public Float centerY2;
    public Float icon3CenterX;
    public Float icon3CenterY;
    public Float bottomX;
    public Float bottomY;
    /**
     * Bottom edge of the right icon in the four-component layout, set by measureIconPositions2 and
     * read by the outer curves.
     */
    public Float gridExportBottom;

    /**
     * Creates and stores a fragment when none is stored, so repeated calls return the same object
     * until onDestroy clears it. onCreateView also stores whichever fragment last created its
     * view, replacing an earlier one.
     */
    public static DashboardFragment getInstance() {
        if (instance == null) instance = new DashboardFragment();

        return instance;
    }

    /**
     * Toggles the model at index 6 with the same rule as the first three chips, drawing through
     * chartModel1 and secondCategoryList, which are the same view and list as aaChartView and
     * chartCategories. break ends the search after the first matching name.
     */
    private void toggleSixthChip(TextView textView, int selected, int selectedBg, View view) {
        if (chipsRecyclerModel.get(6).isSelected()) {
            int selectedCount = 0;
            for (int i = 0; i < chipsRecyclerModel.size(); i++) {
                if (chipsRecyclerModel.get(i).isSelected()) {
                    selectedCount++;
                }
            }
            // selectedCount includes this chip, so a value of 1 means it is the only one on and
            // the toast is shown instead.
            if (selectedCount > 1) {
                chipsRecyclerModel.get(6).setSelected(false);
                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
                textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
                for (int i = 0; i < chipNames.size(); i++) {
                    if (chipNames.get(i).equalsIgnoreCase(textView.getText().toString())) {
                        chipNames.set(i, "");
                        String[] myStringArray = secondCategoryList.toArray(new String[secondCategoryList.size()]);
                        ArrayList<AASeriesElement> list1 = (ArrayList) presenter.buildChartValues(chipNames).get("list");
                        String yaxisUnitValue = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");
                        AASeriesElement[] aa = list1.toArray(new AASeriesElement[list1.size()]);
                        AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(myStringArray, aa);
                        aaChartModel.yAxisTitle(yaxisUnitValue);
                        chartModel1.aa_drawChartWithChartModel(aaChartModel);
                        break;
                    }
                }
            } else {
                Toast.makeText(getHostActivity(), getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
            }
        } else {
            chipsRecyclerModel.get(6).setSelected(true);
            chipNames.add(textView.getText().toString());
            String[] myStringArray = secondCategoryList.toArray(new String[secondCategoryList.size()]);
            ArrayList<AASeriesElement> list1 = (ArrayList) presenter.buildChartValues(chipNames).get("list");
            String yaxisUnitValue = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");
            AASeriesElement[] aa = list1.toArray(new AASeriesElement[list1.size()]);
            AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(myStringArray, aa);
            aaChartModel.yAxisTitle(yaxisUnitValue);
            chartModel1.aa_drawChartWithChartModel(aaChartModel);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), selected, null));
            textView.setBackground(ResourcesCompat.getDrawable(getResources(), selectedBg, null));
        }
    }

    /**
     * Toggles the model at index 5; identical to toggleSixthChip apart from the index.
     */
    private void toggleFifthChip(TextView textView, int selected, int selectedBg, View view) {
        if (chipsRecyclerModel.get(5).isSelected()) {
            int selectedCount = 0;
            for (int i = 0; i < chipsRecyclerModel.size(); i++) {
                if (chipsRecyclerModel.get(i).isSelected()) {
                    selectedCount++;
                }
            }
            if (selectedCount > 1) {
                chipsRecyclerModel.get(5).setSelected(false);
                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
                textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
                for (int i = 0; i < chipNames.size(); i++) {
                    if (chipNames.get(i).equalsIgnoreCase(textView.getText().toString())) {
                        chipNames.set(i, "");
                        String[] myStringArray = secondCategoryList.toArray(new String[secondCategoryList.size()]);
                        ArrayList<AASeriesElement> list1 = (ArrayList) presenter.buildChartValues(chipNames).get("list");
                        String yaxisUnitValue = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");
                        AASeriesElement[] aa = list1.toArray(new AASeriesElement[list1.size()]);
                        AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(myStringArray, aa);
                        aaChartModel.yAxisTitle(yaxisUnitValue);
                        chartModel1.aa_drawChartWithChartModel(aaChartModel);
                        break;
                    }
                }
            } else {
                Toast.makeText(getHostActivity(), getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
            }
        } else {
            chipsRecyclerModel.get(5).setSelected(true);
            chipNames.add(textView.getText().toString());
            String[] myStringArray = secondCategoryList.toArray(new String[secondCategoryList.size()]);
            ArrayList<AASeriesElement> list1 = (ArrayList) presenter.buildChartValues(chipNames).get("list");
            String yaxisUnitValue = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");
            AASeriesElement[] aa = list1.toArray(new AASeriesElement[list1.size()]);
            AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(myStringArray, aa);
            aaChartModel.yAxisTitle(yaxisUnitValue);
            chartModel1.aa_drawChartWithChartModel(aaChartModel);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), selected, null));
            textView.setBackground(ResourcesCompat.getDrawable(getResources(), selectedBg, null));
        }
    }

    /**
     * Toggles the model at index 4; identical to toggleSixthChip apart from the index.
     */
    private void toggleFourthChip(TextView textView, int selected, int selectedBg, View view) {
        if (chipsRecyclerModel.get(4).isSelected()) {
            int selectedCount = 0;
            for (int i = 0; i < chipsRecyclerModel.size(); i++) {
                if (chipsRecyclerModel.get(i).isSelected()) {
                    selectedCount++;
                }
            }
            if (selectedCount > 1) {
                chipsRecyclerModel.get(4).setSelected(false);
                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
                textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
                for (int i = 0; i < chipNames.size(); i++) {
                    if (chipNames.get(i).equalsIgnoreCase(textView.getText().toString())) {
                        chipNames.set(i, "");
                        String[] myStringArray = secondCategoryList.toArray(new String[secondCategoryList.size()]);
                        ArrayList<AASeriesElement> list1 = (ArrayList) presenter.buildChartValues(chipNames).get("list");
                        String yaxisUnitValue = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");
                        AASeriesElement[] aa = list1.toArray(new AASeriesElement[list1.size()]);
                        AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(myStringArray, aa);
                        aaChartModel.yAxisTitle(yaxisUnitValue);
                        chartModel1.aa_drawChartWithChartModel(aaChartModel);
                        break;
                    }
                }
            } else {
                Toast.makeText(getHostActivity(), getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
            }
        } else {
            chipsRecyclerModel.get(4).setSelected(true);
            chipNames.add(textView.getText().toString());
            String[] myStringArray = secondCategoryList.toArray(new String[secondCategoryList.size()]);
            ArrayList<AASeriesElement> list1 = (ArrayList) presenter.buildChartValues(chipNames).get("list");
            String yaxisUnitValue = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");
            AASeriesElement[] aa = list1.toArray(new AASeriesElement[list1.size()]);
            AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(myStringArray, aa);
            aaChartModel.yAxisTitle(yaxisUnitValue);
            chartModel1.aa_drawChartWithChartModel(aaChartModel);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), selected, null));
            textView.setBackground(ResourcesCompat.getDrawable(getResources(), selectedBg, null));
        }
    }

    /**
     * Toggles the model at index 3, which addChipAt3 wires to it; identical to toggleSixthChip
     * apart from the index.
     */
    private void toggleThirdChip(TextView textView, int selected, int selectedBg, View view) {
        if (chipsRecyclerModel.get(3).isSelected()) {
            int selectedCount = 0;
            for (int i = 0; i < chipsRecyclerModel.size(); i++) {
                if (chipsRecyclerModel.get(i).isSelected()) {
                    selectedCount++;
                }
            }
            if (selectedCount > 1) {
                chipsRecyclerModel.get(3).setSelected(false);
                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
                textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
                for (int i = 0; i < chipNames.size(); i++) {
                    if (chipNames.get(i).equalsIgnoreCase(textView.getText().toString())) {
                        chipNames.set(i, "");
                        String[] myStringArray = secondCategoryList.toArray(new String[secondCategoryList.size()]);
                        ArrayList<AASeriesElement> list1 = (ArrayList) presenter.buildChartValues(chipNames).get("list");
                        String yaxisUnitValue = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");
                        AASeriesElement[] aa = list1.toArray(new AASeriesElement[list1.size()]);
                        AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(myStringArray, aa);
                        aaChartModel.yAxisTitle(yaxisUnitValue);
                        chartModel1.aa_drawChartWithChartModel(aaChartModel);
                        break;
                    }
                }
            } else {
                Toast.makeText(getHostActivity(), getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
            }
        } else {
            chipsRecyclerModel.get(3).setSelected(true);
            chipNames.add(textView.getText().toString());
            String[] myStringArray = secondCategoryList.toArray(new String[secondCategoryList.size()]);
            ArrayList<AASeriesElement> list1 = (ArrayList) presenter.buildChartValues(chipNames).get("list");
            String yaxisUnitValue = (String) presenter.buildChartValues(chipNames).get("yaxisUnitValue");
            AASeriesElement[] aa = list1.toArray(new AASeriesElement[list1.size()]);
            AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(myStringArray, aa);
            aaChartModel.yAxisTitle(yaxisUnitValue);
            chartModel1.aa_drawChartWithChartModel(aaChartModel);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), selected, null));
            textView.setBackground(ResourcesCompat.getDrawable(getResources(), selectedBg, null));
        }
    }

    /**
     * Returns the stored fragment without creating one, so it can be null after onDestroy; the
     * anonymous listeners in updatePowerFlow pass it to the presenter's dialog openers.
     */
    public static DashboardFragment peekInstance() {
        return instance;
    }

    /**
     * Measures the two-component layout and then draws it. showDashboardData reaches this through
     * post, so it runs after the next layout pass, when the newly shown icons have real sizes and
     * positions.
     */
    private void measureIconPositions() {
        // calculate center from the icon rect which is the place image is
        // drawn inside imgview
        Rect iconRect = new Rect();
        // getDrawingRect gives the icon's own bounds at its scroll offset, and
        // offsetDescendantRectToMyCoords shifts them by each parent offset up to powerFlowLayout2.
        // Example: a 60 by 60 icon placed 100 px across and 40 px down maps to 100,40 to 160,100,
        // with centre 130,70.
        _iv3.getDrawingRect(iconRect);

        // map the view rect to parent coordinates
        powerFlowLayout2.offsetDescendantRectToMyCoords(_iv3, iconRect);
        // centerX2 and centerY2 become the start of slot 1's line and, through the copy below, of
        // slot 0's line as well.
        centerX2 = (float) iconRect.centerX();
        centerY2 = (float) iconRect.centerY();

        Rect iconRect2 = new Rect();
        _iv2ft.getDrawingRect(iconRect2);
        powerFlowLayout2.offsetDescendantRectToMyCoords(_iv2ft, iconRect2);
        // bottomX and bottomY belong to _iv2ft, the right icon; slot 1 lines run between this
        // point and centerX2, centerY2.
        bottomX = (float) iconRect2.centerX();
        bottomY = (float) iconRect2.centerY();

        Rect iconRect3 = new Rect();
        _iv2fl.getDrawingRect(iconRect3);
        powerFlowLayout2.offsetDescendantRectToMyCoords(_iv2fl, iconRect3);
        // icon3CenterX and icon3CenterY belong to _iv2fl, the left icon; slot 0 lines run between
        // this point and centerX, centerY.
        icon3CenterX = (float) iconRect3.centerX();
        icon3CenterY = (float) iconRect3.centerY();

        // The top path starts from the same centre icon as the bottom one.
        centerX = centerX2; centerY = centerY2;
        // Call to trigger map & line drawing etc.
        refreshPowerFlow();

    }

    /**
     * Measures the three-component layout in flowComponent4Layout coordinates and then draws it.
     * The centre icon gives a top-edge anchor for the first chip's curve, a bottom-edge anchor for
     * the second chip's curve and its centre for the straight line to the bottom icon.
     */
    private void measureChipPositions() {
        // anchors of the icons, mapped to parent coordinates
        Rect iconRect = new Rect();
        iv2.getDrawingRect(iconRect);
        powerFlowLayout.offsetDescendantRectToMyCoords(iv2, iconRect);
        lowerLeftX = iconRect.exactCenterX();
        // getHeight() / 2 is integer division done before the subtraction, so a 61 px icon shifts
        // by 30 px. lowerLeftY is then the centre icon's top edge and bottomCenterY below it is
        // its bottom edge.
        lowerLeftY = iconRect.exactCenterY() - iv2.getHeight() / 2;
        bottomCenterX = iconRect.exactCenterX();
        bottomCenterY = iconRect.exactCenterY() + iv2.getHeight() / 2;
        centerX = (float) iconRect.centerX();
        centerY = (float) iconRect.centerY();

        Rect iconRect2 = new Rect();
        innerComponent.getDrawingRect(iconRect2);
        powerFlowLayout.offsetDescendantRectToMyCoords(innerComponent, iconRect2);

        // Half the first chip icon's height is added to its centre x; for a square icon that is
        // its right edge. Example: centre x 80 and height 50 give leftCenterX 105. arrowSpeed is
        // that icon's centre y.
        leftCenterX = iconRect2.exactCenterX() + innerComponent.getHeight() / 2;
        arrowSpeed = iconRect2.exactCenterY();


        Rect iconRect3 = new Rect();
        secondCategory.getDrawingRect(iconRect3);
        powerFlowLayout.offsetDescendantRectToMyCoords(secondCategory, iconRect3);

        // The same offset for the second chip icon: batteryScale is its centre x plus half its
        // height and leftY is its centre y.
        batteryScale = iconRect3.exactCenterX() + secondCategory.getHeight() / 2;
        leftY = iconRect3.exactCenterY();

        Rect iconRect4 = new Rect();
        farCenterIcon.getDrawingRect(iconRect4);
        powerFlowLayout.offsetDescendantRectToMyCoords(farCenterIcon, iconRect4);
        // farCenterX and batteryVoltage are the bottom icon's centre, the end point of
        // thirdForwardPath's start and thirdReversePath's finish.
        farCenterX = (float) iconRect4.centerX();
        batteryVoltage = (float) iconRect4.centerY();

        // Call to trigger map & line drawing etc.
        updatePowerFlow();

    }

    /**
     * Static accessors used by anonymous listeners in updatePowerFlow; they read the live fields
     * when the tap happens, not values captured when the listener was set.
     */
    public static BigDecimal getSecondTotal(DashboardFragment fragment) {
        return fragment.secondTotal;
    }

    public static BigDecimal getFirstTotal(DashboardFragment fragment) {
        return fragment.firstTotal;
    }

    public static BigDecimal getThirdTotal(DashboardFragment fragment) {
        return fragment.thirdTotal;
    }

    /**
     * The no-internet string is handled specially: the offline text is set, the seconds counter
     * and retry row are hidden and the shared label reads "just now". Any other message becomes a
     * long toast. The comparison ignores case but needs the presenter to send the exact
     * R.string.error_no_internet1 text.
     */
    private void showErrorMessage(String error) {
        if (error.equalsIgnoreCase(getString(R.string.error_no_internet1))) {
            errorMessage2TV.setText(getString(R.string.str_offline));
            errorMessageSeconds.setVisibility(View.INVISIBLE);
            retryLayout.setVisibility(View.INVISIBLE);
            String timeStr = getString(R.string.txt_just_now);
            StatusHolder.getInstance().label.set(timeStr);
        } else {
            Toast.makeText(getHostActivity(), error, Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Replaces the categories in place because secondCategoryList and chartCategories are one
     * final list; renderChart then redraws only when both gate flags allow it.
     */
    private void updateSeriesNames(ArrayList<String> uouList) {
        secondCategoryList.clear();
        secondCategoryList.addAll(uouList);
        renderChart();
    }

    /**
     * Failure path reached through showNotice. It marks data as arrived so a pending chart redraw
     * can go ahead, hides the loader, reports the message, restores the previous timestamp if the
     * label still says fetching, and keeps polling alive.
     */
    private void handleLoadFailure(String message) {
        // Both fields become true; if dataPending is also true, a renderChart call below or later
        // draws and resets the gate.
        isCharDataAvail = chartsRendered = true;
        ViewUtils.hideLoader(batteryContainer);

        // With no components known, the no-data text is set and renderChart draws from chipNames,
        // which falls back to four default series when it is empty.
        if (compNames.size() == 0) {
            errorMessage2TV.setText(getString(R.string.error_no_data));
            renderChart();
        }

        // An empty message shows nothing. runOnUiThread runs the lambda at once when already on
        // the main thread, as it is when showNotice posts here.
        if (!message.isEmpty()) {
            // background-safe UI
            getHostActivity().runOnUiThread(() -> showErrorMessage(message));
        }

        isFirstLoad = false;
        // If the label still shows the fetching text and SolarGatewayApplication.lastSerial holds
        // a previous timestamp, that timestamp is put back, so a failed refresh keeps showing the
        // last good update time.
        if (value1TV.getText().toString().equalsIgnoreCase(getString(R.string.str_fetching)) && !TextUtils.isEmpty(SolarGatewayApplication.lastSerial)) {
            value1TV.setText(SolarGatewayApplication.lastSerial);
            StatusHolder.getInstance().label.set(SolarGatewayApplication.lastSerial);
        }
        // Test mode starts the next load at once on a new thread; otherwise the three polls are
        // rescheduled 30 seconds out.
        if (SolarGatewayApplication.isTestMode) {
            new Thread(this::loadDataInBackground).start();
        } else
            scheduleRefresh();
    }

    /**
     * Worker-thread entry for the immediate next load in test mode after a failure.
     */
    private void loadDataInBackground() {
        presenter.loadSiteData();
    }

    /**
     * Success path posted by showPowerFlowList on the main thread. itemList is the component-name
     * list, rawData the values array, payloadList the dashboard payload and errorMessage the
     * gridUtility string, which reaches showDashboardData as the last-update timestamp.
     */
    private void handleDataLoaded(DashboardPowerFlowListModel powerFlowModel,
                                     List itemList,
                                     ArrayList rawData,
                                     DataCallback.StorageType storageType,
                                     ArrayList payloadList,
                                     String errorMessage) {
        // Setting chartsRendered lets renderChart draw once showLabels or showMessage has also set
        // dataPending; otherwise the draw waits for that callback.
        isCharDataAvail = chartsRendered = true;
        isFirstLoad = false;

        ViewUtils.hideLoader(batteryContainer);
        // Temperature entries from earlier loads are dropped; showTempSocList refills them for
        // network results.
        batteryTempSocList.clear();
        chipNames.clear();
        compNames.clear();
        additionalItems.clear();

        // chipNames is rebuilt from the model's graph list each time, so blanks from earlier chip
        // taps are discarded; renderChart then blanks the names whose chips were left unselected.
        chipNames.addAll(powerFlowModel.getGraphList());
        compNames.addAll(powerFlowModel.getAllItemList());
        // Sorting fixes slot order. Example: Solar, Grid, Battery becomes Battery, Grid, Solar, so
        // Battery takes slot 0, Grid slot 1 and Solar slot 2.
        Collections.sort(compNames);
        if (!SolarGatewayApplication.isSyncing)
            additionalItems.addAll(itemList);

        // Called before the payload is parsed, so the chart reflects the new names even if parsing
        // below later fails.
        renderChart();

        // Only fresh network values reach presenter.showValues; cached or empty value lists are
        // skipped.
        if (rawData != null && rawData.size() > 0 && storageType == DataCallback.StorageType.NETWORK) {
            presenter.showValues(rawData);
        }

        // A null payload leaves the power fields, labels and flow drawing as they were.
        if (payloadList != null) {
            updateBatteryList(payloadList, errorMessage);
        }

        // Same scheduling rule as the failure path: test mode loads again at once, otherwise the
        // polls restart 30 seconds out.
        if (SolarGatewayApplication.isTestMode) {
            new Thread(this::refreshDataInBackground).start();
        } else
            scheduleRefresh();
    }

    private void refreshDataInBackground() {
        presenter.loadSiteData();
    }

    /**
     * Static accessor used by the runnables and listeners; it returns null before createPresenter
     * has run.
     */
    public static DashboardPresenter getPresenter(DashboardFragment dashboardFragment) {
        return dashboardFragment.presenter;
    }

    /**
     * Static bridges into private openers, used from listeners and the receiver.
     */
    public static void invokeOpenSecondComponent(DashboardFragment fragment) {
        fragment.openSecondComponent();
    }

    public static void invokeOpenThirdComponent(DashboardFragment fragment) {
        fragment.openThirdComponent();
    }

    /**
     * RefreshReceiver calls this to restart the full refresh.
     */
    public static void invokeReloadDashboard(DashboardFragment fragment) {
        fragment.startDataRefresh();
    }

    public static String getDeviceName(DashboardFragment fragment) {
        return fragment._powerFlow1DeviceName;
    }

    public static String getComponentName(DashboardFragment fragment) {
        return fragment._powerFlow1ComponentName;
    }

    /**
     * Returns the shared name-time list itself, not a copy, so callers see and can change the
     * fragment's list.
     */
    public static ArrayList getBatteryNameTimes(DashboardFragment fragment) {
        return fragment.batteryNameTimes;
    }

    /**
     * Worker-thread entry that loads site data.
     */
    private void loadDashboardDataInBackground() {
        presenter.loadSiteData();
    }

    private void reloadDashboardDataInBackground() {
        presenter.loadSiteData();
    }

    /**
     * The four solar tap handlers pass secondTotal, firstTotal and thirdTotal in that order, read
     * at tap time.
     */
    private void onPowerFlowClick(View view) {
        presenter.openLoadDialog(instance, secondTotal, firstTotal, thirdTotal);
    }

    private void onPowerValueClick(View view) {
        presenter.openLoadDialog(instance, secondTotal, firstTotal, thirdTotal);
    }

    private void onPowerIconClick(View view) {
        presenter.openLoadDialog(instance, secondTotal, firstTotal, thirdTotal);
    }

    private void onPowerLabelClick(View view) {
        presenter.openLoadDialog(instance, secondTotal, firstTotal, thirdTotal);
    }

    /**
     * Panel, label, icon and value taps for one component all go to the same openComponent slot.
     */
    private void onFirstComponentClick(View view) {
        openFirstComponent();
    }

    private void onFirstComponentLabelClick(View view) {
        openFirstComponent();
    }

    private void onFirstComponentIconClick(View view) {
        openFirstComponent();
    }

    private void onFirstComponentValueClick(View view) {
        openFirstComponent();
    }

    private void onSecondComponentClick(View view) {
        openSecondComponent();
    }

    private void onSecondComponentLabelClick(View view) {
        openSecondComponent();
    }

    private void onThirdComponentClick(View view) {
        openThirdComponent();
    }

    private void onThirdComponentLabelClick(View view) {
        openThirdComponent();
    }

    /**
     * Opens the dialog of the component shown in the given slot, picked by its name as in the
     * power-flow drawing.
     */
    private void openComponent(int slot) {
        // slot indexes the sorted componentNames, so slot 0 is the alphabetically first component.
        // A slot past the end returns quietly, e.g. slot 2 when only two components are known.
        if (slot >= componentNames.size()) return;
        String name = componentNames.get(slot);
        // Substring checks run in a fixed order and the first match wins: a name containing both
        // "Grid" and "Load" opens the grid dialog. A name containing none of the five words does
        // nothing.
        if (name.contains("Grid")) updateEnergyStatistics();
        else if (name.contains("Battery")) onBatteryChartClicked(null);
        else if (name.contains("Load")) sendLoadPower();
        else if (name.contains("Solar")) presenter.openLoadDialog(instance, secondTotal, firstTotal, thirdTotal);
        else if (name.contains("Generator")) requestSavings();
    }

    private void openFirstComponent() {
        openComponent(0);
    }

    private void openSecondComponent() {
        openComponent(1);
    }

    private void openThirdComponent() {
        openComponent(2);
    }

    /**
     * Same dialog path as onBatteryChartClicked through local copies; the right slot of the
     * two-component drawing wires battery taps here.
     */
    private void onBatteryClicked(View view) {
        ArrayList<BatteryModel> batteryModels = this.batteryModels;
        if (batteryModels != null) {
            ArrayList<BatteryTempSocVo> batteryTempSocList = this.batteryTempSocList;
            if (batteryTempSocList != null) {
                ArrayList<BatteryModel> list = presenter.buildBatteryTempList(batteryNameTimes, batteryModels, batteryTempSocList);
                presenter.openBatteryDialog(instance, list);
            }
        }
    }
    /**
     * Receives voltage, today's value and power from getValuesForAllComponent and setSolarPower;
     * solarProductions above is a separate object that these methods do not write.
     */
    public final SolarProductionVo solarProduction = new SolarProductionVo();
    /**
     * Alias of compNames, the sorted component list that chooses the layout and slot order.
     */
    public final ArrayList<String> componentNames = compNames;

    // Icon positions in the four-component layout
    public Float iconPosition;
    /**
     * Edges and centres measured by measureIconPositions2 in flowComponent5Layout coordinates,
     * then copied into the names that the four-component path builders read.
     */
    public Float centerIconX, centerIconTop, centerIconBottom, centerIconRight, centerIconRightY, centerIconLeft, centerIconLeftY;
    public Float topIconX, topIconBottom, bottomIconX, bottomIconTop, rightIconX, rightIconBottom, leftIconX, leftIconBottom;
    /**
     * Holds the /SYS/PV/V value; showDashboardData passes it to updateSolarDialog as the voltage
     * argument.
     */
    public BigDecimal batteryEnergyValue = new BigDecimal("0.0");
    /**
     * gridImportPower and gridExportPower come from /SYS/GRID_IN/P and /SYS/GRID_OUT/P. They are
     * not reset per payload, so a point missing from one payload keeps the previous value; they
     * feed computeEnergy and the grid dialog.
     */
    public BigDecimal gridImportPower = new BigDecimal("0.0");
    public BigDecimal gridExportPower = new BigDecimal("0.0");
    /**
     * Solar reading stored by setSolarPower and reset to zero at the start of each payload parse.
     */
    public BigDecimal solarPower = new BigDecimal("0.0");
    /**
     * Set to the same value as solarPower and passed to updateSolarDialog.
     */
    public BigDecimal solarOutput = new BigDecimal("0.0");
    /**
     * Holds /SYS/PV_TOTAL/ENERGY_DAY, the same value as thirdTotal.
     */
    public BigDecimal solarEnergyDaily = new BigDecimal("0.0");
    /**
     * Per-battery powers from /SYS/BATTn/P; like the grid in and out values they survive between
     * payloads when a point is missing.
     */
    public BigDecimal battery1Power = new BigDecimal("0.0");
    public BigDecimal battery2Power = new BigDecimal("0.0");
    public BigDecimal battery3Power = new BigDecimal("0.0");
    public BigDecimal battery4Power = new BigDecimal("0.0");
    public BigDecimal battery5Power = new BigDecimal("0.0");
    /**
     * Holds /SYS/GRID/F and is the third value passed to openSolarDialog by grid taps.
     */
    public BigDecimal energyDailyValue = new BigDecimal("0.0");
    /**
     * Same view as dailyChartContainer; hideProgress2 hides it and hideDialog shows it.
     */
    public RelativeLayout progressLayout;
    public ImageView component5CenterImage, component5TopImage, component5LeftImage;

    /**
     * Cleared by scheduleRefresh, showDashboardData and onResume.
     */
    public boolean firstLoad = true;

    /**
     * The 30-second battery poll: scheduleRefresh posts it on batteryHandler, and when it runs
     * while attached it starts loadSiteData on a new thread.
     */
    public final Runnable batteryPoller = new Runnable() {
        private void fetchBatteryData() {
            presenter.loadSiteData();
        }

        @Override
        public void run() {
            if (getHostActivity() != null) new Thread(() -> fetchBatteryData()).start();
        }
    };

    /**
     * Posted on dailyHandler by scheduleRefresh; calls showChartLoading directly on that handler's
     * thread while attached.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (getHostActivity() != null) presenter.showChartLoading();
        }
    };

    // Chip colour and background for the given component label
    public final HashMap<String, Integer> getComponentColors(String label) {
        // Starts from the solar colour and background and overrides them only for the grid export,
        // grid consumption and load labels; any other label, including the solar-production label
        // or a blank one, keeps the solar look. Matching ignores case.
        HashMap<String, Integer> hashMap = new HashMap<>();
        boolean isSolar = label.equalsIgnoreCase(getString(R.string.solar));
        int colorRes = R.color.solarComponent;
        int backgroundRes = R.drawable.chip_solar_selected;
        if (!isSolar) {
            if (label.equalsIgnoreCase(getString(R.string.grid_export))) {
                colorRes = R.color.gridExport;
                backgroundRes = R.drawable.chip_grid_export_selected;
            } else if (label.equalsIgnoreCase(getString(R.string.grid_consumption))) {
                colorRes = R.color.gridConsumption;
                backgroundRes = R.drawable.chip_grid_consumption_selected;
            } else if (label.equalsIgnoreCase(getString(R.string.load))) {
                colorRes = R.color.color_badge_yellow;
                backgroundRes = R.drawable.chip_load_selected;
            }
        }
        // Stored as boxed integers under the fixed keys "color" and "background"; callers unbox
        // both, so every path must leave both keys set.
        hashMap.put("color", Integer.valueOf(colorRes));
        hashMap.put("background", Integer.valueOf(backgroundRes));
        return hashMap;
    }

    // Title shown for a component label, solar production by default
    public final String getComponentLabel(String component) {
        // Turns a chip name into the matching string resource, ignoring case, so the returned text
        // always comes from resources. A name matching none of the four becomes the
        // solar-production text.
        String title = getString(R.string.solar_production);
        if (component.equalsIgnoreCase(getString(R.string.solar_production))) {
            title = getString(R.string.solar_production);
        } else if (component.equalsIgnoreCase(getString(R.string.grid_export))) {
            title = getString(R.string.grid_export);
        } else if (component.equalsIgnoreCase(getString(R.string.grid_consumption))) {
            title = getString(R.string.grid_consumption);
        } else if (component.equalsIgnoreCase(getString(R.string.load))) {
            title = getString(R.string.load);
        }
        return title;
    }

    @Override
    public void showNotice(String message) {
        try {
            if (getHostActivity() != null) {
                // When called on the main thread, runOnUiThread runs handleLoadFailure at once
                // inside this try; from another thread it is queued and runs outside it, so its
                // exceptions are not caught here.
                getHostActivity().runOnUiThread(() -> handleLoadFailure(message));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void hideProgress2() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void showTempSocList(ArrayList<BatteryTempSocVo> tempSocList, DataCallback.StorageType source) {
        // Cached results are ignored entirely; only network results reschedule polling and append
        // entries, so repeated network results accumulate until a refresh or showBatteryNameTime
        // empties the list.
        if (source == DataCallback.StorageType.NETWORK) {
            scheduleRefresh();
            if (tempSocList.size() > 0) batteryTempSocList.addAll(tempSocList);
        }
    }

    /**
     * Formats the current device time with dateTimeFormat for showDashboardData's fallback label.
     */
    public final String getCurrentTimeString() {
        Date date = Calendar.getInstance().getTime();
        return dateTimeFormat.format(date);
    }

    // Reads the dashboard data points into the power fields and the battery list
    public final void getValuesForAllComponent(ArrayList<DashboardPayloadVo> dashBoardPayload) {
        // Fresh models each call, one per battery slot. A model gets its fixed name only when its
        // V or NAME point arrives, and buildBatteryList then receives all five. Any exception is
        // swallowed, which can leave only part of the fields updated and batteryModels as before.
        BatteryModel batSpecs1 = new BatteryModel();
        BatteryModel batSpecs2 = new BatteryModel();
        BatteryModel batSpecs3 = new BatteryModel();
        BatteryModel batSpecs4 = new BatteryModel();
        BatteryModel batSpecs5 = new BatteryModel();

        // These five fields share one zero value so a reading absent from this payload shows as
        // zero rather than the last value; the per-battery and grid in and out fields are not
        // reset.
        BigDecimal zero = new BigDecimal("0.0");
        gridPower = zero;
        batteryPower = zero;
        loadPower = zero;
        solarPower = zero;
        generatorPower = zero;

        try {
            if (dashBoardPayload != null && dashBoardPayload.size() > 0) {
                for (int i = 0; i < dashBoardPayload.size(); i++) {
                    // Points with no name are skipped, since switching on a null string would
                    // throw.
                    if (dashBoardPayload.get(i).getName() == null) continue;

                    // The string switch matches whole names exactly and case-sensitively; unknown
                    // names reach default and are ignored.
                    switch (dashBoardPayload.get(i).getName()) {
                        case "/SYS/PV/V":
                            solarProduction.setVoltage(dashBoardPayload.get(i).getValue());
                            // The same value goes into batteryEnergyValue and firstTotal, and into
                            // the production entity's voltage.
                            batteryEnergyValue = firstTotal = dashBoardPayload.get(i).getValue();
                            break;
                        case "/SYS/PV_TOTAL/ENERGY_DAY":
                            solarProduction.setTodayValue(dashBoardPayload.get(i).getValue());
                            solarEnergyDaily = thirdTotal = dashBoardPayload.get(i).getValue();
                            break;
                        // setSolarPower also writes secondTotal, solarOutput, gridPowerValue and
                        // the production entity's power.
                        case "/SYS/PV_TOTAL/P":
                            setSolarPower(dashBoardPayload.get(i).getValue());
                            break;
                        // This point is stored through setGridExport, which writes loadPower.
                        case "/SYS/LOAD/P":
                            setGridExport(dashBoardPayload.get(i).getValue());
                            break;
                        case "/SYS/GRID/F":
                            energyDailyValue = dashBoardPayload.get(i).getValue();
                            break;
                        // setGridImport writes gridPower, whose sign picks the grid flow
                        // direction.
                        case "/SYS/GRID_NET/P":
                            setGridImport(dashBoardPayload.get(i).getValue());
                            break;
                        case "/SYS/GRID_IN/P":
                            gridImportPower = dashBoardPayload.get(i).getValue();
                            break;

                        case "/SYS/GRID_OUT/P":
                            gridExportPower = dashBoardPayload.get(i).getValue();
                            break;

                        // The NAME points set the same fixed localized name as the V points; a
                        // NAME point's own value is not read.
                        case "/SYS/BATT1/V":
                            batSpecs1.setBatteryName(getString(R.string.battery1));
                            batSpecs1.setVoltage(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        // Each battery power is kept twice: as a BigDecimal for computeEnergy and
                        // as text in the battery model.
                        case "/SYS/BATT1/P":
                            battery1Power = dashBoardPayload.get(i).getValue();
                            batSpecs1.setPower(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT1/SOC":
                            batSpecs1.setSoc(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT1/T":
                            batSpecs1.setTemp(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT1/DISCHARGE":
                            batSpecs1.setBackupTime(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT1/NAME":
                            batSpecs1.setBatteryName(getString(R.string.battery1));
                            break;
                        case "/SYS/BATT1/TYPE":
                            batSpecs1.setBatteryType(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;

                        case "/SYS/BATT2/V":
                            batSpecs2.setBatteryName(getString(R.string.battery2));
                            batSpecs2.setVoltage(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT2/P":
                            battery2Power = dashBoardPayload.get(i).getValue();
                            batSpecs2.setPower(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT2/SOC":
                            batSpecs2.setSoc(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT2/T":
                            batSpecs2.setTemp(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT2/DISCHARGE":
                            batSpecs2.setBackupTime(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT2/NAME":
                            batSpecs2.setBatteryName(getString(R.string.battery2));
                            break;
                        case "/SYS/BATT2/TYPE":
                            batSpecs2.setBatteryType(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;

                        case "/SYS/BATT3/V":
                            batSpecs3.setBatteryName(getString(R.string.battery3));
                            batSpecs3.setVoltage(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT3/P":
                            battery3Power = dashBoardPayload.get(i).getValue();
                            batSpecs3.setPower(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT3/SOC":
                            batSpecs3.setSoc(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT3/T":
                            batSpecs3.setTemp(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT3/DISCHARGE":
                            batSpecs3.setBackupTime(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT3/NAME":
                            batSpecs3.setBatteryName(getString(R.string.battery3));
                            break;
                        case "/SYS/BATT3/TYPE":
                            batSpecs3.setBatteryType(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;

                        case "/SYS/BATT4/V":
                            batSpecs4.setBatteryName(getString(R.string.battery4));
                            batSpecs4.setVoltage(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT4/P":
                            battery4Power = dashBoardPayload.get(i).getValue();
                            batSpecs4.setPower(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT4/SOC":
                            batSpecs4.setSoc(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT4/T":
                            batSpecs4.setTemp(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT4/DISCHARGE":
                            batSpecs4.setBackupTime(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT4/NAME":
                            batSpecs4.setBatteryName(getString(R.string.battery4));
                            break;
                        case "/SYS/BATT4/TYPE":
                            batSpecs4.setBatteryType(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;

                        case "/SYS/BATT5/V":
                            batSpecs5.setBatteryName(getString(R.string.battery5));
                            batSpecs5.setVoltage(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT5/P":
                            battery5Power = dashBoardPayload.get(i).getValue();
                            batSpecs5.setPower(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT5/SOC":
                            batSpecs5.setSoc(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT5/T":
                            batSpecs5.setTemp(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT5/DISCHARGE":
                            batSpecs5.setBackupTime(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        case "/SYS/BATT5/NAME":
                            batSpecs5.setBatteryName(getString(R.string.battery5));
                            break;
                        case "/SYS/BATT5/TYPE":
                            batSpecs5.setBatteryType(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
                        // setEnergyTotal writes generatorPower.
                        case "/SYS/GEN/P":
                            setEnergyTotal(dashBoardPayload.get(i).getValue());
                            break;

                        case "/SYS/GEN/RUNNING_SINCE":
                            // deviceId later goes to openEnergyDialog through requestSavings;
                            // String.valueOf turns a null value into the text "null".
                            runningSince = deviceId = String.valueOf(dashBoardPayload.get(i).getValue());
                            break;

                        default:
                            break;
                    }
                }
            }

            // The old rows are dropped and the presenter's list appended, so on success
            // batteryModels holds only this payload's batteries; a null list leaves it empty.
            if (batteryModels != null && batteryModels.size() > 0) batteryModels.clear();
            ArrayList<BatteryModel> list = presenter.buildBatteryList(batSpecs1, batSpecs2, batSpecs3, batSpecs4, batSpecs5);
            if (list != null) batteryModels.addAll(list);
            // computeEnergy receives all five battery powers plus grid import and export; the
            // result replaces the zero set at the start.
            batteryPower = presenter.computeEnergy(battery1Power, battery2Power, battery3Power, battery4Power, battery5Power, gridImportPower, gridExportPower);

        } catch (Exception e) {
        }
    }

    // Icon positions in the four-component layout, relative to that layout
    private void measureIconPositions2() {
        // Every icon rectangle is mapped into flowComponent5Layout so all coordinates share one
        // origin. Example: a centre icon at 200,150 sized 80 by 80 gives centerIconX 240,
        // centerIconTop 150, centerIconBottom 230, centerIconRight 280 and centerIconRightY 190.
        Rect centerRect = new Rect();
        component5CenterImage.getDrawingRect(centerRect);
        flowComponent5Layout.offsetDescendantRectToMyCoords(component5CenterImage, centerRect);
        centerIconX = centerRect.exactCenterX();
        centerIconTop = (float) centerRect.top;
        Rect topRect = new Rect();
        component5TopImage.getDrawingRect(topRect);
        flowComponent5Layout.offsetDescendantRectToMyCoords(component5TopImage, topRect);
        topIconX = topRect.exactCenterX();
        topIconBottom = (float) topRect.bottom;
        centerIconBottom = (float) centerRect.bottom;
        centerIconRight = (float) centerRect.right;
        centerIconRightY = centerRect.exactCenterY();
        centerIconLeft = (float) centerRect.left;
        centerIconLeftY = centerRect.exactCenterY();
        Rect bottomRect = new Rect();
        component5BottomImage.getDrawingRect(bottomRect);
        flowComponent5Layout.offsetDescendantRectToMyCoords(component5BottomImage, bottomRect);
        bottomIconX = bottomRect.exactCenterX();
        bottomIconTop = (float) bottomRect.top;
        Rect leftRect = new Rect();
        component5LeftImage.getDrawingRect(leftRect);
        flowComponent5Layout.offsetDescendantRectToMyCoords(component5LeftImage, leftRect);
        // Left and right icons use integer centres while the others use exact centres, so their x
        // values can differ by half a pixel from an exact centre.
        leftIconX = (float) leftRect.centerX();
        leftIconBottom = (float) leftRect.bottom;
        Rect rightRect = new Rect();
        component5RightImage.getDrawingRect(rightRect);
        flowComponent5Layout.offsetDescendantRectToMyCoords(component5RightImage, rightRect);
        rightIconX = (float) rightRect.centerX();
        rightIconBottom = (float) rightRect.bottom;
        // Lines are drawn only after every position field above is set. Moving this call earlier
        // would draw with stale or null positions.
        // The five-component paths read these anchors, each at its part's icon: solar's line
        // starts at the left one, the battery's curve (bent by batteryIcon2's height) ends at the
        // top one.
        batteryCenterX = leftIconX; batteryBottom = leftIconBottom; dataReady = centerIconX; solarTop = centerIconTop;
        midLeftY = centerIconBottom; gridCenterX = bottomIconX; gridTop = bottomIconTop;
        outerX = centerIconRight; outerY = centerIconRightY; gridExportCenterX = rightIconX; gridExportBottom = rightIconBottom;
        sideLeftX = centerIconLeft; sideLeftY = centerIconLeftY; loadCenterX = topIconX; loadBottom = topIconBottom;
        updatePowerFlow2();
    }

    /**
     * Grid tap handler: opens the grid dialog.
     */
    private void onRefreshClick(View view) {
        updateEnergyStatistics();
    }

    /**
     * Load tap handler: opens the power dialog with loadPower.
     */
    private void onToggleClick(View view) {
        sendLoadPower();
    }

    /**
     * Battery tap handler of the four-component drawing; same dialog path as
     * onBatteryChartClicked.
     */
    private void refreshBatteryList(View v) {
        ArrayList<BatteryModel> models = this.batteryModels;
        if (models != null) {
            ArrayList<BatteryTempSocVo> tempSocList = this.batteryTempSocList;
            if (tempSocList != null) {
                ArrayList<BatteryModel> listFor = presenter.buildBatteryTempList(this.batteryNameTimes, models, tempSocList);
                presenter.openBatteryDialog(instance, listFor);
            }
        }
    }

    /**
     * Fills the savings, trees and carbon values from showDetails into their text views and
     * reveals their container. The money text gets a currency symbol looked up by currencyCode in
     * the bundled currency asset; with no match the symbol is empty and the text ends in a space.
     */
    private void updateValueViews() {
        String price = priceValue;
        if (price != null && !price.isEmpty()) {
            DemoDataProvider provider = new DemoDataProvider();
            // The asset is read and parsed on every call, on the main thread, since
            // scheduleUiRefresh posts here.
            String readAsset = provider.readAsset("currencyMobile.json");
            CurrencyVo currencyVo = new Gson().fromJson(readAsset, CurrencyVo.class);
            String symbol = "";
            int i = 0;
            // Linear search for the first entry whose currency type equals currencyCode exactly;
            // case matters, and the first match ends the search.
            while (true) {
                if (i >= currencyVo.getData().size()) {
                    break;
                }
                if (currencyVo.getData().get(i).getCurrencyType().equals(currencyCode)) {
                    symbol = currencyVo.getData().get(i).getSymbol();
                    break;
                }
                i++;
            }

            // Rounding applies only when the text has a decimal point. Example: "12345.6" rounds
            // half up to 12346, five characters, so the text shrinks to 13sp; "999.4" becomes 999
            // and stays at 16sp.
            if (priceValue.contains(".")) {
                BigDecimal scaled = new BigDecimal(priceValue).setScale(0, BigDecimal.ROUND_HALF_UP);
                if (scaled.toPlainString().length() > 4) chipTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                else chipTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

                chipTwoText.setText(scaled.toPlainString() + " " + symbol);

            } else {
                // Without a point the text is shown as given. The demo value "-" lands here as "-
                // " plus the symbol, at 16sp.
                if (priceValue.length() > 4) chipTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                else chipTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                chipTwoText.setText(priceValue + " " + symbol);
            }
        } else chipTwoText.setText("-");

        // An empty or missing value shows "0" in each of the two views.
        if (gridTitle != null && !gridTitle.isEmpty()) chipThreeText.setText(gridTitle);
        else chipThreeText.setText("0");

        if (batteryTitle != null && !batteryTitle.isEmpty()) chipFourText.setText(batteryTitle);
        else chipFourText.setText("0");

        // chartLeftContainer is llCo2SolarTree, which bindViews hides until the first values
        // arrive here.
        chartLeftContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Main-thread handler for a payload: updates the last-update label, parses the payload into
     * power fields, shows the layout matching the component count and posts its measurement, then
     * pushes fresh values into any open solar or battery dialog.
     */
    private void showDashboardData(String lastUpdated, ArrayList<DashboardPayloadVo> dashboardPayload) {
        // When SolarGatewayApplication.isSyncing is set or no timestamp was given, the status always reads
        // "just now".
        if (!SolarGatewayApplication.isSyncing && lastUpdated != null) {
            try {
                DateFormat isoFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                isoFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                SolarDataMapper mapper = new SolarDataMapper();
                mapper.convertIsoDate(lastUpdated);

                // The converted date goes through presenter.parseDate; an empty result shows "just
                // now" instead.
                String dateTime = presenter.parseDate(mapper.convertIsoDate(lastUpdated));

                if (dateTime.equalsIgnoreCase("")) {
                    batteryValueText.setText(getString(R.string.txt_just_now));

                    // The on-screen text, the shared StatusHolder label and
                    // SolarGatewayApplication.lastSerial are kept in step in every branch.
                    StatusHolder.getInstance().label.set(getString(R.string.txt_just_now));
                    SolarGatewayApplication.lastSerial = getString(R.string.txt_just_now);
                } else {
                    batteryValueText.setText(dateTime);

                    StatusHolder.getInstance().label.set(dateTime);
                    SolarGatewayApplication.lastSerial = dateTime;
                }
            } catch (Exception e) {
                // A parse failure shows the current device time, written to the label, the shared
                // StatusHolder label and SolarGatewayApplication.lastSerial.
                e.printStackTrace();
                String currentTime = getCurrentTimeString();
                batteryValueText.setText(currentTime);

                StatusHolder.getInstance().label.set(currentTime);
                SolarGatewayApplication.lastSerial = currentTime;
            }
        } else {
            batteryValueText.setText(getString(R.string.txt_just_now));

            StatusHolder.getInstance().label.set(getString(R.string.txt_just_now));
            SolarGatewayApplication.lastSerial = getString(R.string.txt_just_now);
        }

        // Parsing happens after the label update and before the layout switch, so the drawing
        // posted below sees this payload's powers.
        getValuesForAllComponent(dashboardPayload);

        // Show/hide layouts based on component count
        if (componentNames.size() == 0) {
            // No components: only the no-data text changes, and the layouts keep whatever
            // visibility they had.
            errorText2.setText(getString(R.string.error_no_data));
        } else if (componentNames.size() == 2) {
            emptyLayout.setVisibility(View.GONE);
            bottomRowLayout.setVisibility(View.VISIBLE);
            flowComponent4Layout.setVisibility(View.GONE);
            flowComponent5Layout.setVisibility(View.GONE);
            // post defers measurement to after the next layout pass, when the newly visible icons
            // have real sizes; measuring at once would read the sizes from before the layout.
            bottomRowLayout.post(this::measureIconPositions);
        } else if (componentNames.size() == 3) {
            emptyLayout.setVisibility(View.GONE);
            flowComponent4Layout.setVisibility(View.VISIBLE);
            bottomRowLayout.setVisibility(View.GONE);
            flowComponent5Layout.setVisibility(View.GONE);
            // Three components use flowComponent4Layout, measured and drawn by
            // measureChipPositions.
            flowComponent4Layout.post(this::measureChipPositions);
        } else if (componentNames.size() == 4) {
            emptyLayout.setVisibility(View.GONE);
            flowComponent5Layout.setVisibility(View.VISIBLE);
            flowComponent4Layout.setVisibility(View.GONE);
            bottomRowLayout.setVisibility(View.GONE);
            // Four components use flowComponent5Layout, measured and drawn by
            // measureIconPositions2. Other counts, such as 1 or 5, change no layout and start no
            // drawing.
            flowComponent5Layout.post(this::measureIconPositions2);
        }

        firstLoad = false;
        // solarOutput is the solar power of this payload.
        updateSolarDialog(solarOutput, batteryEnergyValue, solarEnergyDaily);
        // Both dialog updates find their child dialog by tag and do nothing when it is not open.
        updateBatteryDialog(batteryModels);
    }
    public GlowEffect component5LeftGlow;
    public AAChartView chartView;
    public LinearLayout faultLayout3;
    public LinearLayout llDynamicChips;
    public LinearLayout llCo2SolarTree;
    public LinearLayout graphFullLayout;
    public SwitchCompat liveDataSwitch;
    public TextView tvNormal, tvLive;
    public TextView tvTimings;
    // Dynamic chips
    public final List<DynamicChipsModel> chipModels = chipModelArrayList;
    public final ArrayList<BatteryNameTimeVo> batteryNameTimeVos = batteryNameList;
    public BigDecimal loadHoursDivisor = new BigDecimal("0.0");
    public BigDecimal totalDayCount = new BigDecimal("0.0");
    public boolean isCardScreenEntry = true;
    /**
     * Created in bindViews, registered in onResume and unregistered in onStop.
     */
    public RefreshReceiver refreshReceiver;


    /**
     * Looks up every view in the inflated layout, sets starting visibility, then copies references
     * into the alias fields that the measure and draw methods read, so each alias line must stay
     * after the lookup it copies. It also opens a notification detail when the host intent carries
     * one.
     */
    public final void bindViews(View view) {
        refreshReceiver = new RefreshReceiver();
        ImageView btnBack = view.findViewById(R.id.iv_btn_left);
        btnBack.setVisibility(View.GONE);
        // Chip states reset with each new view, so the next renderChart creates every chip
        // selected.
        chipModels.clear();
        chartTitle = view.findViewById(R.id.today_txt);
        chartTitle.setVisibility(View.GONE);

        TextView chartHeaderTitle = view.findViewById(R.id.tv_header_name);
        chartHeaderTitle.setText(getString(R.string.str_dashboard));
        errorText = view.findViewById(R.id.tv_y_axis_value);
        errorText.setVisibility(View.VISIBLE);

        emptyLayout = view.findViewById(R.id.no_data_available_lyt);
        errorText2 = view.findViewById(R.id.no_data_available_txt);
        // errorMessage2TV and errorText2 are one view, as are progressLayout and
        // dailyChartContainer below.
        errorMessage2TV = errorText2;
        dailyChartContainer = view.findViewById(R.id.rl_LiveData);
        progressLayout = dailyChartContainer;
        AppDatabase.Companion.getAppDataBase(App.getInstance().getApplicationContext());
        // Component section labels and images
        leftTopText = view.findViewById(R.id.tv_left_top);
        leftBottomText = view.findViewById(R.id.tv_left_bottom);
        bottomLabel = view.findViewById(R.id.tv_end);
        bottomIcon = view.findViewById(R.id.img_end);
        bottomGlow = view.findViewById(R.id.img_end_glow);
        centerImage = view.findViewById(R.id.img_center);
        chipOneIcon = view.findViewById(R.id.img_left_top);
        chipOneGlow = view.findViewById(R.id.img_left_top_glow);
        chipThreeIcon = view.findViewById(R.id.img_left_bottom);
        chipTwoGlow = view.findViewById(R.id.img_left_bottom_glow);

        bottomRowLayout = view.findViewById(R.id.powerFlow_component3);
        flowComponent4Layout = view.findViewById(R.id.powerFlow_component4);
        flowComponent5Layout = view.findViewById(R.id.powerFlow_component5);

        component4Anim = view.findViewById(R.id.comp4_anim);
        component5CenterImage = view.findViewById(R.id.img_comp5_center);
        component5RightImage = view.findViewById(R.id.img_comp5_right);
        component5RightGlow = view.findViewById(R.id.img_comp5_right_glow);
        component5LeftImage = view.findViewById(R.id.img_comp5_left);
        component5LeftGlow = view.findViewById(R.id.img_comp5_left_glow);
        batteryIcon2 = view.findViewById(R.id.img_comp5_top);
        glowEffect = view.findViewById(R.id.img_comp5_top_glow);
        component5BottomImage = view.findViewById(R.id.img_comp5_bottom);
        component5BottomGlow = view.findViewById(R.id.img_comp5_bottom_glow);
        component5TopText = view.findViewById(R.id.tv_comp5_top);
        batteryLabel = view.findViewById(R.id.tv_comp5_left);
        component5RightText = view.findViewById(R.id.tv_comp5_right);
        batteryLabelText = view.findViewById(R.id.tv_comp5_bottom);
        animationView = view.findViewById(R.id.comp5_anim);

        component3CenterImage = view.findViewById(R.id.img_comp3_center);
        component3RightImage = view.findViewById(R.id.img_comp3_right);
        component3LeftImage = view.findViewById(R.id.img_comp3_left);
        component3LeftGlow = view.findViewById(R.id.img_comp3_left_glow);
        component3RightGlow = view.findViewById(R.id.img_comp3_right_glow);
        animationView2 = view.findViewById(R.id.comp3_anim);

        component3LeftText = view.findViewById(R.id.tv_comp3_left);
        component3RightText = view.findViewById(R.id.tv_comp3_right);
        // The anchors that the flow drawings measure, under the names the drawing code reads.
        _iv3 = component3CenterImage; _iv2ft = component3RightImage; _iv2fl = component3LeftImage; powerFlowLayout2 = bottomRowLayout;
        // Aliases for the three-component layout: iv2 is the centre icon, innerComponent and
        // secondCategory are the two chip icons, farCenterIcon is the bottom icon, and
        // powerFlowLayout is their parent.
        iv2 = centerImage; innerComponent = chipOneIcon; secondCategory = chipThreeIcon; farCenterIcon = bottomIcon; powerFlowLayout = flowComponent4Layout;
        // In the four-component layout batteryIcon is the left image and component5TopImage the
        // top one; updatePowerFlow2 draws solar on the left image and the battery on the top one.
        component5TopImage = batteryIcon2; batteryIcon = component5LeftImage; batteryGlow = component5LeftGlow;

        batteryValueText = view.findViewById(R.id.tv_last_updated_value);
        // value1TV and batteryValueText are both the last-update label.
        value1TV = batteryValueText;
        batteryContainer = view.findViewById(R.id.ll_progress_layout);
        chartView = view.findViewById(R.id.line_chart);
        // aaChartView, chartModel1 and chartView are one chart view, hidden until renderChart has
        // series to draw.
        aaChartView = chartModel1 = chartView;
        chartView.setVisibility(View.GONE);
        chartHint = view.findViewById(R.id.tv_x_axis_value);
        contentLayout = view.findViewById(R.id.ll_last_updated);

        faultLayout3 = view.findViewById(R.id.faultLayout3);
        faultLayout3.setOnClickListener(this);
        fault4Layout = view.findViewById(R.id.faultLayout4);
        fault4Layout.setOnClickListener(this);
        fault5Layout = view.findViewById(R.id.faultLayout5);
        fault5Layout.setOnClickListener(this);
        llDynamicChips = view.findViewById(R.id.llDynamicChips);
        llDynamicChips.setVisibility(View.GONE);
        // chartContainer is llDynamicChips, the parent that renderChart empties and refills with
        // chip rows.
        chartContainer = llDynamicChips;
        chipTwoText = view.findViewById(R.id.tvSolarEarningValue);
        chipThreeText = view.findViewById(R.id.tvTreePlantedValue);
        chipFourText = view.findViewById(R.id.tvCo2AvoidedValue);
        llCo2SolarTree = view.findViewById(R.id.llCo2SolarTree);
        chartLeftContainer = llCo2SolarTree;
        graphFullLayout = view.findViewById(R.id.graph_full_layout);
        chartRightContainer = graphFullLayout;
        liveDataSwitch = view.findViewById(R.id.liveDataSwitch);
        tvNormal = view.findViewById(R.id.tvNormal);
        tvLive = view.findViewById(R.id.tvLive);
        // Set before the listener below is attached, so this starting state does not run
        // onToggleChanged.
        liveDataSwitch.setChecked(false);
        tvTimings = view.findViewById(R.id.tvTimings);
        editImage = view.findViewById(R.id.img_edit);
        editImage.setVisibility(View.VISIBLE);
        // The share icon is sized 85 by 85 pixels, centred, with a 25-pixel
        // right margin; these are raw pixels, not density-independent units.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(85, 85);
        lp.gravity = Gravity.CENTER;
        lp.rightMargin = 25;
        editImage.setImageResource(R.drawable.icv_share);
        editImage.setLayoutParams(lp);
        editImage.setOnClickListener(this);
        llCo2SolarTree.setVisibility(View.GONE);
        dailyChartContainer.setVisibility(View.GONE);
        // When the offline string is longer than seven characters, every power-flow label drops to
        // 7sp. Example: an offline string of exactly seven characters keeps the default sizes.
        if (getString(R.string.txt_offline).length() > 7) {
            component3LeftText.setTextSize(7);
            component3RightText.setTextSize(7);
            leftTopText.setTextSize(7);
            leftBottomText.setTextSize(7);
            bottomLabel.setTextSize(7);
            component5TopText.setTextSize(7);
            component5RightText.setTextSize(7);
            batteryLabelText.setTextSize(7);
            batteryLabel.setTextSize(7);
        }
        // From here on, any setChecked that changes the state, including those in resetStatus,
        // showError and hideLoading, runs onToggleChanged.
        liveDataSwitch.setOnCheckedChangeListener((compoundButton, b) -> onToggleChanged(compoundButton, b));

        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null && null != intent.getSerializableExtra(getResources().getString(R.string.notification))) {
                NotificationModel notificationModel = (NotificationModel) intent.getSerializableExtra("notification");
                ScreenNavigator.getInstance().openNotificationDetail(this.getActivity(), notificationModel);
                // Removing the extra stops the same notification detail from opening again when
                // the view is created once more with the same intent.
                intent.removeExtra("notification");
            }
        }
    }



    /**
     * Must run before any presenter call; onCreateView calls it right after bindViews. The second
     * constructor argument is null.
     */
    public void createPresenter() {
        presenter = new DashboardPresenter(this, null);
    }

    @Override
    public void showTextResult(String errorMessage, DataCallback.StorageType storageType) {
        // Only a network result schedules a retry refresh, cached results do not.
        // Limiting the reschedule to NETWORK results keeps cached data from starting an extra
        // refresh cycle.
        if (storageType == DataCallback.StorageType.NETWORK) {
            scheduleRefresh();
        }
    }

    @Override
    public void showProgress() {
        if (getActivity() != null) {
            String fetching = getString(R.string.str_fetching);
            // The fetching text goes to the label and the shared StatusHolder label;
            // handleLoadFailure later checks for this exact text to restore the previous
            // timestamp.
            batteryValueText.setText(fetching);
            StatusHolder.getInstance().label.set(fetching);
            isCardScreenEntry = false;
            // startDataRefresh reschedules the three polls and starts the fetch threads; the whole
            // method is skipped while not attached.
            startDataRefresh();
        }
    }


    /**
     * Builds the first chip row for up to three chips from chipModels indexes 0 to 2. With three
     * chips, names totalling more than 45 characters put all three at 10sp. Example: names of 18,
     * 15 and 14 characters total 47, giving 10sp; 13sp otherwise.
     */
    public final void addChipRow(LinearLayout.LayoutParams param, int total) {
        LinearLayout horizontalLayout = new LinearLayout(getActivity());
        horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // param is one LayoutParams object shared by every chip in all rows, so this top margin of
        // 15 applies to every chip, later rows included.
        param.topMargin = 15;
        horizontalLayout.invalidate();
        horizontalLayout.removeAllViews();

        // Lengths come from chipNames, which holds blanks for unselected chips, while the chips
        // show chipModels names, so a deselected chip counts as zero characters.
        if (total == 3) {
            String t1 = chipNames.get(0);
            String t2 = chipNames.get(1);
            String t3 = chipNames.get(2);
            int total1 = t1.length() + t2.length() + t3.length();
            if (total1 > 45) {
                addFirstChip(param, horizontalLayout, 10);
                addSecondChip(param, horizontalLayout, 10);
                addThirdChip(param, horizontalLayout, 10);
            } else {
                addFirstChip(param, horizontalLayout, 13);
                addSecondChip(param, horizontalLayout, 13);
                addThirdChip(param, horizontalLayout, 13);
            }

        } else if (total == 2) {
            addFirstChip(param, horizontalLayout, 13);
            addSecondChip(param, horizontalLayout, 13);
        } else {
            addFirstChip(param, horizontalLayout, 13);
        }

        // Each row is a new horizontal LinearLayout appended to llDynamicChips below earlier rows.
        llDynamicChips.addView(horizontalLayout);
    }

    /**
     * Replaces the name-time and battery model lists with the given ones and empties the
     * temperature list; only network results go on to presenter.showBatteryTimes.
     */
    @Override
    public void showBatteryNameTime(final ArrayList<BatteryNameTimeVo> batteryNameTimeVoArrayList, ArrayList<BatteryModel> models, DataCallback.StorageType storageType) {
        if (batteryModels.size() > 0) {
            batteryModels.clear();
        }
        if (batteryNameTimeVos.size() > 0) {
            batteryNameTimeVos.clear();
        }
        // addAll copies the entries, so later changes to the argument list do not reach
        // batteryNameTimeVos.
        batteryNameTimeVos.addAll(batteryNameTimeVoArrayList);

        batteryModels.addAll(models);
        batteryTempSocList.clear();
        if (storageType == DataCallback.StorageType.NETWORK) {
            presenter.showBatteryTimes(batteryNameTimeVoArrayList);
        }
    }

    /**
     * Second row for chips 3 to 5. A total of 6 adds three chips with the 45-character size rule,
     * 5 adds two, and any other value, including 4, adds only chip 3.
     */
    public final void addSecondChipRow(LinearLayout.LayoutParams param, int total) {
        LinearLayout horizontalLayout = new LinearLayout(getActivity());
        horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        horizontalLayout.invalidate();
        horizontalLayout.removeAllViews();

        if (total == 6) {
            String t1 = chipNames.get(3);
            String t2 = chipNames.get(4);
            String t3 = chipNames.get(5);

            int total1 = t1.length() + t2.length() + t3.length();
            if (total1 > 45) {
                addChipAt3(param, horizontalLayout, 10);
                addChipAt4(param, horizontalLayout, 10);
                addChipAt5(param, horizontalLayout, 10);
            } else {
                addChipAt3(param, horizontalLayout, 13);
                addChipAt4(param, horizontalLayout, 13);
                addChipAt5(param, horizontalLayout, 13);
            }
            llDynamicChips.addView(horizontalLayout);

        } else if (total == 5) {
            addChipAt3(param, horizontalLayout, 13);
            addChipAt4(param, horizontalLayout, 13);
            llDynamicChips.addView(horizontalLayout);

        } else {
            addChipAt3(param, horizontalLayout, 13);
            llDynamicChips.addView(horizontalLayout);

        }
    }

    /**
     * Row for chip 6 alone; renderChart calls it only for seven or more names, so at most seven
     * chips are ever built.
     */
    public final void addLastChipRow(LinearLayout.LayoutParams param) {
        LinearLayout horizontalLayout = new LinearLayout(getActivity());
        horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        horizontalLayout.invalidate();
        horizontalLayout.removeAllViews();

        addChipAt6(param, horizontalLayout);

        llDynamicChips.addView(horizontalLayout);
    }

    /**
     * Creates the chip for index 0, styled with its label's colours when selected or the
     * unselected look otherwise, sized by the caller and wired to onFirstChipClicked.
     */
    public final void addFirstChip(LinearLayout.LayoutParams param, LinearLayout horizontalLayout, int size) {
        TextView textView1 = new TextView(getActivity());

        DynamicChipsModel dynamicChipsModel1 = chipModels.get(0);
        String v1 = dynamicChipsModel1.getName();
        textView1.setText(v1);
        HashMap<String, Integer> map = getComponentColors(v1);
        int color = map.get("color");
        int bg = map.get("background");
        if (chipModels.get(0).isSelected()) {
            textView1.setTextColor(ResourcesCompat.getColor(getResources(), color, null));
            textView1.setBackground(ResourcesCompat.getDrawable(getResources(), bg, null));
        } else {
            textView1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
            textView1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));

        }
        textView1.setTextSize(size);
        textView1.setLayoutParams(param);
        horizontalLayout.addView(textView1);

        // color and bg are captured now, so a later reselect restores the selected look without
        // computing it again.
        textView1.setOnClickListener(view -> onFirstChipClicked(textView1, color, bg, view));
    }

    /**
     * Chip for index 1; same as addFirstChip but wired to onSecondChipClicked.
     */
    public final void addSecondChip(LinearLayout.LayoutParams param, LinearLayout horizontalLayout, int size) {
        TextView textView1 = new TextView(getActivity());

        DynamicChipsModel dynamicChipsModel1 = chipModels.get(1);
        String v1 = dynamicChipsModel1.getName();
        textView1.setText(v1);
        HashMap<String, Integer> map = getComponentColors(v1);
        int color = map.get("color");
        int bg = map.get("background");

        if (chipModels.get(1).isSelected()) {
            textView1.setTextColor(ResourcesCompat.getColor(getResources(), color, null));
            textView1.setBackground(ResourcesCompat.getDrawable(getResources(), bg, null));
        } else {
            textView1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
            textView1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));

        }
        textView1.setTextSize(size);
        textView1.setLayoutParams(param);
        horizontalLayout.addView(textView1);

        textView1.setOnClickListener(view -> onSecondChipClicked(textView1, color, bg, view));
    }

    @Override
    public void showLoadingStarted() {
        // Opens the help-for-login screen through ScreenNavigator with the host activity.
        ScreenNavigator.getInstance().openNeedHelpForLogin(getActivity());
    }

    /**
     * Chip for index 2; same as addFirstChip but wired to onThirdChipClicked.
     */
    public final void addThirdChip(LinearLayout.LayoutParams param, LinearLayout horizontalLayout, int size) {
        TextView textView1 = new TextView(getActivity());

        DynamicChipsModel dynamicChipsModel1 = chipModels.get(2);
        String v1 = dynamicChipsModel1.getName();
        textView1.setText(v1);
        HashMap<String, Integer> map = getComponentColors(v1);
        int color = map.get("color");
        int bg = map.get("background");

        if (chipModels.get(2).isSelected()) {
            textView1.setTextColor(ResourcesCompat.getColor(getResources(), color, null));
            textView1.setBackground(ResourcesCompat.getDrawable(getResources(), bg, null));
        } else {
            textView1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
            textView1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));

        }
        textView1.setTextSize(size);
        textView1.setLayoutParams(param);
        horizontalLayout.addView(textView1);

        textView1.setOnClickListener(view -> onThirdChipClicked(textView1, color, bg, view));
    }




  @Override
  public void showMessage(String msg) {
    // The message text is not read; the call only marks chart data as pending so renderChart can
    // draw once chartsRendered is also set.
    dataPending = Boolean.TRUE;
    // In test mode the chart loading call also starts at once on a worker thread.
    if (SolarGatewayApplication.isTestMode) {
      new Thread(this::callDailyLineGraphApi).start();
    }
  }

  @Override
  public void showStatusText(String msg, DataCallback.StorageType status) {
    // Network results restart the 30-second polls; cached ones leave the schedule as it was.
    if (status == DataCallback.StorageType.NETWORK) {
      scheduleRefresh();
    }
  }

  @Override
  public void showSiteInfo(String siteId, String siteName) {
    // Stores siteName in currentTitle and siteId in deviceName. Callers differ in what they pass:
    // onGatewayLoginLoaded puts the password in siteId.
    currentTitle = siteName;
    deviceName = siteId;
    // The presenter gets the last device name first, then siteName, then siteId.
    presenter.showPowerData(SolarGatewayApplication.lastDeviceName, siteName, siteId);
  }

  @Override
  public void showError() {
    // If the switch was on, this runs onToggleChanged's unchecked branch, which also sends
    // credentials to the presenter.
    liveDataSwitch.setChecked(false);
    ViewUtils.hideView(batteryContainer);
    SessionTimer.getInstance().stopCountdown();
  }

  @Override
  public void hideProgress() {
    // The loader is hidden only when some reading is live: battery, grid nonzero in either
    // direction, or solar, load or generator above ZERO. Example: all five equal to ZERO keeps the
    // loader shown, as does a negative load alone.
    if (batteryPower.compareTo(Constants.ZERO) < 0 || batteryPower.compareTo(Constants.ZERO) > 0 ||
        solarPower.compareTo(Constants.ZERO) > 0 || loadPower.compareTo(Constants.ZERO) > 0 ||
        gridPower.compareTo(Constants.ZERO) < 0 || gridPower.compareTo(Constants.ZERO) > 0 ||
        generatorPower.compareTo(Constants.ZERO) > 0) {
      dismissDialog();
    }
  }

  @Override
  public void dismissDialog() {
    ViewUtils.hideView(batteryContainer);
  }

  @Override
  public void hideLoading() {
    // Turns the switch off, which runs the unchecked branch if it was on, then stops the
    // countdown.
    liveDataSwitch.setChecked(false);
    SessionTimer.getInstance().stopCountdown();
  }

  public final void resetStatus() {
    tvTimings.setVisibility(View.GONE);
    // Called from the unchecked branch, where the switch is already off so nothing fires, and from
    // onResume outside test mode, where an on switch triggers the unchecked branch.
    this.liveDataSwitch.setChecked(false);
    SessionTimer.getInstance().stopCountdown();
  }

  @Override
  public void onRefresh() {
    // Restarts the whole refresh through startDataRefresh.
    startDataRefresh();
  }

  // Restarts the three polling tasks, each after 30 seconds
  public final void scheduleRefresh() {
    // Returns once the fragment is gone, so late callbacks cannot restart polling after teardown.
    if (isFragmentGone()) {
      return;
    }
    firstLoad = false;
    // Clears the shared renew flag each time polling is rescheduled.
    SessionRenewer.renewInProgress = false;
    // Each task is removed before being posted again, so repeated calls within 30 seconds leave
    // one pending copy per handler. Example: two data callbacks five seconds apart end with the
    // polls due 30 seconds after the second.
    batteryHandler.removeCallbacks(batteryPoller);
    dailyHandler.removeCallbacks(refreshTask);
    chartHandler.removeCallbacks(dailyDataTask);
    // Pairing: batteryPoller on batteryHandler, refreshTask on dailyHandler, dailyDataTask on
    // chartHandler.
    batteryHandler.postDelayed(batteryPoller, 30000L);
    dailyHandler.postDelayed(refreshTask, 30000L);
    chartHandler.postDelayed(dailyDataTask, 30000L);
  }

  public final void setEnergyTotal(BigDecimal energyTotalValue) {
    // Stores the /SYS/GEN/P value as generatorPower.
    this.generatorPower = energyTotalValue;
  }

  public final void setGridImport(BigDecimal newVal) {
    // Stores /SYS/GRID_NET/P as gridPower.
    this.gridPower = newVal;
  }

  /**
   * Adds the chip for chipModels[3] to the given row.
   */
  public final void addChipAt3(LinearLayout.LayoutParams lp20, LinearLayout rows, int padding) {
    // Chip for index 3, wired to toggleThirdChip; the padding argument is used as the text size.
    TextView tvChip1 = new TextView(getHostActivity());

    String name = chipModels.get(3).getName();
    tvChip1.setText(name);

    HashMap<String, Integer> colorMap = getComponentColors(name);
    int colorResId = colorMap.get("color");
    int chipResId = colorMap.get("background");

    if (chipModels.get(3).isSelected()) {
      tvChip1.setTextColor(ResourcesCompat.getColor(getResources(), colorResId, null));
      tvChip1.setBackground(ResourcesCompat.getDrawable(getResources(), chipResId, null));
    } else {
      tvChip1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
      tvChip1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
    }

    tvChip1.setTextSize(padding);
    tvChip1.setLayoutParams(lp20);
    rows.addView(tvChip1);

    tvChip1.setOnClickListener(view -> toggleThirdChip(tvChip1, colorResId, chipResId, view));
  }

  public final void addChipAt4(LinearLayout.LayoutParams lp20, LinearLayout rows, int padding) {
    // Chip for index 4, wired to toggleFourthChip; padding is used as the text size.
    TextView tvChip1 = new TextView(getHostActivity());

    String name = chipModels.get(4).getName();
    tvChip1.setText(name);

    // Use helper method to get colors
    HashMap<String, Integer> colorMap = getComponentColors(name);
    int colorResId = colorMap.get("color");
    int chipResId = colorMap.get("background");

    if (chipModels.get(4).isSelected()) {
      tvChip1.setTextColor(ResourcesCompat.getColor(getResources(), colorResId, null));
      tvChip1.setBackground(ResourcesCompat.getDrawable(getResources(), chipResId, null));
    } else {
      tvChip1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
      tvChip1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
    }

    tvChip1.setTextSize(padding);
    tvChip1.setLayoutParams(lp20);
    rows.addView(tvChip1);
    tvChip1.setOnClickListener(view -> toggleFourthChip(tvChip1, colorResId, chipResId, view));
  }

  // Adds the chip for chipModels[5] to the given row
  public final void addChipAt5(LinearLayout.LayoutParams lp20, LinearLayout rows, int padding) {
    // Chip for index 5, wired to toggleFifthChip; padding is used as the text size.
    TextView tvChip1 = new TextView(getHostActivity());

    String name = chipModels.get(5).getName();
    tvChip1.setText(name);

    HashMap<String, Integer> colorMap = getComponentColors(name);
    int colorResId = colorMap.get("color");
    int chipResId = colorMap.get("background");

    if (chipModels.get(5).isSelected()) {
      tvChip1.setTextColor(ResourcesCompat.getColor(getResources(), colorResId, null));
      tvChip1.setBackground(ResourcesCompat.getDrawable(getResources(), chipResId, null));
    } else {
      tvChip1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
      tvChip1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
    }

    tvChip1.setTextSize(padding);
    tvChip1.setLayoutParams(lp20);
    rows.addView(tvChip1);
    tvChip1.setOnClickListener(view -> toggleFifthChip(tvChip1, colorResId, chipResId, view));
  }

  // Adds the chip for chipModels[6] to the given row, with a fixed text size
  public final void addChipAt6(LinearLayout.LayoutParams lp20, LinearLayout rows) {
    // Chip for index 6, wired to toggleSixthChip.
    TextView tvChip1 = new TextView(getHostActivity());

    String name = chipModels.get(6).getName();
    tvChip1.setText(name);

    HashMap<String, Integer> colorMap = getComponentColors(name);
    int colorResId = colorMap.get("color");
    int chipResId = colorMap.get("background");

    if (chipModels.get(6).isSelected()) {
      tvChip1.setTextColor(ResourcesCompat.getColor(getResources(), colorResId, null));
      tvChip1.setBackground(ResourcesCompat.getDrawable(getResources(), chipResId, null));
    } else {
      tvChip1.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
      tvChip1.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
    }

    // Fixed at 13sp: the last row holds one chip, so the 45-character rule does not apply.
    tvChip1.setTextSize(13.0F);
    tvChip1.setLayoutParams(lp20);
    rows.addView(tvChip1);
    tvChip1.setOnClickListener(view -> toggleSixthChip(tvChip1, colorResId, chipResId, view));
  }

  // Rebuilds the chip rows and redraws the chart once both flags are set
  public final void renderChart() {
    try {
      // The chart area becomes visible even when the gate below skips the redraw.
      chartRightContainer.setVisibility(View.VISIBLE);
      // Both flags must be true. dataPending comes from showLabels or showMessage and
      // chartsRendered from a data or failure callback; both reset here, so each pair of callbacks
      // yields one redraw. An exception after the reset leaves them false.
      if (chartsRendered && dataPending) {
        dataPending = chartsRendered = Boolean.FALSE;
        chartContainer.invalidate();
        // Old chip rows are removed before new ones are added, so rows never pile up across
        // redraws.
        chartContainer.removeAllViews();
        if (getHostActivity() != null) {
          ArrayList<String> names = this.chipNames;
          // An empty name list falls back to four default series: load, solar production, grid
          // consumption and grid export.
          if (names != null && names.size() == 0) {
            this.chipNames.add(getContext().getString(R.string.load));
            this.chipNames.add(getContext().getString(R.string.solar_production));
            this.chipNames.add(getContext().getString(R.string.grid_consumption));
            this.chipNames.add(getContext().getString(R.string.grid_export));
          }
          // Replace raw component keys with their display labels
          int i = 0;
          // Raw keys from the model are swapped for localized labels, ignoring case. Example:
          // "solar" becomes the solar-production label and "Consumed" the grid-consumption label;
          // other names stay as they are.
          while (true) {
            ArrayList<String> current = this.chipNames;
            if (i >= (current != null ? current.size() : 0)) {
              break;
            }
            if (this.chipNames.get(i).equalsIgnoreCase("Solar")) {
              this.chipNames.set(i, getString(R.string.solar_production));
            } else if (this.chipNames.get(i).equalsIgnoreCase("Export")) {
              this.chipNames.set(i, getString(R.string.grid_export));
            } else if (this.chipNames.get(i).equalsIgnoreCase("Consumed")) {
              this.chipNames.set(i, getString(R.string.grid_consumption));
            } else if (this.chipNames.get(i).equalsIgnoreCase("Load")) {
              this.chipNames.set(i, getString(R.string.load));
            }
            i++;
          }
          // First build: one model per name, every one selected.
          if (chipModels.size() == 0) {
            for (int index = 0; index < this.chipNames.size(); index++) {
              DynamicChipsModel model = new DynamicChipsModel(getComponentLabel(this.chipNames.get(index)), true);
              chipModels.add(model);
            }
          } else {
            // Rebuild the chips in the current order, keeping each one's selection
            List<DynamicChipsModel> previous = new ArrayList<>(chipModels);
            // Later builds keep each chip's old selection by matching names without regard to
            // case. A name not among the previous chips gets no model, and a chip that was
            // unselected has its chipNames entry blanked so its series stays out of the chart.
            chipModels.clear();
            if (getHostActivity() != null) {
              for (int index = 0; index < this.chipNames.size(); index++) {
                for (int old = 0; old < previous.size(); old++) {
                  if (this.chipNames.get(index).equalsIgnoreCase(previous.get(old).getName())) {
                    DynamicChipsModel model = new DynamicChipsModel(getComponentLabel(this.chipNames.get(index)),
                        previous.get(old).isSelected());
                    chipModels.add(model);
                    if (!previous.get(old).isSelected()) {
                      this.chipNames.set(index, "");
                    }
                  }
                }
              }
            }
          }
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          // One params object with 15 px side margins is shared by every chip; addChipRow adds a
          // top margin to it.
          params.leftMargin = 15;
          params.rightMargin = 15;
          // Seven or more names give rows of three, three and one. Example: five names give rows
          // of three and two; two names one row of two.
          if (this.chipNames.size() >= 7) {
            addChipRow(params, 3);
            addSecondChipRow(params, 6);
            addLastChipRow(params);
          } else if (this.chipNames.size() >= 4) {
            addChipRow(params, 3);
            addSecondChipRow(params, this.chipNames.size());
          } else if (this.chipNames.size() >= 1) {
            addChipRow(params, this.chipNames.size());
          }
        }
        ArrayList<String> categories = this.chartCategories;
        String[] categoryArray = categories.toArray(new String[categories.size()]);
        // Series come from the possibly blanked chipNames; an empty series list shows the no-data
        // text and hides the chart view.
        ArrayList series = (ArrayList) presenter.buildChartValues(this.chipNames).get("list");
        if (series.size() == 0) {
          errorText.setVisibility(View.VISIBLE);
          errorText.setText(getString(R.string.error_no_data_available));
          chartView.setVisibility(View.GONE);
          chartTitle.setVisibility(View.VISIBLE);
          chartContainer.setVisibility(View.VISIBLE);
          chartHint.setVisibility(View.GONE);
        } else {
          String yAxisUnit = (String) presenter.buildChartValues(this.chipNames).get("yaxisUnitValue");
          AASeriesElement[] elements = (AASeriesElement[]) series.toArray(new AASeriesElement[series.size()]);
          // Drawn with createDashboardAreaChart and the unit string as the y-axis title; the chip
          // taps use createAreaChart instead.
          AAChartModel model = new ChartBuilder(getHostActivity()).createDashboardAreaChart(categoryArray, elements);
          model.yAxisTitle(yAxisUnit);
          errorText.setVisibility(View.GONE);
          chartView.setVisibility(View.VISIBLE);
          chartView.aa_drawChartWithChartModel(model);
          chartTitle.setVisibility(View.VISIBLE);
          chartContainer.setVisibility(View.VISIBLE);
          chartHint.setVisibility(View.VISIBLE);
        }
      }
    } catch (Exception e) {
      // Any exception is printed and the rest of the redraw skipped, leaving both gate flags
      // false.
      e.printStackTrace();
    }
  }

  public final void setGridExport(BigDecimal gridExport) {
    // Writes loadPower; getValuesForAllComponent calls it for /SYS/LOAD/P.
    this.loadPower = gridExport;
  }

  public final void setSolarPower(BigDecimal newSolarPower) {
    // One solar value goes into solarPower, secondTotal and solarOutput, and into gridPowerValue
    // below. BigDecimal is immutable, so the shared object cannot change through any one field.
    this.solarPower = secondTotal = solarOutput = newSolarPower;
    this.gridPowerValue = newSolarPower;

    // Keep the production entity in step with the new value
    solarProduction.setPower(newSolarPower);
  }

  public final void scheduleUiRefresh() {
    // Posts updateValueViews to the main thread; skipped when detached.
    if (getHostActivity() != null) {
      getHostActivity().runOnUiThread(this::updateValueViews);
    }
  }

  @Override
  public void showDetails(String carbonEmission, String moneySavings, String currencySymbol, String treesSaved) {
    // While isSyncing is set, fixed demo values replace the arguments, except that the given
    // currency symbol is still used.
    if (SolarGatewayApplication.isSyncing) {
      String demoCarbon = "4.7 gms";
      String demoMoney = "-";
      String demoCurrencySymbol = currencySymbol;
      String demoTrees = "40";
      this.batteryTitle = demoCarbon;
      this.priceValue = demoMoney;
      this.currencyCode = demoCurrencySymbol;
      this.gridTitle = demoTrees;
    } else {
      String carbonProduction = carbonEmission;
      String moneyProduction = moneySavings;
      String currencyProductionSymbol = currencySymbol;
      String treesProduction = treesSaved;
      this.batteryTitle = carbonProduction;
      this.priceValue = moneyProduction;
      this.currencyCode = currencyProductionSymbol;
      this.gridTitle = treesProduction;
    }
    // The view update is posted to the main thread, so this method touches no views itself.
    scheduleUiRefresh();
  }

  public final void shareImageFile(File file) {

    if (getHostActivity() != null) {
      // The authority is the package name plus ".fileprovider" and must match the provider
      // declared for the app, or getUriForFile throws.
      Uri fileUri = FileProvider.getUriForFile(getHostActivity(),
          getHostActivity().getPackageName() + ".fileprovider",
          file);
      Intent shareIntent = new Intent();
      shareIntent.setAction(Intent.ACTION_SEND);
      shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
      shareIntent.setType("image/*");
      // Grants the receiving app read access to this URI for the share only.
      shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      startActivity(Intent.createChooser(shareIntent, "Share images..."));
    }
  }

  // Picks a weight bucket from the power's share of the installed unit's rating
  public final Double pickPanelWeight(Double generatorPower) {
    // Returns 4.0, 7.0 or 9.0 by which third of maxPower the value falls in. Example: an item
    // containing "865-1032" sets maxPower 4.8, so 1.0 gives 4.0, 2.0 gives 7.0 and 4.0 gives 9.0.
    // The solar drawings pass solarPower here and use the result as the paint width.
    Double ret = 4.0;
    Double maxPower = 0.0;
    try {

      // When allItems holds none of the three patterns, maxPower stays 0.0, so any value above
      // zero returns 9.0 and zero or less returns 4.0.
      if (allItems != null) {
        for (String s : allItems) {
          // Later matches overwrite earlier ones, so the last matching item in the list decides
          // maxPower.
          if (s.contains("865-1030-1")) {
            maxPower = 3.5;
          } else if (s.contains("865-1032")) {
            maxPower = 4.8;
          } else if (s.contains("865-1034")) {
            maxPower = 6.0;
          }
        }

        // Each third includes its top bound: a value exactly maxPower / 3 still gives 4.0.
        if (generatorPower <= maxPower / 3) ret = 4.0;
        else if (generatorPower > maxPower / 3 && generatorPower <= maxPower * 2 / 3) ret = 7.0;
        else ret = 9.0;
      }
    } catch (Exception e) {
      return ret;
    }
    return ret;
  }

  /**
   * Prepares the share image: outside isSyncing it disables the share icon, swaps in a 350 by 250
   * logo and captures the screen 300 ms later; while isSyncing is set it only shows an error
   * toast.
   */
  public final void showLogo() {
    try {
      Handler handler = new Handler();
      if (!SolarGatewayApplication.isSyncing) {
        if (getHostActivity() != null) {
          // The icon stays unclickable until onResume re-enables it, so repeated taps do nothing
          // while the capture is pending.
          editImage.setClickable(false);
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(350, 250);
          layoutParams.gravity = Gravity.CENTER;
          layoutParams.rightMargin = 25;
          editImage.setLayoutParams(layoutParams);
          editImage.setImageResource(R.drawable.ic_se_logo);
          // A new Handler is made on each call, so onPause's clearing of the handler fields does
          // not cancel this capture.
          handler.postDelayed(this::captureScreenShot, 300L);
        }
      } else {
        Toast.makeText(getHostActivity(), getString(R.string.str_demo_mode_error), Toast.LENGTH_LONG).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(getHostActivity(), getString(R.string.str_share_error), Toast.LENGTH_SHORT).show();
    }
  }

  public final void requestSavings() {
    if (getHostActivity() != null) {
      // Passes deviceId, from /SYS/GEN/RUNNING_SINCE, and generatorPower; generator taps in every
      // drawing end here.
      presenter.openEnergyDialog(this, deviceId, generatorPower);
    }
  }
  /**
   * dailyHandler and chartHandler complete the three polling handlers with batteryHandler.
   */
  public final Handler dailyHandler = new Handler(), chartHandler = new Handler();
  /**
   * Searched by pickPanelWeight for known item patterns.
   */
  public final ArrayList<String> allItems = new ArrayList<>();
  /**
   * Chip-row container, set to llDynamicChips in bindViews.
   */
  public LinearLayout chartContainer;

  /**
   * Posted on chartHandler by scheduleRefresh; while attached it runs refreshDashboard on a new
   * thread.
   */
  public final Runnable dailyDataTask = new Runnable() {
    @Override
    public void run() {
      if (getHostActivity() != null) {
        new Thread(this::fetchDailyData).start();
      }
    }

    private void fetchDailyData() {
      DashboardPresenter dashboardView = getPresenter(DashboardFragment.this);
      dashboardView.refreshDashboard();
    }
  };
  /**
   * Copy of the latest solar power, written by setSolarPower.
   */
  public BigDecimal gridPowerValue = new BigDecimal("0.0");
  public Boolean chartsRendered;
  /**
   * Both gate flags start false; the chained assignment also sets chartsRendered here.
   */
  public Boolean dataPending = chartsRendered = Boolean.FALSE;
  /**
   * Holds the /SYS/GEN/RUNNING_SINCE text, the same as runningSince.
   */
  public String deviceId;

  public Float gridConsumptionCenterX, gridExportCenterX;


  public final void updateBatteryList(final ArrayList<DashboardPayloadVo> chartValues, final String yAxis) {
    // Skipped once the fragment is gone, so late payloads are dropped.
    if (isFragmentGone()) {
      return;
    }
    try {
      // yAxis carries the timestamp string into showDashboardData's first parameter and
      // chartValues the payload; the catch covers only a missing host activity.
      getHostActivity().runOnUiThread(() -> this.showDashboardData(yAxis, chartValues));
    } catch (Exception e) {
    }
  }

    /**
     * Draws the two-component layout. For each slot it matches the component by substring, then
     * sets label text and background, icon, glow colour, a path with its arrow bitmap, and the
     * icon's tap handler. Slot 0 uses the left views and the centre-to-left line, slot 1 the right
     * views and the centre-to-right line.
     */
    public final void refreshPowerFlow() {

        try {
            // centerX2 stays null until measureIconPositions runs, so a call before measurement
            // throws while unboxing and the catch ends it with nothing drawn; a measured centre at
            // zero also skips drawing.
            if (getHostActivity() == null || centerX2 <= 0) {
                return;
            }
            // Old paths are cleared first, so each call redraws from scratch rather than adding
            // arrows to the previous set.
            animationView.clearAnimation();
            animationView.invalidate();
            animationView.clearThings();
            // Slot 0 fills the left component, slot 1 the right one.
            for (int i = 0; i <= componentNames.size(); i++) {
                Path path = null;
                Bitmap bitmap;
                // Slot 1 is handled in this branch and slot 0 in the else. The substring checks
                // are not exclusive, so a name containing two words draws twice on the same views
                // and the later label wins.
                if (i != 0) {
                    if (i == 1) {
                        if (componentNames.get(i).contains("Grid")) {
                            // Three bands per reading: equal to ZERO shows the offline string;
                            // within HUNDRED and NEG_HUNDRED shows "0.0 W"; beyond either bound
                            // shows the formatted value with a coloured arrow. Live paths pass 1F
                            // as PathAnimationState's last argument, offline ones 0F.
                            if (gridPower.compareTo(ZERO) == 0) {
                                component3RightText.setText(R.string.txt_offline);
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_grid_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            } else if (gridPower.compareTo(ZERO) >= 0) {
                                if (gridPower.compareTo(HUNDRED) > 0) {

                                    component3RightText.setText(ViewUtils.formatPower(gridPower, getHostActivity()));
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_grid_label));
                                    component3RightImage.setImageResource(R.drawable.icv_grid_glow);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                    path = buildBottomLinePath();
                                    PathAnimationState mPathThing = new PathAnimationState(
                                            presenter.createLabelPaint(arrowWidth, "#3dcd58"),
                                            path,
                                            bitmap, 1F);
                                    animationView.addThing(mPathThing);
                                } else {
                                    component3RightText.setText("0.0 W");
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                    component3RightImage.setImageResource(R.drawable.icv_grid_offline);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    path = buildBottomLinePath();
                                    PathAnimationState mPathThing = new PathAnimationState(
                                            presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                            path,
                                            bitmap, 0F);
                                    animationView.addThing(mPathThing);
                                }
                            } else if (gridPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                component3RightText.setText(ViewUtils.formatPower(gridPower, getHostActivity()));
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_grid_label));
                                component3RightImage.setImageResource(R.drawable.icv_grid_glow);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                path = buildBottomReversePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#71CBE0"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3RightText.setText("0.0 W");
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_grid_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                            // Tap handlers are set again on every draw, replacing whatever handler
                            // the slot's previous component left.
                            component3RightImage.setOnClickListener(v -> onRefreshClick(v));
                        }
                        // Battery uses the same bands; a live positive reading runs centre to icon
                        // and a live negative one icon to centre.
                        if (componentNames.get(i).contains("Battery")) {
                            if (batteryPower.compareTo(ZERO) == 0) {
                                component3RightText.setText(R.string.txt_offline);
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_battery_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            } else if (batteryPower.compareTo(ZERO) > 0) {
                                if (batteryPower.compareTo(HUNDRED) > 0) {
                                    component3RightText.setText(ViewUtils.formatPower(batteryPower, getHostActivity()));
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_battery_label));
                                    component3RightImage.setImageResource(R.drawable.icv_battery_glow);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                    path = buildBottomLinePath();
                                    PathAnimationState mPathThing = new PathAnimationState(
                                            presenter.createLabelPaint(arrowWidth, "#3DCD58"),
                                            path,
                                            bitmap, 1F);
                                    animationView.addThing(mPathThing);
                                } else {
                                    component3RightText.setText("0.0 W");
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                    component3RightImage.setImageResource(R.drawable.icv_battery_offline);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    path = buildBottomLinePath();
                                    PathAnimationState mPathThing = new PathAnimationState(
                                            presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                            path,
                                            bitmap, 0F);
                                    animationView.addThing(mPathThing);
                                }
                            } else if (batteryPower.compareTo(ZERO) < 0) {
                                if (batteryPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    component3RightText.setText(ViewUtils.formatPower(batteryPower, getHostActivity()));
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_battery_label));
                                    component3RightImage.setImageResource(R.drawable.icv_battery_glow);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                                    path = buildBottomReversePath();
                                    PathAnimationState mPathThing = new PathAnimationState(
                                            presenter.createLabelPaint(arrowWidth, "#9FA0A4"),
                                            path,
                                            bitmap, 1F);
                                    animationView.addThing(mPathThing);
                                } else {
                                    component3RightText.setText("0.0 W");
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                    component3RightImage.setImageResource(R.drawable.icv_battery_offline);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    path = buildBottomLinePath();
                                    PathAnimationState mPathThing = new PathAnimationState(
                                            presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                            path,
                                            bitmap, 0F);
                                    animationView.addThing(mPathThing);
                                }
                            }
                            // Battery taps on the right icon open the battery dialog through
                            // onBatteryClicked.
                            component3RightImage.setOnClickListener(v -> onBatteryClicked(v));
                        }
                        // Load draws centre to icon for both signs; only the size of the reading
                        // chooses between live and "0.0 W".
                        if (componentNames.get(i).contains("Load")) {
                            if (loadPower.compareTo(ZERO) == 0) {
                                component3RightText.setText(R.string.txt_offline);
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_load_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            } else if (loadPower.compareTo(ZERO) >= 0) {
                                if (loadPower.compareTo(HUNDRED) > 0) {
                                    component3RightText.setText(ViewUtils.formatPower(loadPower, getHostActivity()));
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_load_label));
                                    component3RightImage.setImageResource(R.drawable.icv_load_glow);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                    path = buildBottomLinePath();
                                    PathAnimationState mPathThing = new PathAnimationState(

                                            presenter.createLabelPaint(arrowWidth, "#3DCD58"),
                                            path,
                                            bitmap, 1F);
                                    animationView.addThing(mPathThing);
                                } else {
                                    component3RightText.setText("0.0 W");
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                    component3RightImage.setImageResource(R.drawable.icv_load_offline);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    path = buildBottomLinePath();
                                    PathAnimationState mPathThing = new PathAnimationState(
                                            presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                            path,
                                            bitmap, 0F);
                                    animationView.addThing(mPathThing);
                                }
                            } else if (loadPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                component3RightText.setText(ViewUtils.formatPower(loadPower, getHostActivity()));
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_load_label));
                                component3RightImage.setImageResource(R.drawable.icv_load_glow);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#3DCD58"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3RightText.setText("0.0 W");
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_load_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                            // Load taps open the power dialog with loadPower.
                            component3RightImage.setOnClickListener(view -> onToggleClick(view));
                        }
                        // Solar has no negative band: above HUNDRED it flows icon to centre with a
                        // paint width from pickPanelWeight, and any other nonzero value, negative
                        // included, shows "0.0 W".
                        if (componentNames.get(i).contains("Solar")) {
                            if (solarPower.compareTo(Constants.ZERO) == 0) {
                                component3RightText.setText(R.string.txt_offline);
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_solar_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            } else if (solarPower.compareTo(Constants.HUNDRED) > 0) {
                                component3RightText.setText(ViewUtils.formatPower(solarPower, getHostActivity()));
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_solar_label));
                                component3RightImage.setImageResource(R.drawable.icv_solar_glow);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                                path = buildBottomReversePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(pickPanelWeight(solarPower.doubleValue()).floatValue(), "#E47f00"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3RightText.setText("0.0 W");
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_solar_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                            // Solar taps on the right icon open the load dialog with the solar
                            // totals.
                            component3RightImage.setOnClickListener(view -> onPowerFlowClick(view));
                        }
                        // Generator is live beyond either bound and then flows icon to centre
                        // whatever its sign.
                        if (componentNames.get(i).contains("Generator")) {
                            if (generatorPower.compareTo(Constants.ZERO) == 0) {
                                component3RightText.setText(R.string.txt_offline);
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_generator_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            } else if (generatorPower.compareTo(Constants.HUNDRED) > 0 || generatorPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                component3RightText.setText(ViewUtils.formatPower(generatorPower, getHostActivity()));
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_generator_label));
                                component3RightImage.setImageResource(R.drawable.icv_generator_glow);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                                path = buildBottomReversePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#b10043"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3RightText.setText("0.0 W");
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_generator_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                            component3RightImage.setOnClickListener(view -> requestSavings());
                        }
                    }
                } else {
                    // Slot 0 mirrors slot 1 on the left views, using buildTopLinePath and
                    // buildTopReversePath between the centre and the left icon.
                    if (componentNames.get(i).contains("Grid")) {
                        if (gridPower.compareTo(ZERO) == 0) {
                            component3LeftText.setText(R.string.txt_offline);
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_grid_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        } else if (gridPower.compareTo(ZERO) >= 0) {
                            if (gridPower.compareTo(HUNDRED) > 0) {
                                component3LeftText.setText(ViewUtils.formatPower(gridPower, getHostActivity()));
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_grid_label));
                                component3LeftImage.setImageResource(R.drawable.icv_grid_glow);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                path = buildTopLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#71CBE0"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3LeftText.setText("0.0 W");
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3LeftImage.setImageResource(R.drawable.icv_grid_offline);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildTopLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                        } else if (gridPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                            component3LeftText.setText(ViewUtils.formatPower(gridPower, getHostActivity()));
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_grid_label));
                            component3LeftImage.setImageResource(R.drawable.icv_grid_glow);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                            path = buildTopReversePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#71CBE0"),
                                    path,
                                    bitmap, 1F);
                            animationView.addThing(mPathThing);
                        } else {
                            component3LeftText.setText("0.0 W");
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_grid_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        }
                        // Grid taps on the left icon open the same grid dialog as on the right.
                        component3LeftImage.setOnClickListener(v -> onRefreshClick(v));
                    }
                    if (componentNames.get(i).contains("Battery")) {
                        if (batteryPower.compareTo(ZERO) == 0) {
                            component3LeftText.setText(R.string.txt_offline);
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_battery_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        } else if (batteryPower.compareTo(ZERO) > 0) {
                            if (batteryPower.compareTo(HUNDRED) > 0) {
                                component3LeftText.setText(ViewUtils.formatPower(batteryPower, getHostActivity()));
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_battery_label));
                                component3LeftImage.setImageResource(R.drawable.icv_battery_glow);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                path = buildTopLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#3DCD58"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3LeftText.setText("0.0 W");
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3LeftImage.setImageResource(R.drawable.icv_battery_offline);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildTopLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                        } else if (batteryPower.compareTo(ZERO) < 0) {
                            if (batteryPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                component3LeftText.setText(ViewUtils.formatPower(batteryPower, getHostActivity()));
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_battery_label));
                                component3LeftImage.setImageResource(R.drawable.icv_battery_glow);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                                path = buildTopReversePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#9FA0A4"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3LeftText.setText("0.0 W");
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3LeftImage.setImageResource(R.drawable.icv_battery_offline);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildTopLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                        }
                        // Battery taps on the left icon open the battery dialog through
                        // onBatteryChartClicked.
                        component3LeftImage.setOnClickListener(v -> onBatteryChartClicked(v));

                    }
                    if (componentNames.get(i).contains("Load")) {
                        if (loadPower.compareTo(ZERO) == 0) {
                            component3LeftText.setText(R.string.txt_offline);
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_load_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        } else if (loadPower.compareTo(ZERO) >= 0) {
                            if (loadPower.compareTo(HUNDRED) > 0) {
                                component3LeftText.setText(ViewUtils.formatPower(loadPower, getHostActivity()));
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_load_label));
                                component3LeftImage.setImageResource(R.drawable.icv_load_glow);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                path = buildTopLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#3DCD58"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3LeftText.setText("0.0 W");
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3LeftImage.setImageResource(R.drawable.icv_load_offline);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildTopLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                        } else if (loadPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                            component3LeftText.setText(ViewUtils.formatPower(loadPower, getHostActivity()));
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_load_label));
                            component3LeftImage.setImageResource(R.drawable.icv_load_glow);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#3DCD58"),
                                    path,
                                    bitmap, 1F);
                            animationView.addThing(mPathThing);

                        } else {
                            component3LeftText.setText("0.0 W");
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_load_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        }
                        component3LeftImage.setOnClickListener(view -> onToggleClick(view));
                    }
                    if (componentNames.get(i).contains("Solar")) {
                        if (solarPower.compareTo(Constants.ZERO) == 0) {
                            component3LeftText.setText(R.string.txt_offline);
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_solar_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        } else if (solarPower.compareTo(Constants.HUNDRED) > 0) {
                            component3LeftText.setText(ViewUtils.formatPower(solarPower, getHostActivity()));
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_solar_label));
                            component3LeftImage.setImageResource(R.drawable.icv_solar_glow);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                            path = buildTopReversePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(pickPanelWeight(solarPower.doubleValue()).floatValue(), "#E47f00"),
                                    path,
                                    bitmap, 1F);
                            animationView.addThing(mPathThing);
                        } else {
                            component3LeftText.setText("0.0 W");
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_solar_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        }
                        // The left solar icon opens the load dialog with grid, battery and load
                        // powers through onStatsClicked, unlike the right slot.
                        component3LeftImage.setOnClickListener(v -> onStatsClicked(v));
                    }
                    if (componentNames.get(i).contains("Generator")) {
                        if (generatorPower.compareTo(Constants.ZERO) == 0) {
                            component3LeftText.setText(R.string.txt_offline);
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_generator_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        } else if (generatorPower.compareTo(Constants.HUNDRED) > 0 || generatorPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                            component3LeftText.setText(ViewUtils.formatPower(generatorPower, getHostActivity()));
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_generator_label));
                            component3LeftImage.setImageResource(R.drawable.icv_generator_glow);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                            path = buildTopReversePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#b10043"),
                                    path,
                                    bitmap, 1F);
                            animationView.addThing(mPathThing);
                        } else {
                            component3LeftText.setText("0.0 W");
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_generator_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        }
                        component3LeftImage.setOnClickListener(v -> requestSavings());

                    }
                }
            }
        } catch (Exception ex) {
        }
    }


    @Override
    public void showPowerFlowList(List<String> componentName,
                                  DashboardPowerFlowListModel powerFlowListModel,
                                  ArrayList<DashboardPayloadVo> dashboardPayloadVos,
                                  String gridUtility, ArrayList<ValuesValueVo> valuesArrays,
                                  ArrayList<ValuesValueVo> utilityArrays,
                                  DataCallback.StorageType storageMode) {
        if (this.getHostActivity() != null) {
            // Posts handleDataLoaded to the main thread; the call is dropped when no host activity
            // is attached.
            getHostActivity().runOnUiThread(() ->
                    handleDataLoaded(powerFlowListModel, componentName, valuesArrays, storageMode, dashboardPayloadVos, gridUtility));
        }
    }


    public final void updateEnergyStatistics() {
        // Grid taps open the solar dialog with grid import, grid export and the /SYS/GRID/F value;
        // skipped when detached.
        if (getHostActivity() == null) return;
        presenter.openSolarDialog(this, gridImportPower, gridExportPower, energyDailyValue);
    }
    public RelativeLayout rightTopLayout;
    public RelativeLayout leftBottomLayout;
    public ImageView chipTwoIcon;
    /**
     * Third name for compNames, read by updatePowerFlow.
     */
    public final ArrayList<String> components = compNames;
    public BigDecimal auxPower = new BigDecimal("0.0");
    public Float panelVoltage;
    public Float panelScale;

    /**
     * Draws the three-component layout onto component4Anim: components 0, 1 and 2 fill the
     * top-left chip, the bottom-left chip and the bottom slot, each with a curve or line to the
     * centre icon chosen by reading and sign. It uses the same ZERO, HUNDRED and NEG_HUNDRED bands
     * as refreshPowerFlow and swallows any exception.
     */
    public final void updatePowerFlow() {
        try {
            // centerX is null before a measure method has set it, so the comparison throws and the
            // catch skips drawing; a measured centre at zero also skips.
            if (getContext() != null && centerX > 0F) {
                component4Anim.clearAnimation();
                component4Anim.invalidate();


                // clearThings drops the previous paths so the new set replaces them.
                component4Anim.clearThings();


                // The first three components fill the top chip, the second chip and the bottom slot.
                for (int i = 0; i < components.size(); i++) {

                    // Only indexes 0 to 2 have branches, so a fourth component would not be drawn
                    // in this layout.
                    if (i == 2) {
                        PathAnimationState pathAnimationState;

                        // In the bottom slot, a live positive grid reading runs thirdForwardPath,
                        // bottom icon to centre; every other grid state, live negative included,
                        // uses thirdReversePath, centre to bottom icon.
                        if (components.get(i).contains("Grid")) {

                            if (gridPower.compareTo(Constants.ZERO) == 0) {

                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                bottomIcon.setImageResource(R.drawable.icv_grid_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);

                            } else if (gridPower.compareTo(Constants.ZERO) >= 0) {

                                if (gridPower.compareTo(Constants.HUNDRED) > 0) {
                                    bottomLabel.setText(ViewUtils.formatPower(gridPower, getContext()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_grid_label));

                                    bottomIcon.setImageResource(R.drawable.icv_grid_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#71CBE0"), thirdForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {
                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    bottomIcon.setImageResource(R.drawable.icv_grid_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);

                                }
                            } else if (gridPower.compareTo(Constants.ZERO) < 0) {
                                if (gridPower.compareTo(Constants.NEG_HUNDRED) < 0) {


                                    bottomLabel.setText(ViewUtils.formatPower(gridPower, getContext()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_grid_label));
                                    bottomIcon.setImageResource(R.drawable.icv_grid_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_grid);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#71CBE0"), thirdReversePath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);

                                } else {
                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    bottomIcon.setImageResource(R.drawable.icv_grid_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            }
                            // These anonymous listeners read fields through the static accessors
                            // at tap time.
                            bottomIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    DashboardFragment.this.updateEnergyStatistics();
                                }
                            });
                        }
                        // Battery in the bottom slot: live positive runs bottom icon to centre,
                        // every other state centre to bottom icon.
                        if (components.get(i).contains("Battery")) {

                            if (batteryPower.compareTo(Constants.ZERO) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                bottomIcon.setImageResource(R.drawable.icv_battery_offline);

                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (batteryPower.compareTo(Constants.ZERO) > 0) {
                                if (batteryPower.compareTo(Constants.HUNDRED) > 0) {
                                    bottomLabel.setText(ViewUtils.formatPower(batteryPower,getContext()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_battery_label));
                                    bottomIcon.setImageResource(R.drawable.icv_battery_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"), thirdForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);

                                } else {

                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    bottomIcon.setImageResource(R.drawable.icv_battery_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            } else if (batteryPower.compareTo(Constants.ZERO) < 0) {
                                if (batteryPower.compareTo(Constants.NEG_HUNDRED) < 0) {

                                    bottomLabel.setText(ViewUtils.formatPower(batteryPower,getContext()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_battery_label));
                                    bottomIcon.setImageResource(R.drawable.icv_battery_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_battery);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#9FA0A4"),  thirdReversePath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {

                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    bottomIcon.setImageResource(R.drawable.icv_battery_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            }

                            bottomIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    // Uses peekInstance, so the dialog opener gets null if
                                    // instance has been cleared by the time of the tap.
                                    if (DashboardFragment.this.batteryModels != null && DashboardFragment.this.batteryTempSocList != null) {
                                        ArrayList<BatteryModel> finaeList = DashboardFragment.getPresenter(DashboardFragment.this).buildBatteryTempList(DashboardFragment.getBatteryNameTimes(DashboardFragment.this), DashboardFragment.this.batteryModels, DashboardFragment.this.batteryTempSocList);
                                        DashboardFragment.getPresenter(DashboardFragment.this).openBatteryDialog(DashboardFragment.peekInstance(), finaeList);
                                    }
                                }
                            });
                        }
                        // Load in the bottom slot runs thirdForwardPath for both signs once beyond
                        // the bounds and thirdReversePath otherwise.
                        if (components.get(i).contains("Load")) {

                            if (loadPower.compareTo(Constants.ZERO) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                bottomIcon.setImageResource(R.drawable.icv_load_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (loadPower.compareTo(Constants.ZERO) >= 0) {
                                if (loadPower.compareTo(Constants.HUNDRED) > 0) {

                                    bottomLabel.setText(ViewUtils.formatPower(loadPower,getContext()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_load_label));
                                    bottomIcon.setImageResource(R.drawable.icv_load_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"), thirdForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);

                                } else {
                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    bottomIcon.setImageResource(R.drawable.icv_load_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            } else if (loadPower.compareTo(Constants.ZERO) < 0) {
                                if (loadPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    bottomLabel.setText(ViewUtils.formatPower(loadPower,getContext()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_load_label));
                                    bottomIcon.setImageResource(R.drawable.icv_load_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"),  thirdForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {
                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    bottomIcon.setImageResource(R.drawable.icv_load_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), thirdReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            }
                            bottomIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    DashboardFragment.this.sendLoadPower();
                                }
                            });
                        }
                        // Solar above HUNDRED runs thirdReversePath, centre to bottom icon, with
                        // the pickPanelWeight width.
                        if (components.get(i).contains("Solar")) {


                            if (solarPower.compareTo(Constants.ZERO) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                bottomIcon.setImageResource(R.drawable.icv_solar_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), thirdReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (solarPower.compareTo(Constants.HUNDRED) > 0) {
                                bottomLabel.setText(ViewUtils.formatPower(solarPower, getContext()));
                                bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_solar_label));
                                bottomIcon.setImageResource(R.drawable.icv_solar_glow);

                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_solar);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(pickPanelWeight(solarPower.doubleValue()).floatValue(), "#E47f00"), thirdReversePath(), arrow, 1f);
                                component4Anim.addThing(pathAnimationState);
                            } else {
                                bottomLabel.setText("0.0 W");
                                bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                bottomIcon.setImageResource(R.drawable.icv_solar_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), thirdReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            }
                            bottomIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    DashboardFragment.getPresenter(DashboardFragment.this).openLoadDialog(DashboardFragment.peekInstance(), DashboardFragment.getSecondTotal(DashboardFragment.this), DashboardFragment.getFirstTotal(DashboardFragment.this), DashboardFragment.getThirdTotal(DashboardFragment.this));
                                }
                            });
                        }
                        // Generator in the bottom slot: beyond either bound it uses the coloured
                        // arrow along thirdReversePath.
                        if (components.get(i).contains("Generator")) {
                            if (generatorPower.compareTo(Constants.ZERO) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                bottomIcon.setImageResource(R.drawable.icv_generator_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);

                            } else if (generatorPower.compareTo(Constants.HUNDRED) <= 0 && generatorPower.compareTo(Constants.NEG_HUNDRED) >= 0) {
                                bottomLabel.setText("0.0 W");
                                bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                bottomIcon.setImageResource(R.drawable.icv_generator_offline);

                                // Inside the band, besides showing "0.0 W", the bottom icon gets
                                // 25 px padding on every side.
                                bottomIcon.setPadding(25, 25, 25, 25);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);

                            } else {
                                bottomLabel.setText(ViewUtils.formatPower(generatorPower, getContext()));
                                bottomLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_generator_label));
                                bottomIcon.setImageResource(R.drawable.icv_generator_glow);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_generator);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#b10043"), thirdReversePath(), arrow, 1f);
                                component4Anim.addThing(pathAnimationState);
                            }
                            bottomIcon.setOnClickListener((View view) -> requestSavings());
                        }
                    } else if (i == 1) {
                        // Slot 1 fills the bottom-left chip (leftBottomText, chipThreeIcon,
                        // chipTwoGlow) with curves between the centre icon's bottom edge and the
                        // chip.
                        PathAnimationState pathAnimationState;

                        if (components.get(i).contains("Grid")) {

                            PathAnimationState pathAnimationState1;

                            if (gridPower.compareTo(Constants.ZERO) == 0) {

                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_grid_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                // Grid offline and positive states use secondForwardPath, centre
                                // to chip; below NEG_HUNDRED and the small negative band use
                                // secondReversePath, chip to centre.
                                pathAnimationState1 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), secondForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState1);

                            } else if (gridPower.compareTo(Constants.ZERO) >= 0) {
                                if (gridPower.compareTo(Constants.HUNDRED) > 0) {
                                    leftBottomText.setText(ViewUtils.formatPower(gridPower, getContext()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_grid_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_grid_glow);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState1 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"), secondForwardPath(), bitmap, 1f);
                                    component4Anim.addThing(pathAnimationState1);

                                } else {

                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_grid_offline);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState1 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), secondForwardPath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState1);
                                }
                            } else if (gridPower.compareTo(Constants.NEG_HUNDRED) < 0) {


                                leftBottomText.setText(ViewUtils.formatPower(gridPower, getContext()));
                                leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_grid_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_grid_glow);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_grid);
                                pathAnimationState1 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#71CBE0"), secondReversePath(), bitmap, 1f);
                                component4Anim.addThing(pathAnimationState1);
                            } else {

                                leftBottomText.setText("0.0 W");
                                leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_grid_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState1 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), secondReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState1);
                            }
                            // Grid taps on this chip open the grid dialog through onRefreshClick.
                            chipThreeIcon.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    DashboardFragment.this.onRefreshClick(param1View);
                                }
                            }));
                        }
                        // Battery follows the grid pattern: positive and zero states run centre to
                        // chip, negative states chip to centre.
                        if (components.get(i).contains("Battery")) {

                            if (batteryPower.compareTo(Constants.ZERO) == 0) {
                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_battery_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_battery_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  secondForwardPath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (batteryPower.compareTo(Constants.ZERO) > 0) {
                                if (batteryPower.compareTo(Constants.HUNDRED) > 0) {
                                    leftBottomText.setText(ViewUtils.formatPower(batteryPower, getContext()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_battery_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_battery_glow);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"),  secondForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {


                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_battery_offline);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  secondForwardPath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            } else if (batteryPower.compareTo(Constants.ZERO) < 0) {
                                if (batteryPower.compareTo(Constants.NEG_HUNDRED) < 0) {

                                    leftBottomText.setText(ViewUtils.formatPower(batteryPower, getContext()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_battery_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_battery_glow);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_battery);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#9FA0A4"),  secondReversePath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);

                                } else {


                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_battery_offline);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));


                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  secondReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);

                                }
                            }
                            chipThreeIcon.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    DashboardFragment.this.onBatteryIconClicked(param1View);
                                }
                            }));

                        }
                        // Load always runs secondForwardPath, centre to chip, whatever its sign or
                        // size.
                        if (components.get(i).contains("Load")) {

                            if (loadPower.compareTo(Constants.ZERO) == 0) {
                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_load_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), secondForwardPath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);

                            } else if (loadPower.compareTo(Constants.ZERO) >= 0) {
                                if (this.loadPower.compareTo(Constants.HUNDRED) > 0) {
                                    leftBottomText.setText(ViewUtils.formatPower(loadPower, getContext()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_load_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_load_glow);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"), secondForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {

                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_load_offline);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), secondForwardPath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            } else if (this.loadPower.compareTo(Constants.NEG_HUNDRED) < 0) {

                                leftBottomText.setText(ViewUtils.formatPower(loadPower, getContext()));
                                leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_load_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_load_glow);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"), secondForwardPath(), bitmap, 1f);
                                component4Anim.addThing(pathAnimationState);
                            } else {

                                leftBottomText.setText("0.0 W");
                                leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_load_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  secondForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);
                            }
                            chipThreeIcon.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    DashboardFragment.this.onToggleClick(param1View);
                                }
                            }));

                        }
                        if (components.get(i).contains("Solar")) {

                            if (solarPower.compareTo(Constants.ZERO) == 0) {

                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_solar_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), secondForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (solarPower.compareTo(Constants.HUNDRED) > 0) {

                                leftBottomText.setText(ViewUtils.formatPower(solarPower, getContext()));
                                leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_solar_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_solar_glow);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                Bitmap bitma = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_solar);
                                // Live solar flows chip to centre with the pickPanelWeight width;
                                // other solar states run centre to chip.
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(this.pickPanelWeight(solarPower.doubleValue()).floatValue(), "#E47f00"), secondReversePath(), bitma, 1f);
                                component4Anim.addThing(pathAnimationState);

                            } else {

                                leftBottomText.setText("0.0 W");
                                leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_solar_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  secondForwardPath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);

                            }
                            chipThreeIcon.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    onPowerValueClick(param1View);
                                }
                            }));
                        }
                        // Generator: zero and in-band states run centre to chip in grey; beyond
                        // the bounds it flows chip to centre.
                        if (components.get(i).contains("Generator")) {

                            if (generatorPower.compareTo(Constants.ZERO) == 0) {

                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_generator_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), secondForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (generatorPower.compareTo(Constants.HUNDRED) <= 0 && generatorPower.compareTo(Constants.NEG_HUNDRED) >= 0) {

                                leftBottomText.setText("0.0 W");
                                leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_generator_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), secondForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else {

                                leftBottomText.setText(ViewUtils.formatPower(generatorPower, getContext()));
                                leftBottomText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_generator_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_generator_glow);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_generator);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#b10043"), secondReversePath(), arrow, 1f);
                                component4Anim.addThing(pathAnimationState);
                            }
                            chipThreeIcon.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    DashboardFragment.this.requestSavings();
                                }
                            }));

                        }
                    } else if (i == 0) {

                        // Slot 0 fills the top-left chip (leftTopText, chipOneIcon, chipOneGlow)
                        // with curves between the centre icon's top edge and the chip.
                        PathAnimationState pathAnimationState;

                        if (components.get(i).contains("Grid")) {

                            if (gridPower.compareTo(Constants.ZERO) == 0) {

                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_grid_offline);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                // firstForwardPath runs centre top to chip; firstReversePath runs
                                // chip to centre.
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (gridPower.compareTo(Constants.ZERO) >= 0) {
                                if (gridPower.compareTo(Constants.HUNDRED) > 0) {

                                    leftTopText.setText(ViewUtils.formatPower(gridPower, getContext()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_grid_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_grid_glow);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"), firstForwardPath(), bitmap, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {

                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_grid_offline);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            } else if (gridPower.compareTo(Constants.NEG_HUNDRED) < 0) {

                                leftTopText.setText(ViewUtils.formatPower(gridPower, getContext()));
                                leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_grid_label));
                                chipOneIcon.setImageResource(R.drawable.icv_grid_glow);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_grid);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#71CBE0"), firstReversePath(), bitmap, 1f);
                                component4Anim.addThing(pathAnimationState);
                            } else {

                                leftTopText.setText("0.0 W");
                                leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_grid_offline);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), firstReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            }
                            chipOneIcon.setOnClickListener((View.OnClickListener) (view) -> onRefreshClick(view));
                        }
                        // Battery here: positive and zero states run centre to chip, negative
                        // states chip to centre.
                        if (components.get(i).contains("Battery")) {
                            if (batteryPower.compareTo(Constants.ZERO) == 0) {

                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_battery_offline);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (batteryPower.compareTo(Constants.ZERO) > 0) {

                                if (batteryPower.compareTo(Constants.HUNDRED) > 0) {
                                    leftTopText.setText(ViewUtils.formatPower(batteryPower, getContext()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_battery_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_battery_glow);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"), firstForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {

                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_battery_offline);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  firstForwardPath(), bitmap, 0f);
                                    component4Anim.addThing(pathAnimationState);

                                }
                            } else if (batteryPower.compareTo(Constants.ZERO) < 0) {
                                if (this.batteryPower.compareTo(Constants.NEG_HUNDRED) < 0) {

                                    leftTopText.setText(ViewUtils.formatPower(batteryPower, getContext()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_battery_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_battery_glow);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_battery);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#9FA0A4"), firstReversePath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);

                                } else {

                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_battery_offline);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), firstReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            }
                            chipOneIcon.setOnClickListener((View.OnClickListener) (view) -> onBatteryIconClicked(view));
                        }
                        // Load always runs firstForwardPath, centre to chip.
                        if (components.get(i).contains("Load")) {

                            if (loadPower.compareTo(Constants.ZERO) == 0) {

                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_load_offline);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);

                            } else if (loadPower.compareTo(Constants.ZERO) >= 0) {

                                if (loadPower.compareTo(Constants.HUNDRED) > 0) {
                                    leftTopText.setText(ViewUtils.formatPower(loadPower, getContext()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_load_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_load_glow);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"), firstForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {

                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_load_offline);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            } else if (loadPower.compareTo(Constants.NEG_HUNDRED) < 0) {

                                leftTopText.setText(ViewUtils.formatPower(loadPower, getContext()));
                                leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_load_label));
                                chipOneIcon.setImageResource(R.drawable.icv_load_glow);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"), firstForwardPath(), arrow, 1f);
                                component4Anim.addThing(pathAnimationState);

                            } else {

                                leftTopText.setText("0.0 W");
                                leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_load_offline);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);

                            }
                            chipOneIcon.setOnClickListener((View.OnClickListener) (view) -> onToggleClick(view));
                        }
                        if (components.get(i).contains("Solar")) {

                            if (solarPower.compareTo(Constants.ZERO) == 0) {
                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));

                                chipOneIcon.setImageResource(R.drawable.icv_solar_offline);

                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);

                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"),  firstForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);

                            } else if (solarPower.compareTo(Constants.HUNDRED) > 0) {

                                leftTopText.setText(ViewUtils.formatPower(solarPower, getContext()));
                                leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_solar_label));

                                chipOneIcon.setImageResource(R.drawable.icv_solar_glow);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));

                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_solar);

                                // Live solar flows chip to centre with the pickPanelWeight width.
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(pickPanelWeight(solarPower.doubleValue()).floatValue(), "#E47f00"), firstReversePath(), bitmap, 1f);
                                component4Anim.addThing(pathAnimationState);

                            } else {

                                leftTopText.setText("0.0 W");
                                leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_solar_offline);

                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);

                                // The non-live solar branch here still passes the pickPanelWeight
                                // width, with colour "#8C8C8C", centre to chip.
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(pickPanelWeight(solarPower.doubleValue()).floatValue(), "#8C8C8C"), firstForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);
                            }
                            chipOneIcon.setOnClickListener((View.OnClickListener) (view) -> onPowerIconClick(view));


                        }
                        if (components.get(i).contains("Generator")) {

                            if (generatorPower.compareTo(Constants.ZERO) == 0) {

                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_generator_offline);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (generatorPower.compareTo(Constants.HUNDRED) <= 0 && generatorPower.compareTo(Constants.NEG_HUNDRED) >= 0) {

                                leftTopText.setText("0.0 W");
                                leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_generator_offline);

                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);

                            } else {

                                leftTopText.setText(ViewUtils.formatPower(generatorPower, getContext()));
                                leftTopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_generator_label));

                                chipOneIcon.setImageResource(R.drawable.icv_generator_glow);

                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));

                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_generator);

                                pathAnimationState = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#b10043"), firstReversePath(), bitmap, 1f);
                                component4Anim.addThing(pathAnimationState);
                            }
                            // Generator taps open the energy dialog through requestSavings.
                            chipOneIcon.setOnClickListener((View.OnClickListener) (view) -> requestSavings());

                        }
                    }
                }


            }
        } catch (Exception exception) {
        }
    }
    /**
     * Centre icon x of the four-component layout, copied from centerIconX; updatePowerFlow2 draws
     * only once it is above zero.
     */
    public Float dataReady;


    @Override
    public void showValueText(String errorMessage, DataCallback.StorageType storageType) {

        // Network results reschedule polling; cached ones do not.
        if (storageType == DataCallback.StorageType.NETWORK) {
            scheduleRefresh();
        }
    }

    public final void sendLoadPower() {
        // Load taps open the power dialog with loadPower; skipped when detached.
        if (getContext() != null) {
            presenter.openPowerDialog(this, loadPower);
        }
    }

    /**
     * Draws the four-component layout onto animationView. Solar is drawn on every call, on the
     * left icon. Grid, load, battery and generator are drawn only when componentNames contains an
     * element exactly equal to "Grid", "Load", "Battery" or "Generator", unlike the substring
     * checks of the other two drawings. Grid and generator share the right slot.
     */
    public final void updatePowerFlow2() {
        try {

            // dataReady is null before measureIconPositions2 runs, so the comparison throws and
            // the catch skips drawing.
            if (getContext() != null && dataReady > 0.0f) {

                // Reset the animation view before adding the new paths
                animationView.clearAnimation();
                animationView.invalidate();
                animationView.clearThings();


                // Solar panel block

                if (solarPower.compareTo(ZERO) == 0) { // Solar power is zero
                    batteryLabelText.setText(R.string.txt_offline);
                    batteryLabelText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                    batteryIcon.setImageResource(R.drawable.icv_solar_offline);
                    batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                    Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                    // Solar runs along buildTailLinePath, left icon bottom to centre top, in every
                    // state; only the paint, arrow and last argument change.
                    PathAnimationState animationState_0 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), buildTailLinePath(), arrow, 0.00f);
                    animationView.addThing(animationState_0);

                } else if (solarPower.compareTo(HUNDRED) > 0) {  // Solar power is above the upper threshold
                    batteryLabelText.setText(formatPower(solarPower, getContext()));
                    batteryLabelText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_solar_label));
                    batteryIcon.setImageResource(R.drawable.icv_solar_glow);
                    batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                    Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                    PathAnimationState animationState_1 = new PathAnimationState(presenter.createLabelPaint(pickPanelWeight(solarPower.doubleValue()).floatValue(), "#E47f00"), buildTailLinePath(), arrow, 1.00f);
                    animationView.addThing(animationState_1);

                } else {  // Solar power is at or below the upper threshold
                    batteryLabelText.setText("0.0 W");
                    batteryLabelText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                    batteryIcon.setImageResource(R.drawable.icv_solar_offline);
                    batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                    Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                    PathAnimationState animationState_2 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), buildTailLinePath(), arrow, 0.00f);
                    animationView.addThing(animationState_2);
                }

                // Tap handler for the solar icon
                batteryIcon.setOnClickListener(this::onPowerLabelClick);


                // Grid component block

                if (componentNames.contains("Grid")) {
                    // Grid uses buildOuterCurve, centre right edge to right icon bottom, for
                    // positive and offline states, and the reverse curve when below NEG_HUNDRED.
                    if (gridPower.compareTo(ZERO) == 0) {  // Grid power is zero
                        component5RightText.setText(R.string.txt_offline);
                        component5RightText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                        component5RightImage.setImageResource(R.drawable.icv_grid_offline);
                        component5RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                        Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState animationState_3 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), buildOuterCurve(), arrow, 0.00f);
                        animationView.addThing(animationState_3);

                    } else if (gridPower.compareTo(ZERO) >= 0) {  // Grid power is positive
                        if (gridPower.compareTo(HUNDRED) > 0) {  // Grid power is above the upper threshold
                            component5RightText.setText(formatPower(gridPower, getContext()));
                            component5RightText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_grid_label));
                            component5RightImage.setImageResource(R.drawable.icv_grid_glow);
                            component5RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                            Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                            PathAnimationState animationState_4 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"), buildOuterCurve(), arrow, 1.00f);
                            animationView.addThing(animationState_4);

                        } else {  // Grid power is at or below the upper threshold
                            component5RightText.setText("0.0 W");
                            component5RightText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                            component5RightImage.setImageResource(R.drawable.icv_grid_offline);
                            component5RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            PathAnimationState animationState_5 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), buildOuterCurve(), arrow, 0.00f);
                            animationView.addThing(animationState_5);
                        }

                    } else {  // Grid power is negative
                        if (gridPower.compareTo(NEG_HUNDRED) < 0) {  // Grid power is below the lower threshold
                            component5RightText.setText(formatPower(gridPower, getContext()));
                            component5RightText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_grid_label));
                            component5RightImage.setImageResource(R.drawable.icv_grid_glow);
                            component5RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                            Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                            PathAnimationState animationState_6 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#71CBE0"), buildOuterReverseCurve(), arrow, 1.00f);
                            animationView.addThing(animationState_6);

                        } else {  // Grid power is at or above the lower threshold
                            component5RightText.setText("0.0 W");
                            component5RightText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                            component5RightImage.setImageResource(R.drawable.icv_grid_offline);
                            component5RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            PathAnimationState animationState_7 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), buildOuterCurve(), arrow, 0.00f);
                            animationView.addThing(animationState_7);

                        }
                    }

                    // Tap handler for the grid icon
                    component5RightImage.setOnClickListener(this::onRefreshClick);
                }

                // Load component block

                if (componentNames.contains("Load")) {

                    // Load's text goes to component5TopText while its icon is
                    // component5BottomImage; all load states run buildMidLinePath, centre bottom
                    // edge to bottom icon top.
                    if (loadPower.compareTo(ZERO) == 0) { // Load power is zero
                        component5TopText.setText(R.string.txt_offline);
                        component5TopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                        component5BottomImage.setImageResource(R.drawable.icv_load_offline);
                        component5BottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                        Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState animationState_8 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), buildMidLinePath(), arrow, 0.00f);
                        animationView.addThing(animationState_8);

                    } else if (loadPower.compareTo(ZERO) >= 0) { // Load power is positive
                        if (loadPower.compareTo(HUNDRED) > 0) { // Load power is above the upper threshold
                            component5TopText.setText(formatPower(loadPower, getContext()));
                            component5TopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_load_label));
                            component5BottomImage.setImageResource(R.drawable.icv_load_glow);
                            component5BottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                            Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                            PathAnimationState animationState_9 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"), buildMidLinePath(), arrow, 1.00f);
                            animationView.addThing(animationState_9);
                        } else { // Load power is at or below the upper threshold

                            component5TopText.setText("0.0 W");
                            component5TopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                            component5BottomImage.setImageResource(R.drawable.icv_load_offline);
                            component5BottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            PathAnimationState animationState_10 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), buildMidLinePath(), arrow, 0.00f);
                            animationView.addThing(animationState_10);
                        }
                    } else { // Load power is negative
                        if (loadPower.compareTo(NEG_HUNDRED) < 0) { // Load power is below the lower threshold

                            component5TopText.setText(formatPower(loadPower, getContext()));
                            component5TopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_load_label));
                            component5BottomImage.setImageResource(R.drawable.icv_load_glow);
                            component5BottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                            Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                            PathAnimationState animationState_11 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"), buildMidLinePath(), arrow, 1.00f);
                            animationView.addThing(animationState_11);
                        } else { // Load power is at or above the lower threshold
                            component5TopText.setText("0.0 W");
                            component5TopText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                            component5BottomImage.setImageResource(R.drawable.icv_load_offline);
                            component5BottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            PathAnimationState animationState_12 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), buildMidLinePath(), arrow, 0.00f);
                            animationView.addThing(animationState_12);
                        }
                    }

                    // Tap handler for the load icon
                    component5BottomImage.setOnClickListener(this::onToggleClick);
                }

                // Battery component block

                if (componentNames.contains("Battery")) {

                    // Battery text goes to batteryLabel and its icon is batteryIcon2, the top
                    // image. Positive and offline states use buildSideLeftCurve, centre left edge
                    // to top icon; below NEG_HUNDRED buildSideRightCurve runs back.
                    if (batteryPower.compareTo(ZERO) == 0) { // Battery power is zero

                        batteryLabel.setText(R.string.txt_offline);
                        batteryLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                        batteryIcon2.setImageResource(R.drawable.icv_battery_offline);
                        glowEffect.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                        Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState animationState_13 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), buildSideLeftCurve(), arrow, 0.00f);
                        animationView.addThing(animationState_13);

                    } else if (batteryPower.compareTo(ZERO) > 0) { // Battery power is positive
                        if (batteryPower.compareTo(HUNDRED) > 0) { // Battery power is above the upper threshold

                            batteryLabel.setText(formatPower(batteryPower, getContext()));
                            batteryLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_battery_label));
                            batteryIcon2.setImageResource(R.drawable.icv_battery_glow);
                            glowEffect.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                            Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                            PathAnimationState animationState_14 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"), buildSideLeftCurve(), arrow, 1.00f);
                            animationView.addThing(animationState_14);
                        } else { // Battery power is at or below the upper threshold

                            batteryLabel.setText("0.0 W");
                            batteryLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                            batteryIcon2.setImageResource(R.drawable.icv_battery_offline);
                            glowEffect.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            PathAnimationState animationState_15 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), buildSideLeftCurve(), arrow, 0.00f);
                            animationView.addThing(animationState_15);
                        }

                    } else if (batteryPower.compareTo(ZERO) < 0) { // Battery power is negative
                        if (batteryPower.compareTo(NEG_HUNDRED) < 0) { // Battery power is below the lower threshold

                            batteryLabel.setText(formatPower(batteryPower, getContext()));
                            batteryLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_battery_label));
                            batteryIcon2.setImageResource(R.drawable.icv_battery_glow);
                            glowEffect.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                            Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                            PathAnimationState animationState_16 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#9FA0A4"), buildSideRightCurve(), arrow, 1.00f);
                            animationView.addThing(animationState_16);
                        } else { // Battery power is at or above the lower threshold
                            batteryLabel.setText("0.0 W");
                            batteryLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                            batteryIcon2.setImageResource(R.drawable.icv_battery_offline);
                            glowEffect.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            PathAnimationState animationState_17 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), buildSideLeftCurve(), arrow, 0.00f);
                            animationView.addThing(animationState_17);
                        }
                    }

                    // Tap handler for the battery icon
                    batteryIcon2.setOnClickListener(this::refreshBatteryList);
                }

                // Generator component block

                if (componentNames.contains("Generator")) {

                    // Generator writes the same right-slot views as grid, so with both present the
                    // generator's label and icon replace the grid's while both paths stay in the
                    // animation.
                    if (generatorPower.compareTo(ZERO) == 0) { // Generator power is zero
                        component5RightText.setText(R.string.txt_offline);
                        component5RightText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                        component5RightImage.setImageResource(R.drawable.icv_generator_offline);
                        component5RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                        Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState animationState_18 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), buildOuterCurve(), arrow, 0.00f);
                        animationView.addThing(animationState_18);

                    } else if (generatorPower.compareTo(HUNDRED) > 0 || generatorPower.compareTo(NEG_HUNDRED) < 0) { // Generator power is outside the threshold range
                        component5RightText.setText(formatPower(generatorPower, getContext()));
                        component5RightText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_generator_label));
                        component5RightImage.setImageResource(R.drawable.icv_generator_glow);
                        component5RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                        Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                        PathAnimationState animationState_19 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#b10043"), buildOuterReverseCurve(), arrow, 1.00f);
                        animationView.addThing(animationState_19);
                    } else { // Generator power is within the threshold range
                        component5RightText.setText("0.0 W");
                        component5RightText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                        component5RightImage.setImageResource(R.drawable.icv_generator_offline);
                        component5RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                        Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState animationState_20 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), buildOuterCurve(), arrow, 0.00f);
                        animationView.addThing(animationState_20);
                    }

                    // Tap handler for the generator icon
                    component5RightImage.setOnClickListener(v -> requestSavings());
                }
            }
        } catch (Exception e) {
        }

    }
    public TextView statusText;
    public Float solarTop;
    public Float midLeftY, gridCenterX, gridTop, loadCenterX, loadBottom;
    /**
     * Four-component anchors copied from measureIconPositions2's fields; the curve and line
     * builders read these names.
     */
    public Float sideLeftX,sideLeftY,batteryCenterX,batteryBottom,outerX,outerY;


    @Override
    public void onClick(View v) {
        // Handles taps on the three fault layouts and the share icon; any other view using this
        // listener does nothing.
        int viewId = v.getId();

        if (viewId == R.id.faultLayout3 || viewId == R.id.faultLayout4 || viewId == R.id.faultLayout5) {
            FragmentActivity activity = getHostActivity();
            // The host activity must implement ReloadListener; otherwise the cast throws
            // ClassCastException.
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

        // The layout is inflated without a parent and returned as the fragment's view.
        View root = DashboardFragmentBinding.inflate(LayoutInflater.from(getContext())).getRoot();

        // Bind view references
        bindViews(root);
        // Initialize presenter for this fragment
        createPresenter();
        // Stored after binding, so the stored fragment already has its views bound when other code
        // reads instance.
        instance = this;
        // Show the battery layout
        ViewUtils.showView(batteryContainer);

        // On the local AP the weather widget is not shown
        if(!SolarPrefs.getBoolean("is_connected_dallevel")) {
            // The weather widget is added only when the is_connected_dallevel preference is false;
            // replace leaves a single widget in that container if the view is created again.
            getChildFragmentManager().beginTransaction().replace(R.id.weatherWidgetFragment, WeatherWidgetFragment.newInstance()).commit();
        }

        return root;
    }

    @Override
    public  void showStatus(String message) {
        try {
            // Hides the progress of an open login dialog, or opens the dialog when none is shown,
            // then hides the loader and toasts the message. The no-internet message is replaced by
            // the offline string; null or empty messages show no toast. Any exception is
            // swallowed.
            GatewayLoginDialogFragment fragment =
                    (GatewayLoginDialogFragment) getChildFragmentManager()
                            .findFragmentByTag("GatewayLoginFragment");

            if (fragment != null) {
                fragment.hideProgress();
            } else {
                ScreenNavigator.getInstance().showGatewayLoginDialog(this);
            }

            ViewUtils.hideView(batteryContainer);

            if (message == null || message.isEmpty()) return;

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
    public void showResult(String errorMessage, DataCallback.StorageType storageType) {
        // Network results reschedule polling; cached ones do not.
        if (storageType == DataCallback.StorageType.NETWORK) {
            scheduleRefresh();
        }
    }

    @Override
    public void clearData() {
        // Starts the session countdown, shows the timings text, hides the loader and restarts
        // polling with one immediate battery load.
        SessionTimer.getInstance().startCountdown();
        tvTimings.setVisibility(View.VISIBLE);
        ViewUtils.hideView(batteryContainer); // battery section

        // Restart polling
        restartPolling();
    }

    @Override
    public void onRetry() {

        // The login dialog is found by tag and dismissed before the presenter retries with the
        // last device name, currentTitle and deviceName.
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
        // Only network completions ask the presenter for its no-data message.
        if (storageType == DataCallback.StorageType.NETWORK) presenter.showNoDataMessage();
    }

    @Override
    public void onComplete(DataCallback.StorageType storageType) {
        // Only network completions ask the presenter to hide the chart.
        if (storageType == DataCallback.StorageType.NETWORK) presenter.hideChart();
    }

    @Override
    public void showLabels(ArrayList<String> components) {

            // Receives the x-axis categories; dropped when detached.
            if (getHostActivity() == null) return;
            // Set before posting, so the posted redraw can pass renderChart's gate once
            // chartsRendered is also true.
            dataPending = true;
            getHostActivity().runOnUiThread(() -> {
                updateSeriesNames(components);
            });

            // Test mode runs resetData, an empty method, on a worker thread instead of
            // rescheduling the polls.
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

        // presenter.release runs only while a host activity is attached and the fragment is not
        // gone.
        if (getHostActivity() != null && !isFragmentGone()) {
            presenter.release();
        }
        // Clears the static reference only if it still points here, so a newer fragment's
        // reference survives.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void hideDialog() {
        // Shows the same view that hideProgress2 hides.
        this.dailyChartContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissDialog2() {
        // Restarts the full refresh through startDataRefresh.
        startDataRefresh();
    }

    // ---- Resume/Pause Lifecycle ----
    @Override
    public void onPause() {
        // The single-task removals are followed by removeCallbacksAndMessages(null) on
        // batteryHandler, handler, chartHandler and dailyHandler, which clears every task still
        // queued on those four, so no poll fires while paused. The capture posted by showLogo uses
        // its own Handler and is not cleared.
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
        // Each resume restarts a full refresh, registers the refresh receiver when
        // is_connected_dallevel is false, and then turns live mode off or restarts polling
        // depending on test mode.
        super.onResume();

        // Visually show tapping as clickable
        editImage.setClickable(true);

        firstLoad = false;
        startDataRefresh();

        // Only when not connected to the local AP
        if (!SolarPrefs.getBoolean("is_connected_dallevel")) {

            // Register the receiver for refresh broadcasts
            IntentFilter filter = new IntentFilter();
            // Only broadcasts with the action Constants.realPowerFlowSuffix reach RefreshReceiver.
            filter.addAction(Constants.realPowerFlowSuffix);
            if (getHostActivity() != null) {
                try
                {
                    // Registration errors are swallowed; after a failed registration refresh
                    // broadcasts are missed until the next resume.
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
                // A "Home" start page forces the switch off; if it was on, onToggleChanged's
                // unchecked branch runs, sends credentials and sets the start page to Dashboard.
                liveDataSwitch.setChecked(false);
                SessionTimer.getInstance().stopCountdown();

            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same preference check as onResume; unregistering a receiver that was never registered
        // throws, and the catch absorbs that.
        if (!SolarPrefs.getBoolean("is_connected_dallevel"))
            try
            {
                if (getHostActivity() != null)
                    getHostActivity().unregisterReceiver(refreshReceiver);
            }catch (Exception e){ }
    }

    public final void updateSolarDialog(BigDecimal current,BigDecimal voltage,BigDecimal energy) {
        if (!isFragmentGone()) {
            // Pushes solar current, voltage and energy into the open solar dialog found by tag;
            // instanceof is false for null, so a closed dialog is skipped.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("SolarEnergyDialog");
            if (fragment instanceof SolarEnergyDialog) ((SolarEnergyDialog) fragment).showSolarValues( current,voltage,energy);
        }
    }
    public final void updateBatteryDialog(ArrayList<BatteryModel> batteryModels) {
        if (!isFragmentGone()) {
            // Same lookup for the battery dialog, which receives the live batteryModels list
            // itself.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("BatteryDialogFragment");
            if (fragment instanceof BatteryDialogFragment) ((BatteryDialogFragment) fragment).setDataOnViews(batteryModels);
        }
    }

    public final File getPicturesDirectory() {
        // getExternalFilesDir can return null when shared storage is unavailable; the exists call
        // would then throw, and captureScreenShot's catch absorbs it.
        File dir = getHostActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

/**
 * Clears the battery lists, removes pending polls and loads site data once on a worker thread;
 * polling resumes when that load's callback calls scheduleRefresh.
 */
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

    /**
     * Empty method called by startDataRefresh and, in test mode, by showLabels.
     */
    public void resetData()
    {}

    // ---- Polling Launcher ----

    public final void startDataRefresh() {
        // Full refresh: clears battery state, reschedules the three polls, hides the last-updated
        // row and starts worker threads for site data, chart loading and the dashboard refresh.
        // The threads run at the same time, so their callbacks can arrive in any order;
        // renderChart's two-flag gate waits for both kinds.
        batteryModels.clear();
        batteryTempSocList.clear();
        batteryNameTimes.clear();

        resetData();
        // Cancel any running jobs
        batteryHandler.removeCallbacks(batteryPoller);
        dailyHandler.removeCallbacks(dailyDataTask);

        // scheduleRefresh removes and reposts all three polls itself, and does nothing once the
        // fragment is gone.
        scheduleRefresh();
        // contentLayout is shown again by onGatewayLoginLoaded when a stored login is found.
        contentLayout.setVisibility(View.GONE);
        new Thread(() -> requestBatteryStatus()).start();
        SessionRenewer.renewInProgress = false;
        new Thread(() -> callDailyLineGraphApi()).start();
        new Thread(() -> refreshDailyData()).start();

    }

    // ---- Path Builder Methods ----
    public final Path thirdReversePath() {
        // Straight line from the centre icon's centre to the bottom icon's centre in
        // flowComponent4Layout coordinates.
        Path path = new Path();
        path.moveTo(centerX, centerY);
        path.lineTo(farCenterX, batteryVoltage);
        return path;
    }

    /**
     * The same line in reverse: bottom icon to centre.
     */
    public final Path thirdForwardPath() {
        Path path = new Path();
        path.moveTo(farCenterX, batteryVoltage);
        path.lineTo(centerX, centerY);
        return path;
    }

    /**
     * Cubic curve from the second chip's anchor to the centre icon's bottom edge. Control points
     * sit half the centre icon's height away, rounded down by integer division. Example: height 80
     * and start 150,300 place the first control point at 190,260.
     */
    public final Path secondReversePath() {
        Path path = new Path();
        path.moveTo(batteryScale, leftY);
        path.cubicTo(
                batteryScale + centerImage.getHeight() / 2, leftY - centerImage.getHeight() / 2,
                bottomCenterX - centerImage.getHeight() / 2, bottomCenterY + centerImage.getHeight() / 2,
                bottomCenterX, bottomCenterY);
        return path;
    }

    /**
     * Two-component line, centre to left icon; slot 0 uses it for positive and offline states.
     */
    public final Path buildTopLinePath() {
        Path path = new Path();
        path.moveTo(centerX, centerY);
        path.lineTo(icon3CenterX, icon3CenterY);
        return path;
    }

    /**
     * Two-component line, left icon to centre.
     */
    public final Path buildTopReversePath() {
        Path path = new Path();
        path.moveTo(icon3CenterX, icon3CenterY);
        path.lineTo(centerX, centerY);
        return path;
    }

    /**
     * Two-component line, centre to right icon, from centerX2, centerY2.
     */
    public final Path buildBottomLinePath() {
        Path path = new Path();
        path.moveTo(centerX2, centerY2);
        path.lineTo(bottomX, bottomY);
        return path;
    }

    /**
     * Curve from the centre icon's right edge to the right icon's bottom. Offsets use floating
     * division. Example: a 60 px centre icon gives control offsets 24 across and 40 up from the
     * start.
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
     * The same control points in reverse order, so the arrow runs right icon to centre along the
     * same shape.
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
    /**
     * Curve from the centre's left edge to the top icon's bottom, bent by the centre and top icon
     * heights divided by 2.5 and 1.5.
     */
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
     * The same shape in reverse: top icon to the centre's left edge.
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

    /**
     * Straight line from the left icon's bottom to the centre icon's top.
     */
    public final Path buildTailLinePath() {
        Path path = new Path();
        path.moveTo(batteryCenterX, batteryBottom);
        path.lineTo(dataReady, solarTop);
        return path;
    }
    /**
     * Straight line from the centre icon's bottom edge to the bottom icon's top.
     */
    public final Path buildMidLinePath() {
        Path path = new Path();
        path.moveTo(dataReady, midLeftY);
        path.lineTo(gridCenterX, gridTop);
        return path;
    }
    /**
     * Curve from the centre icon's top edge to the first chip anchor; control offsets are half the
     * centre icon's height after integer division. Example: height 81 gives offsets of 40.
     */
    public final Path firstForwardPath() {
        Path path = new Path();
        path.moveTo(lowerLeftX, lowerLeftY);
        path.cubicTo(
                lowerLeftX - centerImage.getHeight() / 2, lowerLeftY - centerImage.getHeight() / 2,
                leftCenterX + centerImage.getHeight() / 2, arrowSpeed + centerImage.getHeight() / 2,
                leftCenterX, arrowSpeed);
        return path;
    }

    /**
     * The same curve in reverse: first chip to the centre's top edge.
     */
    public final Path firstReversePath() {
        Path path = new Path();
        path.moveTo(leftCenterX, arrowSpeed);
        path.cubicTo(
                leftCenterX + centerImage.getHeight() / 2, arrowSpeed + centerImage.getHeight() / 2,
                lowerLeftX - centerImage.getHeight() / 2, lowerLeftY - centerImage.getHeight() / 2,
                lowerLeftX, lowerLeftY);
        return path;
    }

    /**
     * Curve from the centre icon's bottom edge to the second chip anchor, with the same
     * half-height control offsets.
     */
    public final Path secondForwardPath() {
        Path path = new Path();
        path.moveTo(bottomCenterX, bottomCenterY);
        path.cubicTo(
                bottomCenterX - centerImage.getHeight() / 2, bottomCenterY + centerImage.getHeight() / 2,
                batteryScale + centerImage.getHeight() / 2, leftY - centerImage.getHeight() / 2,
                batteryScale, leftY);
        return path;
    }

    /**
     * Two-component line, right icon to centre.
     */
    public final Path buildBottomReversePath() {
        Path path = new Path();
        path.moveTo(bottomX, bottomY);
        path.lineTo(centerX2, centerY2);
        return path;
    }
}
