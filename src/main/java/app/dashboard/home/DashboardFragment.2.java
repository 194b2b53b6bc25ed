package app.dashboard.home;

import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.res.ResourcesCompat;
import app.ui.fragments.BaseFragment;
import app.network.model.DataCallback;
import app.analyze.chart.ChartBuilder;
import app.solar.core.screens.dashboard.presenter.DashboardView;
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
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowListModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.DynamicChipsModel;
import com.valvador.conextsolar.utils.GlowEffect;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashboardFragment extends BaseFragment implements PopupCallbacks, View.OnClickListener, LoadingView {
    public static DashboardFragment instance;
    public TextView infoText;
    public GlowEffect glowEffect;
    public TextView value1TV;
    public TextView errorMessage2TV;
    public LinearLayout batteryContainer;
    public RelativeLayout powerFlowLayout;
    public RelativeLayout powerFlowLayout2;
    public String _powerFlow1ComponentName;
    public String _powerFlow1DeviceName;
    public AAChartView chartModel1;
    public TextView errorMessageSeconds;
    public ImageView innerComponent;
    public ImageView iv2;
    public ImageView secondCategory;
    public ImageView farCenterIcon;
    public LinearLayout retryLayout;
    public ImageView _iv3;
    public ImageView _iv2ft;
    public ImageView _iv2fl;
    public DashboardView presenter;
    public final ArrayList<BatteryModel> batteryModels = new ArrayList<>();
    public final ArrayList<BatteryTempSocVo> batteryTempSocList = new ArrayList<>();
    public final ArrayList<String> secondCategoryList = new ArrayList<>();
    public final List<DynamicChipsModel> chipsRecyclerModel = new ArrayList<>();
    public final ArrayList<BatteryNameTimeVo> batteryNameTimes = new ArrayList<>();
    public final Handler handler = new Handler();
    public final ArrayList<String> chipNames = new ArrayList<>();
    public final ArrayList<String> compNames = new ArrayList<>();
    public final ArrayList<String> additionalItems = new ArrayList<>();

    /**
     * Posted on the handler to refresh data; it does nothing once the fragment has no host
     * activity, and the presenter call runs on a new thread, off the UI thread.
     */
    public final Runnable LoadBatteryRunnable = new Runnable() {
        @Override
        public void run() {
            if (getHostActivity() != null) {
                new Thread(this::Loadbattry).start();
            }
        }

        private void Loadbattry() {
            getPresenter(DashboardFragment.this).clearAllData();
        }
    };

    public BigDecimal firstTotal = new BigDecimal("0.0");
    public BigDecimal secondTotal = new BigDecimal("0.0");
    public BigDecimal thirdTotal = new BigDecimal("0.0");

    public boolean isFirstLoad = true;
    public Boolean isCharDataAvail;
    public Float lowerLeftX;
    public Float lowerLeftY;
    public Float bottomCenterX;
    public Float bottomCenterY;
    public Float centerX;
    public Float centerY;
    public Float leftCenterX;
    public Float arrowSpeed;
    public Float batteryScale;
    public Float leftY;
    public Float farCenterX;
    public Float batteryVoltage;
    public Float centerX2;
    public Float centerY2;
    public Float icon3CenterX;
    public Float icon3CenterY;
    public Float bottomX;
    public Float bottomY;
    public Float gridExportBottom;

    /**
     * Lazily creates a shared instance; the field is static, so it outlives the view and is the
     * object that click handlers pass to the presenter.
     */
    public static DashboardFragment getInstance() {
        if (instance == null) instance = new DashboardFragment();

        return instance;
    }

    /**
     * Chip 6 toggle; identical to the chip 3 version except for index 6. chipsRecyclerModel must
     * hold at least 7 entries before any of these toggles run, or get(6) throws.
     */
    private void toggleSixthChip(TextView textView, int selected, int selectedBg, View view) {
        if (chipsRecyclerModel.get(6).isSelected()) {
            int selectedCount = 0;
            for (int i = 0; i < chipsRecyclerModel.size(); i++) {
                if (chipsRecyclerModel.get(i).isSelected()) {
                    selectedCount++;
                }
            }
            if (selectedCount > 1) {
                chipsRecyclerModel.get(6).setSelected(false);
                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
                textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
                for (int i = 0; i < chipNames.size(); i++) {
                    if (chipNames.get(i).equalsIgnoreCase(textView.getText().toString())) {
                        chipNames.set(i, "");
                        String[] myStringArray = secondCategoryList.toArray(new String[secondCategoryList.size()]);
                        ArrayList<AASeriesElement> list1 = (ArrayList) presenter.yaxisChartData(chipNames).get("list");
                        String yaxisUnitValue = (String) presenter.yaxisChartData(chipNames).get("yaxisUnitValue");
                        // The category labels from secondCategoryList become the x-axis; their
                        // count should match the point count of each series.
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
            ArrayList<AASeriesElement> list1 = (ArrayList) presenter.yaxisChartData(chipNames).get("list");
            String yaxisUnitValue = (String) presenter.yaxisChartData(chipNames).get("yaxisUnitValue");
            AASeriesElement[] aa = list1.toArray(new AASeriesElement[list1.size()]);
            AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(myStringArray, aa);
            aaChartModel.yAxisTitle(yaxisUnitValue);
            chartModel1.aa_drawChartWithChartModel(aaChartModel);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), selected, null));
            textView.setBackground(ResourcesCompat.getDrawable(getResources(), selectedBg, null));
        }
    }

    /**
     * Chip 5 toggle; identical to the chip 3 version except for index 5.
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
                        ArrayList<AASeriesElement> list1 = (ArrayList) presenter.yaxisChartData(chipNames).get("list");
                        String yaxisUnitValue = (String) presenter.yaxisChartData(chipNames).get("yaxisUnitValue");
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
            ArrayList<AASeriesElement> list1 = (ArrayList) presenter.yaxisChartData(chipNames).get("list");
            String yaxisUnitValue = (String) presenter.yaxisChartData(chipNames).get("yaxisUnitValue");
            AASeriesElement[] aa = list1.toArray(new AASeriesElement[list1.size()]);
            AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(myStringArray, aa);
            aaChartModel.yAxisTitle(yaxisUnitValue);
            chartModel1.aa_drawChartWithChartModel(aaChartModel);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), selected, null));
            textView.setBackground(ResourcesCompat.getDrawable(getResources(), selectedBg, null));
        }
    }

    /**
     * Chip 4 toggle; identical to the chip 3 version except for index 4 in chipsRecyclerModel.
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
                        ArrayList<AASeriesElement> list1 = (ArrayList) presenter.yaxisChartData(chipNames).get("list");
                        String yaxisUnitValue = (String) presenter.yaxisChartData(chipNames).get("yaxisUnitValue");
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
            ArrayList<AASeriesElement> list1 = (ArrayList) presenter.yaxisChartData(chipNames).get("list");
            String yaxisUnitValue = (String) presenter.yaxisChartData(chipNames).get("yaxisUnitValue");
            AASeriesElement[] aa = list1.toArray(new AASeriesElement[list1.size()]);
            AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(myStringArray, aa);
            aaChartModel.yAxisTitle(yaxisUnitValue);
            // Chip 3 toggle, same rule as the other chip toggles: selecting adds the chip label to
            // chipNames and redraws; deselecting is refused with a toast when it is the only
            // selected chip, so at least one series always stays on the chart.
            chartModel1.aa_drawChartWithChartModel(aaChartModel);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), selected, null));
            textView.setBackground(ResourcesCompat.getDrawable(getResources(), selectedBg, null));
        }
    }

    private void toggleThirdChip(TextView textView, int selected, int selectedBg, View view) {
        // Count every selected chip, including this one; a count of 1 means this chip is the last
        // one selected.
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
                // Only the first case-insensitive match of the label is cleared, and the chart is
                // redrawn only if a match is found.
                for (int i = 0; i < chipNames.size(); i++) {
                    if (chipNames.get(i).equalsIgnoreCase(textView.getText().toString())) {
                        // The entry is blanked rather than removed, so positions of the remaining
                        // names in chipNames stay fixed; yaxisChartData receives these empty
                        // entries too.
                        chipNames.set(i, "");
                        String[] myStringArray = secondCategoryList.toArray(new String[secondCategoryList.size()]);
                        // yaxisChartData is called twice with the same list, once for the series
                        // list and once for the axis unit; both lookups must use the same
                        // chipNames state.
                        ArrayList<AASeriesElement> list1 = (ArrayList) presenter.yaxisChartData(chipNames).get("list");
                        String yaxisUnitValue = (String) presenter.yaxisChartData(chipNames).get("yaxisUnitValue");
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
            // Selecting appends again without checking for an earlier blanked slot, so chipNames
            // can grow with each select and deselect cycle.
            chipNames.add(textView.getText().toString());
            String[] myStringArray = secondCategoryList.toArray(new String[secondCategoryList.size()]);
            ArrayList<AASeriesElement> list1 = (ArrayList) presenter.yaxisChartData(chipNames).get("list");
            String yaxisUnitValue = (String) presenter.yaxisChartData(chipNames).get("yaxisUnitValue");
            AASeriesElement[] aa = list1.toArray(new AASeriesElement[list1.size()]);
            AAChartModel aaChartModel = new ChartBuilder(getHostActivity()).createAreaChart(myStringArray, aa);
            aaChartModel.yAxisTitle(yaxisUnitValue);
            chartModel1.aa_drawChartWithChartModel(aaChartModel);
            textView.setTextColor(ResourcesCompat.getColor(getResources(), selected, null));
            textView.setBackground(ResourcesCompat.getDrawable(getResources(), selectedBg, null));
        }
    }

    /**
     * Returns the shared instance without creating one; may be null.
     */
    public static DashboardFragment peekInstance() {
        return instance;
    }

    /**
     * Centers of _iv3, _iv2ft and _iv2fl, mapped into powerFlowLayout2 coordinates. Must run after
     * layout, since drawing rects and offsets are zero before measurement.
     */
    private void measureIconPositions() {
        // calculate center from the icon rect which is the place image is
        // drawn inside imgview
        Rect iconRect = new Rect();
        _iv3.getDrawingRect(iconRect);

        // map the view rect to parent coordinates
        powerFlowLayout2.offsetDescendantRectToMyCoords(_iv3, iconRect);
        // Integer center of the rect; for left 10 and right 15, centerX is 12.
        centerX2 = (float) iconRect.centerX();
        centerY2 = (float) iconRect.centerY();

        Rect iconRect2 = new Rect();
        _iv2ft.getDrawingRect(iconRect2);
        powerFlowLayout2.offsetDescendantRectToMyCoords(_iv2ft, iconRect2);
        bottomX = (float) iconRect2.centerX();
        bottomY = (float) iconRect2.centerY();

        Rect iconRect3 = new Rect();
        _iv2fl.getDrawingRect(iconRect3);
        powerFlowLayout2.offsetDescendantRectToMyCoords(_iv2fl, iconRect3);
        icon3CenterX = (float) iconRect3.centerX();
        icon3CenterY = (float) iconRect3.centerY();

        // Call to trigger map & line drawing etc.
        updatePowerFlow2();

    }

    /**
     * Anchor points for the first power flow, in powerFlowLayout coordinates. The lower and bottom
     * anchors sit half the icon height above and below the exact center; for a center at y 100
     * with height 40 they are 80 and 120.
     */
    private void measureChipPositions() {
        // anchors of the icons, mapped to parent coordinates
        Rect iconRect = new Rect();
        iv2.getDrawingRect(iconRect);
        powerFlowLayout.offsetDescendantRectToMyCoords(iv2, iconRect);
        lowerLeftX = iconRect.exactCenterX();
        // getHeight() / 2 is integer division, so an odd height of 41 gives an offset of 20.
        lowerLeftY = iconRect.exactCenterY() - iv2.getHeight() / 2;
        bottomCenterX = iconRect.exactCenterX();
        bottomCenterY = iconRect.exactCenterY() + iv2.getHeight() / 2;
        centerX = (float) iconRect.centerX();
        centerY = (float) iconRect.centerY();

        Rect iconRect2 = new Rect();
        innerComponent.getDrawingRect(iconRect2);
        powerFlowLayout.offsetDescendantRectToMyCoords(innerComponent, iconRect2);

        // Horizontal anchor shifted by half the height, not the width, of innerComponent; the
        // result is stored in leftCenterX while the y center goes to arrowSpeed.
        leftCenterX = iconRect2.exactCenterX() + innerComponent.getHeight() / 2;
        arrowSpeed = iconRect2.exactCenterY();


        Rect iconRect3 = new Rect();
        secondCategory.getDrawingRect(iconRect3);
        powerFlowLayout.offsetDescendantRectToMyCoords(secondCategory, iconRect3);

        // Same half-height shift for secondCategory, stored in batteryScale with its y center in
        // leftY.
        batteryScale = iconRect3.exactCenterX() + secondCategory.getHeight() / 2;
        leftY = iconRect3.exactCenterY();

        Rect iconRect4 = new Rect();
        farCenterIcon.getDrawingRect(iconRect4);
        powerFlowLayout.offsetDescendantRectToMyCoords(farCenterIcon, iconRect4);
        farCenterX = (float) iconRect4.centerX();
        batteryVoltage = (float) iconRect4.centerY();

        // Call to trigger map & line drawing etc.
        updatePowerFlow();

    }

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
     * An offline error matching error_no_internet1 replaces the on-screen status and hides the
     * retry row; any other message is only toasted.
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
     * Replaces the x-axis categories and redraws the chart with them.
     */
    private void updateSeriesNames(ArrayList<String> uouList) {
        secondCategoryList.clear();
        secondCategoryList.addAll(uouList);
        renderChart();
    }

    /**
     * Failure path: it still marks the chart data as settled and ends the first load so the loader
     * does not stay up.
     */
    private void handleApiError(String message) {
        isCharDataAvail = true;
        ViewUtils.hideLoader(batteryContainer);

        // Without component names there is nothing to plot, so a no-data message is shown and an
        // empty chart is drawn.
        if (compNames.size() == 0) {
            errorMessage2TV.setText(getString(R.string.error_no_data));
            renderChart();
        }

        // Empty messages are ignored; a null message throws here. getHostActivity() is not
        // null-checked before posting.
        if (!message.isEmpty()) {
            // background-safe UI
            getHostActivity().runOnUiThread(() -> showErrorMessage(message));
        }

        isFirstLoad = false;
        // While the label still shows the fetching text, fall back to the last known serial if one
        // is stored.
        if (value1TV.getText().toString().equalsIgnoreCase(getString(R.string.str_fetching)) && !TextUtils.isEmpty(SolarGatewayApplication.lastSerial)) {
            value1TV.setText(SolarGatewayApplication.lastSerial);
            StatusHolder.getInstance().label.set(SolarGatewayApplication.lastSerial);
        }
        // In test mode the reload starts at once on a new thread; otherwise it waits for the
        // scheduled refresh.
        if (SolarGatewayApplication.isTestMode) {
            new Thread(this::loadDataInBackground).start();
        } else
            scheduleRefresh();
    }

    private void loadDataInBackground() {
        presenter.clearAllData();
    }

    /**
     * Success path. The lists are cleared first, so each result replaces the previous one instead
     * of adding to it.
     */
    private void populateBatteryData(DashboardPowerFlowListModel powerFlowModel,
                                     List itemList,
                                     ArrayList rawData,
                                     DataCallback.StorageType storageType,
                                     ArrayList payloadList,
                                     String errorMessage) {
        isCharDataAvail = true;
        isFirstLoad = false;

        ViewUtils.hideLoader(batteryContainer);
        batteryTempSocList.clear();
        chipNames.clear();
        compNames.clear();
        additionalItems.clear();

        chipNames.addAll(powerFlowModel.getGraphList());
        compNames.addAll(powerFlowModel.getAllItemList());
        // Component names are sorted so their order does not depend on the order of the response.
        Collections.sort(compNames);
        // Extra items are kept only while no sync is running; during a sync additionalItems stays
        // empty.
        if (!SolarGatewayApplication.isSyncing)
            additionalItems.addAll(itemList);

        renderChart();

        // Raw values are shown only when they came from the network, not from stored data, and
        // only when the list is not empty.
        if (rawData != null && rawData.size() > 0 && storageType == DataCallback.StorageType.NETWORK) {
            presenter.showValues(rawData);
        }

        // The battery list is updated only when a payload exists; errorMessage is passed along
        // with it.
        if (payloadList != null) {
            updateBatteryList(payloadList, errorMessage);
        }

        if (SolarGatewayApplication.isTestMode) {
            new Thread(this::refreshDataInBackground).start();
        } else
            scheduleRefresh();
    }

    private void refreshDataInBackground() {
        presenter.clearAllData();
    }

    public static DashboardView getPresenter(DashboardFragment dashboardFragment) {
        return dashboardFragment.presenter;
    }

    public static void invokeOpenSecondComponent(DashboardFragment fragment) {
        fragment.openSecondComponent();
    }

    public static void invokeOpenThirdComponent(DashboardFragment fragment) {
        fragment.openThirdComponent();
    }

    public static void invokeReloadDashboard(DashboardFragment fragment) {
        fragment.reloadDashboard();
    }

    public static String getDeviceName(DashboardFragment fragment) {
        return fragment._powerFlow1DeviceName;
    }

    public static String getComponentName(DashboardFragment fragment) {
        return fragment._powerFlow1ComponentName;
    }

    public static ArrayList getBatteryNameTimes(DashboardFragment fragment) {
        return fragment.batteryNameTimes;
    }

    private void loadDashboardDataInBackground() {
        presenter.loadDashboardData();
    }

    private void reloadDashboardDataInBackground() {
        presenter.loadDashboardData();
    }

    private void onPowerFlowClick(View view) {
        // All power click targets share this call; totals are passed in second, first, third
        // order, which callers must keep.
        presenter.showPowerDetails(instance, secondTotal, firstTotal, thirdTotal);
    }

    private void onPowerValueClick(View view) {
        presenter.showPowerDetails(instance, secondTotal, firstTotal, thirdTotal);
    }

    private void onPowerIconClick(View view) {
        presenter.showPowerDetails(instance, secondTotal, firstTotal, thirdTotal);
    }

    private void onPowerLabelClick(View view) {
        presenter.showPowerDetails(instance, secondTotal, firstTotal, thirdTotal);
    }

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
     * The fields are final and set at construction, so these null checks always pass; the battery
     * details are built from names and times, models and temperature and state of charge.
     */
    private void onBatteryClicked(View view) {
        ArrayList<BatteryModel> batteryModels = this.batteryModels;
        if (batteryModels != null) {
            ArrayList<BatteryTempSocVo> batteryTempSocList = this.batteryTempSocList;
            if (batteryTempSocList != null) {
                ArrayList<BatteryModel> list = presenter.getBatteryData(batteryNameTimes, batteryModels, batteryTempSocList);
                presenter.showBatteryDetails(instance, list);
            }
        }
    }

    private void onBatteryIconClicked(View view) {
        ArrayList<BatteryModel> batteryModels = this.batteryModels;
        if (batteryModels != null) {
            ArrayList<BatteryTempSocVo> batteryTempSocList = this.batteryTempSocList;
            if (batteryTempSocList != null) {
                ArrayList<BatteryModel> list = presenter.getBatteryData(batteryNameTimes, batteryModels, batteryTempSocList);
                presenter.showBatteryDetails(instance, list);
            }
        }
    }
}
