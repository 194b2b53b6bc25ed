package app.dashboard.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import app.auth.SessionRenewer;
import app.network.model.DataCallback;
import app.analyze.chart.ChartBuilder;
import session.SessionTimer;
import app.solar.core.screens.home.presenter.DashboardView;
import app.util.Constants;
import app.util.ViewUtils;
import app.ui.fragments.BaseFragment;

import com.welvibex.aachartlib.aachartcreator.AAChartModel;
import com.welvibex.aachartlib.aachartcreator.AAChartView;
import com.welvibex.aachartlib.aachartcreator.AASeriesElement;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DynamicChipsModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.SolarProductionVo;
import com.valvador.conextsolar.utils.GlowEffect;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardFragment extends BaseFragment implements PopupCallbacks, View.OnClickListener,
    LoadingView {



  @Override
  public void showMessage(String msg) {
    dataPending = Boolean.TRUE;
    if (SolarGatewayApplication.isTestMode) {
      new Thread(this::clearData2).start();
    }
  }

  @Override
  public void showStatusText(String msg, DataCallback.StorageType status) {
    if (status == DataCallback.StorageType.NETWORK) {
      scheduleRefresh();
    }
  }

  @Override
  public void showSiteInfo(String siteId, String siteName) {
    currentTitle = siteName;
    deviceName = siteId;
    presenter.showPowerData(SolarGatewayApplication.lastDeviceName, siteName, siteId);
  }

  @Override
  public void showError() {
    modeSwitch.setChecked(false);
    ViewUtils.hideView(batteryContainer);
    SessionTimer.getInstance().stopCountdown();
  }

  @Override
  public void hideProgress() {
    // The dialog is dismissed only when some flow is nonzero; battery and grid count in both
    // directions, while solar, load and generator count only when positive.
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
    modeSwitch.setChecked(false);
    SessionTimer.getInstance().stopCountdown();
  }

  public final void resetStatus() {
    errorText3.setVisibility(View.GONE);
    this.modeSwitch.setChecked(false);
    SessionTimer.getInstance().stopCountdown();
  }

  @Override
  public void onRefresh() {
    startDataRefresh();
  }

  // Restarts the three polling tasks, each after 30 seconds
  public final void scheduleRefresh() {
    if (isFragmentGone()) {
      return;
    }
    firstLoad = false;
    // The renewer flag is cleared on every reschedule, so a renewal can start again.
    SessionRenewer.renewInProgress = false;
    batteryHandler.removeCallbacks(batteryPoller);
    dailyHandler.removeCallbacks(refreshTask);
    chartHandler.removeCallbacks(dailyDataTask);
    batteryHandler.postDelayed(batteryPoller, 30000L);
    dailyHandler.postDelayed(refreshTask, 30000L);
    chartHandler.postDelayed(dailyDataTask, 30000L);
  }

  public final void setEnergyTotal(BigDecimal energyTotalValue) {
    this.generatorPower = energyTotalValue;
  }

  public final void setGridImport(BigDecimal newVal) {
    this.gridPower = newVal;
  }

  /**
   * Adds the chip for chipModels[3] to the given row.
   */
  public final void addChipAt3(LinearLayout.LayoutParams lp20, LinearLayout rows, int padding) {
    TextView tvChip1 = new TextView(getHostActivity());

    // chipModels must hold at least 4 entries, or get(3) throws.
    String name = chipModels.get(3).getName();
    tvChip1.setText(name);

    // getComponentColors must return both "color" and "background"; a missing key unboxes null and
    // throws.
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

    // The click handler keeps the selected colours picked above, so toggling back uses the same
    // colours.
    tvChip1.setOnClickListener(view -> toggleThirdChip(tvChip1, colorResId, chipResId, view));
  }

  public final void addChipAt4(LinearLayout.LayoutParams lp20, LinearLayout rows, int padding) {
    TextView tvChip1 = new TextView(getHostActivity());

    // chipModels must hold at least 5 entries.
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
    TextView tvChip1 = new TextView(getHostActivity());

    // chipModels must hold at least 6 entries.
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
    TextView tvChip1 = new TextView(getHostActivity());

    // chipModels must hold at least 7 entries; this chip is used only in the third row.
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

    // The text size is fixed at 13sp here; the other chip builders take it from the caller.
    tvChip1.setTextSize(13.0F);
    tvChip1.setLayoutParams(lp20);
    rows.addView(tvChip1);
    tvChip1.setOnClickListener(view -> toggleSixthChip(tvChip1, colorResId, chipResId, view));
  }

  // Rebuilds the chip rows and redraws the chart once both flags are set
  public final void renderChart() {
    try {
      chartRightContainer.setVisibility(View.VISIBLE);
      // dataPending is set by showMessage; a redraw needs both it and chartsRendered to be TRUE.
      if (chartsRendered && dataPending) {
        // Both flags are cleared before the redraw starts, so an exception further down still
        // leaves them FALSE and blocks a retry until both are set again.
        dataPending = chartsRendered = Boolean.FALSE;
        chartContainer.invalidate();
        chartContainer.removeAllViews();
        if (getHostActivity() != null) {
          ArrayList<String> names = this.chipNames;
          // The four default chips are added only when the list exists and is empty; a null list
          // skips this and the loop below treats it as size 0.
          if (names != null && names.size() == 0) {
            this.chipNames.add(getContext().getString(R.string.load));
            this.chipNames.add(getContext().getString(R.string.solar_production));
            this.chipNames.add(getContext().getString(R.string.grid_consumption));
            this.chipNames.add(getContext().getString(R.string.grid_export));
          }
          // Replace raw component keys with their display labels
          int i = 0;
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
          // The first build marks every chip selected; after that the selection carried in the old
          // chip list is kept.
          if (chipModels.size() == 0) {
            for (int index = 0; index < this.chipNames.size(); index++) {
              DynamicChipsModel model = new DynamicChipsModel(getComponentLabel(this.chipNames.get(index)), true);
              chipModels.add(model);
            }
          } else {
            // Rebuild the chips in the current order, keeping each one's selection
            List<DynamicChipsModel> previous = new ArrayList<>(chipModels);
            chipModels.clear();
            if (getHostActivity() != null) {
              for (int index = 0; index < this.chipNames.size(); index++) {
                for (int old = 0; old < previous.size(); old++) {
                  if (this.chipNames.get(index).equalsIgnoreCase(previous.get(old).getName())) {
                    DynamicChipsModel model = new DynamicChipsModel(getComponentLabel(this.chipNames.get(index)),
                        previous.get(old).isSelected());
                    chipModels.add(model);
                    if (!previous.get(old).isSelected()) {
                      // An unselected chip's name is blanked, so the presenter leaves that series
                      // out of the chart while the chip itself stays in the row.
                      this.chipNames.set(index, "");
                    }
                  }
                }
              }
            }
          }
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          params.leftMargin = 15;
          params.rightMargin = 15;
          // With 7 or more names, the rows hold chips 0 to 2, 3 to 5 and then the rest; with 4 to
          // 6 names, 0 to 2 and then 3 up to the size; with 1 to 3 names, a single row. With 0
          // names no row is built.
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
        // Both flags must be TRUE for a redraw; clearing them first means a second call does
        // nothing until showMessage sets dataPending again and chartsRendered is set TRUE
        // elsewhere.
        String[] categoryArray = categories.toArray(new String[categories.size()]);
        // The presenter sees the blanked names, so deselected series are missing from "list"; an
        // empty list shows the no-data text and hides the chart.
        ArrayList series = (ArrayList) presenter.getChartData(this.chipNames).get("list");
        if (series.size() == 0) {
          errorText.setVisibility(View.VISIBLE);
          errorText.setText(getString(R.string.error_no_data_available));
          chartView.setVisibility(View.GONE);
          chartTitle.setVisibility(View.VISIBLE);
          chartContainer.setVisibility(View.VISIBLE);
          chartHint.setVisibility(View.GONE);
        } else {
          // getChartData is called a second time here with the same names, only to read the y-axis
          // unit.
          String yAxisUnit = (String) presenter.getChartData(this.chipNames).get("yaxisUnitValue");
          AASeriesElement[] elements = (AASeriesElement[]) series.toArray(new AASeriesElement[series.size()]);
          AAChartModel model = new ChartBuilder(getHostActivity()).build(categoryArray, elements);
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
      e.printStackTrace();
    }
  }

  /**
   * The grid export value is stored in loadPower, which hideProgress checks.
   */
  public final void setGridExport(BigDecimal gridExport) {
    this.loadPower = gridExport;
  }

  public final void setSolarPower(BigDecimal newSolarPower) {
    this.solarPower = newSolarPower;
    // gridPowerValue mirrors solar power, not a grid reading.
    this.gridPowerValue = newSolarPower;

    // Keep the production entity in step with the new value
    solarProduction.setPower(newSolarPower);
  }

  public final void scheduleUiRefresh() {
    if (getHostActivity() != null) {
      getHostActivity().runOnUiThread(this::updateValueViews);
    }
  }

  @Override
  public void showDetails(String carbonEmission, String moneySavings, String currencySymbol, String treesSaved) {
    // While syncing, fixed demo figures replace the real ones; only the currency symbol passes
    // through.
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
    // The fields are set on the caller's thread and shown on the UI thread; scheduleUiRefresh does
    // nothing when there is no host activity.
    scheduleUiRefresh();
  }

  public final void shareImageFile(File file) {

    if (getHostActivity() != null) {
      // The authority must match the provider declared as packageName + ".fileprovider", or
      // getUriForFile throws.
      Uri fileUri = FileProvider.getUriForFile(getHostActivity(),
          getHostActivity().getPackageName() + ".fileprovider",
          file);
      Intent shareIntent = new Intent();
      shareIntent.setAction(Intent.ACTION_SEND);
      shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
      shareIntent.setType("image/*");
      // Without the read grant, the app chosen to receive the share cannot open the content URI.
      shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      startActivity(Intent.createChooser(shareIntent, "Share images..."));
    }
  }

  // Picks a weight bucket from the power's share of the installed unit's rating
  public final Double pickPanelWeight(Double generatorPower) {
    Double ret = 4.0;
    Double maxPower = 0.0;
    try {

      if (allItems != null) {
        for (String s : allItems) {
          if (s.contains("865-1030-1")) {
            maxPower = 3.5;
          } else if (s.contains("865-1032")) {
            maxPower = 4.8;
          } else if (s.contains("865-1034")) {
            maxPower = 6.0;
          }
        }

        if (generatorPower <= maxPower / 3) ret = 4.0;
        else if (generatorPower > maxPower / 3 && generatorPower <= maxPower * 2 / 3) ret = 7.0;
        else ret = 9.0;
      }
    } catch (Exception e) {
      return ret;
    }
    return ret;
  }

  public final void showLogo() {
    try {
      // new Handler() with no Looper needs the calling thread to have one, so this must run on the
      // UI thread.
      Handler handler = new Handler();
      if (!SolarGatewayApplication.isSyncing) {
        if (getHostActivity() != null) {
          editImage.setClickable(false);
          // The logo is swapped in first and the screenshot is taken 300 ms later, so the layout
          // has time to draw it.
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(350, 250);
          layoutParams.gravity = Gravity.CENTER;
          layoutParams.rightMargin = 25;
          editImage.setLayoutParams(layoutParams);
          editImage.setImageResource(R.drawable.ic_se_logo);
          handler.postDelayed(this::shareDashboardScreenshot, 300L);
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
      presenter.fetchSavings(this, deviceId, generatorPower);
    }
  }

  // Lists used for the chart x-axis labels and the chips
  public final ArrayList<String> chartCategories = new ArrayList<>();  // X-axis labels
  public final List<DynamicChipsModel> chipModels = new ArrayList<>();  // List of chips for chart categories

  public final SolarProductionVo solarProduction = new SolarProductionVo();

  public ImageView component5RightImage;
  public ImageView editImage;
  public ImageView bottomIcon;
  public TextView errorText;

  public String deviceName;
  public final Handler handler = new Handler();
  public final Handler batteryHandler = new Handler(), dailyHandler = new Handler(),
      chartHandler = new Handler();
  public GlowEffect glowEffect;

  public final ArrayList<String> chipNames = new ArrayList<>();
  public final ArrayList<String> allItems = new ArrayList<>();

  public AAChartView chartView;
  public LinearLayout chartRightContainer;
  public LinearLayout chartContainer;
  public TextView chartTitle, chartHint, errorText3;
  public LinearLayout batteryContainer;

  public final Runnable batteryPoller = new Runnable() {
    @Override
    public void run() {
      if (getHostActivity() != null) {
        // The presenter call runs on a new thread, off the UI thread.
        new Thread(this::fetchBatteryData).start();
      }
    }

    private void fetchBatteryData() {
      DashboardView dashboardView = getPresenter(DashboardFragment.this);
      dashboardView.clearAllData();
    }
  };

  public final Runnable refreshTask = new Runnable() {
    @Override
    public void run() {
      if (getHostActivity() != null) {
        DashboardView dashboardView = getPresenter(DashboardFragment.this);
        // Unlike the other two pollers, this one calls the presenter on the handler's own thread.
        dashboardView.showChartLoading();
      }
    }
  };

  public final Runnable dailyDataTask = new Runnable() {
    @Override
    public void run() {
      if (getHostActivity() != null) {
        new Thread(this::fetchDailyData).start();
      }
    }

    private void fetchDailyData() {
      DashboardView dashboardView = getPresenter(DashboardFragment.this);
      dashboardView.refreshDashboard();
    }
  };

  public BigDecimal batteryPower = new BigDecimal("0.0");
  public BigDecimal loadPower = new BigDecimal("0.0");
  public BigDecimal gridPower = new BigDecimal("0.0");
  public BigDecimal solarPower = new BigDecimal("0.0");
  public BigDecimal gridPowerValue = new BigDecimal("0.0");
  public BigDecimal generatorPower = new BigDecimal("0.0");
  public BigDecimal battery3Power = new BigDecimal("0.0");
  public BigDecimal battery4Power = new BigDecimal("0.0");
  public BigDecimal energyDailyValue = new BigDecimal("0.0");

  // Chart rendering state
  public boolean firstLoad = true;
  public Boolean chartsRendered;
  /**
   * Both flags start FALSE through the chained assignment.
   */
  public Boolean dataPending = chartsRendered = Boolean.FALSE;
  public String currentTitle;
  public String deviceId;
  public String batteryTitle;
  public String priceValue;
  public String currencyCode;
  public String gridTitle;
  public DashboardView presenter;

  public Float gridConsumptionCenterX, lowerLeftX, gridExportCenterX, leftY;
  public SwitchCompat modeSwitch;


  public final void postChartUpdate(final ArrayList<DashboardPayloadVo> chartValues, final String yAxis) {
    // Results that arrive after the fragment is gone are dropped; any exception while posting is
    // swallowed without a trace.
    if (isFragmentGone()) {
      return;
    }
    try {
      getHostActivity().runOnUiThread(() -> this.showDashboardData(yAxis, chartValues));
    } catch (Exception e) {
    }
  }
}
