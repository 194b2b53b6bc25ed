package app.dashboard.home;

import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.res.ResourcesCompat;
import app.analyze.chart.ChartBuilder;
import app.dashboard.presenter.DashboardPresenter2;
import app.network.model.DataCallback;
import app.ui.fragments.BaseFragment;
import app.util.Constants;
import app.util.StatusHolder;
import app.util.ViewUtils;

import com.welvibex.aachartlib.aachartcreator.AAChartModel;
import com.welvibex.aachartlib.aachartcreator.AAChartView;
import com.welvibex.aachartlib.aachartcreator.AASeriesElement;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryNameTimeVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryTempSocVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowListModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.DynamicChipsModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.SolarProductionVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.ValuesValueVo;
import com.valvador.conextsolar.utils.GlowEffect;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

// Dashboard screen: power flow diagram, chart chips, energy labels and card click handlers.
public class DashboardFragment2 extends BaseFragment implements DashboardFragment2MvpView, View.OnClickListener {
    public RelativeLayout arrowContainer;

    public static DashboardFragment2 instance = null;
    public RelativeLayout detailPanel;
    public TextView energyText;
    public TextView co2AvoidedValueText;
    public RelativeLayout loadingPanel;
    public TextView batteryValueText;
    public TextView batteryTimeText;
    public TextView lastUpdatedText;
    public Float flowOffsetA, flowOffsetB, flowOffsetC;
    public Float flowOffsetD, flowOffsetF, flowOffsetG;

    public Float labelX, bottomCenterX;
    public Float bottomY;
    public Float flowOffsetJ, flowOffsetK;
    public Float cachedFloat;
    public Float flowOffsetL, flowOffsetM;
    public Float flowOffsetN, flowOffsetO;
    public final ArrayList<BatteryModel> batteryModels = new ArrayList<>();
    public RelativeLayout chartLayout;
    public ImageView comp5BottomImage;
    public final ArrayList<BatteryTempSocVo> batteryTempSocList = new ArrayList<>();
    public DashboardPresenter2 presenter;
    public BigDecimal gridPower, loadPower;
    public BigDecimal generatorPower;
    public RelativeLayout fourChipRow;
    public ImageView comp5CenterImage;
    public final ArrayList<String> categoryNames = new ArrayList<>();
    public ImageView batteryIcon, batteryLevelIcon, batteryIcon2;
    public LinearLayout chartHolder;
    public GlowEffect comp3LeftGlow;
    public final List<DynamicChipsModel> chips = new ArrayList<>();
    public TextView footerText;
    public AAChartView chartView;
    public TextView chartCaption;
    public LinearLayout bottomPanel;
    public LinearLayout progressLayout;
    public TextView emptyText;
    public BigDecimal totalPower;
    public BigDecimal loadDaily;
    public BigDecimal batteryDaily;
    public Boolean chartReady;
    public BigDecimal gridTotal;
    public BigDecimal gridOutPower;
    public final Handler handler = new Handler();
    public final ArrayList<BatteryNameTimeVo> batteryNameTimes = new ArrayList<>();

    public final SolarProductionVo solarProduction = new SolarProductionVo();
    public final ArrayList<String> selectedCategories = new ArrayList<>();
    public final ArrayList<String> allCategories = new ArrayList<>();
    public boolean chipsLoaded;
    public final ArrayList<String> chipNames = new ArrayList<>();
    public Boolean categoriesLoaded;

    private void onDailyCardClick(View v) {
        fetchTotalEnergy();
    }

    // Records the anchor points of the four-node power flow icons.
    private void readIconPositions() {
        Rect NightvisibleBounds = new Rect();
        comp5CenterImage.getDrawingRect(NightvisibleBounds);
        fourChipRow.offsetDescendantRectToMyCoords(comp5CenterImage, NightvisibleBounds);
        flowOffsetA = NightvisibleBounds.exactCenterX();
        flowOffsetB = (float) NightvisibleBounds.top;

        Rect BatterLevelvisibleBounds = new Rect();
        batteryLevelIcon.getDrawingRect(BatterLevelvisibleBounds);
        fourChipRow.offsetDescendantRectToMyCoords(batteryLevelIcon, BatterLevelvisibleBounds);

        bottomCenterX = BatterLevelvisibleBounds.exactCenterX();
        bottomY = (float) BatterLevelvisibleBounds.bottom;
        flowOffsetC = (float) NightvisibleBounds.bottom;
        flowOffsetD = (float) NightvisibleBounds.right;
        // cachedFloat and flowOffsetG both hold the vertical centre of comp5CenterImage.
        cachedFloat = NightvisibleBounds.exactCenterY();
        flowOffsetF = (float) NightvisibleBounds.left;
        flowOffsetG = NightvisibleBounds.exactCenterY();

        Rect visibleBounds3 = new Rect();
        comp5BottomImage.getDrawingRect(visibleBounds3);
        fourChipRow.offsetDescendantRectToMyCoords(comp5BottomImage, visibleBounds3);
        flowOffsetJ = visibleBounds3.exactCenterX();
        flowOffsetK = (float) visibleBounds3.top;

        Rect visibleBounds4 = new Rect();
        batteryIcon.getDrawingRect(visibleBounds4);
        fourChipRow.offsetDescendantRectToMyCoords(batteryIcon, visibleBounds4);
        // The two battery icons use integer centerX, not exactCenterX, so their anchors drop any
        // half pixel.
        flowOffsetN = (float) visibleBounds4.centerX();
        flowOffsetO = (float) visibleBounds4.bottom;

        Rect visibleBounds5 = new Rect();
        batteryIcon2.getDrawingRect(visibleBounds5);
        fourChipRow.offsetDescendantRectToMyCoords(batteryIcon2, visibleBounds5);
        flowOffsetL = (float) visibleBounds5.centerX();
        flowOffsetM = (float) visibleBounds5.bottom;

        updatePowerFlow3();
    }

    private void onExportClick(View v) {
        presenter.openLoadDialog(instance, loadDaily, gridTotal, batteryDaily);
    }

    private void applyDashboardData(String dateKey, ArrayList<DashboardPayloadVo> dashboardApiVos) {
        // While a sync is running, or when dateKey is empty, the shared label and lastSerial are
        // set to the "just now" text instead of a timestamp.
        if (!SolarGatewayApplication.isSyncing) {
            if (!dateKey.isEmpty()) {
                try {
                    // A UTC formatter for the timestamp. If format throws, the catch block falls
                    // back to the current time from formatCurrentTime, and the label shows "just
                    // now" either way.
                    SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    inputSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    lastUpdatedText.setText(getString(R.string.txt_just_now));
                    StatusHolder.getInstance().label.set(String.valueOf(inputSdf.format(dateKey)));
                    SolarGatewayApplication.lastSerial = String.valueOf(inputSdf.format(dateKey));

                } catch (Exception e) {
                    e.printStackTrace();
                    String currentTimeString = formatCurrentTime();
                    lastUpdatedText.setText(getString(R.string.txt_just_now));
                    StatusHolder.getInstance().label.set(currentTimeString);
                    SolarGatewayApplication.lastSerial = currentTimeString;
                }

            } else {
                String justNow = this.getString(R.string.txt_just_now);
                this.lastUpdatedText.setText(justNow);
                StatusHolder.getInstance().label.set(justNow);
                SolarGatewayApplication.lastSerial = justNow;
            }
        } else {
            String justNow = this.getString(R.string.txt_just_now);
            this.lastUpdatedText.setText(justNow);
            StatusHolder.getInstance().label.set(justNow);
            SolarGatewayApplication.lastSerial = justNow;
        }

        processDashboardPayload(dashboardApiVos);
        // Keep only the grid or generator node, depending on which one reports power
        if ((gridPower.compareTo(Constants.DECIMAL_ZERO) == 0) && (generatorPower.compareTo(Constants.DECIMAL_ZERO) == 0)) allCategories.remove("Generator");
        else if ((gridPower.compareTo(Constants.DECIMAL_ZERO) == 0)) {
            if ((generatorPower.compareTo(Constants.DECIMAL_ZERO) > 0)) allCategories.remove("Grid");
        }
        else allCategories.remove("Generator");

        // The number of remaining categories picks the layout. 0 shows a no-data message. 2, 3 and
        // 4 each show their own layout. Any other count changes no layout and leaves the loading
        // panel as it was.
        if (allCategories.size() == 0) {
            batteryTimeText.setText(getString(R.string.error_no_data));
        } else if (allCategories.size() == 2) {
            loadingPanel.setVisibility(View.GONE);
            chartLayout.setVisibility(View.VISIBLE);
            // Node positions can only be read after layout, so the capture is posted to run after
            // the container has been measured.
            chartLayout.post(() -> captureFlowNodeCenters());
        } else if (allCategories.size() == 3) {
            loadingPanel.setVisibility(View.GONE);
            arrowContainer.setVisibility(View.VISIBLE);
            arrowContainer.post(() -> captureBatteryNodeCenters());
        } else if (allCategories.size() == 4) {
            loadingPanel.setVisibility(View.GONE);
            fourChipRow.setVisibility(View.VISIBLE);
            // readIconPositions depends on fourChipRow having been laid out, so it runs in a
            // posted task after the row is made visible.
            fourChipRow.post(() -> readIconPositions());
        }
        // Clearing chipsLoaded after every payload marks the chips as needing a reload.
        chipsLoaded = false;

        showSolarDialog(loadDaily, gridTotal, batteryDaily);
        showBatteryDialog(batteryModels);
    }

    private void onSummaryClick(View v) {
        fetchEnergyStart();
    }

    private void updateEnergyText() {
        // Grid CO2 in kg is gridOutPower x 0.00131 / 1000, rounded half up to a whole number. For
        // example, 2,000,000 x 0.00131 / 1000 = 2.62, which shows as "3".
        BigDecimal gridKg = gridOutPower.multiply(new BigDecimal("0.00131")).divide(new BigDecimal(1000)).setScale(0, BigDecimal.ROUND_HALF_UP);
        // A result longer than four characters, such as "12345", drops the text to 13sp so it fits
        // in the card. Shorter results use 16sp.
        if (gridKg.toPlainString().length() > 4) energyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        else energyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        energyText.setText(gridKg.toPlainString());

        // Avoided CO2 in kg is gridOutPower x 392 / 1000. Each BigDecimal divide here is by 1000,
        // so the quotient always terminates and never throws for a non-terminating expansion.
        BigDecimal avoidedKg = gridOutPower.multiply(new BigDecimal(392)).divide(new BigDecimal(1000));
        // Above 1000 kg the value is shown in tons. For example, 5,000 x 392 / 1000 = 1960 kg,
        // which becomes 1960 / 1000 = 1.96, rounded to "2" tons. Exactly 1000 kg stays in kg,
        // because compareTo must return 1.
        if (avoidedKg.compareTo(new BigDecimal(1000)) == 1) {
            BigDecimal value = avoidedKg.divide(new BigDecimal(1000)).setScale(0, BigDecimal.ROUND_HALF_UP);
            String unit = getString(R.string.txt_ton);
            co2AvoidedValueText.setText(value.toPlainString() + " " + unit);
            if (value.toPlainString().length() > 4) co2AvoidedValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            else co2AvoidedValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            BigDecimal value = avoidedKg.setScale(0, BigDecimal.ROUND_HALF_UP);
            String unit = getString(R.string.txt_kg);
            co2AvoidedValueText.setText(value.toPlainString() + " " + unit);
            if (value.toPlainString().length() > 4) co2AvoidedValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            else co2AvoidedValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    private void onExportButtonClick(View v) {
        presenter.openLoadDialog(instance, loadDaily, gridTotal, batteryDaily);
    }

    private void onSolarCardClick(View v) {
        fetchPowerRange();
    }

    private void onLoadCardClick(View v) {
        fetchPowerRange();
    }

    private void onBatteryCardClick(View v) {
        // The battery lists are final fields set at construction, so this null check always
        // passes.
        if (batteryModels != null && batteryTempSocList != null) {
            ArrayList<BatteryModel> batteryTempList = presenter.buildBatteryTempList(batteryNameTimes, batteryModels, batteryTempSocList);
            presenter.openBatteryDialog(instance, batteryTempList);
        }
    }

    private void onGridCardClick(View v) {
        fetchTotalEnergy();
    }

    private void onConsumptionClick(View v) {
        fetchTotalEnergy();
    }

    private void onBatteryViewClick(View v) {
        if (batteryModels != null && batteryTempSocList != null) {
            ArrayList<BatteryModel> batteryTempList = presenter.buildBatteryTempList(batteryNameTimes, batteryModels, batteryTempSocList);
            presenter.openBatteryDialog(instance, batteryTempList);
        }
    }

    private void onTotalExportClick(View v) {
        presenter.openLoadDialog(instance, loadDaily, gridTotal, batteryDaily);
    }
    private void onStorageClick(View v) {
        fetchEnergyStart();
    }
    private void onEnergyClick(View v) { fetchEnergyStart();}

    private void requestDashboardData() {
        if (getHostActivity() != null) {
            try {
                // Pauses the calling thread for 150 ms before the load panel is hidden. This must
                // not run on the UI thread.
                Thread.sleep(150L);
                presenter.hideLoadPanel();
            } catch (Exception e) {
                String message = "callDalleVelVarDashboardApi Exception - " + e.getMessage();
            }
        }
    }

    private void onLoadClick(View v) {
        fetchPowerRange();
    }

    private void requestLineGraph() {

        if (getHostActivity() != null) {
            try {
                presenter.hideDashboardFlow();
            } catch (Exception e) {
                String message = "callDalleVelVarLineGraphDaily Exception - " + e.getMessage();
            }
        }
    }

    private void onBatteryDetailClick(View v) {
        if (batteryModels != null && batteryTempSocList != null) {
            ArrayList<BatteryModel> batteryTempList = presenter.buildBatteryTempList(batteryNameTimes, batteryModels, batteryTempSocList);
            presenter.openBatteryDialog(instance, batteryTempList);
        }
    }

    private void onChargeClick(View v) {
        fetchTotalEnergy();
    }

    private void onDischargeClick(View v) {
        presenter.openLoadDialog(instance, loadDaily, gridTotal, batteryDaily);
    }

    private void onCo2Click(View v) {
        fetchEnergyStart();
    }

    private void toggleFirstChip(TextView chipView, int checkedTextColor, int checkedRef,
                                 View chipGroup) {
        // Tapping a selected chip deselects it only if at least one other chip is still selected.
        // Otherwise a toast is shown and the selection stays as it is.
        if (chips.get(0).isSelected()) {
            int selectedCount = 0;
            for (int i = 0; i < chips.size(); i++) {
                if (chips.get(i).isSelected()) selectedCount++;
            }
            // At least one chip must stay selected
            if (selectedCount > 1) {
                chips.get(0).setSelected(false);
                chipView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
                chipView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
                for (int j = 0; j < selectedCategories.size(); j++) {
                    if (selectedCategories.get(j).equalsIgnoreCase(chipView.getText().toString())) {
                        // The deselected category is blanked rather than removed, so the list
                        // keeps its order and indexes. The chart is then rebuilt from the
                        // remaining entries.
                        selectedCategories.set(j, "");
                        String[] arr = categoryNames.toArray(new String[categoryNames.size()]);
                        ArrayList<AASeriesElement> nameList = (ArrayList<AASeriesElement>) (presenter.buildChartValues(selectedCategories).get("list"));
                        String unit = (String) (presenter.buildChartValues(selectedCategories).get("yaxisUnitValue"));
                        AASeriesElement[] nameArr = nameList.toArray(new AASeriesElement[nameList.size()]);
                        AAChartModel model = new ChartBuilder(getHostActivity()).createAreaChart(arr, nameArr);
                        model.yAxisTitle(unit);
                        chartView.aa_drawChartWithChartModel(model);
                        break;
                    }
                }
            } else {
                Toast.makeText(getHostActivity(), getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
            }

        } else {
            chips.get(0).setSelected(true);
            // Reselecting appends the chip text to the end of the list, while any earlier blank
            // entry for it stays in place.
            selectedCategories.add(chipView.getText().toString());
            String[] arr = categoryNames.toArray(new String[categoryNames.size()]);
            ArrayList<AASeriesElement> nameList = (ArrayList<AASeriesElement>) (presenter.buildChartValues(selectedCategories).get("list"));
            String unit = (String) (presenter.buildChartValues(selectedCategories).get("yaxisUnitValue"));
            AASeriesElement[] nameArr = nameList.toArray(new AASeriesElement[nameList.size()]);
            AAChartModel model = new ChartBuilder(getHostActivity()).createAreaChart(arr, nameArr);
            model.yAxisTitle(unit);
            chartView.aa_drawChartWithChartModel(model);
            chipView.setTextColor(ResourcesCompat.getColor(getResources(), checkedTextColor, null));
            chipView.setBackground(ResourcesCompat.getDrawable(getResources(), checkedRef, null));
        }
    }

    private void onSelfUseClick(View v) {
        fetchPowerRange();
    }

    private void toggleSecondChip(TextView chipView, int checkedTextColor, int checkedRef,
                                  View chipGroup) {
        // Same rules as toggleFirstChip, applied to the chip at index 1.
        if (chips.get(1).isSelected()) {
            int selectedCount = 0;
            for (int i = 0; i < chips.size(); i++) {
                if (chips.get(i).isSelected()) {
                    selectedCount++;
                }
            }
            // At least one chip must stay selected
            if (selectedCount > 1) {
                chips.get(1).setSelected(false);
                chipView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
                chipView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
                for (int j = 0; j < selectedCategories.size(); j++) {
                    if (selectedCategories.get(j).equalsIgnoreCase(chipView.getText().toString())) {
                        selectedCategories.set(j, "");
                        String[] arr = categoryNames.toArray(new String[categoryNames.size()]);
                        ArrayList<AASeriesElement> nameList = (ArrayList<AASeriesElement>) (presenter.buildChartValues(selectedCategories).get("list"));
                        String unit = (String) (presenter.buildChartValues(selectedCategories).get("yaxisUnitValue"));
                        AASeriesElement[] nameArr = nameList.toArray(new AASeriesElement[nameList.size()]);
                        AAChartModel model = new ChartBuilder(getHostActivity()).createAreaChart(arr, nameArr);
                        model.yAxisTitle(unit);
                        chartView.aa_drawChartWithChartModel(model);
                        break;
                    }
                }
            } else {
                Toast.makeText(getHostActivity(), getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
            }

        } else {
            chips.get(1).setSelected(true);
            selectedCategories.add(chipView.getText().toString());
            String[] arr = categoryNames.toArray(new String[categoryNames.size()]);
            ArrayList<AASeriesElement> nameList = (ArrayList<AASeriesElement>) (presenter.buildChartValues(selectedCategories).get("list"));
            String unit = (String) (presenter.buildChartValues(selectedCategories).get("yaxisUnitValue"));
            AASeriesElement[] nameArr = nameList.toArray(new AASeriesElement[nameList.size()]);
            AAChartModel model = new ChartBuilder(getHostActivity()).createAreaChart(arr, nameArr);
            model.yAxisTitle(unit);
            chartView.aa_drawChartWithChartModel(model);
            chipView.setTextColor(ResourcesCompat.getColor(getResources(), checkedTextColor, null));
            chipView.setBackground(ResourcesCompat.getDrawable(getResources(), checkedRef, null));
        }
    }

    private void onBatteryTapClick(View v) {
        if (batteryModels != null && batteryTempSocList != null) {
            ArrayList<BatteryModel> batteryTempList = presenter.buildBatteryTempList(batteryNameTimes, batteryModels, batteryTempSocList);
            presenter.openBatteryDialog(instance, batteryTempList);
        }
    }

    /**
     * Lazily created shared instance. The click handlers pass this static instance to the
     * presenter dialogs.
     */
    public static DashboardFragment2 getInstance() {
        if (instance == null) {
            instance = new DashboardFragment2();
        }
        return instance;
    }

    /**
     * Returns without doing anything once the fragment is gone. Otherwise the payload is applied
     * on the UI thread, because applyDashboardData touches views.
     */
    public final void updateDashboardData(ArrayList<DashboardPayloadVo> dashboardApiVos, String dateKey) {
        if (isFragmentGone()) return;
        getHostActivity().runOnUiThread(
                () -> applyDashboardData(dateKey, dashboardApiVos));
    }

    @Override
    public void showNotice(String message) {
        if (getHostActivity() != null) {
            if (!message.isEmpty())
                Toast.makeText(getHostActivity(), message, Toast.LENGTH_LONG).show();

            ViewUtils.hideLoading(progressLayout);
            chipsLoaded = false;
            // If the label still reads "fetching" and an earlier timestamp exists, the label is
            // restored from lastSerial instead of showing a stale fetch state.
            if (lastUpdatedText.getText().toString().equalsIgnoreCase(getString(R.string.str_fetching))) {
                if (!TextUtils.isEmpty(SolarGatewayApplication.lastSerial)) {
                    lastUpdatedText.setText(getString(R.string.txt_just_now));
                    StatusHolder.getInstance().label.set(SolarGatewayApplication.lastSerial);
                }
            }
            this.resetChipState();
            // The reload runs on a new background thread, so the UI thread is not blocked.
            new Thread(this::reloadDashboardData).start();
        }
    }

    public final void setExportPower(BigDecimal value) {
        generatorPower = value;
    }

    public final void setGridPower(BigDecimal value) {
        gridPower = value;
    }

    public final void rebuildChart() {
        try {
            // Runs only once both chartReady and categoriesLoaded are true, and it resets both
            // flags, so each pair of updates draws the chart once. If either Boolean is still
            // null, unboxing throws, and the catch block swallows the error.
            if (chartReady && categoriesLoaded) {
                chartHolder.setVisibility(View.VISIBLE);
                categoriesLoaded = chartReady = false;
                bottomPanel.invalidate();
                bottomPanel.removeAllViews();
                if (selectedCategories != null && selectedCategories.size() > 0) {
                    for (int i = 0; i < selectedCategories.size(); i++) {
                        // Raw category keys are replaced by localized names before the chips are
                        // built, so later comparisons against chip names use the localized text.
                        if (selectedCategories.get(i).equalsIgnoreCase("Solar")) {
                            selectedCategories.set(i, getString(R.string.solar_production));
                        } else if (selectedCategories.get(i).equalsIgnoreCase("Export")) {
                            selectedCategories.set(i, getString(R.string.grid_export));
                        } else if (selectedCategories.get(i).equalsIgnoreCase("Consumed")) {
                            selectedCategories.set(i, getString(R.string.grid_consumption));
                        } else if (selectedCategories.get(i).equalsIgnoreCase("Load")) {
                            selectedCategories.set(i, getString(R.string.load));
                        }
                    }
                    if (chips.size() == 0) {
                        for (int i = 0; i < selectedCategories.size(); i++) {
                            DynamicChipsModel chipsModel = new DynamicChipsModel(getLocalizedChipName(selectedCategories.get(i)), true);
                            chips.add(chipsModel);
                        }
                    } else {
                        // Rebuild the chips, keeping each one's previous selection
                        List<DynamicChipsModel> oldChips = new ArrayList<>(chips);
                        chips.clear();
                        for (int x = 0; x < selectedCategories.size(); x++) {
                            for (int y = 0; y < oldChips.size(); y++) {
                                if (selectedCategories.get(x).equalsIgnoreCase(oldChips.get(y).getName())) {
                                    DynamicChipsModel chipsModel = new DynamicChipsModel(getLocalizedChipName(selectedCategories.get(x)), oldChips.get(y).isSelected());
                                    chips.add(chipsModel);
                                    if (!oldChips.get(y).isSelected()) selectedCategories.set(x, "");
                                }
                            }
                        }
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 15;
                    params.rightMargin = 15;
                    // Chips are split into rows. Seven or more give rows of 3, up to 6, and then a
                    // single row. Four to six give a row of 3 and then the rest. One to three fit
                    // on one row.
                    if (chips.size() >= 7) {
                        addFirstChipRow(params, 3);
                        addSecondChipRow(params, 6);
                        addSingleChipRow(params);
                    } else if (chips.size() >= 4) {
                        addFirstChipRow(params, 3);
                        addSecondChipRow(params, chips.size());
                    } else if (chips.size() >= 1) addFirstChipRow(params, chips.size());
                }
                String[] arr = categoryNames.toArray(new String[categoryNames.size()]);
                ArrayList<AASeriesElement> nameList = (ArrayList<AASeriesElement>) (presenter.buildChartValues(selectedCategories).get("list"));
                // If the presenter returns no series, the no-data text is shown instead of the
                // chart, and the footer is hidden.
                if (nameList.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.error_no_data_available));
                    chartView.setVisibility(View.GONE);
                    chartCaption.setVisibility(View.VISIBLE);
                    bottomPanel.setVisibility(View.VISIBLE);
                    footerText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    chartView.setVisibility(View.VISIBLE);

                    chartCaption.setVisibility(View.VISIBLE);
                    bottomPanel.setVisibility(View.VISIBLE);
                    footerText.setVisibility(View.VISIBLE);
                    String unit = (String) (presenter.buildChartValues(selectedCategories).get("yaxisUnitValue"));
                    AASeriesElement[] nameArr = nameList.toArray(new AASeriesElement[nameList.size()]);
                    AAChartModel model = new ChartBuilder(getHostActivity()).createDashboardAreaChart(arr, nameArr);
                    model.yAxisTitle(unit);
                    chartView.aa_drawChartWithChartModel(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showTempSocList(ArrayList<BatteryTempSocVo> batteryTempSocList, DataCallback.StorageType storageType) {
        // Only data from a network source resets the chips and adds to the battery list. Entries
        // are added to the existing list, so the list is cleared in showPowerFlow.
        if (storageType == DataCallback.StorageType.NETWORK) {
            this.resetChipState();
            if (batteryTempSocList.size() > 0) {
                this.batteryTempSocList.addAll(batteryTempSocList);
            }
        }
    }

    public final void setLoadPower(BigDecimal value) {
        loadPower = value;
    }

    @Override
    public void showPowerFlow(ArrayList<String> categories, DashboardPowerFlowListModel powerFlowModel, ArrayList<DashboardPayloadVo> payloadList, ArrayList<ValuesValueVo> valueList,
                              ArrayList<ValuesValueVo> secondValueList, DataCallback.StorageType storageType) {
        if (getHostActivity() != null) {
            chipsLoaded = false;
            ViewUtils.hideLoading(progressLayout);
            // Clears the battery list and both category lists before refilling them, so data from
            // an earlier response does not pile up. chipNames is not cleared and keeps growing on
            // each call.
            batteryTempSocList.clear();
            selectedCategories.clear();
            allCategories.clear();
            selectedCategories.addAll(powerFlowModel.getGraphList());
            allCategories.addAll(powerFlowModel.getAllItemList());
            // Sorting puts the categories in a fixed order regardless of the order the server
            // sends them.
            Collections.sort(allCategories);
            chipNames.addAll(categories);
            if (valueList != null && valueList.size() > 0 && storageType == DataCallback.StorageType.NETWORK)
                presenter.showValueList(valueList);

            // An empty date key makes applyDashboardData use the "just now" label instead of
            // parsing a timestamp.
            if (payloadList != null) updateDashboardData(payloadList, "");
            // Marks the chart data as ready. The chart is only drawn once categoriesLoaded is also
            // true.
            chartReady = true;
            this.rebuildChart();
            this.scheduleRefresh();
        }
    }

    @Override
    public void showPayloadList(ArrayList<String> name) {
        if (getHostActivity() != null) {
            getHostActivity().runOnUiThread(
                    () -> setCategoriesAndRefresh(name));
        }
    }

    public final void setTotalPower(BigDecimal value) {
        totalPower = value;
        // The same value is stored as total power, as the daily load shown in the dialogs, and as
        // the solar production power.
        loadDaily = value;
        solarProduction.setPower(value);
    }

    public final void refreshEnergyLabels() {
        getHostActivity().runOnUiThread(this::updateEnergyText);
    }

    @Override
    public void showTextResult(String errorMessage, DataCallback.StorageType storageType) {
        String message = "onCommandResultTempSocFailure: " + errorMessage;
        if (storageType == DataCallback.StorageType.NETWORK) {
            this.resetChipState();
        }
    }
}
