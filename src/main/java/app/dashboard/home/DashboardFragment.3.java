package app.dashboard.home;

import android.graphics.Rect;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dashboard.home.DashboardPresenter;
import app.network.model.DataCallback;
import app.ui.fragments.BaseFragment;
import app.util.DemoDataProvider;
import app.util.SolarDataMapper;
import app.util.StatusHolder;
import c.d.c.f_2;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.home_screen.analyze.entity.CurrencyVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryNameTimeVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryTempSocVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.SolarProductionVo;
import com.valvador.conextsolar.utils.GlowEffect;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class DashboardFragment extends BaseFragment implements PopupCallbacks, View.OnClickListener, LoadingView

{

    /**
     * This static reference is set elsewhere and used when opening the battery dialog.
     */
    public static DashboardFragment instance;

    public final ArrayList<BatteryModel> batteryModels = new ArrayList<>();
    public final ArrayList<BatteryTempSocVo> batteryTempSocList = new ArrayList<>();
    public final ArrayList<BatteryNameTimeVo> batteryNameTimes = new ArrayList<>();
    public final SolarProductionVo solarProduction = new SolarProductionVo();
    public final Handler handler = new Handler();
    /**
     * The pattern has two spaces between date and time and uses the device locale. It is used for
     * the fallback timestamp.
     */
    public final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.getDefault());
    public final ArrayList<String> componentNames = new ArrayList<>();
    public String runningSince;

    // Solar Chip fields
    public TextView chipTwoText, chipThreeText, chipFourText;

    // Icon positions in the four-component layout
    public Float iconPosition;
    public Float centerIconX, centerIconTop, centerIconBottom, centerIconRight, centerIconRightY, centerIconLeft, centerIconLeftY;
    public Float topIconX, topIconBottom, bottomIconX, bottomIconTop, rightIconX, rightIconBottom, leftIconX, leftIconBottom;

    // Solar Products
    public BigDecimal batteryPower = new BigDecimal("0.0");
    public BigDecimal batteryEnergyValue = new BigDecimal("0.0");
    public BigDecimal loadPower = new BigDecimal("0.0");
    public BigDecimal gridPower = new BigDecimal("0.0");
    public BigDecimal gridImportPower = new BigDecimal("0.0");
    public BigDecimal gridExportPower = new BigDecimal("0.0");
    public BigDecimal solarPower = new BigDecimal("0.0");
    public BigDecimal solarOutput = new BigDecimal("0.0");
    public BigDecimal solarEnergyDaily = new BigDecimal("0.0");
    public BigDecimal generatorPower = new BigDecimal("0.0");
    public BigDecimal battery1Power = new BigDecimal("0.0");
    public BigDecimal battery2Power = new BigDecimal("0.0");
    public BigDecimal battery3Power = new BigDecimal("0.0");
    public BigDecimal battery4Power = new BigDecimal("0.0");
    public BigDecimal battery5Power = new BigDecimal("0.0");
    public BigDecimal energyDailyValue = new BigDecimal("0.0");

    public String priceValue, currencyCode, gridTitle, batteryTitle;

    public GlowEffect glowEffect;
    public LinearLayout chartLeftContainer;
    public RelativeLayout flowComponent4Layout, flowComponent5Layout;
    public RelativeLayout progressLayout, emptyLayout, bottomRowLayout;
    public TextView batteryValueText, errorText2;
    public ImageView component3CenterImage, component5CenterImage, component5TopImage, component5BottomImage, component5LeftImage, component5RightImage;

    public boolean firstLoad = true;

    public DashboardPresenter presenter;

    public final Runnable batteryPoller = new Runnable() {
        private void fetchBatteryData() {
            presenter.clearAllData();
        }

        @Override
        public void run() {
            // presenter.clearAllData runs on a fresh background thread, not the handler's thread.
            // Nothing runs once the fragment has no host activity.
            if (getHostActivity() != null) new Thread(() -> fetchBatteryData()).start();
        }
    };

    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Skipped after the fragment is detached, so a delayed post cannot touch a dead
            // activity.
            if (getHostActivity() != null) presenter.showChartLoading();
        }
    };

    // Chip colour and background for the given component label
    public final HashMap<String, Integer> getComponentColors(String str) {
        // An unmatched label falls back to the solar colour and chip background. The map always
        // holds exactly the keys "color" and "background".
        HashMap<String, Integer> hashMap = new HashMap<>();
        // All matching is case-insensitive against localized strings, so the labels must come from
        // the same string resources.
        boolean isSolar = str.equalsIgnoreCase(getString(R.string.solar));
        int colorRes = R.color.solarComponent;
        int backgroundRes = R.drawable.chip_solar_selected;
        if (!isSolar) {
            if (str.equalsIgnoreCase(getString(R.string.grid_export))) {
                colorRes = R.color.gridExport;
                backgroundRes = R.drawable.chip_grid_export_selected;
            } else if (str.equalsIgnoreCase(getString(R.string.grid_consumption))) {
                colorRes = R.color.gridConsumption;
                backgroundRes = R.drawable.chip_grid_consumption_selected;
            } else if (str.equalsIgnoreCase(getString(R.string.load))) {
                colorRes = R.color.color_badge_yellow;
                backgroundRes = R.drawable.chip_load_selected;
            }
        }
        hashMap.put("color", Integer.valueOf(colorRes));
        hashMap.put("background", Integer.valueOf(backgroundRes));
        return hashMap;
    }

    // Title shown for a component label, solar production by default
    public final String getComponentTitle(String component) {
        // Any label that matches nothing returns the solar production title.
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
                // The failure handler touches views, so it is posted to the UI thread. The notice
                // may arrive from a background callback.
                getHostActivity().runOnUiThread(() -> handleLoadFailure(message));
            }
        } catch (Exception e) {
            String s1 = "onCommandResultDashboardFailure: " + message;
        }
    }

    @Override
    public void hideProgress2() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void showTempSocList(ArrayList<BatteryTempSocVo> tempSocList, DataCallback.StorageType source) {
        // Only network-sourced lists schedule a refresh. Cached results are ignored here.
        if (source == DataCallback.StorageType.NETWORK) {
            scheduleRefresh();
            // Network results are appended, not replaced, so entries accumulate across calls.
            // Empty lists and non-network sources add nothing.
            if (tempSocList.size() > 0) batteryTempSocList.addAll(tempSocList);
        }
    }

    public final String getCurrentTimeString() {
        Date date = Calendar.getInstance().getTime();
        return dateTimeFormat.format(date);
    }

    // Reads the dashboard data points into the power fields and the battery list
    public final void getValuesForAllComponent(ArrayList<DashboardPayloadVo> dashBoardPayload) {
        // Each battery slot collects its voltage, power, SOC, temperature, discharge and type from
        // separate data points. The order of points in the payload does not matter.
        BatteryModel batSpecs1 = new BatteryModel();
        BatteryModel batSpecs2 = new BatteryModel();
        BatteryModel batSpecs3 = new BatteryModel();
        BatteryModel batSpecs4 = new BatteryModel();
        BatteryModel batSpecs5 = new BatteryModel();

        // One shared zero is safe to assign to several fields because BigDecimal is immutable.
        // Only these five totals are reset on each call. The per-battery powers, the grid in/out
        // powers and the other fields keep their previous values when a payload omits their data
        // point.
        BigDecimal zero = new BigDecimal("0.0");
        gridPower = zero;
        batteryPower = zero;
        loadPower = zero;
        solarPower = zero;
        generatorPower = zero;

        // If any point throws, the catch swallows it. Fields set before the failure keep their new
        // values, and the battery list and batteryPower may not be rebuilt for this payload.
        try {
            if (dashBoardPayload != null && dashBoardPayload.size() > 0) {
                for (int i = 0; i < dashBoardPayload.size(); i++) {
                    // A switch on a null String throws NullPointerException, so unnamed data
                    // points are skipped rather than aborting the whole loop.
                    if (dashBoardPayload.get(i).getName() == null) continue;

                    switch (dashBoardPayload.get(i).getName()) {
                        case "/SYS/PV/V":
                            solarProduction.setVoltage(dashBoardPayload.get(i).getValue());
                            // The PV voltage point also feeds batteryEnergyValue, which is later
                            // passed to the solar dialog.
                            batteryEnergyValue = dashBoardPayload.get(i).getValue();
                            break;
                        case "/SYS/PV_TOTAL/ENERGY_DAY":
                            solarProduction.setTodayValue(dashBoardPayload.get(i).getValue());
                            solarEnergyDaily = dashBoardPayload.get(i).getValue();
                            break;
                        case "/SYS/PV_TOTAL/P":
                            setSolarPower(dashBoardPayload.get(i).getValue());
                            break;
                        case "/SYS/LOAD/P":
                            setGridExport(dashBoardPayload.get(i).getValue());
                            break;
                        case "/SYS/GRID/F":
                            energyDailyValue = dashBoardPayload.get(i).getValue();
                            break;
                        case "/SYS/GRID_NET/P":
                            setGridImport(dashBoardPayload.get(i).getValue());
                            break;
                        case "/SYS/GRID_IN/P":
                            gridImportPower = dashBoardPayload.get(i).getValue();
                            break;

                        case "/SYS/GRID_OUT/P":
                            gridExportPower = dashBoardPayload.get(i).getValue();
                            break;

                        // A voltage point also sets the battery name, so a battery without a NAME
                        // point is still labelled.
                        case "/SYS/BATT1/V":
                            batSpecs1.setBatteryName(getString(R.string.battery1));
                            batSpecs1.setVoltage(String.valueOf(dashBoardPayload.get(i).getValue()));
                            break;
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
                        case "/SYS/GEN/P":
                            setEnergyTotal(dashBoardPayload.get(i).getValue());
                            break;

                        case "/SYS/GEN/RUNNING_SINCE":
                            runningSince = String.valueOf(dashBoardPayload.get(i).getValue());
                            break;

                        default:
                            break;
                    }
                }
            }

            // The list is cleared before it is refilled, so repeated payloads replace the battery
            // rows instead of duplicating them.
            if (batteryModels != null && batteryModels.size() > 0) batteryModels.clear();
            // The five specs are always passed, even when empty. Filtering out batteries that had
            // no data points is left to the presenter.
            ArrayList<BatteryModel> list = presenter.buildBatteryList(batSpecs1, batSpecs2, batSpecs3, batSpecs4, batSpecs5);
            if (list != null) batteryModels.addAll(list);
            // This must run after the loop so it combines this payload's battery and grid in/out
            // powers. Values carried over from an earlier payload are included when a point is
            // missing.
            batteryPower = presenter.computeEnergy(battery1Power, battery2Power, battery3Power, battery4Power, battery5Power, gridImportPower, gridExportPower);

        } catch (Exception e) {
            String s1 = "getValuesForAllComponent Exception - " + e.getMessage();
        }
    }

    // Icon positions in the four-component layout, relative to that layout
    private void measureIconPositions2() {
        Rect centerRect = new Rect();
        component5CenterImage.getDrawingRect(centerRect);
        // getDrawingRect gives coordinates local to the icon. Offsetting converts them into
        // flowComponent5Layout's coordinates, which the flow lines are drawn in.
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
        // Left and right icons use the integer centre, while the others use the float
        // exactCenterX. For a 45 px wide icon at left 0, this gives 22 rather than 22.5.
        leftIconX = (float) leftRect.centerX();
        leftIconBottom = (float) leftRect.bottom;
        Rect rightRect = new Rect();
        component5RightImage.getDrawingRect(rightRect);
        flowComponent5Layout.offsetDescendantRectToMyCoords(component5RightImage, rightRect);
        rightIconX = (float) rightRect.centerX();
        rightIconBottom = (float) rightRect.bottom;
        // Lines are drawn only after every position field above is set. Moving this call earlier
        // would draw with stale or null positions.
        drawFlowLines();
    }

    private void onRefreshClick(View view) {
        updateEnergyStatistics();
    }

    private void onToggleClick(View view) {
        handleToggle();
    }

    private void refreshBatteryList(View v) {
        // The dialog opens only when both the battery list and the temperature/SOC list exist. It
        // combines them with the name/time list.
        ArrayList<BatteryModel> models = this.batteryModels;
        if (models != null) {
            ArrayList<BatteryTempSocVo> tempSocList = this.batteryTempSocList;
            if (tempSocList != null) {
                ArrayList<BatteryModel> listFor = presenter.buildBatteryTempList(this.batteryNameTimes, models, tempSocList);
                // The static instance is handed to the dialog as its callback target.
                presenter.openBatteryDialog(instance, listFor);
            }
        }
    }

    private void updateValueViews() {
        String price = priceValue;
        if (price != null && !price.isEmpty()) {
            DemoDataProvider provider = new DemoDataProvider();
            String readAsset = provider.readAsset("currencyMobile.json");
            CurrencyVo currencyVo = new f_2().i(readAsset, CurrencyVo.class);
            String symbol = "";
            int i = 0;
            while (true) {
                // When no entry matches currencyCode, the symbol stays empty and only the number
                // is shown.
                if (i >= currencyVo.getData().size()) {
                    break;
                }
                if (currencyVo.getData().get(i).getCurrencyType().equals(currencyCode)) {
                    symbol = currencyVo.getData().get(i).getSymbol();
                    break;
                }
                i++;
            }

            if (priceValue.contains(".")) {
                // Decimal prices are rounded half-up to whole units. For example, "12.5" shows as
                // 13 and "1234.6" as 1235 at 16sp, while "12345.2" becomes 12345, which is five
                // digits and so drops to 13sp.
                BigDecimal scaled = new BigDecimal(priceValue).setScale(0, BigDecimal.ROUND_HALF_UP);
                if (scaled.toPlainString().length() > 4) chipTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                else chipTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

                chipTwoText.setText(scaled.toPlainString() + " " + symbol);

            } else {
                // Whole prices use the same rule: more than four characters switches the text to
                // the smaller 13sp size.
                if (priceValue.length() > 4) chipTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                else chipTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                chipTwoText.setText(priceValue + " " + symbol);
            }
        } else chipTwoText.setText("-");

        // A missing or empty grid or battery title is shown as "0".
        if (gridTitle != null && !gridTitle.isEmpty()) chipThreeText.setText(gridTitle);
        else chipThreeText.setText("0");

        if (batteryTitle != null && !batteryTitle.isEmpty()) chipFourText.setText(batteryTitle);
        else chipFourText.setText("0");

        chartLeftContainer.setVisibility(View.VISIBLE);
    }

    private void showDashboardData(String lastUpdated, ArrayList<DashboardPayloadVo> dashboardPayload) {
        // When SolarGatewayApplication.v is set or no timestamp was given, the status always reads
        // "just now".
        if (!SolarGatewayApplication.v && lastUpdated != null) {
            try {
                DateFormat isoFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                isoFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                SolarDataMapper mapper = new SolarDataMapper();
                mapper.convertIsoDate(lastUpdated);

                String dateTime = presenter.parseDate(mapper.convertIsoDate(lastUpdated));

                // An empty result from parseDate is treated as "just now". Any other string is
                // shown as given.
                if (dateTime.equalsIgnoreCase("")) {
                    batteryValueText.setText(getString(R.string.txt_just_now));

                    // The on-screen text, the shared StatusHolder label and
                    // SolarGatewayApplication.y are kept in step in every branch.
                    StatusHolder.getInstance().label.set(getString(R.string.txt_just_now));
                    SolarGatewayApplication.y = getString(R.string.txt_just_now);
                } else {
                    batteryValueText.setText(dateTime);

                    StatusHolder.getInstance().label.set(dateTime);
                    SolarGatewayApplication.y = dateTime;
                }
            } catch (Exception e) {
                e.printStackTrace();
                String currentTime = getCurrentTimeString();
                batteryValueText.setText(currentTime);

                StatusHolder.getInstance().label.set(currentTime);
                SolarGatewayApplication.y = currentTime;
            }
        } else {
            batteryValueText.setText(getString(R.string.txt_just_now));

            StatusHolder.getInstance().label.set(getString(R.string.txt_just_now));
            SolarGatewayApplication.y = getString(R.string.txt_just_now);
        }

        // Values are read before a layout is chosen so the dialogs updated below receive this
        // payload's numbers.
        getValuesForAllComponent(dashboardPayload);

        // Show/hide layouts based on component count
        if (componentNames.size() == 0) {
            errorText2.setText(getString(R.string.error_no_data));
        } else if (componentNames.size() == 2) {
            emptyLayout.setVisibility(View.GONE);
            bottomRowLayout.setVisibility(View.VISIBLE);
            flowComponent4Layout.setVisibility(View.GONE);
            flowComponent5Layout.setVisibility(View.GONE);
            // Measuring is posted so it runs after the layout pass. Before that, child rects would
            // still be empty and all positions would be zero.
            bottomRowLayout.post(this::measureIconPositions);
        } else if (componentNames.size() == 3) {
            emptyLayout.setVisibility(View.GONE);
            flowComponent4Layout.setVisibility(View.VISIBLE);
            bottomRowLayout.setVisibility(View.GONE);
            flowComponent5Layout.setVisibility(View.GONE);
            flowComponent4Layout.post(this::measureChipPositions);
        } else if (componentNames.size() == 4) {
            emptyLayout.setVisibility(View.GONE);
            flowComponent5Layout.setVisibility(View.VISIBLE);
            flowComponent4Layout.setVisibility(View.GONE);
            bottomRowLayout.setVisibility(View.GONE);
            flowComponent5Layout.post(this::measureIconPositions2);
        }

        // This is cleared only after a payload has been shown. A failure earlier in this method
        // leaves it true.
        firstLoad = false;
        // solarOutput is never assigned in this class and is passed as last set.
        updateSolarDialog(solarOutput, batteryEnergyValue, solarEnergyDaily);
        updateBatteryDialog(batteryModels);
    }
}
