package app.dashboard.home;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.res.ResourcesCompat;
import app.analyze.chart.ChartBuilder;
import app.dashboard.presenter.DashboardView;
import app.network.model.DataCallback;
import app.util.ViewUtils;
import app.ui.fragments.BaseFragment;

import com.welvibex.aachartlib.aachartcreator.AAChartModel;
import com.welvibex.aachartlib.aachartcreator.AAChartView;
import com.welvibex.aachartlib.aachartcreator.AASeriesElement;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.analyze.entity.GraphCategories;
import com.valvador.conextsolar.home_screen.dashboard.animation.AnimationView;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryNameTimeVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryTempSocVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowListModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.DynamicChipsModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.SolarProductionVo;
import com.valvador.conextsolar.utils.GlowEffect;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dashboard screen that draws the power flow between icons, the per-battery readings and a
 * category area chart whose series follow the chips the user toggles.
 */
public class DashboardFragment2
        extends BaseFragment
        implements BatteryView,
        View.OnClickListener {
    public static DashboardFragment2 instance;
    public TextView leftBottomText;
    public TextView comp5TopText;
    public TextView batteryValueText2;
    public LinearLayout lastUpdatedLayout;
    public TextView comp5RightText;
    public RelativeLayout loadPanel;
    public TextView comp5BottomText;
    public RelativeLayout batteryPanel;
    public TextView bottomLabel;
    public RelativeLayout detailsPanels;
    public TextView footerText;
    public RelativeLayout loadingPanel;
    public TextView loadText;
    public LinearLayout progressLayout;
    public LinearLayout faultLayout3;
    public LinearLayout chartHolder;
    public LinearLayout faultLayout5;
    public LinearLayout bottomPanel;
    public ImageView arrowLeftIcon;
    public ImageView arrowTopIcon;
    public ImageView arrowRightIcon;
    public String date;
    public ImageView arrowBottomIcon;
    public GlowEffect comp3LeftGlow;
    public AAChartView chartView;
    public GlowEffect comp3RightGlow;
    public TextView chartCaption;
    public GlowEffect comp3CenterGlow;
    public TextView leftTopText;
    public TextView timingsText;
    public LinearLayout fourChipRow;
    public LinearLayout chipRowA;
    public AnimationView animationSolar;
    public AnimationView animationBattery;
    public ImageView comp3CenterImage;
    public AnimationView animationGrid;
    public ImageView comp3RightImage;
    public ImageView comp3LeftImage;
    public TextView emptyText;
    public GlowEffect batteryGlow;
    public LinearLayout batteryAnimPanel;
    public GlowEffect bottomGlow;
    public RelativeLayout chartLayout;
    public ImageView batteryLevelIcon;
    public RelativeLayout arrowContainer;
    public ImageView comp5RightImage;
    public RelativeLayout powerFlowPanel;
    public ImageView comp5RightIcon;
    public TextView co2AvoidedValueText;
    public ImageView comp5BottomImage;
    public TextView batteryTempText;
    public ImageView batteryIcon2;
    public TextView batteryTimeText;
    public GlowEffect comp5TopGlow;
    public DashboardView presenter;
    public TextView batteryValueText;
    public GlowEffect comp5RightGlow;
    public TextView energyText;
    public GlowEffect comp5BottomGlow;
    public TextView lastUpdatedText;
    public GlowEffect comp5LeftGlow;
    public TextView loadValueText;
    public final ArrayList<BatteryModel> batteryModels = new ArrayList();
    public final ArrayList<BatteryTempSocVo> batteryTempSocList = new ArrayList();
    public final ArrayList<String> categoryNames = new ArrayList();
    public final List<DynamicChipsModel> chips = new ArrayList();
    public final ArrayList<BatteryNameTimeVo> batteryNameTimes = new ArrayList();
    public final SolarProductionVo solarProduction = new SolarProductionVo();
    public final Handler handler = new Handler();
    public final Handler dataRefreshHandler = new Handler();
    public final Handler chartHandler = new Handler();
    /**
     * The pattern puts two spaces between date and time, so text parsed with it, or compared with
     * its output, must keep both spaces.
     */
    public final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.getDefault());
    public final ArrayList<String> selectedCategories = new ArrayList();
    public final ArrayList<String> allCategories = new ArrayList();
    public final ArrayList<String> chipNames = new ArrayList();
    public Boolean dataReady;
    public Boolean categoriesLoaded = false;
    /**
     * Work is done only when D1() returns non-null, so a post that runs late does nothing instead
     * of calling the presenter.
     */
    public final Runnable dataRefreshTask = new Runnable(){

        @Override
        public void run() {
            if (DashboardFragment2.this.D1() != null) {
                DashboardFragment2.presenterOf(DashboardFragment2.this).hideLoadPanel();
            }
        }
    };
    public final Runnable powerRefreshTask = new Runnable(){

        @Override
        public void run() {
            if (DashboardFragment2.this.D1() != null) {
                DashboardFragment2.presenterOf(DashboardFragment2.this).hideDashboardFlow();
            }
        }
    };
    /**
     * Built from the string "0.0", so these start at scale 1 and print as "0.0", not "0".
     */
    public BigDecimal gridPower = new BigDecimal("0.0");
    public BigDecimal gridTotal = new BigDecimal("0.0");
    public BigDecimal gridInPower = new BigDecimal("0.0");
    public BigDecimal gridOutPower = new BigDecimal("0.0");
    public BigDecimal solarPower = new BigDecimal("0.0");
    public BigDecimal generatorPower = new BigDecimal("0.0");
    public BigDecimal battery1Power = new BigDecimal("0.0");
    public BigDecimal loadDaily = new BigDecimal("0.0");
    public BigDecimal batteryDaily = new BigDecimal("0.0");
    public BigDecimal battery2Power = new BigDecimal("0.0");
    public BigDecimal battery3Power = new BigDecimal("0.0");
    public BigDecimal battery4Power = new BigDecimal("0.0");
    public BigDecimal battery5Power = new BigDecimal("0.0");
    public BigDecimal batteryPower = new BigDecimal("0.0");
    public BigDecimal endEnergy = new BigDecimal("0.0");
    public BigDecimal loadPower = new BigDecimal("0.0");
    /**
     * Starts true and is set false by applyDashboardData before resetChipState runs.
     */
    public boolean chipsLoaded = true;
    public ArrayList<GraphCategories> graphCategories = new ArrayList();
    public Boolean chartReady = false;
    /**
     * Starts at 4.0.
     */
    public Float chartScale = Float.valueOf(4.0f);
    public Float leftArrowCenterX = Float.valueOf(0.0f);
    public Float leftArrowTopY = Float.valueOf(0.0f);
    public Float pointGX = Float.valueOf(0.0f);
    public Float leftArrowBottomY = Float.valueOf(0.0f);
    public Float flowRatio = Float.valueOf(0.0f);
    public Float pointHY = Float.valueOf(0.0f);
    public Float maxPower = Float.valueOf(0.0f);
    public Float pointEX = Float.valueOf(0.0f);
    public Float bottomArrowX = Float.valueOf(0.0f);
    public Float bottomArrowY = Float.valueOf(0.0f);
    public Float bottomCenterX2 = Float.valueOf(0.0f);
    public Float bottomCenterY = Float.valueOf(0.0f);
    public Float gridCenterX = Float.valueOf(0.0f);
    public Float gridCenterY = Float.valueOf(0.0f);
    public Float labelX = Float.valueOf(0.0f);
    public Float flowMaxValue = Float.valueOf(0.0f);
    public Float loadCenterX = Float.valueOf(0.0f);
    public Float pointAY = Float.valueOf(0.0f);
    public Float flowOffset = Float.valueOf(0.0f);
    public Float flowOffset1 = Float.valueOf(0.0f);
    public Float flowOffset2 = Float.valueOf(0.0f);
    public Float flowOffset3 = Float.valueOf(0.0f);
    public Float flowOffset4 = Float.valueOf(0.0f);
    public Float flowOffset5 = Float.valueOf(0.0f);
    public Float flowOffset6 = Float.valueOf(0.0f);
    public Float flowOffset7 = Float.valueOf(0.0f);
    public Float flowOffset8 = Float.valueOf(0.0f);
    public Float flowOffset9 = Float.valueOf(0.0f);
    public Float bottomCenterX = Float.valueOf(0.0f);
    public Float bottomY = Float.valueOf(0.0f);
    public Float flowOffset10 = Float.valueOf(0.0f);
    public Float flowOffset11 = Float.valueOf(0.0f);
    public Float flowOffset12 = Float.valueOf(0.0f);

    /**
     * dataReady starts false here; categoriesLoaded and chartReady start false in their
     * declarations.
     */
    public DashboardFragment2() {
        this.dataReady = false;
    }


    /**
     * Toggles chip 2 and redraws the chart. A selected chip is cleared only while more than one
     * chip is selected, so at least one chip always stays on; clearing the last one shows a toast
     * and changes nothing. The x-axis categories always come from categoryNames; only the series
     * follow selectedCategories.
     */
    private void toggleChip2(TextView chip, int selTextColor, int selBgDrawable, View itemData) {
        int selectedChip;
        boolean selected = this.chips.get(2).isSelected();
        if (selected) {
            selectedChip = 0;
            for (int e = 0; e < this.chips.size(); ++e) {
                if (!this.chips.get(e).isSelected()) continue;
                ++selectedChip;
            }
            // selectedChip counts every selected chip, this one included, so 1 means this is the
            // last one left.
            if (selectedChip > 1) {
                this.chips.get(2).setSelected(false);
                chip.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.chip_un_select, null));
                chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.chip_unselected, null));
                // The first entry equal to the chip text, ignoring case, is replaced with ""
                // rather than removed, so the list keeps its size and the positions of later
                // entries. If no entry matches, the chip still turns grey but the chart is not
                // redrawn.
                for (int k = 0; k < this.selectedCategories.size(); ++k) {
                    if (!this.selectedCategories.get(k).equalsIgnoreCase(chip.getText().toString())) continue;
                    this.selectedCategories.set(k, "");
                    String[] msList = new String[this.categoryNames.size()];
                    String[] presrVst = this.categoryNames.toArray(msList);
                    // buildChartValues is called once for "list" and again for "yaxisUnitValue",
                    // so it must give the same result for the same selection both times.
                    final ArrayList<AASeriesElement> serisElement = (ArrayList<AASeriesElement>) presenter.buildChartValues(this.selectedCategories).get("list");
                    String yax = (String) presenter.buildChartValues(this.selectedCategories).get("yaxisUnitValue");
                    AASeriesElement[] serseller = new AASeriesElement[serisElement.size()];
                    AAChartModel aaChartModel = new ChartBuilder(this.D1()).createAreaChart(presrVst, (AASeriesElement[]) serisElement.toArray(serseller));
                    aaChartModel.yAxisTitle(yax);
                    this.chartView.aa_drawChartWithChartModel(aaChartModel);
                    break;
                }
            } else {
                Toast.makeText(this.D1(), this.getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
            }
        } else {
            // Selecting appends the chip text, so repeated selecting and clearing leaves ""
            // entries ahead of the new name.
            this.chips.get(2).setSelected(true);
            this.selectedCategories.add(chip.getText().toString());
            selectedChip = this.categoryNames.size();
            String[] str = new String[selectedChip];
            String[] presrVst2 = this.categoryNames.toArray(str);
            final ArrayList<AASeriesElement> serisElement2 = (ArrayList<AASeriesElement>) presenter.buildChartValues(this.selectedCategories).get("list");
            String yax2 = (String) presenter.buildChartValues(this.selectedCategories).get("yaxisUnitValue");
            AASeriesElement[] serseller2 = new AASeriesElement[serisElement2.size()];
            AAChartModel aaChartModel2 = new ChartBuilder(this.D1()).createAreaChart(presrVst2, (AASeriesElement[]) serisElement2.toArray(serseller2));
            aaChartModel2.yAxisTitle(yax2);
            this.chartView.aa_drawChartWithChartModel(aaChartModel2);
            // The colours passed in are applied only after the chart has been redrawn, and only
            // when selecting.
            chip.setTextColor(ResourcesCompat.getColor(this.getResources(), selTextColor, null));
            chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), selBgDrawable, null));
        }

    }

    /**
     * The first and fourth tabs both load total energy.
     */
    private void onFirstTabClick(View view) {
        this.fetchTotalEnergy();
    }

    /**
     * Same rules as toggleChip2, for chip 3.
     */
    private void toggleChip3(TextView chip, int selTextColor, int selBgDrawable, View itemData) {
        int selectedChip;
        boolean selected = this.chips.get(3).isSelected();
        if (selected) {
            selectedChip = 0;
            for (int e = 0; e < this.chips.size(); ++e) {
                if (!this.chips.get(e).isSelected()) continue;
                ++selectedChip;
            }
            if (selectedChip > 1) {
                this.chips.get(3).setSelected(false);
                chip.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.chip_un_select, null));
                chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.chip_unselected, null));
                for (int k = 0; k < this.selectedCategories.size(); ++k) {
                    if (!this.selectedCategories.get(k).equalsIgnoreCase(chip.getText().toString())) continue;
                    this.selectedCategories.set(k, "");
                    String[] msList = new String[this.categoryNames.size()];
                    String[] presrVst = this.categoryNames.toArray(msList);
                    final ArrayList<AASeriesElement> serisElement = (ArrayList<AASeriesElement>) presenter.buildChartValues(this.selectedCategories).get("list");
                    String yax = (String) presenter.buildChartValues(this.selectedCategories).get("yaxisUnitValue");
                    AASeriesElement[] serseller = new AASeriesElement[serisElement.size()];
                    AAChartModel aaChartModel = new ChartBuilder(this.D1()).createAreaChart(presrVst, (AASeriesElement[]) serisElement.toArray(serseller));
                    aaChartModel.yAxisTitle(yax);
                    this.chartView.aa_drawChartWithChartModel(aaChartModel);
                    break;
                }
            } else {
                Toast.makeText(this.D1(), this.getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
            }
        } else {
            this.chips.get(3).setSelected(true);
            this.selectedCategories.add(chip.getText().toString());
            selectedChip = this.categoryNames.size();
            String[] str = new String[selectedChip];
            String[] presrVst2 = this.categoryNames.toArray(str);
            final ArrayList<AASeriesElement> serisElement2 = (ArrayList<AASeriesElement>) presenter.buildChartValues(this.selectedCategories).get("list");
            String yax2 = (String) presenter.buildChartValues(this.selectedCategories).get("yaxisUnitValue");
            AASeriesElement[] serseller2 = new AASeriesElement[serisElement2.size()];
            AAChartModel aaChartModel2 = new ChartBuilder(this.D1()).createAreaChart(presrVst2, (AASeriesElement[]) serisElement2.toArray(serseller2));
            aaChartModel2.yAxisTitle(yax2);
            this.chartView.aa_drawChartWithChartModel(aaChartModel2);
            chip.setTextColor(ResourcesCompat.getColor(this.getResources(), selTextColor, null));
            chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), selBgDrawable, null));
        }

    }

    /**
     * onChartRangeClick and onChartRangeTap both open the load dialog with the daily load, grid
     * total and daily battery values.
     */
    private void onChartRangeClick(View view) {
        presenter.openLoadDialog(instance, this.loadDaily, this.gridTotal, this.batteryDaily);
    }

    /**
     * Same rules as toggleChip2, for chip 4; here one variable k is used both to count chips and
     * to scan categories.
     */
    private void toggleChip4(TextView chip, int selTextColor, int selBgDrawable, View itemData) {
        boolean selected = this.chips.get(4).isSelected();
        if (selected) {
            int k;
            int selectedChip = 0;
            for (k = 0; k < this.chips.size(); ++k) {
                if (!this.chips.get(k).isSelected()) continue;
                ++selectedChip;
            }
            if (selectedChip > 1) {
                this.chips.get(4).setSelected(false);
                chip.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.chip_un_select, null));
                chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.chip_unselected, null));
                for (k = 0; k < this.selectedCategories.size(); ++k) {
                    if (!this.selectedCategories.get(k).equalsIgnoreCase(chip.getText().toString())) continue;
                    this.selectedCategories.set(k, "");
                    String[] msList = new String[this.categoryNames.size()];
                    String[] presrVst = this.categoryNames.toArray(msList);
                    final ArrayList<AASeriesElement> serisElement = (ArrayList<AASeriesElement>) presenter.buildChartValues(this.selectedCategories).get("list");
                    String yax = (String) presenter.buildChartValues(this.selectedCategories).get("yaxisUnitValue");
                    AASeriesElement[] serseller = new AASeriesElement[serisElement.size()];
                    AAChartModel aaChartModel = new ChartBuilder(this.D1()).createAreaChart(presrVst, (AASeriesElement[]) serisElement.toArray(serseller));
                    aaChartModel.yAxisTitle(yax);
                    this.chartView.aa_drawChartWithChartModel(aaChartModel);
                    break;
                }
            } else {
                Toast.makeText(this.D1(), this.getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
            }
        } else {
            this.chips.get(4).setSelected(true);
            this.selectedCategories.add(chip.getText().toString());
            int k = this.categoryNames.size();
            String[] str = new String[k];
            String[] presrVst2 = this.categoryNames.toArray(str);
            final ArrayList<AASeriesElement> serisElement2 = (ArrayList<AASeriesElement>) presenter.buildChartValues(this.selectedCategories).get("list");
            String yax2 = (String) presenter.buildChartValues(this.selectedCategories).get("yaxisUnitValue");
            AASeriesElement[] serseller2 = new AASeriesElement[serisElement2.size()];
            AAChartModel aaChartModel2 = new ChartBuilder(this.D1()).createAreaChart(presrVst2, (AASeriesElement[]) serisElement2.toArray(serseller2));
            aaChartModel2.yAxisTitle(yax2);
            this.chartView.aa_drawChartWithChartModel(aaChartModel2);
            chip.setTextColor(ResourcesCompat.getColor(this.getResources(), selTextColor, null));
            chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), selBgDrawable, null));
        }

    }

    /**
     * The second and fifth tabs both start the energy fetch.
     */
    private void onSecondTabClick(View view) {
        this.fetchEnergyStart();
    }

    /**
     * Same rules as toggleChip2, for chip 5.
     */
    private void toggleChip5(TextView chip, int selTextColor, int selBgDrawable, View itemData) {
        int selectedChip;
        boolean selected = this.chips.get(5).isSelected();
        if (selected) {
            selectedChip = 0;
            for (int e = 0; e < this.chips.size(); ++e) {
                if (!this.chips.get(e).isSelected()) continue;
                ++selectedChip;
            }
            if (selectedChip > 1) {
                this.chips.get(5).setSelected(false);
                chip.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.chip_un_select, null));
                chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.chip_unselected, null));
                for (int k = 0; k < this.selectedCategories.size(); ++k) {
                    if (!this.selectedCategories.get(k).equalsIgnoreCase(chip.getText().toString())) continue;
                    this.selectedCategories.set(k, "");
                    String[] msList = new String[this.categoryNames.size()];
                    String[] presrVst = this.categoryNames.toArray(msList);
                    final ArrayList<AASeriesElement> serisElement = (ArrayList<AASeriesElement>) presenter.buildChartValues(this.selectedCategories).get("list");
                    String yax = (String) presenter.buildChartValues(this.selectedCategories).get("yaxisUnitValue");
                    AASeriesElement[] serseller = new AASeriesElement[serisElement.size()];
                    AAChartModel aaChartModel = new ChartBuilder(this.D1()).createAreaChart(presrVst, (AASeriesElement[]) serisElement.toArray(serseller));
                    aaChartModel.yAxisTitle(yax);
                    this.chartView.aa_drawChartWithChartModel(aaChartModel);
                    break;
                }
            } else {
                Toast.makeText(this.D1(), this.getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
            }
        } else {
            this.chips.get(5).setSelected(true);
            this.selectedCategories.add(chip.getText().toString());
            selectedChip = this.categoryNames.size();
            String[] str = new String[selectedChip];
            String[] presrVst2 = this.categoryNames.toArray(str);
            final ArrayList<AASeriesElement> serisElement2 = (ArrayList<AASeriesElement>) presenter.buildChartValues(this.selectedCategories).get("list");
            String yax2 = (String) presenter.buildChartValues(this.selectedCategories).get("yaxisUnitValue");
            AASeriesElement[] serseller2 = new AASeriesElement[serisElement2.size()];
            AAChartModel aaChartModel2 = new ChartBuilder(this.D1()).createAreaChart(presrVst2, (AASeriesElement[]) serisElement2.toArray(serseller2));
            aaChartModel2.yAxisTitle(yax2);
            this.chartView.aa_drawChartWithChartModel(aaChartModel2);
            chip.setTextColor(ResourcesCompat.getColor(this.getResources(), selTextColor, null));
            chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), selBgDrawable, null));
        }

    }

    /**
     * The third and sixth tabs both load the power range.
     */
    private void onThirdTabClick(View view) {
        this.fetchPowerRange();
    }

    /**
     * Same rules as toggleChip2, for chip 6.
     */
    private void toggleChip6(TextView chip, int selTextColor, int selBgDrawable, View itemData) {
        int selectedChip;
        boolean selected = this.chips.get(6).isSelected();
        if (selected) {
            selectedChip = 0;
            for (int e = 0; e < this.chips.size(); ++e) {
                if (!this.chips.get(e).isSelected()) continue;
                ++selectedChip;
            }
            if (selectedChip > 1) {
                this.chips.get(6).setSelected(false);
                chip.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.chip_un_select, null));
                chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.chip_unselected, null));
                for (int k = 0; k < this.selectedCategories.size(); ++k) {
                    if (!this.selectedCategories.get(k).equalsIgnoreCase(chip.getText().toString())) continue;
                    this.selectedCategories.set(k, "");
                    String[] msList = new String[this.categoryNames.size()];
                    String[] presrVst = this.categoryNames.toArray(msList);
                    final ArrayList<AASeriesElement> serisElement = (ArrayList<AASeriesElement>) presenter.buildChartValues(this.selectedCategories).get("list");
                    String yax = (String) presenter.buildChartValues(this.selectedCategories).get("yaxisUnitValue");
                    AASeriesElement[] serseller = new AASeriesElement[serisElement.size()];
                    AAChartModel aaChartModel = new ChartBuilder(this.D1()).createAreaChart(presrVst, (AASeriesElement[]) serisElement.toArray(serseller));
                    aaChartModel.yAxisTitle(yax);
                    this.chartView.aa_drawChartWithChartModel(aaChartModel);
                    break;
                }
            } else {
                Toast.makeText(this.D1(), this.getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
            }
        } else {
            this.chips.get(6).setSelected(true);
            this.selectedCategories.add(chip.getText().toString());
            selectedChip = this.categoryNames.size();
            String[] str = new String[selectedChip];
            String[] presrVst2 = this.categoryNames.toArray(str);
            final ArrayList<AASeriesElement> serisElement2 = (ArrayList<AASeriesElement>) presenter.buildChartValues(this.selectedCategories).get("list");
            String yax2 = (String) presenter.buildChartValues(this.selectedCategories).get("yaxisUnitValue");
            AASeriesElement[] serseller2 = new AASeriesElement[serisElement2.size()];
            AAChartModel aaChartModel2 = new ChartBuilder(this.D1()).createAreaChart(presrVst2, (AASeriesElement[]) serisElement2.toArray(serseller2));
            aaChartModel2.yAxisTitle(yax2);
            this.chartView.aa_drawChartWithChartModel(aaChartModel2);
            chip.setTextColor(ResourcesCompat.getColor(this.getResources(), selTextColor, null));
            chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), selBgDrawable, null));
        }

    }

    /**
     * Pairs the name/time list with the battery models and temperature/SoC readings, then opens
     * the battery dialog with the result.
     */
    private void refreshBatteryChart(View view) {
        if (this.batteryModels != null && this.batteryTempSocList != null) {
            ArrayList<BatteryModel> batteryList = presenter.buildBatteryTempList(this.batteryNameTimes, this.batteryModels, this.batteryTempSocList);
            presenter.openBatteryDialog(instance, batteryList);
        }
    }

    /**
     * Replaces the x-axis category names; the chart keeps the old names until the next redraw.
     */
    private void setCategories(ArrayList presrVst) {
        this.categoryNames.clear();
        this.categoryNames.addAll(presrVst);
    }

    private void onFourthTabClick(View view) {
        this.fetchTotalEnergy();
    }

    private void reloadDashboardData() {
        presenter.clearAllData();
    }

    private void onChartRangeTap(View view) {
        presenter.openLoadDialog(instance, this.loadDaily, this.gridTotal, this.batteryDaily);
    }

    /**
     * Replaces the chip state with the new model's selected and full category lists, then fills
     * the chart and refreshes the chips. The lists are cleared before they are filled, so data
     * from a previous load never mixes in.
     */
    private void applyDashboardData(DashboardPowerFlowListModel model, ArrayList chartData, DataCallback.StorageType dataSource, ArrayList payloadList, String label) {
        this.chipsLoaded = false;
        ViewUtils.hide(this.progressLayout);
        this.batteryTempSocList.clear();
        this.selectedCategories.clear();
        this.allCategories.clear();
        this.selectedCategories.addAll(model.getGraphList());
        this.allCategories.addAll(model.getAllItemList());
        // Values are shown only when the chart data is non-empty and came from the network, so
        // data from any other storage type leaves the shown values as they were.
        if (chartData != null && chartData.size() > 0 && dataSource == DataCallback.StorageType.NETWORK) {
            presenter.showValues(chartData);
        }

        // With a null payload the power flow keeps its old values, but the chips are still reset.
        if (payloadList != null) {
            this.updateDashboardData(payloadList, label);
        }

        // Runs last so the chips are built from the category lists filled above.
        resetChipState();
    }


    private void onFifthTabClick(View view) {
        this.fetchEnergyStart();
    }

    /**
     * The flag is set before onCategoriesApplied runs, so that callback already sees the
     * categories as loaded.
     */
    private void applyLoadedCategories(ArrayList presrVst) {
        this.categoryNames.clear();
        this.categoryNames.addAll(presrVst);
        this.categoriesLoaded = Boolean.TRUE;
        this.onCategoriesApplied();
    }

    private void onSixthTabClick(View view) {
        this.fetchPowerRange();
    }

    // Records the centres of the three flow node icons relative to the chart layout.
    private void captureFlowNodeCenters() {
        Rect contactFixImg = new Rect();
        ImageView flowA = this.comp3CenterImage;
        flowA.getDrawingRect(contactFixImg);
        this.chartLayout.offsetDescendantRectToMyCoords(flowA, contactFixImg);
        // centerX() and centerY() are whole pixels, rounded down: a rect from 10 to 35 gives 22,
        // not 22.5.
        this.gridCenterX = Float.valueOf(contactFixImg.centerX());
        this.gridCenterY = Float.valueOf(contactFixImg.centerY());
        contactFixImg = new Rect();

        flowA = this.comp3RightImage;
        flowA.getDrawingRect(contactFixImg);
        this.chartLayout.offsetDescendantRectToMyCoords(flowA, contactFixImg);
        this.loadCenterX = Float.valueOf(contactFixImg.centerX());
        this.pointAY = Float.valueOf(contactFixImg.centerY());
        contactFixImg = new Rect();
        flowA = this.comp3LeftImage;
        flowA.getDrawingRect(contactFixImg);
        this.chartLayout.offsetDescendantRectToMyCoords(flowA, contactFixImg);
        this.labelX = Float.valueOf(contactFixImg.centerX());
        this.flowMaxValue = Float.valueOf(contactFixImg.centerY());
        // Runs only after all three centres are stored, so the flow is drawn from one consistent
        // set of points.
        this.updatePowerFlow();
    }

    private void refreshBatteryChartView(View view) {
        if (this.batteryModels != null && this.batteryTempSocList != null) {
            ArrayList<BatteryModel> batteryList = presenter.buildBatteryTempList(this.batteryNameTimes, this.batteryModels, this.batteryTempSocList);
            presenter.openBatteryDialog(instance, batteryList);
        }
    }

    public static DashboardView presenterOf(DashboardFragment2 fragment) {
        return fragment.presenter;
    }

    // Records the edge and centre points of the four arrow icons relative to their container.
    private void captureBatteryNodeCenters() {
        Rect contactFixImg = new Rect();
        ImageView batteryA = this.arrowTopIcon;
        batteryA.getDrawingRect(contactFixImg);
        this.arrowContainer.offsetDescendantRectToMyCoords(batteryA, contactFixImg);
        this.leftArrowCenterX = Float.valueOf(contactFixImg.exactCenterX());
        // getHeight() / 2 is integer division done before the float cast. A 25 px icon centred at
        // y 40.5 gives a top of 28.5 and a bottom of 52.5, not 28.0 and 53.0.
        this.leftArrowTopY = Float.valueOf(contactFixImg.exactCenterY() - (float) (batteryA.getHeight() / 2));
        // pointGX holds the same exactCenterX as leftArrowCenterX, while flowRatio and pointHY
        // hold the whole-pixel centre. For a rect from 0 to 25, exactCenterX is 12.5 but centerX
        // is 12.
        this.pointGX = Float.valueOf(contactFixImg.exactCenterX());
        this.leftArrowBottomY = Float.valueOf(contactFixImg.exactCenterY() + (float) (batteryA.getHeight() / 2));
        this.flowRatio = Float.valueOf(contactFixImg.centerX());
        this.pointHY = Float.valueOf(contactFixImg.centerY());
        contactFixImg = new Rect();
        batteryA = this.arrowLeftIcon;
        batteryA.getDrawingRect(contactFixImg);
        this.arrowContainer.offsetDescendantRectToMyCoords(batteryA, contactFixImg);
        // The X here is moved by half the icon's height, not its width. A 24 px tall icon centred
        // at x 100.0 gives 112.0.
        this.maxPower = Float.valueOf(contactFixImg.exactCenterX() + (float) (batteryA.getHeight() / 2));
        this.pointEX = Float.valueOf(contactFixImg.exactCenterY());
        contactFixImg = new Rect();
        batteryA = this.arrowRightIcon;
        batteryA.getDrawingRect(contactFixImg);
        this.arrowContainer.offsetDescendantRectToMyCoords(batteryA, contactFixImg);
        // Uses the same half-height shift on X as the left arrow.
        this.bottomArrowX = Float.valueOf(contactFixImg.exactCenterX() + (float) (batteryA.getHeight() / 2));
        this.bottomArrowY = Float.valueOf(contactFixImg.exactCenterY());
        contactFixImg = new Rect();
        batteryA = this.arrowBottomIcon;
        batteryA.getDrawingRect(contactFixImg);
        this.arrowContainer.offsetDescendantRectToMyCoords(batteryA, contactFixImg);
        this.bottomCenterX2 = Float.valueOf(contactFixImg.centerX());
        this.bottomCenterY = Float.valueOf(contactFixImg.centerY());
        // Called only after all four arrows are measured, so the flow is drawn with every point
        // from the same layout pass.
        this.updatePowerFlow2();
    }

}
