/*
 * Drives a dashboard screen made of three parts: a power-flow diagram that places two, three or
 * four energy categories around a centre icon, two summary tiles derived from grid output, and an
 * area chart whose series are switched on and off by chips built at runtime. The presenter pushes
 * data in through the show* callbacks. showPowerFlow and showPowerFlowList feed
 * applyDashboardData, which parses payload keys into the BigDecimal power fields, drops Grid or
 * Generator, picks a diagram by category count and posts an anchor read that redraws the animated
 * paths. The chart is drawn by rebuildChart only once both chartReady and categoriesLoaded are
 * set, and each flag comes from a different callback. Anchor coordinates live in shared Float
 * fields that the capture methods write and the path builders read, while scheduleRefresh keeps
 * two delayed presenter tasks pending.
 */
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
import android.text.TextUtils;
import android.util.TypedValue;
import app.util.Constants;
import app.util.StatusHolder;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.ValuesValueVo;
import java.util.Collections;
import java.util.TimeZone;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import androidx.core.content.ContextCompat;
import animation.path.PathAnimationState;
import androidx.fragment.app.Fragment;
import app.auth.DalleVelLoginManager;
import app.network.model.DataCallback.StorageType;
import app.util.SolarPrefs;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import app.auth.SessionRenewer;
import app.databinding.FragmentDashboardBinding;
import app.ui.listener.ReloadListener;
import com.valvador.conextsolar.home_screen.home.view.HomeActivity;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import android.content.Intent;
import app.dashboard.presenter.DashboardPresenter;
import app.navigation.ScreenNavigator;
import com.valvador.conextsolar.push_notification.entity.NotificationModel;

/**
 * Receives presenter results through the overridden show* callbacks and handles clicks on the
 * three fault layouts through onClick. Views are looked up by id in bindViews rather than
 * injected, so every view field stays null until onCreateView has run.
 */
public class DashboardFragment2
        extends BaseFragment
        implements BatteryView,
        View.OnClickListener {
    /**
     * Set to the fragment whose view was created most recently (onCreateView). It is lazily
     * created by getInstance and cleared in onDestroy only if it still points at the fragment
     * being destroyed. Dialog openers pass this field rather than this, so they target whichever
     * fragment built its view last.
     */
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
    public RelativeLayout fourChipRow;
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
    public DashboardPresenter presenter;
    public TextView batteryValueText;
    public GlowEffect comp5RightGlow;
    public TextView energyText;
    public GlowEffect comp5BottomGlow;
    public TextView lastUpdatedText;
    public GlowEffect comp5LeftGlow;
    public TextView loadValueText;
    /**
     * Per-battery cards. processDashboardPayload rebuilds this list on each payload from
     * presenter.buildBatteryList, and showBatteryList can replace it. The battery dialogs combine
     * it with batteryNameTimes and batteryTempSocList.
     */
    public final ArrayList<BatteryModel> batteryModels = new ArrayList();
    /**
     * Temperature and charge rows. showTempSocList appends to this list on network results, and
     * each pass of showPowerFlow or applyDashboardData(model, ...) empties it first. It therefore
     * holds only the rows that arrived after the latest flow update.
     */
    public final ArrayList<BatteryTempSocVo> batteryTempSocList = new ArrayList();
    /**
     * Chart x-axis categories. Every chart draw converts this list to an array and passes it as
     * the first argument of createAreaChart or createDashboardAreaChart. setCategories replaces it
     * quietly; setCategoriesAndRefresh also marks it loaded and redraws.
     */
    public final ArrayList<String> categoryNames = new ArrayList();
    /**
     * One model per chart chip, in display order. Index i is drawn by the matching add*Chip method
     * and toggled by that chip's click handler. chipModels refers to the same list object.
     */
    public final List<DynamicChipsModel> chips = new ArrayList();
    /**
     * Battery names and times used by the battery dialogs. batteryNameTimeList is the same list
     * object, so showBatteryList refills this one.
     */
    public final ArrayList<BatteryNameTimeVo> batteryNameTimes = new ArrayList();
    public final SolarProductionVo solarProduction = new SolarProductionVo();
    /**
     * Like every no-argument Handler here, bound to the looper of the thread that constructs the
     * fragment. When the is_connected_dallevel preference is true, onPause drops every callback
     * and message queued on it.
     */
    public final Handler handler = new Handler();
    /**
     * startDalleVelPolling removes dataTask from this handler and legendTask from chartHandler.
     * scheduleRefresh, however, posts those same tasks on dataHandler and legendHandler, so the
     * two pairs of handlers hold separate queues.
     */
    public final Handler dataRefreshHandler = new Handler();
    public final Handler chartHandler = new Handler();
    public final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.getDefault());
    /**
     * Series the chart currently plots. Deselecting a chip overwrites its entry with an empty
     * string instead of removing it, and reselecting appends the name, so other entries keep their
     * index. For example [A, B] becomes ["", B] and then ["", B, A]. buildChartValues receives the
     * whole list each time.
     */
    public final ArrayList<String> selectedCategories = new ArrayList();
    /**
     * Flow-diagram categories from the latest model. applyDashboardData removes Grid or Generator
     * from this list. Its size then picks the two-, three- or four-node diagram, and its order
     * decides which node each category occupies.
     */
    public final ArrayList<String> allCategories = new ArrayList();
    /**
     * Category labels appended by showPowerFlow and never cleared in this class. addFirstChipRow
     * and addSecondChipRow read its indexes 0 to 5, but only to decide the chip text size.
     */
    public final ArrayList<String> chipNames = new ArrayList();
    public Boolean dataReady;
    /**
     * Set by setCategoriesAndRefresh. rebuildChart needs this flag and chartReady together, and it
     * resets both after drawing.
     */
    public Boolean categoriesLoaded = false;
    /**
     * Work is done only when getActivity() returns non-null, so a post that runs late does nothing instead
     * of calling the presenter.
     */
    public final Runnable dataTask = new Runnable(){

        @Override
        public void run() {
            if (DashboardFragment2.this.getActivity() != null) {
                DashboardFragment2.presenterOf(DashboardFragment2.this).hideLoadPanel();
            }
        }
    };
    /**
     * Counterpart of dataTask with the same activity guard, calling presenter.hideDashboardFlow.
     * scheduleRefresh posts both tasks with the same 30-second delay.
     */
    public final Runnable legendTask = new Runnable(){

        @Override
        public void run() {
            if (DashboardFragment2.this.getActivity() != null) {
                DashboardFragment2.presenterOf(DashboardFragment2.this).hideDashboardFlow();
            }
        }
    };
    /**
     * Latest readings stored by processDashboardPayload: gridPower from /SYS/GRID_NET/P,
     * generatorPower from /SYS/GEN/P, gridInPower and gridOutPower from the GRID_IN and GRID_OUT
     * keys, solarPower and loadDaily from /SYS/PV_TOTAL/P, loadPower from /SYS/LOAD/P, gridTotal
     * from /SYS/PV/V, batteryDaily from /SYS/PV_TOTAL/ENERGY_DAY and endEnergy from /SYS/GRID/F.
     * All start at 0.0 and keep their last value when a payload omits the key.
     */
    public BigDecimal gridPower = new BigDecimal("0.0");
    public BigDecimal gridTotal = new BigDecimal("0.0");
    public BigDecimal gridInPower = new BigDecimal("0.0");
    public BigDecimal gridOutPower = new BigDecimal("0.0");
    public BigDecimal solarPower = new BigDecimal("0.0");
    public BigDecimal generatorPower = new BigDecimal("0.0");
    /**
     * Per-battery powers from /SYS/BATTn/P. They persist between payloads, and all five feed
     * presenter.computeEnergy, whose result becomes batteryPower.
     */
    public BigDecimal battery1Power = new BigDecimal("0.0");
    public BigDecimal loadDaily = new BigDecimal("0.0");
    public BigDecimal batteryDaily = new BigDecimal("0.0");
    public BigDecimal battery2Power = new BigDecimal("0.0");
    public BigDecimal battery3Power = new BigDecimal("0.0");
    public BigDecimal battery4Power = new BigDecimal("0.0");
    public BigDecimal battery5Power = new BigDecimal("0.0");
    /**
     * Combined battery figure from presenter.computeEnergy. The diagrams show zero as offline, and
     * the sign of the value picks the arrow direction.
     */
    public BigDecimal batteryPower = new BigDecimal("0.0");
    public BigDecimal endEnergy = new BigDecimal("0.0");
    public BigDecimal loadPower = new BigDecimal("0.0");
    public boolean chipsLoaded = true;
    public ArrayList<GraphCategories> graphCategories = new ArrayList();
    public Boolean chartReady = false;
    /**
     * First argument of presenter.createLabelPaint for every path except active Solar paths, which
     * use classifyBatteryLevel instead. It is never reassigned in this class, and
     * readIconPositions copies it into scale for the four-node diagram.
     */
    public Float chartScale = Float.valueOf(4.0f);
    public Float leftArrowCenterX = Float.valueOf(0.0f);
    public Float leftArrowTopY = Float.valueOf(0.0f);
    /**
     * Written by both capture methods. captureBatteryNodeCenters sets it to the three-node centre
     * icon's exact centre X, and captureFlowNodeCenters sets it to the two-node centre icon's
     * centre X, so whichever ran last owns it.
     */
    public Float pointGX = Float.valueOf(0.0f);
    public Float leftArrowBottomY = Float.valueOf(0.0f);
    public Float flowRatio = Float.valueOf(0.0f);
    /**
     * Shared in the same way as pointGX: the three-node capture stores the centre icon's integer
     * centre Y here, and the two-node capture stores the left icon's centre Y.
     */
    public Float pointHY = Float.valueOf(0.0f);
    public Float maxPower = Float.valueOf(0.0f);
    /**
     * Holds the left arrow icon's centre Y until captureBatteryNodeCenters copies it into pointDY.
     * After that the same method overwrites it with the right arrow icon's anchor X.
     */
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
    /**
     * In captureFlowNodeCenters this holds the right icon's centre Y and is copied into pointIY
     * right away. captureBatteryNodeCenters later reuses it for the top edge of the centre arrow
     * icon.
     */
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
    /**
     * Top icon of the four-node diagram: its exact centre X and its bottom edge. readIconPositions
     * sets both and copies them into pointNX and pointNY, the start of the solar line.
     */
    public Float bottomCenterX = Float.valueOf(0.0f);
    public Float bottomY = Float.valueOf(0.0f);
    public Float flowOffset10 = Float.valueOf(0.0f);
    public Float flowOffset11 = Float.valueOf(0.0f);
    public Float flowOffset12 = Float.valueOf(0.0f);

    /**
     * Every field starts at its initial value; views and presenter stay null until onCreateView
     * runs bindViews and initPresenter, so no presenter callback may reach this fragment before
     * then.
     */
    public DashboardFragment2() {
        this.dataReady = false;
    }


    /**
     * Click handler for the chip at index 2, attached by addThirdChip. A selected chip is turned
     * off only while at least one other chip stays selected; otherwise a long toast with
     * str_category_error appears and nothing changes. Turning off greys the chip, blanks its first
     * case-insensitive match in selectedCategories and redraws. Turning on appends the name,
     * redraws and applies the colours that addThirdChip passed in. Redraws use createAreaChart,
     * not the createDashboardAreaChart that rebuildChart uses.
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
            // Example: with chips 0 and 2 selected the count is 2, so chip 2 may turn off. With
            // only chip 2 selected the count is 1 and the toast shows instead.
            if (selectedChip > 1) {
                this.chips.get(2).setSelected(false);
                chip.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.chip_un_select, null));
                chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.chip_unselected, null));
                // The chip is already marked unselected before this search. If no entry matches
                // the chip text, the loop ends without any redraw.
                for (int k = 0; k < this.selectedCategories.size(); ++k) {
                    if (!this.selectedCategories.get(k).equalsIgnoreCase(chip.getText().toString())) continue;
                    // Blanking instead of removing keeps the positions of the other selected
                    // categories, which the presenter receives unchanged apart from this one
                    // entry.
                    this.selectedCategories.set(k, "");
                    String[] msList = new String[this.categoryNames.size()];
                    String[] presrVst = this.categoryNames.toArray(msList);
                    // buildChartValues is called twice with the same list: once for the series
                    // stored under "list" and once for the axis title stored under
                    // "yaxisUnitValue".
                    final ArrayList<AASeriesElement> serisElement = (ArrayList<AASeriesElement>) presenter.buildChartValues(this.selectedCategories).get("list");
                    String yax = (String) presenter.buildChartValues(this.selectedCategories).get("yaxisUnitValue");
                    AASeriesElement[] serseller = new AASeriesElement[serisElement.size()];
                    AAChartModel aaChartModel = new ChartBuilder(this.getActivity()).createAreaChart(presrVst, (AASeriesElement[]) serisElement.toArray(serseller));
                    aaChartModel.yAxisTitle(yax);
                    this.chartView.aa_drawChartWithChartModel(aaChartModel);
                    // Stops at the first match, so if the name appears twice the later copies stay
                    // in the list.
                    break;
                }
            } else {
                Toast.makeText(this.getActivity(), this.getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
            }
        } else {
            this.chips.get(2).setSelected(true);
            // Appended at the end rather than restored to the slot blanked by an earlier
            // deselection.
            this.selectedCategories.add(chip.getText().toString());
            selectedChip = this.categoryNames.size();
            String[] str = new String[selectedChip];
            String[] presrVst2 = this.categoryNames.toArray(str);
            final ArrayList<AASeriesElement> serisElement2 = (ArrayList<AASeriesElement>) presenter.buildChartValues(this.selectedCategories).get("list");
            String yax2 = (String) presenter.buildChartValues(this.selectedCategories).get("yaxisUnitValue");
            AASeriesElement[] serseller2 = new AASeriesElement[serisElement2.size()];
            AAChartModel aaChartModel2 = new ChartBuilder(this.getActivity()).createAreaChart(presrVst2, (AASeriesElement[]) serisElement2.toArray(serseller2));
            aaChartModel2.yAxisTitle(yax2);
            this.chartView.aa_drawChartWithChartModel(aaChartModel2);
            chip.setTextColor(ResourcesCompat.getColor(this.getResources(), selTextColor, null));
            chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), selBgDrawable, null));
        }

    }

    private void onFirstTabClick(View view) {
        this.fetchTotalEnergy();
    }

    /**
     * Handler for the chip at index 3, attached by addFourthChip. It follows the same rules as
     * toggleChip2: turning off is refused with a toast when this is the only selected chip, a
     * turned-off name is blanked in place, and a turned-on name is appended before the chart is
     * redrawn with createAreaChart.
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
                    AAChartModel aaChartModel = new ChartBuilder(this.getActivity()).createAreaChart(presrVst, (AASeriesElement[]) serisElement.toArray(serseller));
                    aaChartModel.yAxisTitle(yax);
                    this.chartView.aa_drawChartWithChartModel(aaChartModel);
                    break;
                }
            } else {
                Toast.makeText(this.getActivity(), this.getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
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
            AAChartModel aaChartModel2 = new ChartBuilder(this.getActivity()).createAreaChart(presrVst2, (AASeriesElement[]) serisElement2.toArray(serseller2));
            aaChartModel2.yAxisTitle(yax2);
            this.chartView.aa_drawChartWithChartModel(aaChartModel2);
            chip.setTextColor(ResourcesCompat.getColor(this.getResources(), selTextColor, null));
            chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), selBgDrawable, null));
        }

    }

    /**
     * Wired by updatePowerFlow2 to the left-top node when that node shows Solar. openLoadDialog
     * receives the static instance and then loadDaily, gridTotal and batteryDaily, which hold the
     * values last parsed from /SYS/PV_TOTAL/P, /SYS/PV/V and /SYS/PV_TOTAL/ENERGY_DAY.
     */
    private void onChartRangeClick(View view) {
        presenter.openLoadDialog(instance, this.loadDaily, this.gridTotal, this.batteryDaily);
    }

    /**
     * Handler for the chip at index 4, attached by addFifthChip, with the same rules as
     * toggleChip2. Example: with chips 1 and 4 selected, tapping chip 4 blanks its entry and
     * redraws; tapping it again appends its name after every existing entry.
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
                    AAChartModel aaChartModel = new ChartBuilder(this.getActivity()).createAreaChart(presrVst, (AASeriesElement[]) serisElement.toArray(serseller));
                    aaChartModel.yAxisTitle(yax);
                    this.chartView.aa_drawChartWithChartModel(aaChartModel);
                    break;
                }
            } else {
                Toast.makeText(this.getActivity(), this.getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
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
            AAChartModel aaChartModel2 = new ChartBuilder(this.getActivity()).createAreaChart(presrVst2, (AASeriesElement[]) serisElement2.toArray(serseller2));
            aaChartModel2.yAxisTitle(yax2);
            this.chartView.aa_drawChartWithChartModel(aaChartModel2);
            chip.setTextColor(ResourcesCompat.getColor(this.getResources(), selTextColor, null));
            chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), selBgDrawable, null));
        }

    }

    /**
     * Wired by updatePowerFlow2 to the Generator node, both on the left-top and at the bottom.
     * fetchEnergyStart passes dateText and generatorPower to the energy dialog.
     */
    private void onSecondTabClick(View view) {
        this.fetchEnergyStart();
    }

    /**
     * Handler for the chip at index 5, attached by addSixthChip, with the same rules as
     * toggleChip2. The selected count covers every chip in the list, including chips in other
     * rows.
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
                    AAChartModel aaChartModel = new ChartBuilder(this.getActivity()).createAreaChart(presrVst, (AASeriesElement[]) serisElement.toArray(serseller));
                    aaChartModel.yAxisTitle(yax);
                    this.chartView.aa_drawChartWithChartModel(aaChartModel);
                    break;
                }
            } else {
                Toast.makeText(this.getActivity(), this.getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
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
            AAChartModel aaChartModel2 = new ChartBuilder(this.getActivity()).createAreaChart(presrVst2, (AASeriesElement[]) serisElement2.toArray(serseller2));
            aaChartModel2.yAxisTitle(yax2);
            this.chartView.aa_drawChartWithChartModel(aaChartModel2);
            chip.setTextColor(ResourcesCompat.getColor(this.getResources(), selTextColor, null));
            chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), selBgDrawable, null));
        }

    }

    /**
     * Wired by updatePowerFlow2 to the left-bottom node when that node shows Battery. It opens the
     * dialog that fetchPowerRange builds from gridInPower, gridOutPower and endEnergy.
     */
    private void onThirdTabClick(View view) {
        this.fetchPowerRange();
    }

    /**
     * Handler for the chip at index 6, the only chip in the third row, attached by addSeventhChip.
     * Same rules as toggleChip2.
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
                    AAChartModel aaChartModel = new ChartBuilder(this.getActivity()).createAreaChart(presrVst, (AASeriesElement[]) serisElement.toArray(serseller));
                    aaChartModel.yAxisTitle(yax);
                    this.chartView.aa_drawChartWithChartModel(aaChartModel);
                    break;
                }
            } else {
                Toast.makeText(this.getActivity(), this.getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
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
            AAChartModel aaChartModel2 = new ChartBuilder(this.getActivity()).createAreaChart(presrVst2, (AASeriesElement[]) serisElement2.toArray(serseller2));
            aaChartModel2.yAxisTitle(yax2);
            this.chartView.aa_drawChartWithChartModel(aaChartModel2);
            chip.setTextColor(ResourcesCompat.getColor(this.getResources(), selTextColor, null));
            chip.setBackground(ResourcesCompat.getDrawable(this.getResources(), selBgDrawable, null));
        }

    }

    /**
     * Wired by updatePowerFlow2 to the left-top node when that node shows Battery.
     * presenter.buildBatteryTempList merges the names and times, the cards and the temperature
     * rows into one list, which is handed to openBatteryDialog along with the static instance.
     */
    private void refreshBatteryChart(View view) {
        if (this.batteryModels != null && this.batteryTempSocList != null) {
            ArrayList<BatteryModel> batteryList = presenter.buildBatteryTempList(this.batteryNameTimes, this.batteryModels, this.batteryTempSocList);
            presenter.openBatteryDialog(instance, batteryList);
        }
    }

    /**
     * Replaces the chart categories without setting categoriesLoaded or redrawing. showLabels
     * calls it on the UI thread, and the new names appear at the next successful draw.
     */
    private void setCategories(ArrayList presrVst) {
        this.categoryNames.clear();
        this.categoryNames.addAll(presrVst);
    }

    /**
     * Left-bottom node, Load, in updatePowerFlow2. Opens the power dialog for loadPower.
     */
    private void onFourthTabClick(View view) {
        this.fetchTotalEnergy();
    }

    /**
     * Runs on the thread that showNotice starts. It calls presenter.hideLoadPanel directly,
     * without the activity check that dataTask performs.
     */
    private void reloadDashboardData() {
        presenter.hideLoadPanel();
    }

    /**
     * Left-bottom node, Solar, in updatePowerFlow2. Passes the same dialog arguments as
     * onChartRangeClick.
     */
    private void onChartRangeTap(View view) {
        presenter.openLoadDialog(instance, this.loadDaily, this.gridTotal, this.batteryDaily);
    }

    /**
     * Handles showPowerFlowList on the UI thread. It resets the chip flag, hides the progress
     * layout, and replaces the temperature rows and both category lists from the model. Unlike
     * showPowerFlow, it leaves allCategories unsorted, so the model's order decides node
     * placement. It also neither sets chartReady nor schedules a refresh.
     */
    private void applyDashboardData(DashboardPowerFlowListModel model, ArrayList chartData, DataCallback.StorageType dataSource, ArrayList payloadList, String label) {
        this.chipsLoaded = false;
        ViewUtils.hide(this.progressLayout);
        this.batteryTempSocList.clear();
        this.selectedCategories.clear();
        this.allCategories.clear();
        this.selectedCategories.addAll(model.getGraphList());
        this.allCategories.addAll(model.getAllItemList());
        // Cached chart data is ignored here; only a non-empty NETWORK result reaches
        // presenter.showValues.
        if (chartData != null && chartData.size() > 0 && dataSource == DataCallback.StorageType.NETWORK) {
            presenter.showValues(chartData);
        }

        if (payloadList != null) {
            // label becomes the dateKey of the status update. updateDashboardData runs it
            // immediately because this method is already on the UI thread.
            this.updateDashboardData(payloadList, label);
        }

        resetChipState();
    }


    /**
     * Left-bottom node, Generator, in updatePowerFlow2.
     */
    private void onFifthTabClick(View view) {
        this.fetchEnergyStart();
    }

    /**
     * Posted by showPayloadList. Besides replacing the categories it marks them loaded. The draw
     * therefore happens here if chartReady was set earlier, or later when showPowerFlow or
     * showBatteryText sets chartReady and calls rebuildChart.
     */
    private void setCategoriesAndRefresh(ArrayList presrVst) {
        this.categoryNames.clear();
        this.categoryNames.addAll(presrVst);
        this.categoriesLoaded = Boolean.TRUE;
        this.rebuildChart();
    }

    /**
     * Bottom node, Grid, in updatePowerFlow2. Opens the dialog built by fetchPowerRange.
     */
    private void onSixthTabClick(View view) {
        this.fetchPowerRange();
    }

    // Records the centres of the three flow node icons relative to the chart layout.
    private void captureFlowNodeCenters() {
        Rect contactFixImg = new Rect();
        ImageView flowA = this.comp3CenterImage;
        // getDrawingRect gives the icon's bounds in its own coordinates, and
        // offsetDescendantRectToMyCoords shifts them into chartLayout's coordinates. This method
        // is posted from applyDashboardData so the icons have been laid out by the time it runs.
        flowA.getDrawingRect(contactFixImg);
        this.chartLayout.offsetDescendantRectToMyCoords(flowA, contactFixImg);
        this.gridCenterX = Float.valueOf(contactFixImg.centerX());
        this.gridCenterY = Float.valueOf(contactFixImg.centerY());
        // A fresh Rect is used for each icon because offsetDescendantRectToMyCoords moves the rect
        // in place.
        contactFixImg = new Rect();

        // Right icon: its centre is stored in loadCenterX and pointAY.
        flowA = this.comp3RightImage;
        flowA.getDrawingRect(contactFixImg);
        this.chartLayout.offsetDescendantRectToMyCoords(flowA, contactFixImg);
        this.loadCenterX = Float.valueOf(contactFixImg.centerX());
        this.pointAY = Float.valueOf(contactFixImg.centerY());
        contactFixImg = new Rect();
        // Left icon: its centre is stored in labelX and flowMaxValue. updatePowerFlow draws only
        // when flowMaxValue is above zero.
        flowA = this.comp3LeftImage;
        flowA.getDrawingRect(contactFixImg);
        this.chartLayout.offsetDescendantRectToMyCoords(flowA, contactFixImg);
        this.labelX = Float.valueOf(contactFixImg.centerX());
        this.flowMaxValue = Float.valueOf(contactFixImg.centerY());
        // The three-component paths read these points.
        pointGX = gridCenterX; pointGY = gridCenterY; pointHX = labelX; pointHY = flowMaxValue; pointIX = loadCenterX; pointIY = pointAY;
        // Redraws right away with the new anchors. updatePowerFlow does nothing when getContext()
        // returns null.
        this.updatePowerFlow();
    }

    /**
     * Bottom node, Battery, in updatePowerFlow2. Builds the same merged battery list as
     * refreshBatteryChart.
     */
    private void refreshBatteryChartView(View view) {
        if (this.batteryModels != null && this.batteryTempSocList != null) {
            ArrayList<BatteryModel> batteryList = presenter.buildBatteryTempList(this.batteryNameTimes, this.batteryModels, this.batteryTempSocList);
            presenter.openBatteryDialog(instance, batteryList);
        }
    }

    /**
     * Static accessor that the two Runnable fields use to reach the presenter of the fragment they
     * belong to.
     */
    public static DashboardPresenter presenterOf(DashboardFragment2 fragment) {
        return fragment.presenter;
    }

    // Records the edge and centre points of the four arrow icons relative to their container.
    private void captureBatteryNodeCenters() {
        Rect contactFixImg = new Rect();
        ImageView batteryA = this.arrowTopIcon;
        batteryA.getDrawingRect(contactFixImg);
        this.arrowContainer.offsetDescendantRectToMyCoords(batteryA, contactFixImg);
        this.leftArrowCenterX = Float.valueOf(contactFixImg.exactCenterX());
        // Top edge of the centre icon: its exact centre Y minus half its height. getHeight() / 2
        // is integer division before the cast, so a 75-pixel icon with centre Y 200.5 gives 200.5
        // - 37 = 163.5.
        this.leftArrowTopY = Float.valueOf(contactFixImg.exactCenterY() - (float) (batteryA.getHeight() / 2));
        // pointGX is shared with the two-node anchors, so this capture replaces whatever
        // captureFlowNodeCenters left there.
        this.pointGX = Float.valueOf(contactFixImg.exactCenterX());
        this.leftArrowBottomY = Float.valueOf(contactFixImg.exactCenterY() + (float) (batteryA.getHeight() / 2));
        // flowRatio keeps the integer centre X. updatePowerFlow2 draws only when it is above zero.
        this.flowRatio = Float.valueOf(contactFixImg.centerX());
        this.pointHY = Float.valueOf(contactFixImg.centerY());
        contactFixImg = new Rect();
        batteryA = this.arrowLeftIcon;
        batteryA.getDrawingRect(contactFixImg);
        this.arrowContainer.offsetDescendantRectToMyCoords(batteryA, contactFixImg);
        // The left-top icon is anchored at its centre X shifted right by half its height, with its
        // centre Y. These are stored as maxPower and pointEX.
        this.maxPower = Float.valueOf(contactFixImg.exactCenterX() + (float) (batteryA.getHeight() / 2));
        this.pointEX = Float.valueOf(contactFixImg.exactCenterY());
        contactFixImg = new Rect();
        batteryA = this.arrowRightIcon;
        batteryA.getDrawingRect(contactFixImg);
        this.arrowContainer.offsetDescendantRectToMyCoords(batteryA, contactFixImg);
        // The left-bottom icon is anchored the same way: its centre X plus half its height, at its
        // centre Y.
        this.bottomArrowX = Float.valueOf(contactFixImg.exactCenterX() + (float) (batteryA.getHeight() / 2));
        this.bottomArrowY = Float.valueOf(contactFixImg.exactCenterY());
        contactFixImg = new Rect();
        batteryA = this.arrowBottomIcon;
        batteryA.getDrawingRect(contactFixImg);
        this.arrowContainer.offsetDescendantRectToMyCoords(batteryA, contactFixImg);
        // The bottom icon is anchored at its integer centre.
        this.bottomCenterX2 = Float.valueOf(contactFixImg.centerX());
        this.bottomCenterY = Float.valueOf(contactFixImg.centerY());
        // The four-arrow paths read these points.
        pointAX = leftArrowCenterX; pointAY = leftArrowTopY; pointBX = pointGX; pointBY = leftArrowBottomY;
        // pointDY copies pointEX while it still holds the left-top icon's centre Y. It must run
        // before the next line reassigns pointEX to the left-bottom icon's X.
        pointCX = flowRatio; pointCY = pointHY; pointDX = maxPower; pointDY = pointEX;
        pointEX = bottomArrowX; pointEY = bottomArrowY; pointFX = bottomCenterX2; pointFY = bottomCenterY;
        // Redraws the three-node paths from these anchors.
        this.updatePowerFlow2();
    }
    /**
     * The component-5 container. bindViews also stores it as fourChipRow, the frame that
     * readIconPositions measures in.
     */
    public RelativeLayout detailPanel;
    /**
     * Edges and centres of the four-node icons, written by readIconPositions and copied into the
     * point fields that the five-component paths read.
     */
    public Float flowOffsetA, flowOffsetB, flowOffsetC;
    public Float flowOffsetD, flowOffsetF, flowOffsetG;
    public Float flowOffsetJ, flowOffsetK;
    /**
     * Centre Y of the four-node centre icon, the same value as flowOffsetG. It is copied into
     * pointMY.
     */
    public Float cachedFloat;
    public Float flowOffsetL, flowOffsetM;
    public Float flowOffsetN, flowOffsetO;
    /**
     * Centre icon of the four-node diagram. bindViews also names it batteryImage, and its height
     * shapes the battery and grid curves.
     */
    public ImageView comp5CenterImage;
    /**
     * Same view as comp5RightImage (set in bindViews). readIconPositions measures the grid node's
     * icon under this name.
     */
    public ImageView batteryIcon;
    /**
     * Set together with solarPower and loadDaily by setTotalPower.
     */
    public BigDecimal totalPower;

    /**
     * Bottom node, Load, in updatePowerFlow2.
     */
    private void onDailyCardClick(View v) {
        fetchTotalEnergy();
    }

    // Records the anchor points of the four-node power flow icons.
    private void readIconPositions() {
        Rect NightvisibleBounds = new Rect();
        comp5CenterImage.getDrawingRect(NightvisibleBounds);
        fourChipRow.offsetDescendantRectToMyCoords(comp5CenterImage, NightvisibleBounds);
        // Top edge of the centre icon, where the solar line ends (pointJ).
        flowOffsetA = NightvisibleBounds.exactCenterX();
        flowOffsetB = (float) NightvisibleBounds.top;

        Rect BatterLevelvisibleBounds = new Rect();
        batteryLevelIcon.getDrawingRect(BatterLevelvisibleBounds);
        fourChipRow.offsetDescendantRectToMyCoords(batteryLevelIcon, BatterLevelvisibleBounds);

        // The top icon's bottom edge is where the solar line starts.
        bottomCenterX = BatterLevelvisibleBounds.exactCenterX();
        bottomY = (float) BatterLevelvisibleBounds.bottom;
        // The centre icon's bottom, right and left edges and its centre Y feed the load, grid and
        // battery paths.
        flowOffsetC = (float) NightvisibleBounds.bottom;
        flowOffsetD = (float) NightvisibleBounds.right;
        cachedFloat = NightvisibleBounds.exactCenterY();
        flowOffsetF = (float) NightvisibleBounds.left;
        flowOffsetG = NightvisibleBounds.exactCenterY();

        Rect visibleBounds3 = new Rect();
        comp5BottomImage.getDrawingRect(visibleBounds3);
        fourChipRow.offsetDescendantRectToMyCoords(comp5BottomImage, visibleBounds3);
        // Top edge of the bottom icon, where the load line ends.
        flowOffsetJ = visibleBounds3.exactCenterX();
        flowOffsetK = (float) visibleBounds3.top;

        Rect visibleBounds4 = new Rect();
        batteryIcon.getDrawingRect(visibleBounds4);
        fourChipRow.offsetDescendantRectToMyCoords(batteryIcon, visibleBounds4);
        // Bottom edge of the right icon, where the grid curve ends. This uses the integer centre,
        // while the top and bottom icons use exact centres.
        flowOffsetN = (float) visibleBounds4.centerX();
        flowOffsetO = (float) visibleBounds4.bottom;

        Rect visibleBounds5 = new Rect();
        batteryIcon2.getDrawingRect(visibleBounds5);
        fourChipRow.offsetDescendantRectToMyCoords(batteryIcon2, visibleBounds5);
        // Bottom edge of the left icon, where the battery curve ends.
        flowOffsetL = (float) visibleBounds5.centerX();
        flowOffsetM = (float) visibleBounds5.bottom;

        // The five-component paths read these points.
        pointNX = bottomCenterX; pointNY = bottomY; pointJX = flowOffsetA; pointJY = flowOffsetB; pointKY = flowOffsetC;
        // pointL is the centre icon's right edge at mid-height and pointM is its left edge, so the
        // grid curve leaves to the right and the battery curve to the left.
        pointOX = flowOffsetJ; pointOY = flowOffsetK; pointLX = flowOffsetD; pointLY = flowOffsetG;
        pointQX = flowOffsetN; pointQY = flowOffsetO; pointMX = flowOffsetF; pointMY = cachedFloat; pointPX = flowOffsetL; pointPY = flowOffsetM;
        // The four-node flow reads the powers, categories, arrow scale and anchor under its own names
        solar = solarPower; grid = gridPower; load = loadPower; battery = batteryPower; generator = generatorPower;
        // originalMaxPower takes the centre icon's centre Y, so updatePowerFlow3 draws only when
        // that value is above zero. scale starts from chartScale's 4.0.
        scale = chartScale; originalMaxPower = flowOffsetG;
        // categories is a copy taken at this moment. Later edits to allCategories reach
        // updatePowerFlow3 only at the next anchor read.
        categories.clear(); categories.addAll(allCategories);
        // Redraws the four-node paths.
        updatePowerFlow3();
    }

    private void onExportClick(View v) {
        presenter.openLoadDialog(instance, loadDaily, gridTotal, batteryDaily);
    }

    /**
     * Runs on the UI thread through updateDashboardData. It sets the last-updated text and the
     * shared status label, parses the payload into the power fields, drops Grid or Generator from
     * allCategories, and picks a diagram by the remaining count. Finally it pushes the new figures
     * into any open solar or battery dialog. dateKey must not be null.
     */
    private void applyDashboardData(String dateKey, ArrayList<DashboardPayloadVo> dashboardApiVos) {
        // While a sync is running, or when dateKey is empty, the label shows the txt_just_now
        // string and lastSerial stores that same text.
        if (!SolarGatewayApplication.isSyncing) {
            if (!dateKey.isEmpty()) {
                try {
                    // Pattern for ISO-style timestamps in UTC. format receives the string itself;
                    // if that throws, the catch falls back to the local current time from
                    // formatCurrentTime.
                    SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    inputSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    lastUpdatedText.setText(getString(R.string.txt_just_now));
                    // StatusHolder's label and SolarGatewayApplication.lastSerial are
                    // process-wide. showNotice and showBatteryText later copy lastSerial back into
                    // the label.
                    StatusHolder.getInstance().label.set(String.valueOf(inputSdf.format(dateKey)));
                    SolarGatewayApplication.lastSerial = String.valueOf(inputSdf.format(dateKey));

                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback text uses sdf's yyyy-MM-dd  HH:mm:ss pattern, with two spaces
                    // between date and time, in the default locale and time zone.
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

        // Must run before the pruning below, which compares the gridPower and generatorPower
        // values this call sets.
        processDashboardPayload(dashboardApiVos);
        // Keep only the grid or generator node, depending on which one reports power
        if ((gridPower.compareTo(Constants.ZERO) == 0) && (generatorPower.compareTo(Constants.ZERO) == 0)) allCategories.remove("Generator");
        else if ((gridPower.compareTo(Constants.ZERO) == 0)) {
            // Example: gridPower equal to zero with generatorPower 1500 removes Grid and keeps
            // Generator. A negative generatorPower with zero grid power removes neither.
            if ((generatorPower.compareTo(Constants.ZERO) > 0)) allCategories.remove("Grid");
        }
        else allCategories.remove("Generator");

        // remove drops only the first exact, case-sensitive match. A remaining count of 1 or of
        // more than 4 matches no branch and leaves loadingPanel and the diagrams as they were.
        if (allCategories.size() == 0) {
            batteryTimeText.setText(getString(R.string.error_no_data));
        } else if (allCategories.size() == 2) {
            loadingPanel.setVisibility(View.GONE);
            chartLayout.setVisibility(View.VISIBLE);
            // post defers the anchor read until after the next layout pass, so the now-visible
            // chartLayout has real icon positions. Two categories give the two-node diagram.
            chartLayout.post(() -> captureFlowNodeCenters());
        } else if (allCategories.size() == 3) {
            loadingPanel.setVisibility(View.GONE);
            arrowContainer.setVisibility(View.VISIBLE);
            // Three categories use the four-arrow container and updatePowerFlow2.
            arrowContainer.post(() -> captureBatteryNodeCenters());
        } else if (allCategories.size() == 4) {
            loadingPanel.setVisibility(View.GONE);
            fourChipRow.setVisibility(View.VISIBLE);
            // Four categories use the component-5 layout and updatePowerFlow3.
            fourChipRow.post(() -> readIconPositions());
        }
        chipsLoaded = false;

        // showSolarDialog names its parameters pvTotal, acLoadTotal and acGridTotal, and they are
        // filled from loadDaily, gridTotal and batteryDaily in that order.
        showSolarDialog(loadDaily, gridTotal, batteryDaily);
        // Refreshes an open battery dialog with the list that processDashboardPayload has just
        // rebuilt.
        showBatteryDialog(batteryModels);
    }

    /**
     * Bottom node, Solar, in updatePowerFlow2. Opens the energy dialog through fetchEnergyStart.
     */
    private void onSummaryClick(View v) {
        fetchEnergyStart();
    }

    /**
     * Derives both tiles from gridOutPower alone. The first figure goes to energyText, which is
     * the tree-planted value view: gridOutPower × 0.00131 / 1000, rounded half up to a whole
     * number, so 5,000,000 gives 6.55 and shows 7. The second is gridOutPower × 392 / 1000, shown
     * with txt_ton above 1000 and with txt_kg otherwise. Runs on the UI thread through
     * refreshEnergyLabels.
     */
    private void updateEnergyText() {
        BigDecimal gridKg = gridOutPower.multiply(new BigDecimal("0.00131")).divide(new BigDecimal(1000)).setScale(0, BigDecimal.ROUND_HALF_UP);
        // Text longer than four characters, such as 12345, drops to 13sp; shorter figures use
        // 16sp.
        if (gridKg.toPlainString().length() > 4) energyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        else energyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        energyText.setText(gridKg.toPlainString());

        // Example: gridOutPower 2000 gives 784, which is not above 1000, so the kilogram branch
        // shows 784 with txt_kg. A gridOutPower of 5,000,000 gives 1,960,000, shown as 1960 with
        // txt_ton.
        BigDecimal avoidedKg = gridOutPower.multiply(new BigDecimal(392)).divide(new BigDecimal(1000));
        // compareTo returns 1 only when greater, so a value of exactly 1000 stays in the kilogram
        // branch.
        if (avoidedKg.compareTo(new BigDecimal(1000)) == 1) {
            // Dividing by 1000 always terminates, so no rounding mode is needed before setScale.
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

    /**
     * Wired by updatePowerFlow3 to the solar icon (label1). Opens the load dialog with loadDaily,
     * gridTotal and batteryDaily.
     */
    private void onExportButtonClick(View v) {
        presenter.openLoadDialog(instance, loadDaily, gridTotal, batteryDaily);
    }

    /**
     * Left node, Grid, in updatePowerFlow. Opens the dialog built by fetchPowerRange.
     */
    private void onSolarCardClick(View v) {
        fetchPowerRange();
    }

    /**
     * Load icon of the four-node diagram. Opens the power dialog for loadPower.
     */
    private void onLoadCardClick(View v) {
        fetchTotalEnergy();
    }

    /**
     * Left node, Battery, in updatePowerFlow. Builds the merged battery list for the dialog.
     */
    private void onBatteryCardClick(View v) {
        if (batteryModels != null && batteryTempSocList != null) {
            ArrayList<BatteryModel> batteryTempList = presenter.buildBatteryTempList(batteryNameTimes, batteryModels, batteryTempSocList);
            presenter.openBatteryDialog(instance, batteryTempList);
        }
    }

    /**
     * Grid icon of the four-node diagram.
     */
    private void onGridCardClick(View v) {
        fetchPowerRange();
    }

    /**
     * Left node, Load, in updatePowerFlow.
     */
    private void onConsumptionClick(View v) {
        fetchTotalEnergy();
    }

    /**
     * Battery icon of the four-node diagram.
     */
    private void onBatteryViewClick(View v) {
        if (batteryModels != null && batteryTempSocList != null) {
            ArrayList<BatteryModel> batteryTempList = presenter.buildBatteryTempList(batteryNameTimes, batteryModels, batteryTempSocList);
            presenter.openBatteryDialog(instance, batteryTempList);
        }
    }

    /**
     * Left node, Solar, in updatePowerFlow.
     */
    private void onTotalExportClick(View v) {
        presenter.openLoadDialog(instance, loadDaily, gridTotal, batteryDaily);
    }
    /**
     * Generator icon of the four-node diagram. It shares its icon view with Grid, so whichever
     * category drew last owns the listener.
     */
    private void onStorageClick(View v) {
        fetchEnergyStart();
    }
    /**
     * Left node, Generator, in updatePowerFlow.
     */
    private void onEnergyClick(View v) { fetchEnergyStart();}

    /**
     * Started on a new thread by startDalleVelPolling. It waits 150 ms, then calls
     * presenter.hideLoadPanel from that background thread. Any exception, including an interrupt
     * during the wait, is swallowed.
     */
    private void requestDashboardData() {
        if (getHostActivity() != null) {
            try {
                Thread.sleep(150L);
                presenter.hideLoadPanel();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Right node, Grid, in updatePowerFlow.
     */
    private void onLoadClick(View v) {
        fetchPowerRange();
    }

    /**
     * Started on its own thread by startDalleVelPolling, with no delay. Exceptions from
     * presenter.hideDashboardFlow are swallowed.
     */
    private void requestLineGraph() {

        if (getHostActivity() != null) {
            try {
                presenter.hideDashboardFlow();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Right node, Battery, in updatePowerFlow.
     */
    private void onBatteryDetailClick(View v) {
        if (batteryModels != null && batteryTempSocList != null) {
            ArrayList<BatteryModel> batteryTempList = presenter.buildBatteryTempList(batteryNameTimes, batteryModels, batteryTempSocList);
            presenter.openBatteryDialog(instance, batteryTempList);
        }
    }

    /**
     * Right node, Load, in updatePowerFlow.
     */
    private void onChargeClick(View v) {
        fetchTotalEnergy();
    }

    /**
     * Right node, Solar, in updatePowerFlow. Opens the load dialog with loadDaily, gridTotal and
     * batteryDaily.
     */
    private void onDischargeClick(View v) {
        presenter.openLoadDialog(instance, loadDaily, gridTotal, batteryDaily);
    }

    /**
     * Right node, Generator, in updatePowerFlow. Opens the energy dialog with dateText and
     * generatorPower.
     */
    private void onCo2Click(View v) {
        fetchEnergyStart();
    }

    /**
     * Click handler for chip 0, attached by addFirstChip. Same rules as toggleChip2, but it uses
     * getHostActivity() as the chart builder's context.
     */
    private void onFirstChipClicked(TextView chipView, int checkedTextColor, int checkedRef,
                                 View chipGroup) {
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
                // Example: with selectedCategories [Load, Solar] and chip text "load", index 0 is
                // blanked to give ["", Solar], because the match ignores case.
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
                // Shown when this chip is the only one selected, so the chart always keeps at
                // least one series.
                Toast.makeText(getHostActivity(), getString(R.string.str_category_error), Toast.LENGTH_LONG).show();
            }

        } else {
            chips.get(0).setSelected(true);
            // Reselection appends the name; a slot blanked by an earlier deselection stays empty.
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

    /**
     * Wired by updatePowerFlow2 to the Grid node on both the left-top and the left-bottom.
     */
    private void onSelfUseClick(View v) {
        fetchPowerRange();
    }

    /**
     * Handler for chip 1, attached by addSecondChip. Same rules as onFirstChipClicked.
     */
    private void onSecondChipClicked(TextView chipView, int checkedTextColor, int checkedRef,
                                  View chipGroup) {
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
     * Returns the fragment whose view was created last. When none is set it creates a bare
     * fragment with no views or presenter, and onCreateView later overwrites instance with
     * whichever fragment inflates.
     */
    public static DashboardFragment2 getInstance() {
        if (instance == null) {
            instance = new DashboardFragment2();
        }
        return instance;
    }

    /**
     * Entry point for payload updates from any thread. It returns when isFragmentGone() reports
     * the fragment gone; otherwise it runs applyDashboardData on the UI thread, directly if
     * already on it.
     */
    public final void updateDashboardData(ArrayList<DashboardPayloadVo> dashboardApiVos, String dateKey) {
        if (isFragmentGone()) return;
        getHostActivity().runOnUiThread(
                () -> applyDashboardData(dateKey, dashboardApiVos));
    }

    /**
     * Presenter error path, active only with a host activity. It shows a non-empty message as a
     * long toast (message must not be null) and hides the progress. If the last-updated text still
     * reads str_fetching and lastSerial is non-empty, it restores the just-now text and puts
     * lastSerial back in the shared label. It then resets the chip state and calls hideLoadPanel
     * on a new thread.
     */
    @Override
    public void showNotice(String message) {
        if (getHostActivity() != null) {
            if (!message.isEmpty())
                Toast.makeText(getHostActivity(), message, Toast.LENGTH_LONG).show();

            ViewUtils.hideLoading(progressLayout);
            chipsLoaded = false;
            if (lastUpdatedText.getText().toString().equalsIgnoreCase(getString(R.string.str_fetching))) {
                if (!TextUtils.isEmpty(SolarGatewayApplication.lastSerial)) {
                    lastUpdatedText.setText(getString(R.string.txt_just_now));
                    StatusHolder.getInstance().label.set(SolarGatewayApplication.lastSerial);
                }
            }
            this.resetChipState();
            new Thread(this::reloadDashboardData).start();
        }
    }

    /**
     * Receives /SYS/GEN/P and stores it in generatorPower, the value shown on the Generator node.
     */
    public final void setExportPower(BigDecimal value) {
        generatorPower = value;
    }

    /**
     * Receives /SYS/GRID_NET/P, the signed value whose direction the Grid node animates.
     */
    public final void setGridPower(BigDecimal value) {
        gridPower = value;
    }

    /**
     * Draws the chart and chip rows only when chartReady and categoriesLoaded are both true, then
     * resets both so the next draw waits for both callbacks again. It swaps raw category keys for
     * localized strings, creates or rebuilds the chips, adds the rows to bottomPanel and fetches
     * the series from presenter.buildChartValues. An empty series list shows the no-data text
     * instead of the chart. Any exception is printed and the rest of the draw is skipped.
     */
    public final void rebuildChart() {
        try {
            if (chartReady && categoriesLoaded) {
                chartHolder.setVisibility(View.VISIBLE);
                // Cleared before drawing, so a failure later in the try still leaves both flags
                // false.
                categoriesLoaded = chartReady = false;
                // bottomPanel is the llDynamicChips layout, which ll_list also names. It is
                // emptied so that each draw adds fresh rows.
                bottomPanel.invalidate();
                bottomPanel.removeAllViews();
                if (selectedCategories != null && selectedCategories.size() > 0) {
                    for (int i = 0; i < selectedCategories.size(); i++) {
                        // Example: [Solar, Consumed] becomes [solar_production, grid_consumption]
                        // in the current locale. Names that are already localized, or unknown,
                        // stay as they are.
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
                    // First draw: one chip per entry, all selected. getLocalizedChipName maps any
                    // name it does not recognize to solar_production.
                    if (chips.size() == 0) {
                        for (int i = 0; i < selectedCategories.size(); i++) {
                            DynamicChipsModel chipsModel = new DynamicChipsModel(getLocalizedChipName(selectedCategories.get(i)), true);
                            chips.add(chipsModel);
                        }
                    } else {
                        // Rebuild the chips, keeping each one's previous selection
                        List<DynamicChipsModel> oldChips = new ArrayList<>(chips);
                        chips.clear();
                        // Only categories that match an old chip name get a chip, so a newly added
                        // category is skipped here. A match with an unselected old chip blanks the
                        // category again, keeping that series hidden. Example: old chips [Load on,
                        // Solar off] with categories [Load, Solar] give the same chips and
                        // categories [Load, ""].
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
                    // One params object is shared by every chip. addFirstChipRow also sets its
                    // topMargin, so every chip drawn afterwards carries that margin.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 15;
                    params.rightMargin = 15;
                    // Rows by chip count: seven or more give rows of 3, 3 and 1, covering indexes
                    // 0 to 6, and chips after index 6 are not shown. Four to six give a row of 3
                    // plus the rest; one to three give a single row. Example: five chips give rows
                    // [0, 1, 2] and [3, 4].
                    if (chips.size() >= 7) {
                        addFirstChipRow(params, 3);
                        addSecondChipRow(params, 6);
                        addSingleChipRow(params);
                    } else if (chips.size() >= 4) {
                        addFirstChipRow(params, 3);
                        addSecondChipRow(params, chips.size());
                    } else if (chips.size() >= 1) addFirstChipRow(params, chips.size());
                }
                // Runs even when selectedCategories is empty. In that case no chips are drawn and
                // the series list alone decides what shows.
                String[] arr = categoryNames.toArray(new String[categoryNames.size()]);
                ArrayList<AASeriesElement> nameList = (ArrayList<AASeriesElement>) (presenter.buildChartValues(selectedCategories).get("list"));
                // No series: the chart view and footer are hidden and the no-data text appears,
                // while the caption and chip panel stay visible.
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
                    // This first draw uses createDashboardAreaChart, while the chip handlers
                    // redraw with createAreaChart.
                    AAChartModel model = new ChartBuilder(getHostActivity()).createDashboardAreaChart(arr, nameArr);
                    model.yAxisTitle(unit);
                    chartView.aa_drawChartWithChartModel(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network results only: resets the chip state and appends the rows to batteryTempSocList. An
     * empty list adds nothing, and cached results are ignored entirely.
     */
    @Override
    public void showTempSocList(ArrayList<BatteryTempSocVo> batteryTempSocList, DataCallback.StorageType storageType) {
        if (storageType == DataCallback.StorageType.NETWORK) {
            this.resetChipState();
            if (batteryTempSocList.size() > 0) {
                this.batteryTempSocList.addAll(batteryTempSocList);
            }
        }
    }

    /**
     * Receives /SYS/LOAD/P. The Load nodes and the power dialog both read this field.
     */
    public final void setLoadPower(BigDecimal value) {
        loadPower = value;
    }

    /**
     * Main flow callback, active only with a host activity. It replaces the selected and full
     * category lists from the model, sorts allCategories alphabetically, appends the labels to
     * chipNames and forwards network value lists to the presenter. It then applies the payload
     * with an empty dateKey, marks the chart ready, attempts a draw and arms the 30-second
     * refresh.
     */
    @Override
    public void showPowerFlow(ArrayList<String> categories, DashboardPowerFlowListModel powerFlowModel, ArrayList<DashboardPayloadVo> payloadList, ArrayList<ValuesValueVo> valueList,
                              ArrayList<ValuesValueVo> secondValueList, DataCallback.StorageType storageType) {
        if (getHostActivity() != null) {
            chipsLoaded = false;
            ViewUtils.hideLoading(progressLayout);
            batteryTempSocList.clear();
            selectedCategories.clear();
            allCategories.clear();
            selectedCategories.addAll(powerFlowModel.getGraphList());
            allCategories.addAll(powerFlowModel.getAllItemList());
            // Sorting fixes node placement. For example [Solar, Grid, Battery] becomes [Battery,
            // Grid, Solar], so in the three-node diagram Battery takes the left-top node, Grid the
            // left-bottom and Solar the bottom.
            Collections.sort(allCategories);
            chipNames.addAll(categories);
            if (valueList != null && valueList.size() > 0 && storageType == DataCallback.StorageType.NETWORK)
                presenter.showValueList(valueList);

            // An empty dateKey makes applyDashboardData show the just-now text.
            if (payloadList != null) updateDashboardData(payloadList, "");
            chartReady = true;
            // Draws only if showPayloadList has already set categoriesLoaded; otherwise
            // setCategoriesAndRefresh draws later.
            this.rebuildChart();
            this.scheduleRefresh();
        }
    }

    /**
     * Posts setCategoriesAndRefresh to the UI thread. This is the callback that supplies
     * categoriesLoaded, one half of the chart gate.
     */
    @Override
    public void showPayloadList(ArrayList<String> categories) {
        if (getHostActivity() != null) {
            getHostActivity().runOnUiThread(
                    () -> setCategoriesAndRefresh(categories));
        }
    }

    /**
     * Receives /SYS/PV_TOTAL/P and stores it as totalPower, solarPower and loadDaily, and in
     * solarProduction. The load dialog's first figure is therefore this same value.
     */
    public final void setTotalPower(BigDecimal value) {
        totalPower = solarPower = value;
        loadDaily = value;
        solarProduction.setPower(value);
    }

    /**
     * Called from processDashboardPayload. It throws if there is no host activity, and that
     * method's catch absorbs the exception.
     */
    public final void refreshEnergyLabels() {
        getHostActivity().runOnUiThread(this::updateEnergyText);
    }

    /**
     * Resets the chip state for network results only; the message is never shown.
     */
    @Override
    public void showTextResult(String errorMessage, DataCallback.StorageType storageType) {
        if (storageType == DataCallback.StorageType.NETWORK) {
            this.resetChipState();
        }
    }
    /**
     * Right label of the two-node diagram, the same view as comp3RightText (assigned in
     * bindViews).
     */
    public TextView batterySocText;


    /**
     * Updates the power flow: the category at index 0 fills the left component and the one at
     * index 1 the right component, each with its label, icon, glow colour, animated arrow and
     * click listener.
     */
    public final void updatePowerFlow() {
        try {
            // A context is needed for drawables and colours; without one nothing changes.
            if (getContext() != null) {
                // flowMaxValue is the left icon's centre Y from captureFlowNodeCenters. It is
                // still 0 before that runs, so nothing is drawn until the anchors exist.
                if (flowMaxValue > 0) {
                    // Old paths are removed first, and each branch below adds one path for its
                    // node.
                    animationBattery.clearAnimation();
                    animationBattery.invalidate();
                    animationBattery.clearThings();

                    // Index 0 fills the left node and index 1 the right; any later index matches
                    // neither branch.
                    for (int i = 0; i <= allCategories.size(); i++) {

                        // Colour string handed to createLabelPaint; every branch sets its own
                        // value before use.
                        String st = "#3dcd58";


                        // Any index other than 0 goes to the right node.
                        if (i !=0 ){
                            if (i == 1) {
                                // contains matches substrings, and the category checks are
                                // separate ifs, not else-ifs. A name holding two keywords
                                // therefore runs both branches, and the later one leaves its label
                                // and icon.
                                if (allCategories.get(i).contains("Grid")) {
                                    // Each node has three looks. Zero power shows txt_offline with
                                    // the offline icon and a path whose last PathAnimationState
                                    // argument is 0f. A value beyond HUNDRED or NEG_HUNDRED shows
                                    // the formatted power, the glow icon, the category colour and
                                    // 1f. Anything in between shows the literal "0.0 W" in the
                                    // offline style.
                                    if (gridPower.compareTo(Constants.ZERO) == 0) {
                                        batterySocText.setText(R.string.txt_offline);
                                        batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                        comp3RightImage.setImageResource(R.drawable.icv_grid_offline);
                                        comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path = buildLinePathAC();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    } else if (gridPower.compareTo(Constants.ZERO) >= 0) {
                                        if (gridPower.compareTo(Constants.HUNDRED) > 0) {
                                            batterySocText.setText(ViewUtils.formatPower(gridPower, getContext()));
                                            batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_grid_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_grid_glow);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                            st = "#3dcd58";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                            Path path = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path, w, 1.00f);
                                            animationBattery.addThing(pathAnimationState);

                                        } else {
                                            batterySocText.setText("0.0 W");
                                            batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_grid_offline);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                            st = "#8C8C8C";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                            Path path2 = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        }
                                    } else if (gridPower.compareTo(Constants.ZERO) < 0) {
                                        if (gridPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                            batterySocText.setText(ViewUtils.formatPower(gridPower, getContext()));
                                            batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_grid_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_grid_glow);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                            st = "#71CBE0";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                            Path path = buildLinePathCA();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path, w, 1.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        } else {
                                            batterySocText.setText("0.0 W");
                                            batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_grid_offline);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                            st = "#8C8C8C";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                            Path path2 = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        }
                                    }
                                    // The listener is replaced on every redraw, so it follows
                                    // whichever category currently occupies this slot.
                                    comp3RightImage.setOnClickListener(view -> onLoadClick(view));
                                }
                                if (allCategories.get(i).contains("Battery")) {
                                    if (batteryPower.compareTo(Constants.ZERO) == 0) {
                                        batterySocText.setText(R.string.txt_offline);
                                        batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                        comp3RightImage.setImageResource(R.drawable.icv_battery_offline);
                                        comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAC();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    } else if (batteryPower.compareTo(Constants.ZERO) > 0) {
                                        if (batteryPower.compareTo(Constants.HUNDRED) > 0) {
                                            batterySocText.setText(ViewUtils.formatPower(batteryPower, getContext()));
                                            batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_battery_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_battery_glow);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                            st = "#3DCD58";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                            Path path1 = buildLinePathAC();
                                            PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path1, w, 1.00f);
                                            animationBattery.addThing(pathAnimationState1);
                                        } else {
                                            batterySocText.setText("0.0 W");
                                            batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_battery_offline);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                            st = "#8C8C8C";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                            Path path2 = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        }

                                    } else if (batteryPower.compareTo(Constants.ZERO) < 0) {
                                        if (batteryPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                            batterySocText.setText(ViewUtils.formatPower(batteryPower, getContext()));
                                            batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_battery_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_battery_glow);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                            st = "#9FA0A4";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                                            Path path = buildLinePathCA();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path, w, 1.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        } else {
                                            batterySocText.setText("0.0 W");
                                            batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_battery_offline);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                            st = "#8C8C8C";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                            Path path2 = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        }
                                    }
                                    comp3RightImage.setOnClickListener(view -> onBatteryDetailClick(view));
                                }


                                if (allCategories.get(i).contains("Load")) {
                                    if (loadPower.compareTo(Constants.ZERO) == 0) {
                                        batterySocText.setText(R.string.txt_offline);
                                        batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                        comp3RightImage.setImageResource(R.drawable.icv_load_offline);
                                        comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAC();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    } else if (loadPower.compareTo(Constants.ZERO) >= 0) {
                                        if (loadPower.compareTo(Constants.HUNDRED) > 0) {
                                            batterySocText.setText(ViewUtils.formatPower(loadPower, getContext()));
                                            batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_load_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_load_glow);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                            st = "#3DCD58";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                            Path path = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path, w, 1.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        } else {
                                            batterySocText.setText("0.0 W");
                                            batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_load_offline);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                            st = "#8C8C8C";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                            Path path2 = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        }
                                    } else if (loadPower.compareTo(Constants.ZERO) < 0) {
                                        // Even below NEG_HUNDRED, the load path stays centre to
                                        // right icon.
                                        if (loadPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                            batterySocText.setText(ViewUtils.formatPower(loadPower, getContext()));
                                            batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_load_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_load_glow);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                            st = "#3DCD58";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                            Path path = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path, w, 1.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        } else {
                                            batterySocText.setText("0.0 W");
                                            batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_load_offline);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                            st = "#8C8C8C";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                            Path path2 = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        }

                                    }
                                    comp3RightImage.setOnClickListener(view -> onChargeClick(view));
                                }
                                if (allCategories.get(i).contains("Solar")) {

                                    // Solar has no negative branch: any non-zero value not above
                                    // HUNDRED, negatives included, shows 0.0 W.
                                    if (solarPower.compareTo(Constants.ZERO) == 0) {
                                        batterySocText.setText(R.string.txt_offline);
                                        batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                        comp3RightImage.setImageResource(R.drawable.icv_solar_offline);
                                        comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path3 = buildLinePathAC();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path3, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    } else {
                                        if (solarPower.compareTo(Constants.HUNDRED) > 0) {
                                            batterySocText.setText(ViewUtils.formatPower(solarPower, getContext()));
                                            batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_solar_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_solar_glow);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                            // The active solar path takes its first paint argument
                                            // from classifyBatteryLevel instead of chartScale.
                                            float fd = classifyBatteryLevel(solarPower.doubleValue()).floatValue();
                                            st = "#E47f00";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                                            // Active solar animates from its icon to the centre.
                                            Path path1 = buildLinePathCA();
                                            PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createLabelPaint(fd, st), path1, w, 1.00f);
                                            animationBattery.addThing(pathAnimationState1);
                                        } else {
                                            batterySocText.setText("0.0 W");
                                            batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_solar_offline);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                            st = "#8C8C8C";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                            Path path2 = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        }

                                    }
                                    comp3RightImage.setOnClickListener(view -> onDischargeClick(view));
                                }
                                if (allCategories.get(i).contains("Generator")) {


                                    // Generator checks both bounds at once. Values within
                                    // NEG_HUNDRED..HUNDRED show 0.0 W, and anything outside that
                                    // band animates inward along buildLinePathCA whatever its
                                    // sign.
                                    if (generatorPower.compareTo(Constants.ZERO) == 0) {//offline

                                        batterySocText.setText(R.string.txt_offline);
                                        batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                        comp3RightImage.setImageResource(R.drawable.icv_generator_offline);
                                        comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path3 = buildLinePathAC();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path3, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    } else if (generatorPower.compareTo(Constants.HUNDRED) <= 0 && generatorPower.compareTo(Constants.NEG_HUNDRED) >= 0) {
                                        batterySocText.setText("0.0 W");
                                        batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                        comp3RightImage.setImageResource(R.drawable.icv_generator_offline);
                                        comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAC();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    } else {
                                        batterySocText.setText(ViewUtils.formatPower(generatorPower, getContext()));
                                        batterySocText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_generator_label));
                                        comp3RightImage.setImageResource(R.drawable.icv_generator_glow);
                                        comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                                        st = "#b10043";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                                        Path path1 = buildLinePathCA();
                                        PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path1, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState1);
                                    }
                                    comp3RightImage.setOnClickListener(view -> onCo2Click(view));
                                }

                            }
                        } else {
                            // Left node: the same rules as the right node, writing
                            // batteryTempText, comp3LeftImage and comp3LeftGlow, with
                            // buildLinePathAB for outward flow and buildLinePathBA for inward
                            // flow. Offline and 0.0 W paths always use buildLinePathAB.
                            if (allCategories.get(i).contains("Grid")) {
                                if (gridPower.compareTo(Constants.ZERO) == 0) {
                                    batteryTempText.setText(R.string.txt_offline);
                                    batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    comp3LeftImage.setImageResource(R.drawable.icv_grid_offline);
                                    comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    st = "#8C8C8C";

                                    Bitmap w =
                                            BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    Path path2 = buildLinePathAB();
                                    PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                    animationBattery.addThing(pathAnimationState);
                                } else if (gridPower.compareTo(Constants.ZERO) >= 0) {
                                    if (gridPower.compareTo(Constants.HUNDRED) > 0) {
                                        batteryTempText.setText(ViewUtils.formatPower(gridPower, getContext()));
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_grid_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_grid_glow);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                        st = "#71CBE0";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                        Path path = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    } else {
                                        batteryTempText.setText("0.0 W");
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_grid_offline);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    }
                                } else if (gridPower.compareTo(Constants.ZERO) < 0) {
                                    if (gridPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                        batteryTempText.setText(ViewUtils.formatPower(gridPower, getContext()));
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_grid_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_grid_glow);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                        st = "#71CBE0";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                        Path path1 = buildLinePathBA();
                                        PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path1, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState1);
                                    } else {
                                        batteryTempText.setText("0.0 W");
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_grid_offline);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    }
                                }
                                comp3LeftImage.setOnClickListener(view -> onSolarCardClick(view));
                            }
                            if (allCategories.get(i).contains("Battery")) {
                                if (batteryPower.compareTo(Constants.ZERO) == 0) {
                                    batteryTempText.setText(R.string.txt_offline);
                                    batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    comp3LeftImage.setImageResource(R.drawable.icv_battery_offline);
                                    comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    st = "#8C8C8C";

                                    Bitmap w =
                                            BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    Path path2 = buildLinePathAB();
                                    PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                    animationBattery.addThing(pathAnimationState);
                                } else if (batteryPower.compareTo(Constants.ZERO) > 0) {
                                    if (batteryPower.compareTo(Constants.HUNDRED) > 0) {
                                        batteryTempText.setText(ViewUtils.formatPower(batteryPower, getContext()));
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_battery_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_battery_glow);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        st = "#3DCD58";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        Path path1 = buildLinePathAB();
                                        PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path1, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState1);
                                    } else {
                                        batteryTempText.setText("0.0 W");
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_battery_offline);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    }

                                } else if (batteryPower.compareTo(Constants.ZERO) < 0) {
                                    if (batteryPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                        batteryTempText.setText(ViewUtils.formatPower(batteryPower, getContext()));
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_battery_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_battery_glow);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        st = "#9FA0A4";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                                        Path path1 = buildLinePathBA();
                                        PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path1, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState1);
                                    } else {
                                        batteryTempText.setText("0.0 W");
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_battery_offline);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    }

                                }
                                comp3LeftImage.setOnClickListener(view -> onBatteryCardClick(view));
                            }
                            if (allCategories.get(i).contains("Load")) {
                                if (loadPower.compareTo(Constants.ZERO) == 0) {
                                    batteryTempText.setText(R.string.txt_offline);
                                    batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    comp3LeftImage.setImageResource(R.drawable.icv_load_offline);
                                    comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    st = "#8C8C8C";

                                    Bitmap w =
                                            BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    Path path2 = buildLinePathAB();
                                    PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                    animationBattery.addThing(pathAnimationState);
                                } else if (loadPower.compareTo(Constants.ZERO) >= 0) {
                                    if (loadPower.compareTo(Constants.HUNDRED) > 0) {
                                        batteryTempText.setText(ViewUtils.formatPower(loadPower, getContext()));
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_load_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_load_glow);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                        st = "#3DCD58";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        Path path1 = buildLinePathAB();
                                        PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path1, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState1);
                                    } else {
                                        batteryTempText.setText("0.0 W");
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_load_offline);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    }

                                } else if (loadPower.compareTo(Constants.ZERO) < 0) {
                                    if (loadPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                        batteryTempText.setText(ViewUtils.formatPower(loadPower, getContext()));
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_load_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_load_glow);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                        st = "#3DCD58";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        Path path1 = buildLinePathAB();
                                        PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path1, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState1);
                                    } else {
                                        batteryTempText.setText("0.0 W");
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_load_offline);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    }

                                }
                                comp3LeftImage.setOnClickListener(view -> onConsumptionClick(view));
                            }
                            // Active solar on the left flows inward along buildLinePathBA, with
                            // its paint sized by classifyBatteryLevel.
                            if (allCategories.get(i).contains("Solar")) {


                                if (solarPower.compareTo(Constants.ZERO) == 0) {
                                    batteryTempText.setText(R.string.txt_offline);
                                    batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    comp3LeftImage.setImageResource(R.drawable.icv_solar_offline);
                                    comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    st = "#8C8C8C";

                                    Bitmap w =
                                            BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    Path path2 = buildLinePathAB();
                                    PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                    animationBattery.addThing(pathAnimationState);
                                } else {
                                    if (solarPower.compareTo(Constants.HUNDRED) > 0) {
                                        batteryTempText.setText(ViewUtils.formatPower(solarPower, getContext()));
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_solar_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_solar_glow);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                        float fd = classifyBatteryLevel(solarPower.doubleValue()).floatValue();
                                        st = "#E47f00";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                                        Path path1 = buildLinePathBA();
                                        PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createLabelPaint(fd, st), path1, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState1);
                                    } else {
                                        batteryTempText.setText("0.0 W");
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_solar_offline);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    }

                                }
                                comp3LeftImage.setOnClickListener(view -> onTotalExportClick(view));
                            }
                            // Left Generator follows the right node's band rule, with
                            // buildLinePathBA for any value outside NEG_HUNDRED..HUNDRED.
                            if (allCategories.get(i).contains("Generator")) {


                                if (generatorPower.compareTo(Constants.ZERO) == 0) {//offline

                                    batteryTempText.setText(R.string.txt_offline);
                                    batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    comp3LeftImage.setImageResource(R.drawable.icv_generator_offline);
                                    comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    st = "#8C8C8C";

                                    Bitmap w =
                                            BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    Path path3 = buildLinePathAB();
                                    PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path3, w, 0.00f);
                                    animationBattery.addThing(pathAnimationState);
                                } else if (generatorPower.compareTo(Constants.HUNDRED) <= 0 && generatorPower.compareTo(Constants.NEG_HUNDRED) >= 0) {
                                    batteryTempText.setText("0.0 W");
                                    batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                                    comp3LeftImage.setImageResource(R.drawable.icv_generator_offline);
                                    comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    st = "#8C8C8C";

                                    Bitmap w =
                                            BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    Path path2 = buildLinePathAB();
                                    PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path2, w, 0.00f);
                                    animationBattery.addThing(pathAnimationState);
                                } else {
                                    batteryTempText.setText(ViewUtils.formatPower(generatorPower, getContext()));
                                    batteryTempText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_generator_label));
                                    comp3LeftImage.setImageResource(R.drawable.icv_generator_glow);
                                    comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                                    st = "#b10043";

                                    Bitmap w =
                                            BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                                    Path path1 = buildLinePathBA();
                                    PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createLabelPaint(chartScale, st), path1, w, 1.00f);
                                    animationBattery.addThing(pathAnimationState1);
                                }
                                comp3LeftImage.setOnClickListener(view -> onEnergyClick(view));
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are not logged or shown and leave the views in whatever state they reached
            // before the exception.
        }
    }
    public AnimationView animationView;
    public Float chartScaleBattery;
    public GlowEffect glowSolar;
    public GlowEffect glowGrid;

    /**
     * Redraws the three-node diagram into animationView. allCategories index 0 fills the left-top
     * node (leftTopText, arrowLeftIcon, glowSolar), index 1 the left-bottom node (leftBottomText,
     * arrowRightIcon, glowGrid) and index 2 the bottom node (bottomLabel, arrowBottomIcon,
     * bottomGlow). Each category picks its label, icon, glow, path direction and click listener
     * from its power field with the same zero, beyond-HUNDRED and in-between rules as
     * updatePowerFlow. Exceptions end the redraw silently.
     */
    public final void updatePowerFlow2() {
        //Display for Forward & Reverse Power flow
        try {
            // Returns when detached, because the branches need the activity for drawables.
            if (getActivity() == null) {
                return;
            }
            // flowRatio is the centre icon's centre X from captureBatteryNodeCenters and stays 0
            // until that runs. The negated test also returns when the value is NaN.
            if (!(flowRatio > 0f)) {
                return;
            }

            // Clears the previous paths so that each call leaves one path per node.
            animationView.clearAnimation();
            animationView.invalidate();
            animationView.clearThings();

            // The switch sends each index to its node; indexes past 2 have no case.
            for (int i = 0; i <= allCategories.size(); i++) {
                switch (i) {
                    case 0:
                        // Case 0, the left-top node: outward paths use buildCurvePathDE, from the
                        // top of the centre icon to the left-top icon, and inward ones use
                        // buildCurvePathED.
                        if (allCategories.get(i).contains("Grid")) {
                            if (gridPower.compareTo(Constants.ZERO) == 0) {
                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowLeftIcon.setImageResource(R.drawable.icv_grid_offline);
                                glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                if (gridPower.compareTo(Constants.ZERO) >= 0) {
                                    if (gridPower.compareTo(Constants.HUNDRED) > 0) {
                                        leftTopText.setText(ViewUtils.formatPower(gridPower, getActivity()));
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_grid_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_grid_glow);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                        Bitmap gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#3DCD58"), buildCurvePathDE(), gridBitmap, 1f);
                                        animationView.addThing(greenLine);
                                    } else {
                                        leftTopText.setText("0.0 W");
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_grid_offline);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (gridPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    leftTopText.setText(ViewUtils.formatPower(gridPower, getActivity()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_grid_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_grid_glow);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    Bitmap gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                    PathAnimationState blueLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#71CBE0"), buildCurvePathED(), gridBitmap, 1f);
                                    animationView.addThing(blueLine);

                                } else {
                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_grid_offline);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurvePathED(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }

                            arrowLeftIcon.setOnClickListener(v -> onSelfUseClick(v));
                        }
                        if (allCategories.get(i).contains("Battery")) {
                            if (batteryPower.compareTo(Constants.ZERO) == 0) {
                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowLeftIcon.setImageResource(R.drawable.icv_battery_offline);
                                glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                if (batteryPower.compareTo(Constants.ZERO) > 0) {
                                    if (batteryPower.compareTo(Constants.HUNDRED) > 0) {
                                        leftTopText.setText(ViewUtils.formatPower(batteryPower, getActivity()));
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_battery_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_battery_glow);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        Bitmap batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#3DCD58"), buildCurvePathDE(), batteryBitmap, 1f);
                                        animationView.addThing(greenLine);

                                    } else {
                                        leftTopText.setText("0.0 W");
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_battery_offline);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (batteryPower.compareTo(Constants.ZERO) < 0) {
                                    if (batteryPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                        leftTopText.setText(ViewUtils.formatPower(batteryPower, getActivity()));
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_battery_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_battery_glow);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        Bitmap batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#9FA0A4"), buildCurvePathED(), batteryBitmap, 1f);
                                        animationView.addThing(greenLine);

                                    } else {
                                        leftTopText.setText("0.0 W");
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_battery_offline);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurvePathED(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                }
                            }
                            arrowLeftIcon.setOnClickListener(v -> refreshBatteryChart(v));
                        }
                        if (allCategories.get(i).contains("Load")) {
                            if (loadPower.compareTo(Constants.ZERO) == 0) {
                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowLeftIcon.setImageResource(R.drawable.icv_load_offline);
                                glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                if (loadPower.compareTo(Constants.ZERO) >= 0) {
                                    if (loadPower.compareTo(Constants.HUNDRED) > 0) {
                                        leftTopText.setText(ViewUtils.formatPower(loadPower, getActivity()));
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_load_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_load_glow);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                        Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#3DCD58"), buildCurvePathDE(), loadBitmap, 1f);
                                        animationView.addThing(greenLine);

                                    } else {
                                        leftTopText.setText("0.0 W");
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_load_offline);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (loadPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    leftTopText.setText(ViewUtils.formatPower(loadPower, getActivity()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_load_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_load_glow);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                    PathAnimationState greenLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#3DCD58"), buildCurvePathDE(), loadBitmap, 1f);
                                    animationView.addThing(greenLine);
                                } else {
                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_load_offline);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            arrowLeftIcon.setOnClickListener(v-> onFirstTabClick(v));
                        }
                        if (allCategories.get(i).contains("Solar")) {
                           if (solarPower.compareTo(Constants.ZERO) == 0) {
                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowLeftIcon.setImageResource(R.drawable.icv_solar_offline);
                                glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);
                            } else {
                                if (solarPower.compareTo(Constants.HUNDRED) > 0) {
                                    leftTopText.setText(ViewUtils.formatPower(solarPower, getActivity()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_solar_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_solar_glow);
                                    Bitmap solarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                    // Active solar flows inward and sizes its paint with
                                    // classifyBatteryLevel. Unlike the other grey paths, the 0.0 W
                                    // solar branch below also uses it.
                                    PathAnimationState greenLaPath = new PathAnimationState(presenter.createLabelPaint(classifyBatteryLevel(solarPower.doubleValue()).floatValue(), "#E47f00"), buildCurvePathED(), solarBitmap, 1f);
                                    animationView.addThing(greenLaPath);

                                } else {
                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_solar_offline);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(classifyBatteryLevel(solarPower.doubleValue()).floatValue(), "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                           arrowLeftIcon.setOnClickListener(v -> onChartRangeClick(v));
                        }
                        if (allCategories.get(i).contains("Generator")) {
                            if (generatorPower.compareTo(Constants.ZERO) == 0) {
                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowLeftIcon.setImageResource(R.drawable.icv_generator_offline);
                                glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);
                            } else {
                                // Generator is active outside the NEG_HUNDRED..HUNDRED band in
                                // either direction and always flows inward.
                                if (generatorPower.compareTo(Constants.HUNDRED) > 0 || generatorPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    leftTopText.setText(ViewUtils.formatPower(generatorPower, getActivity()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_generator_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_generator_glow);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                                    Bitmap generatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                                    PathAnimationState generatorPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#b10043"), buildCurvePathED(), generatorBitmap, 1f);
                                    animationView.addThing(generatorPath);
                                } else {
                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_generator_offline);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            arrowLeftIcon.setOnClickListener(v -> onSecondTabClick(v));
                        }
                        break;

                    case 1:
                        // Case 1, the left-bottom node: outward along buildCurveGF, from the
                        // bottom edge of the centre icon to the left-bottom icon, and inward along
                        // buildCurveFG.
                        if (allCategories.get(i).contains("Grid")) {
                            if (gridPower.compareTo(Constants.ZERO) == 0) {
                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowRightIcon.setImageResource(R.drawable.icv_grid_offline);
                                glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                if (gridPower.compareTo(Constants.ZERO) >= 0) {
                                    if (gridPower.compareTo(Constants.HUNDRED) > 0) {
                                        leftBottomText.setText(ViewUtils.formatPower(gridPower, getActivity()));
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_grid_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_grid_glow);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                        Bitmap gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#3DCD58"), buildCurveGF(), gridBitmap, 1f);
                                        animationView.addThing(greenLine);
                                    } else {
                                        leftBottomText.setText("0.0 W");
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_grid_offline);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (gridPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    leftBottomText.setText(ViewUtils.formatPower(gridPower, getActivity()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_grid_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_grid_glow);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    Bitmap gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                    PathAnimationState blueLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#71CBE0"), buildCurveFG(), gridBitmap, 1f);
                                    animationView.addThing(blueLine);
                                } else {
                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_grid_offline);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurveFG(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            arrowRightIcon.setOnClickListener(v -> onSelfUseClick(v));
                        }
                        if (allCategories.get(i).contains("Battery")) {
                           if (batteryPower.compareTo(Constants.ZERO) == 0) {
                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_battery_label));
                                arrowRightIcon.setImageResource(R.drawable.icv_battery_offline);
                                glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                if (batteryPower.compareTo(Constants.ZERO) > 0) {
                                    if (batteryPower.compareTo(Constants.HUNDRED) > 0) {
                                        leftBottomText.setText(ViewUtils.formatPower(batteryPower, getActivity()));
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_battery_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_battery_glow);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#3DCD58"), buildCurveGF(), loadBitmap, 1f);
                                        animationView.addThing(greenLine);
                                    } else {
                                        leftBottomText.setText("0.0 W");
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_battery_offline);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (batteryPower.compareTo(Constants.ZERO) < 0) {
                                    if (batteryPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                        leftBottomText.setText(ViewUtils.formatPower(batteryPower, getActivity()));
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_battery_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_battery_glow);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        Bitmap batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#9FA0A4"), buildCurveFG(), batteryBitmap, 1f);
                                        animationView.addThing(greenLine);

                                    } else {
                                        leftBottomText.setText("0.0 W");
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_battery_offline);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurveFG(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                }
                            }

                            arrowRightIcon.setOnClickListener(v -> onThirdTabClick(v));
                        }
                        if (allCategories.get(i).contains("Load")) {
                            if (loadPower.compareTo(Constants.ZERO) == 0) {
                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowRightIcon.setImageResource(R.drawable.icv_load_offline);
                                glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                if (loadPower.compareTo(Constants.ZERO) >= 0) {

                                    if (loadPower.compareTo(Constants.HUNDRED) > 0) {
                                        leftBottomText.setText(ViewUtils.formatPower(loadPower, getActivity()));
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_load_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_load_glow);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                        Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#3DCD58"), buildCurveGF(), loadBitmap, 1f);
                                        animationView.addThing(greenLine);
                                    } else {
                                        leftBottomText.setText("0.0 W");
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_load_offline);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (loadPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    leftBottomText.setText(ViewUtils.formatPower(loadPower, getActivity()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_load_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_load_glow);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                    PathAnimationState greenLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#3DCD58"), buildCurveGF(), loadBitmap, 1f);
                                    animationView.addThing(greenLine);

                                } else {
                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_load_offline);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            arrowRightIcon.setOnClickListener(v-> onFourthTabClick(v));

                        }
                        if (allCategories.get(i).contains("Solar")) {
                            if (solarPower.compareTo(Constants.ZERO) == 0) {
                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowRightIcon.setImageResource(R.drawable.icv_solar_offline);
                                glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);
                            }else {
                                if (solarPower.compareTo(Constants.HUNDRED) > 0) {
                                    leftBottomText.setText(ViewUtils.formatPower(solarPower, getActivity()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_solar_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_solar_glow);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                    Bitmap solarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                                    PathAnimationState blueLine = new PathAnimationState(presenter.createLabelPaint(classifyBatteryLevel(solarPower.doubleValue()).floatValue(), "#E47f00"), buildCurveFG(), solarBitmap, 1f);
                                    animationView.addThing(blueLine);
                                }else {
                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_solar_offline);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            arrowRightIcon.setOnClickListener(v-> onChartRangeTap(v));
                        }
                        if (allCategories.get(i).contains("Generator")) {
                            if (generatorPower.compareTo(Constants.ZERO) == 0) {
                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowRightIcon.setImageResource(R.drawable.icv_generator_offline);
                                glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);
                            } else {
                                if (generatorPower.compareTo(Constants.HUNDRED) > 0 || generatorPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    leftBottomText.setText(ViewUtils.formatPower(generatorPower, getActivity()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_generator_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_generator_glow);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                                    Bitmap generatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                                    PathAnimationState generatorPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#b10043"), buildCurveFG(), generatorBitmap, 1f);
                                    animationView.addThing(generatorPath);
                                } else {
                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_generator_offline);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            arrowRightIcon.setOnClickListener(v-> onFifthTabClick(v));
                        }
                        break;
                    case 2:
                        // Case 2, the bottom node. buildLineHI runs from the bottom icon to the
                        // centre, and buildLineIH from the centre to the bottom icon. Here every
                        // active category uses the opposite builder from the other two nodes:
                        // positive grid, battery and load take buildLineHI, while solar, generator
                        // and negative grid or battery take buildLineIH.
                        if (allCategories.get(i).contains("Grid")) {
                            if (gridPower.compareTo(Constants.ZERO) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowBottomIcon.setImageResource(R.drawable.icv_grid_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                if (gridPower.compareTo(Constants.ZERO) >= 0) {
                                    if (gridPower.compareTo(Constants.HUNDRED) > 0) {
                                        bottomLabel.setText(ViewUtils.formatPower(gridPower, getActivity()));
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_grid_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_grid_glow);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                        Bitmap gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#71CBE0"), buildLineHI(), gridBitmap, 1f);
                                        animationView.addThing(greenLine);
                                    } else {
                                        bottomLabel.setText("0.0 W");
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_grid_offline);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (gridPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    bottomLabel.setText(ViewUtils.formatPower(gridPower, getActivity()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_grid_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_grid_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    Bitmap gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                    PathAnimationState blueLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#71CBE0"), buildLineIH(), gridBitmap, 1f);
                                    animationView.addThing(blueLine);
                                } else {

                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_grid_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }

                            arrowBottomIcon.setOnClickListener(v -> onSixthTabClick(v));
                        }
                        if (allCategories.get(i).contains("Battery")) {
                            if (batteryPower.compareTo(Constants.ZERO) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowBottomIcon.setImageResource(R.drawable.icv_battery_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                if (batteryPower.compareTo(Constants.ZERO) > 0) {
                                    if (batteryPower.compareTo(Constants.HUNDRED) > 0) {
                                        bottomLabel.setText(ViewUtils.formatPower(batteryPower, getActivity()));
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_battery_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_battery_glow);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#3DCD58"), buildLineHI(), loadBitmap, 1f);
                                        animationView.addThing(greenLine);
                                    } else {
                                        bottomLabel.setText("0.0 W");
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_battery_offline);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (batteryPower.compareTo(Constants.ZERO) < 0) {
                                    if (batteryPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                        bottomLabel.setText(ViewUtils.formatPower(batteryPower, getActivity()));
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_battery_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_battery_glow);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        Bitmap batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#9FA0A4"), buildLineIH(), batteryBitmap, 1f);
                                        animationView.addThing(greenLine);

                                    } else {
                                        bottomLabel.setText("0.0 W");
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_battery_offline);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                }
                            }
                            arrowBottomIcon.setOnClickListener(v -> refreshBatteryChartView(v));
                        }
                        if (allCategories.get(i).contains("Load")) {
                            if (loadPower.compareTo(Constants.ZERO) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowBottomIcon.setImageResource(R.drawable.icv_load_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                if (loadPower.compareTo(Constants.ZERO) >= 0) {
                                    if (loadPower.compareTo(Constants.HUNDRED) > 0) {
                                        bottomLabel.setText(ViewUtils.formatPower(loadPower, getActivity()));
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_load_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_load_glow);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                        Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#3DCD58"), buildLineHI(), loadBitmap, 1f);
                                        animationView.addThing(greenLine);
                                    } else {
                                        bottomLabel.setText("0.0 W");
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_load_offline);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (loadPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    bottomLabel.setText(ViewUtils.formatPower(loadPower, getActivity()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_load_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_load_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                    PathAnimationState greenLine = new PathAnimationState(presenter.createLabelPaint(chartScale, "#3DCD58"), buildLineHI(), loadBitmap, 1f);
                                    animationView.addThing(greenLine);

                                } else {
                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_load_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            arrowBottomIcon.setOnClickListener(v->onDailyCardClick(v));
                        }
                        if (allCategories.get(i).contains("Solar")) {
                           if (solarPower.compareTo(Constants.ZERO) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowBottomIcon.setImageResource(R.drawable.icv_solar_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {

                                if (solarPower.compareTo(Constants.HUNDRED) > 0) {
                                    bottomLabel.setText(ViewUtils.formatPower(solarPower, getActivity()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_solar_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_solar_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                    Bitmap solarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                                    PathAnimationState greenLaPath = new PathAnimationState(presenter.createLabelPaint(classifyBatteryLevel(solarPower.doubleValue()).floatValue(), "#E47f00"), buildLineIH(), solarBitmap, 1f);
                                    animationView.addThing(greenLaPath);
                                } else {
                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_solar_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            arrowBottomIcon.setOnClickListener(v->onSummaryClick(v));
                        }
                        if (allCategories.get(i).contains("Generator")) {
                           if (generatorPower.compareTo(Constants.ZERO) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowBottomIcon.setImageResource(R.drawable.icv_generator_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {

                                if (generatorPower.compareTo(Constants.HUNDRED) > 0 || generatorPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    bottomLabel.setText(ViewUtils.formatPower(generatorPower, getActivity()));

                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_generator_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_generator_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));

                                    Bitmap generatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                                    PathAnimationState generatorPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#b10043"), buildLineIH(), generatorBitmap, 1f);
                                    animationView.addThing(generatorPath);
                                } else {
                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_generator_offline);
                                    // Only this branch sets padding, 25 pixels on each side, on
                                    // the bottom icon, and nothing in this method clears it later.
                                    arrowBottomIcon.setPadding(25, 25, 25, 25);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createLabelPaint(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            arrowBottomIcon.setOnClickListener(v->onSecondTabClick(v));
                        }
                        break;
                }
            }

        } catch (Exception e) {
            // Any exception in the redraw leaves the paths added so far in place.
        }
    }

    public TextView tvLastUpdatedTime;
    public TextView tvConnectionDetail;
    public TextView tvConnectionStatus;
    public LinearLayout llDashboard;
    public LinearLayout llLastUpdatedTime;
    public ImageView arrowImage;
    public ImageView extraArrowImage;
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
    public GlowEffect gridGlow;
    public GlowEffect genGlow;
    public final ArrayList<BatteryModel> lstBatteryData = new ArrayList<>();
    public final ArrayList<BatteryTempSocVo> lstTempSocVo = new ArrayList<>();
    public final ArrayList<BatteryNameTimeVo> lstNameTimeVo = new ArrayList<>();
    public final ArrayList<String> categories = new ArrayList<>();
    public BigDecimal battery;
    public BigDecimal load;
    public BigDecimal grid;
    public BigDecimal solar;
    public BigDecimal generator;
    public Float scale;
    public Float originalMaxPower;
    public Float lastScale;

    private static final String BATTERY_DIALOG_TAG = "BatteryDialogFragment";
    private static final String SLR_DIALOG_TAG = "SolarDialogFragment";

    private static final String BATTERY_NAME = "Battery";
    private static final String LOAD_NAME = "Load";
    private static final String GRID_NAME = "Grid";
    private static final String GENERATOR_NAME = "Generator";

    /**
     * Redraws the four-node diagram into animationSolar from the solar, grid, load, battery and
     * generator copies and the categories list that readIconPositions filled. Solar is drawn
     * unconditionally at the top. Grid and Generator share the right icon and label, Load uses the
     * bottom icon and Battery the left icon. The other categories are matched exactly, case
     * included, against the name constants, and exceptions end the redraw silently.
     */
    public final void updatePowerFlow3() {
        try {
            // originalMaxPower is the centre icon's centre Y. While it is still null, before
            // readIconPositions has run, unboxing throws and the catch absorbs it.
            if (getContext() != null && originalMaxPower > 0) {

                animationSolar.clearAnimation();
                animationSolar.invalidate();
                animationSolar.clearThings();
                // Solar runs from the top icon to the centre along buildLinePathLM. Zero is
                // offline, above HUNDRED is active with classifyBatteryLevel sizing, and anything
                // else, negatives included, shows 0.0 W.
                if (solar.compareTo(Constants.ZERO) == 0) {
                    tvPowerInfo.setText(R.string.txt_offline);
                    tvPowerInfo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                    label1.setImageResource(R.drawable.icv_solar_offline);
                    solarGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                    Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                    PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#8C8C8C"), buildLinePathLM(), animationBitmap, 0F);

                    animationSolar.addThing(pathAnimationState);

                } else if (solar.compareTo(Constants.HUNDRED) > 0) {
                    tvPowerInfo.setText(ViewUtils.formatPower(solar, getContext()));
                    tvPowerInfo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_solar_label));
                    label1.setImageResource(R.drawable.icv_solar_glow);
                    solarGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));

                    Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                    PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(classifyBatteryLevel(solar.doubleValue()).floatValue(), "#E47f00"), buildLinePathLM(), animationBitmap, 1F);

                    animationSolar.addThing(pathAnimationState);

                } else {
                    tvPowerInfo.setText("0.0 W");
                    tvPowerInfo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                    label1.setImageResource(R.drawable.icv_solar_offline);
                    solarGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                    Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                    PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#8C8C8C"), buildLinePathLM(), animationBitmap, 0F);

                    animationSolar.addThing(pathAnimationState);

                }

                label1.setOnClickListener(this::onExportButtonClick);
                // Grid on the right: outward along buildCurvePathPQ, from the centre's right edge
                // to the right icon, for positive values, and inward along buildCurvePathQP below
                // NEG_HUNDRED.
                if (categories.contains(GRID_NAME)) {
                    if (grid.compareTo(Constants.ZERO) == 0) {
                        tvBatteryInfo.setText(R.string.txt_offline);
                        tvBatteryInfo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                        gridImg.setImageResource(R.drawable.icv_grid_offline);
                        gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathPQ(), animationBitmap, 0F);

                        animationSolar.addThing(pathAnimationState);
                    } else if (grid.compareTo(Constants.ZERO) >= 0) {
                        if (grid.compareTo(Constants.HUNDRED) > 0) {
                            tvBatteryInfo.setText(ViewUtils.formatPower(grid, getContext()));
                            tvBatteryInfo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_grid_label));
                            gridImg.setImageResource(R.drawable.icv_grid_glow);
                            gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#3DCD58"), buildCurvePathPQ(), animationBitmap, 1F);

                            animationSolar.addThing(pathAnimationState);
                        } else {
                            tvBatteryInfo.setText("0.0 W");
                            tvBatteryInfo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                            gridImg.setImageResource(R.drawable.icv_grid_offline);
                            gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathPQ(), animationBitmap, 0F);

                            animationSolar.addThing(pathAnimationState);

                        }
                    } else if (grid.compareTo(Constants.NEG_HUNDRED) < 0) {
                        tvBatteryInfo.setText(ViewUtils.formatPower(grid, getContext()));
                        tvBatteryInfo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_grid_label));
                        gridImg.setImageResource(R.drawable.icv_grid_glow);
                        gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#71CBE0"), buildCurvePathQP(), animationBitmap, 1F);

                        animationSolar.addThing(pathAnimationState);
                    } else {
                        tvBatteryInfo.setText("0.0 W");
                        tvBatteryInfo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                        gridImg.setImageResource(R.drawable.icv_grid_offline);
                        gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathPQ(), animationBitmap, 0F);

                        animationSolar.addThing(pathAnimationState);

                    }
                    gridImg.setOnClickListener(this::onGridCardClick);
                }

                // Load at the bottom always runs along buildLinePathJK, from the centre's bottom
                // edge to the bottom icon, whatever its sign.
                if (categories.contains(LOAD_NAME)) {
                    if (load.compareTo(Constants.ZERO) == 0) {
                        depletionTime.setText(R.string.txt_offline);
                        depletionTime.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                        arrowImage1.setImageResource(R.drawable.icv_load_offline);
                        genGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#8C8C8C"), buildLinePathJK(), animationBitmap, 0F);

                        animationSolar.addThing(pathAnimationState);

                    } else if (load.compareTo(Constants.ZERO) >= 0) {
                        if (load.compareTo(Constants.HUNDRED) > 0) {
                            depletionTime.setText(ViewUtils.formatPower(load, getContext()));
                            depletionTime.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_load_label));
                            arrowImage1.setImageResource(R.drawable.icv_load_glow);
                            genGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#3DCD58"), buildLinePathJK(), animationBitmap, 1F);

                            animationSolar.addThing(pathAnimationState);
                        } else {
                            depletionTime.setText("0.0 W");
                            depletionTime.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                            arrowImage1.setImageResource(R.drawable.icv_load_offline);
                            genGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#8C8C8C"), buildLinePathJK(), animationBitmap, 0F);

                            animationSolar.addThing(pathAnimationState);
                        }
                    } else if (load.compareTo(Constants.NEG_HUNDRED) < 0) {
                        depletionTime.setText(ViewUtils.formatPower(load, getContext()));
                        depletionTime.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_load_label));
                        arrowImage1.setImageResource(R.drawable.icv_load_glow);
                        genGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#3DCD58"), buildLinePathJK(), animationBitmap, 1F);

                        animationSolar.addThing(pathAnimationState);
                    } else {
                        depletionTime.setText("0.0 W");
                        depletionTime.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                        arrowImage1.setImageResource(R.drawable.icv_load_offline);
                        genGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#8C8C8C"), buildLinePathJK(), animationBitmap, 0F);

                        animationSolar.addThing(pathAnimationState);
                    }
                    arrowImage1.setOnClickListener(this::onLoadCardClick);
                }
                // Battery on the left: buildCurvePathNO outward, and buildCurvePathON inward below
                // NEG_HUNDRED.
                if (categories.contains(BATTERY_NAME)) {
                    if (battery.compareTo(Constants.ZERO) == 0) {
                        batteryText.setText(R.string.txt_offline);
                        batteryText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                        arrowImage2.setImageResource(R.drawable.icv_battery_offline);
                        batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathNO(), animationBitmap, 0F);

                        animationSolar.addThing(pathAnimationState);
                    } else if (battery.compareTo(Constants.ZERO) > 0) {
                        if (battery.compareTo(Constants.HUNDRED) > 0) {
                            batteryText.setText(ViewUtils.formatPower(battery, getContext()));
                            batteryText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_battery_label));
                            arrowImage2.setImageResource(R.drawable.icv_battery_glow);
                            batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#3DCD58"), buildCurvePathNO(), animationBitmap, 1F);

                            animationSolar.addThing(pathAnimationState);
                        } else {
                            batteryText.setText("0.0 W");
                            batteryText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                            arrowImage2.setImageResource(R.drawable.icv_battery_offline);
                            batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathNO(), animationBitmap, 0F);

                            animationSolar.addThing(pathAnimationState);
                        }
                    } else if (battery.compareTo(Constants.ZERO) < 0) {
                        if (battery.compareTo(Constants.NEG_HUNDRED) < 0) {
                            batteryText.setText(ViewUtils.formatPower(battery, getContext()));
                            batteryText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_battery_label));
                            arrowImage2.setImageResource(R.drawable.icv_battery_glow);
                            batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#9FA0A4"), buildCurvePathON(), animationBitmap, 1F);

                            animationSolar.addThing(pathAnimationState);
                        } else {
                            batteryText.setText("0.0 W");
                            batteryText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                            arrowImage2.setImageResource(R.drawable.icv_battery_offline);
                            batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                            Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathNO(), animationBitmap, 0F);

                            animationSolar.addThing(pathAnimationState);
                        }
                    }
                    arrowImage2.setOnClickListener(this::onBatteryViewClick);
                }
                // Generator writes the same right-side label, icon and glow as Grid and is drawn
                // after it. Both reach categories only when applyDashboardData removed neither,
                // which happens when gridPower equals zero and generatorPower is negative. In that
                // case Generator's label and icon win and both paths are added.
                if (categories.contains(GENERATOR_NAME)) {
                    if (generator.compareTo(Constants.ZERO) == 0) {
                        tvBatteryInfo.setText(R.string.txt_offline);
                        tvBatteryInfo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                        gridImg.setImageResource(R.drawable.icv_generator_offline);
                        gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathPQ(), animationBitmap, 0F);

                        animationSolar.addThing(pathAnimationState);
                    } else if (generator.compareTo(Constants.HUNDRED) > 0 || generator.compareTo(Constants.NEG_HUNDRED) < 0) {
                        tvBatteryInfo.setText(ViewUtils.formatPower(generator, getContext()));
                        tvBatteryInfo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_generator_label));
                        gridImg.setImageResource(R.drawable.icv_generator_glow);
                        gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#b10043"), buildCurvePathQP(), animationBitmap, 1F);

                        animationSolar.addThing(pathAnimationState);
                    } else {
                        tvBatteryInfo.setText("0.0 W");
                        tvBatteryInfo.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                        gridImg.setImageResource(R.drawable.icv_generator_offline);
                        gridGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                        Bitmap animationBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createLabelPaint(scale, "#8C8C8C"), buildCurvePathPQ(), animationBitmap, 0F);

                        animationSolar.addThing(pathAnimationState);
                    }
                    gridImg.setOnClickListener(this::onStorageClick);
                }

            }
        } catch (Exception e) {
        }
    }


    /**
     * On failure, only a NETWORK source triggers a retry through scheduleRefresh. Other storage
     * types are left as they are.
     */
    @Override
    public void showBatteryName(String error, StorageType type) {
        if (getContext() != null) {
            if (type == StorageType.NETWORK) {
                scheduleRefresh();
            }
        }
    }

    /**
     * Marks the status as fetching, both locally and in the shared label, and restarts polling
     * through startDalleVelPolling. showNotice and showBatteryText later replace the fetching text
     * with just-now.
     */
    @Override
    public void showProgress() {
        if (getContext() != null) {
            lastUpdatedText.setText(getString(R.string.str_fetching));
            StatusHolder.getInstance().label.set(getString(R.string.str_fetching));

            chipsLoaded = false;
            startDalleVelPolling();
        }
    }

    /**
     * Replaces lstNameTimeVo and lstBatteryData with the incoming lists and empties lstTempSocVo;
     * network results also go to presenter.showBatteryTimes. These lists are separate from the
     * batteryNameTimes and batteryModels that the battery dialogs read.
     */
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

        if (storageType == StorageType.NETWORK)
            presenter.showBatteryTimes(batteryTimes);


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
            // Cancels the tasks queued on dataRefreshHandler and chartHandler. Posts made by
            // scheduleRefresh sit on dataHandler and legendHandler and are not touched here.
            dataRefreshHandler.removeCallbacks(dataTask);
            chartHandler.removeCallbacks(legendTask);
            DalleVelLoginManager.loginInProgress = false;
            // Starts two background threads: one calls hideLoadPanel after 150 ms, the other calls
            // hideDashboardFlow at once.
            new Thread(this::requestDashboardData).start();
            dashboardLayout.setVisibility(View.VISIBLE);
            // The site labels switch to the connect_to_dalleVel text with an empty site name.
            siteNameLabel.setText(getString(R.string.connect_to_dalleVel));
            siteNameText.setText("");

            DalleVelLoginManager.loginInProgress = false;
            new Thread(this::requestLineGraph).start();
            // Hides the progress layout right away instead of waiting for data.
            dismissDialog();
            chipsLoaded = false;
        }
    }

    /**
     * Pushes the list to the BatteryDialogFragment found under BATTERY_DIALOG_TAG in the child
     * fragment manager. Nothing happens when that dialog is not open or the fragment is gone.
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
     * Pushes the three values to an open SolarEnergyDialog found under SLR_DIALOG_TAG. Nothing
     * happens when it is absent.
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
     * Hides the progress only once a figure is live: battery or grid non-zero, or solar, load or
     * generator above zero. These fields are the four-node copies, which this class assigns only
     * in readIconPositions, so this method must not run before that.
     */
    @Override
    public void hideProgress() {
        BigDecimal offline = Constants.ZERO;
        if (battery.compareTo(offline) < 0 || battery.compareTo(offline) > 0 || solar.compareTo(offline) > 0 || load.compareTo(offline) > 0 || grid.compareTo(offline) < 0 || grid.compareTo(offline) > 0 || generator.compareTo(offline) > 0) {
            dismissDialog();
        }
    }

    /**
     * Same view as lastUpdatedText; showBatteryText reads and writes it under this name.
     */
    public TextView tvUpdate;
    public ImageView pathImage;
    public String dateTimeLastUpdate;
    public LinearLayout ll_list;
    public RelativeLayout rllChart;
    public ImageView batteryImage;
    public ImageView rightImage;
    public ImageView leftImage;
    /**
     * Temperature rows from showBatteryTemps, kept apart from the batteryTempSocList that the
     * dialogs read.
     */
    public final ArrayList<BatteryTempSocVo> batteryTempSocVoArrayList = new ArrayList<>();
    public final ArrayList<String> labels = new ArrayList<>();
    /**
     * Alias of chips: the same list object, read by addFirstChip and addSecondChip.
     */
    public final List<DynamicChipsModel> chipModels = chips;
    /**
     * Alias of batteryNameTimes, so showBatteryList fills the list that the battery dialogs read.
     */
    public final ArrayList<BatteryNameTimeVo> batteryNameTimeList = batteryNameTimes;
    /**
     * scheduleRefresh posts dataTask here and legendTask on legendHandler, and onPause clears
     * both.
     */
    public final Handler dataHandler = new Handler();
    public final Handler legendHandler = new Handler();
    /**
     * Used by formatCurrentTime. The pattern has two spaces between date and time.
     */
    public final DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.getDefault());
    /**
     * Part numbers that classifyBatteryLevel reads. Nothing in this class adds to it, so from here
     * it stays empty.
     */
    public final ArrayList<String> batteryPartNumbers = new ArrayList<>();
    public Boolean labelfetched;
    public boolean isChipAdded;
    public ArrayList<GraphCategories> graphCategory;
    public Float pointAX;
    public Float pointBX;
    public Float pointBY;
    public Float pointCX;
    public Float pointCY;
    public Float pointDX;
    public Float pointDY;
    public Float pointEY;
    public Float pointFX;
    public Float pointFY;
    public Float pointGY;
    public Float pointHX;
    public Float pointIX;
    public Float pointIY;
    public Float pointJX;
    public Float pointJY;
    public Float pointKY;
    public Float pointLX;
    public Float pointLY;
    public Float pointMX;
    public Float pointMY;
    public Float pointNX;
    public Float pointNY;
    public Float pointOX;
    public Float pointOY;
    public Float pointPX;
    public Float pointPY;
    public Float pointQX;
    public Float pointQY;

    /**
     * Buckets a value against a capacity taken from batteryPartNumbers and returns 4.0, 7.0 or
     * 9.0, used as the first createLabelPaint argument for active solar paths. Up to a third of
     * the capacity gives 4.0, up to two thirds gives 7.0, and anything above gives 9.0. Example:
     * capacity 6.0 maps 1.5 to 4.0, 3.0 to 7.0 and 5.0 to 9.0. With no matching part number the
     * capacity is 0.0, so 0 gives 4.0 and any positive value gives 9.0.
     */
    public final Double classifyBatteryLevel(Double energy) {
        Double capacity = 0.0;
        try {
            ArrayList<String> partNumbers = this.batteryPartNumbers;
            if (partNumbers != null) {
                // Nominal capacity by battery part number
                for (String partNumber : partNumbers) {
                    // Each match overwrites capacity and the loop continues, so the last matching
                    // part number in the list decides.
                    if (partNumber.contains("865-1030-1")) {
                        capacity = 3.5;
                        continue;
                    }
                    if (partNumber.contains("865-1032")) {
                        capacity = 4.8;
                        continue;
                    }
                    if (partNumber.contains("865-1034")) {
                        capacity = 6.0;
                    }
                }
                if (energy <= capacity / 3.0) {
                    return 4.0;
                }
                if (energy > capacity / 3.0 && energy <= capacity * 2.0 / 3.0) {
                    return 7.0;
                }
                return 9.0;
            }
        } catch (Exception e) {
            // Any exception, such as a null argument failing to unbox, yields the lowest bucket.
            return 4.0;
        }
        return 4.0;
    }

    /**
     * Keeps exactly one pending dataTask and one pending legendTask. Removing before posting means
     * repeated calls restart the 30000 ms delay instead of stacking posts. It also clears the
     * static SessionRenewer.renewInProgress flag and isChipAdded, and returns early when the
     * fragment is gone.
     */
    public final void scheduleRefresh() {
        if (isFragmentGone()) {
            return;
        }
        SessionRenewer.renewInProgress = false;
        isChipAdded = false;
        dataHandler.removeCallbacks(dataTask);
        legendHandler.removeCallbacks(legendTask);
        dataHandler.postDelayed(dataTask, 30000L);
        legendHandler.postDelayed(legendTask, 30000L);
    }

    /**
     * dateText holds the last /SYS/GEN/RUNNING_SINCE value and stays null until a payload carries
     * it.
     */
    public final void fetchEnergyStart() {
        if (getActivity() != null) {
            presenter.openEnergyDialog(this, dateText, generatorPower);
        }
    }

    /**
     * Passes the GRID_IN and GRID_OUT powers and endEnergy, which holds /SYS/GRID/F.
     */
    public final void fetchPowerRange() {
        if (getActivity() != null) {
            presenter.openSolarDialog(this, gridInPower, gridOutPower, endEnergy);
        }
    }

    /**
     * Opens the power dialog for the /SYS/LOAD/P value.
     */
    public final void fetchTotalEnergy() {
        if (getActivity() != null) {
            presenter.openPowerDialog(this, loadPower);
        }
    }

    /**
     * Two-node path from the centre (G) to the left icon (H); updatePowerFlow uses it for outward
     * flow on the left. Each call builds a new Path from the current anchors.
     */
    public final Path buildLinePathAB() {
        Path path = new Path();
        path.moveTo(pointGX, pointGY);
        path.lineTo(pointHX, pointHY);
        return path;
    }

    /**
     * Two-node path from the centre (G) to the right icon (I), used for outward and offline flow
     * on the right.
     */
    public final Path buildLinePathAC() {
        Path path = new Path();
        path.moveTo(pointGX, pointGY);
        path.lineTo(pointIX, pointIY);
        return path;
    }

    /**
     * Hides the progress layout; that is all dismissDialog does here.
     */
    @Override
    public void dismissDialog() {
        ViewUtils.hideView(progressLayout);
    }

    /**
     * Left icon to centre: the inward path of the left node.
     */
    public final Path buildLinePathBA() {
        Path path = new Path();
        path.moveTo(pointHX, pointHY);
        path.lineTo(pointGX, pointGY);
        return path;
    }

    /**
     * Right icon to centre: the inward path of the right node.
     */
    public final Path buildLinePathCA() {
        Path path = new Path();
        path.moveTo(pointIX, pointIY);
        path.lineTo(pointGX, pointGY);
        return path;
    }

    /**
     * Cubic curve from the left-bottom anchor E back to B, the centre icon's bottom edge. Offsets
     * are half the height of pathImage, the centre arrow icon. The first control point sits that
     * far right of and above E, the second that far left of and below B. Example: height 80, E
     * (300, 400) and B (200, 250) give controls (340, 360) and (160, 290).
     */
    public final Path buildCurveFG() {
        Path path = new Path();
        path.moveTo(pointEX, pointEY);
        float startX = pointEX;
        float controlX1 = pathImage.getHeight() / 2 + startX;
        float controlY1 = pointEY - pathImage.getHeight() / 2;
        float controlX2 = pointBX - pathImage.getHeight() / 2;
        float endY = pointBY;
        path.cubicTo(controlX1, controlY1, controlX2, pathImage.getHeight() / 2 + endY, pointBX, pointBY);
        return path;
    }

    /**
     * Presenter message path. The wifi-error string goes to HomeActivity.showConnectionMessage, so
     * the host must be a HomeActivity for that message; other non-empty text shows as a long
     * toast. It then hides the progress, restores just-now over str_fetching, re-arms the refresh
     * and marks the chart ready, so a draw happens if categories are already loaded.
     */
    @Override
    public void showBatteryText(String message) {
        if (getActivity() != null) {
            if (message.equals(getActivity().getString(R.string.error_wifi_connection))) {
                ((HomeActivity) getActivity()).showConnectionMessage(message);
            } else if (!message.isEmpty()) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
            ViewUtils.hideView(progressLayout);
            isChipAdded = false;
            if (tvUpdate.getText().toString().equalsIgnoreCase(getString(R.string.str_fetching))) {
                tvUpdate.setText(getString(R.string.txt_just_now));
                StatusHolder.getInstance().label.set(SolarGatewayApplication.lastSerial);
            }
            scheduleRefresh();
            chartReady = Boolean.TRUE;
            rebuildChart();
        }
    }

    /**
     * Reverse of buildCurveFG, from B to E with mirrored controls: half a height left of and below
     * B, then half a height right of and above E. getHeight() / 2 is integer division, so an
     * 81-pixel icon offsets by 40.
     */
    public final Path buildCurveGF() {
        Path path = new Path();
        path.moveTo(pointBX, pointBY);
        float controlX1 = pointBX - pathImage.getHeight() / 2;
        float startY = pointBY;
        float controlY1 = pathImage.getHeight() / 2 + startY;
        float endX = pointEX;
        path.cubicTo(controlX1, controlY1, pathImage.getHeight() / 2 + endX, pointEY - pathImage.getHeight() / 2, pointEX, pointEY);
        return path;
    }

    /**
     * Like showTextResult and showValueText, it ignores the message and only resets the chip state
     * for network results.
     */
    @Override
    public void showStatusText(String errorMessage, DataCallback.StorageType type) {
        if (type == DataCallback.StorageType.NETWORK) {
            resetChipState();
        }
    }

    /**
     * From C, the centre of the centre icon, to F, the centre of the bottom icon.
     */
    public final Path buildLineIH() {
        Path path = new Path();
        path.moveTo(pointCX, pointCY);
        path.lineTo(pointFX, pointFY);
        return path;
    }

    /**
     * Alternative flow callback. It forwards to applyDashboardData(model, ...) on the UI thread,
     * passing flowsType as the status dateKey.
     */
    @Override
    public void showPowerFlowList(List<String> labelValues, DashboardPowerFlowListModel powerFlowPoints, ArrayList<DashboardPayloadVo> mDevDataList, String flowsType, ArrayList<ValuesValueVo> valuesValueVoArrayList, ArrayList<ValuesValueVo> valuesTOULst, DataCallback.StorageType storageType) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> applyDashboardData(powerFlowPoints, valuesValueVoArrayList, storageType, mDevDataList, flowsType));
        }
    }

    /**
     * Cubic curve from A, the top edge of the centre icon, to D, the left-top anchor. The first
     * control lies half an icon height left of and above A, the second half a height right of and
     * below D. Example: height 80, A (200, 100) and D (60, 260) give controls (160, 60) and (100,
     * 300).
     */
    public final Path buildCurvePathDE() {
        Path path = new Path();
        path.moveTo(pointAX, pointAY);
        float controlX1 = pointAX - pathImage.getHeight() / 2;
        float controlY1 = pointAY - pathImage.getHeight() / 2;
        float endX = pointDX;
        float controlX2 = pathImage.getHeight() / 2 + endX;
        float endY = pointDY;
        path.cubicTo(controlX1, controlY1, controlX2, pathImage.getHeight() / 2 + endY, pointDX, pointDY);
        return path;
    }

    @Override
    public void showValueText(String errorMessage, DataCallback.StorageType type) {
        if (type == DataCallback.StorageType.NETWORK) {
            resetChipState();
        }
    }

    /**
     * From the bottom icon's centre to the centre icon's centre: the reverse of buildLineIH.
     */
    public final Path buildLineHI() {
        Path path = new Path();
        path.moveTo(pointFX, pointFY);
        path.lineTo(pointCX, pointCY);
        return path;
    }

    /**
     * Replaces batteryModels and, through its alias, batteryNameTimes with the incoming lists, and
     * empties batteryTempSocVoArrayList; network results also go to presenter.showBatteryNameList.
     * The parameter shadows the alias field, which is why the field is written through this.
     */
    @Override
    public void showBatteryList(ArrayList<BatteryNameTimeVo> batteryNameTimeList, ArrayList<BatteryModel> batteryModelList, DataCallback.StorageType type) {
        if (batteryModels.size() > 0) {
            batteryModels.clear();
        }
        if (this.batteryNameTimeList.size() > 0) {
            this.batteryNameTimeList.clear();
        }
        this.batteryNameTimeList.addAll(batteryNameTimeList);
        this.batteryModels.addAll(batteryModelList);
        batteryTempSocVoArrayList.clear();
        if (type == DataCallback.StorageType.NETWORK) {
            presenter.showBatteryNameList(batteryNameTimeList);
        }
    }

    /**
     * Reverse of buildCurvePathDE, from D to A with the controls mirrored.
     */
    public final Path buildCurvePathED() {
        Path path = new Path();
        path.moveTo(pointDX, pointDY);
        float startX = pointDX;
        float controlX1 = pathImage.getHeight() / 2 + startX;
        float startY = pointDY;
        path.cubicTo(controlX1, pathImage.getHeight() / 2 + startY, pointAX - pathImage.getHeight() / 2, pointAY - pathImage.getHeight() / 2, pointAX, pointAY);
        return path;
    }

    /**
     * Four-node load line from the centre icon's bottom edge (pointJX, pointKY) to the bottom
     * icon's top edge (O).
     */
    public final Path buildLinePathJK() {
        Path path = new Path();
        path.moveTo(pointJX, pointKY);
        path.lineTo(pointOX, pointOY);
        return path;
    }

    /**
     * Battery curve from the centre icon's left edge (M) to the left icon's bottom (P). The
     * controls use double division: M shifted left by batteryImage's height / 2.5 and up by height
     * / 1.5, then P shifted right and down by leftImage's height over the same divisors. Example:
     * heights of 90 give offsets of 36 and 60.
     */
    public final Path buildCurvePathNO() {
        Path path = new Path();
        path.moveTo(pointMX, pointMY);
        path.cubicTo((float) (pointMX.floatValue() - batteryImage.getHeight() / 2.5), (float) (pointMY.floatValue() - batteryImage.getHeight() / 1.5),
                (float) (pointPX.floatValue() + leftImage.getHeight() / 2.5), (float) (pointPY.floatValue() + leftImage.getHeight() / 1.5), pointPX,
                pointPY);
        return path;
    }

    /**
     * Sets labelfetched and attempts a draw. The draw still needs chartReady and categoriesLoaded,
     * which this method does not touch.
     */
    @Override
    public void showBatteryStatus(String errorMessage) {
        labelfetched = Boolean.TRUE;
        rebuildChart();
    }

    /**
     * Grid curve from the centre icon's right edge (L) to the right icon's bottom (Q). The first
     * control sits right of and above L by batteryImage's height / 2.5 and / 1.5; the second sits
     * left of and below Q by rightImage's height over the same divisors.
     */
    public final Path buildCurvePathPQ() {
        Path path = new Path();
        path.moveTo(pointLX, pointLY);
        path.cubicTo((float) (pointLX.floatValue() + batteryImage.getHeight() / 2.5), (float) (pointLY.floatValue() - batteryImage.getHeight() / 1.5),
                (float) (pointQX.floatValue() - rightImage.getHeight() / 2.5), (float) (pointQY.floatValue() + rightImage.getHeight() / 1.5), pointQX,
                pointQY);
        return path;
    }

    /**
     * Replaces the stored rows only when the new list is non-empty, so an empty result keeps the
     * previous rows.
     */
    @Override
    public void showBatteryTemps(ArrayList<BatteryTempSocVo> batteryTempSocVoList, DataCallback.StorageType type) {
        if (batteryTempSocVoList.size() > 0) {
            if (batteryTempSocVoArrayList.size() > 0) {
                batteryTempSocVoArrayList.clear();
            }
            batteryTempSocVoArrayList.addAll(batteryTempSocVoList);
        }
    }

    /**
     * Reverse of buildCurvePathNO, from P back to M.
     */
    public final Path buildCurvePathON() {
        Path path = new Path();
        path.moveTo(pointPX, pointPY);
        path.cubicTo((float) (pointPX.floatValue() + leftImage.getHeight() / 2.5), (float) (pointPY.floatValue() + leftImage.getHeight() / 1.5),
                (float) (pointMX.floatValue() - batteryImage.getHeight() / 2.5), (float) (pointMY.floatValue() - batteryImage.getHeight() / 1.5), pointMX,
                pointMY);
        return path;
    }

    /**
     * On network completion, asks the presenter to show its no-data message.
     */
    @Override
    public void showDone(DataCallback.StorageType type) {
        if (type == DataCallback.StorageType.NETWORK) {
            presenter.showNoDataMessage();
        }
    }

    /**
     * Reverse of buildCurvePathPQ, from Q back to L.
     */
    public final Path buildCurvePathQP() {
        Path path = new Path();
        path.moveTo(pointQX, pointQY);
        path.cubicTo((float) (pointQX.floatValue() - rightImage.getHeight() / 2.5), (float) (pointQY.floatValue() + rightImage.getHeight() / 1.5),
                (float) (pointLX.floatValue() + batteryImage.getHeight() / 2.5), (float) (pointLY.floatValue() - batteryImage.getHeight() / 1.5), pointLX,
                pointLY);
        return path;
    }

    /**
     * Adds one horizontal row to ll_list holding chips 0 to count - 1, where count is 1, 2 or 3.
     * With three, the combined length of chipNames 0 to 2 picks the text size: above 45 characters
     * gives 10sp, otherwise 13sp, so lengths 16, 15 and 16 (total 47) give 10sp. chipNames must
     * then hold at least three entries.
     */
    public final void addFirstChipRow(LinearLayout.LayoutParams params, int count) {
        LinearLayout layout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Written on the shared params, so every chip in every row gets this top margin.
        params.topMargin = 15;
        layout.setLayoutParams(rowParams);
        layout.invalidate();
        layout.removeAllViews();
        if (count == 3) {
            String first = chipNames.get(0);
            String second = chipNames.get(1);
            String third = chipNames.get(2);
            // Smaller text when the row's labels are long
            if (first.length() + second.length() + third.length() > 45) {
                addFirstChip(params, layout, 10);
                addSecondChip(params, layout, 10);
                addThirdChip(params, layout, 10);
            } else {
                addFirstChip(params, layout, 13);
                addSecondChip(params, layout, 13);
                addThirdChip(params, layout, 13);
            }
        } else if (count == 2) {
            addFirstChip(params, layout, 13);
            addSecondChip(params, layout, 13);
        } else {
            addFirstChip(params, layout, 13);
        }
        ll_list.addView(layout);
    }

    /**
     * The three fault layouts ask the host activity to reload. The host must implement
     * ReloadListener or the cast throws; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.faultLayout3:
            case R.id.faultLayout4:
            case R.id.faultLayout5:
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ((ReloadListener) activity).onReload();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inflates through the generated binding with no parent, binds the views, then creates the
     * presenter. That order matters because the presenter calls and ViewUtils.showView below need
     * both. From here on instance points at this fragment, and the progress layout stays visible
     * until a dismissDialog or showNotice path hides it.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FragmentDashboardBinding mBinding = FragmentDashboardBinding.inflate(LayoutInflater.from(getContext()));
        View mViewRoot = mBinding.getRoot();
        bindViews(mViewRoot);
        initPresenter();
        instance = this;
        graphCategory = presenter.getGraphCategories();
        ViewUtils.showView(progressLayout);
        return mViewRoot;
    }

    /**
     * Releases the presenter. instance is cleared only if it still refers to this fragment, so a
     * newer fragment's reference survives.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Only with is_connected_dallevel set: removeCallbacksAndMessages(null) empties dataHandler,
     * legendHandler and handler, so pending refreshes stop while paused, and onResume restarts
     * polling. dataRefreshHandler and chartHandler are left alone.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            dataHandler.removeCallbacks(dataTask);
            legendHandler.removeCallbacks(legendTask);
            dataHandler.removeCallbacksAndMessages(null);
            handler.removeCallbacksAndMessages(null);
            legendHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Every resume restarts polling, which first clears the battery caches.
     */
    @Override
    public void onResume() {
        super.onResume();
        isChipAdded = false;
        startDalleVelPolling();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Solar line from the top icon's bottom edge (N) to the centre icon's top edge (J).
     */
    public final Path buildLinePathLM() {
        Path path = new Path();
        path.moveTo(pointNX, pointNY);
        path.lineTo(pointJX, pointJY);
        return path;
    }

    /**
     * Second chip row, starting at chip 3. rebuildChart calls it with 6 for three chips or with
     * chips.size() otherwise: 5 gives chips 3 and 4, and 4 or any other value gives chip 3 alone.
     * The 45-character rule applies to chipNames 3 to 5, and only when count is 6.
     */
    public final void addSecondChipRow(LinearLayout.LayoutParams params, int count) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.invalidate();
        layout.removeAllViews();
        if (count == 6) {
            String fourth = chipNames.get(3);
            String fifth = chipNames.get(4);
            String sixth = chipNames.get(5);
            // Smaller text when the row's labels are long
            if (fourth.length() + fifth.length() + sixth.length() > 45) {
                addFourthChip(params, layout, 10);
                addFifthChip(params, layout, 10);
                addSixthChip(params, layout, 10);
            } else {
                addFourthChip(params, layout, 13);
                addFifthChip(params, layout, 13);
                addSixthChip(params, layout, 13);
            }
            ll_list.addView(layout);
        } else if (count == 5) {
            addFourthChip(params, layout, 13);
            addFifthChip(params, layout, 13);
            ll_list.addView(layout);
        } else {
            addFourthChip(params, layout, 13);
            ll_list.addView(layout);
        }
    }

    /**
     * Posts setCategories to the UI thread; categoriesLoaded stays as it was.
     */
    @Override
    public void showLabels(ArrayList<String> labelValues) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> setCategories(labelValues));
        }
    }

    /**
     * Returns a colour and a background resource id under the keys "color" and "background". Names
     * equal, ignoring case, to the grid_export, grid_consumption or load strings get their own
     * pair; every other name, solar_production included, keeps the solar pair. Example: the load
     * string yields color_badge_yellow and chip_load_selected.
     */
    public final HashMap<String, Integer> getChipColors(String name) {
        HashMap<String, Integer> map = new HashMap<>();
        boolean isSolar = name.equalsIgnoreCase(getString(R.string.solar));
        int backgroundRes = R.drawable.chip_solar_selected;
        int colorRes = R.color.solarComponent;
        if (!isSolar) {
            if (name.equalsIgnoreCase(getString(R.string.grid_export))) {
                colorRes = R.color.gridExport;
                backgroundRes = R.drawable.chip_grid_export_selected;
            } else if (name.equalsIgnoreCase(getString(R.string.grid_consumption))) {
                colorRes = R.color.gridConsumption;
                backgroundRes = R.drawable.chip_grid_consumption_selected;
            } else if (name.equalsIgnoreCase(getString(R.string.load))) {
                colorRes = R.color.color_badge_yellow;
                backgroundRes = R.drawable.chip_load_selected;
            }
        }
        map.put("color", colorRes);
        map.put("background", backgroundRes);
        return map;
    }

    /**
     * Third chip row, holding only chip 6 at a fixed 13sp.
     */
    public final void addSingleChipRow(LinearLayout.LayoutParams params) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.invalidate();
        layout.removeAllViews();
        addSeventhChip(params, layout);
        ll_list.addView(layout);
    }

    /**
     * Normalizes a name to its matching resource string, removing case differences: a name equal
     * to the load string in any case returns the load string itself. Any other name, including an
     * empty slot, becomes solar_production.
     */
    public final String getLocalizedChipName(String name) {
        String string = getString(R.string.solar_production);
        if (name.equalsIgnoreCase(getString(R.string.solar_production))) {
            string = getString(R.string.solar_production);
        } else if (name.equalsIgnoreCase(getString(R.string.grid_export))) {
            string = getString(R.string.grid_export);
        } else if (name.equalsIgnoreCase(getString(R.string.grid_consumption))) {
            string = getString(R.string.grid_consumption);
        } else if (name.equalsIgnoreCase(getString(R.string.load))) {
            string = getString(R.string.load);
        }
        return string;
    }

    /**
     * Builds the TextView for chip 0, using the selected colours from getChipColors or the
     * unselected grey pair. It passes the selected colours to onFirstChipClicked so they can be
     * reapplied when the chip is selected again.
     */
    public final void addFirstChip(LinearLayout.LayoutParams params, LinearLayout layout, int textSize) {
        TextView chip = new TextView(getActivity());
        String name = chipModels.get(0).getName();
        chip.setText(name);
        HashMap<String, Integer> map = getChipColors(name);
        int colorRes = map.get("color").intValue();
        int backgroundRes = map.get("background").intValue();
        if (chipModels.get(0).isSelected()) {
            chip.setTextColor(ResourcesCompat.getColor(getResources(), colorRes, null));
            chip.setBackground(ResourcesCompat.getDrawable(getResources(), backgroundRes, null));
        } else {
            chip.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
            chip.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
        }
        chip.setTextSize(textSize);
        chip.setLayoutParams(params);
        layout.addView(chip);
        chip.setOnClickListener(clicked -> onFirstChipClicked(chip, colorRes, backgroundRes, clicked));
    }

    /**
     * Device-local time in sdf's pattern, used when the payload time cannot be formatted.
     */
    public final String formatCurrentTime() {
        Date time = Calendar.getInstance().getTime();
        return sdf.format(time);
    }

    /**
     * Builds chip 1 the same way; clicks go to onSecondChipClicked.
     */
    public final void addSecondChip(LinearLayout.LayoutParams params, LinearLayout layout, int textSize) {
        TextView chip = new TextView(getActivity());
        String name = chipModels.get(1).getName();
        chip.setText(name);
        HashMap<String, Integer> map = getChipColors(name);
        int colorRes = map.get("color").intValue();
        int backgroundRes = map.get("background").intValue();
        if (chipModels.get(1).isSelected()) {
            chip.setTextColor(ResourcesCompat.getColor(getResources(), colorRes, null));
            chip.setBackground(ResourcesCompat.getDrawable(getResources(), backgroundRes, null));
        } else {
            chip.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
            chip.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
        }
        chip.setTextSize(textSize);
        chip.setLayoutParams(params);
        layout.addView(chip);
        chip.setOnClickListener(clicked -> onSecondChipClicked(chip, colorRes, backgroundRes, clicked));
    }
    /**
     * Animation view of the four-node diagram; bindViews also stores it as animationSolar.
     */
    public AnimationView comp5Animation;
    /**
     * Two-node animation view, also stored as animationBattery.
     */
    public AnimationView comp3Animation;

    // Layout containers
    public LinearLayout dynamicChipsLayout, faultLayout4, dashboardLayout;
    public RelativeLayout solarEarningLayout, treePlantedLayout, co2AvoidedLayout;
    public TextView treePlantedValueText, xAxisText;

    /**
     * Last /SYS/GEN/RUNNING_SINCE value as text, passed to the energy dialog.
     */
    public String dateText;

    /**
     * comp3LeftText and comp3RightText are the two-node labels, also named batteryTempText and
     * batterySocText. comp5LeftText is tvPowerInfo, the solar figure in the four-node diagram.
     */
    public TextView comp5LeftText, comp3LeftText, comp3RightText, siteNameText, siteNameLabel;

    /**
     * Walks the payload once, routing each named value by exact key into the power fields,
     * solarProduction and five fresh BatteryModel objects. Unknown keys and null names are
     * skipped, and a repeated key keeps its last value. It then rebuilds batteryModels through
     * presenter.buildBatteryList, recomputes batteryPower and refreshes the two tiles. A null or
     * empty payload still rebuilds the list, from empty models. Exceptions end the pass silently
     * and keep the values already written.
     */
    public final void processDashboardPayload(ArrayList<DashboardPayloadVo> dashboardPayloadVoArrayList) {
        BatteryModel battery1 = new BatteryModel(), battery2 = new BatteryModel(), battery3 = new BatteryModel(),
                battery4 = new BatteryModel(),
                battery5 = new BatteryModel();
        try {
            if (dashboardPayloadVoArrayList != null && dashboardPayloadVoArrayList.size() > 0) {
                for (int i = 0; i < dashboardPayloadVoArrayList.size(); i++) {
                    if (dashboardPayloadVoArrayList.get(i).getName() != null) {
                        switch (dashboardPayloadVoArrayList.get(i).getName()) {
                            case "/SYS/PV/V":
                                solarProduction.setVoltage(dashboardPayloadVoArrayList.get(i).getValue());
                                // The /SYS/PV/V voltage is also kept as gridTotal, the second
                                // figure of the load dialog.
                                gridTotal = dashboardPayloadVoArrayList.get(i).getValue();
                                break;
                            case "/SYS/PV_TOTAL/ENERGY_DAY":
                                solarProduction.setTodayValue(dashboardPayloadVoArrayList.get(i).getValue());
                                // The PV daily energy is also kept as batteryDaily, the third
                                // figure of the load dialog.
                                batteryDaily = dashboardPayloadVoArrayList.get(i).getValue();
                                break;
                            case "/SYS/PV_TOTAL/P":
                                setTotalPower(dashboardPayloadVoArrayList.get(i).getValue());
                                break;
                            case "/SYS/LOAD/P":
                                setLoadPower(dashboardPayloadVoArrayList.get(i).getValue());
                                break;
                            case "/SYS/GRID/F":
                                endEnergy = dashboardPayloadVoArrayList.get(i).getValue();
                                break;
                            case "/SYS/GRID_NET/P":
                                setGridPower(dashboardPayloadVoArrayList.get(i).getValue());
                                break;
                            case "/SYS/GRID_IN/P":
                                gridInPower = dashboardPayloadVoArrayList.get(i).getValue();
                                break;
                            case "/SYS/GRID_OUT/P":
                                gridOutPower = dashboardPayloadVoArrayList.get(i).getValue();
                                break;

                            // Battery-1
                            case "/SYS/BATT1/V":
                                // A voltage key also names the battery from the battery1 resource,
                                // so a battery reported without a NAME key still gets a name. The
                                // NAME key's own value is never read.
                                battery1.setBatteryName(getString(R.string.battery1));
                                battery1.setVoltage(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT1/P":
                                // Also stored in the field, so computeEnergy still sees it if a
                                // later payload omits this key.
                                battery1Power = dashboardPayloadVoArrayList.get(i).getValue();
                                battery1.setPower(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT1/SOC":
                                battery1.setSoc(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT1/T":
                                battery1.setTemp(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT1/DISCHARGE":
                                battery1.setBackupTime(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT1/NAME":
                                battery1.setBatteryName(getString(R.string.battery1));
                                break;
                            case "/SYS/BATT1/TYPE":
                                battery1.setBatteryType(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;

                            // Battery-2
                            case "/SYS/BATT2/V":
                                battery2.setBatteryName(getString(R.string.battery2));
                                battery2.setVoltage(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT2/P":
                                battery2Power = dashboardPayloadVoArrayList.get(i).getValue();
                                battery2.setPower(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT2/SOC":
                                battery2.setSoc(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT2/T":
                                battery2.setTemp(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT2/DISCHARGE":
                                battery2.setBackupTime(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT2/NAME":
                                battery2.setBatteryName(getString(R.string.battery2));
                                break;
                            case "/SYS/BATT2/TYPE":
                                battery2.setBatteryType(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;


                            // Battery-3
                            case "/SYS/BATT3/V":
                                battery3.setBatteryName(getString(R.string.battery3));
                                battery3.setVoltage(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT3/P":
                                battery3Power = dashboardPayloadVoArrayList.get(i).getValue();
                                battery3.setPower(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT3/SOC":
                                battery3.setSoc(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT3/T":
                                battery3.setTemp(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT3/DISCHARGE":
                                battery3.setBackupTime(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT3/NAME":
                                battery3.setBatteryName(getString(R.string.battery3));
                                break;
                            case "/SYS/BATT3/TYPE":
                                battery3.setBatteryType(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;

                            // Battery-4
                            case "/SYS/BATT4/V":
                                battery4.setBatteryName(getString(R.string.battery4));
                                battery4.setVoltage(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT4/P":
                                battery4Power = dashboardPayloadVoArrayList.get(i).getValue();
                                battery4.setPower(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT4/SOC":
                                battery4.setSoc(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT4/T":
                                battery4.setTemp(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT4/DISCHARGE":
                                battery4.setBackupTime(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT4/NAME":
                                battery4.setBatteryName(getString(R.string.battery4));
                                break;
                            case "/SYS/BATT4/TYPE":
                                battery4.setBatteryType(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;

                            // Battery-5
                            case "/SYS/BATT5/V":
                                battery5.setBatteryName(getString(R.string.battery5));
                                battery5.setVoltage(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT5/P":
                                battery5Power = dashboardPayloadVoArrayList.get(i).getValue();
                                battery5.setPower(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT5/SOC":
                                battery5.setSoc(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT5/T":
                                battery5.setTemp(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT5/DISCHARGE":
                                battery5.setBackupTime(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT5/NAME":
                                battery5.setBatteryName(getString(R.string.battery5));
                                break;
                            case "/SYS/BATT5/TYPE":
                                battery5.setBatteryType(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;

                            case "/SYS/GEN/P":
                                setExportPower(dashboardPayloadVoArrayList.get(i).getValue());
                                break;
                            case "/SYS/GEN/RUNNING_SINCE":
                                // Stored as the string form of the value.
                                dateText = String.valueOf(dashboardPayloadVoArrayList.get(i).getValue());
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            // The list is replaced only after the loop, so open dialogs keep the old cards until
            // the new ones are built.
            if (batteryModels != null && batteryModels.size() > 0) {
                batteryModels.clear();
            }

            ArrayList<BatteryModel> batteryArray = presenter.buildBatteryList(battery1, battery2, battery3, battery4, battery5);

            if (batteryArray != null) {
                batteryModels.addAll(batteryArray);
            }

            // All five stored battery powers plus grid in and grid out go to the presenter; only
            // its result drives the battery node.
            batteryPower = presenter.computeEnergy(battery1Power, battery2Power, battery3Power, battery4Power, battery5Power, gridInPower, gridOutPower);

            // Posts updateEnergyText to the UI thread. A missing host activity throws here, and
            // the catch absorbs it.
            refreshEnergyLabels();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds chip 2, handled by toggleChip2. chipContainerYaxis is the row the chip joins.
     */
    public final void addThirdChip(LinearLayout.LayoutParams params, LinearLayout chipContainerYaxis, int textSize) {
        TextView chip = new TextView(getHostActivity());
        String chipText = chips.get(2).getName();
        chip.setText(chipText);

        HashMap<String, Integer> chipColors = getChipColors(chipText);

        int chipTextColor = chipColors.get("color");
        int chipBackground = chipColors.get("background");

        // Setting the selected and unselected colors
        if (chips.get(2).isSelected()) {
            chip.setTextColor(ResourcesCompat.getColor(getResources(), chipTextColor, null));
            chip.setBackground(ResourcesCompat.getDrawable(getResources(), chipBackground, null));
        } else {
            chip.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));  // Unselected text color
            chip.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null)); // Unselected background
        }

        chip.setTextSize(textSize);
        chip.setLayoutParams(params);
        chipContainerYaxis.addView(chip);

        chip.setOnClickListener(v -> toggleChip2(chip, chipTextColor, chipBackground, v));
    }

    /**
     * Looks up every view, builds the aliases that the update methods use, and applies locale and
     * connection adjustments. It clears chips so a fragment whose view is re-created starts with
     * fresh chips, hides the back button, and opens any notification passed with the launching
     * intent.
     */
    public final void bindViews(final View rootView) {
        //Get the control reference and addListners
        rootView.findViewById(R.id.iv_btn_left).setVisibility(View.GONE);

        chips.clear();

        ((TextView) rootView.findViewById(R.id.tv_header_name)).setText(getString(R.string.str_dashboard));

        // Header texts
        chartCaption = rootView.findViewById(R.id.today_txt);
        // Initial chart state: caption hidden, no-data text shown. rebuildChart switches them when
        // data arrives.
        chartCaption.setVisibility(View.GONE);

        emptyText = rootView.findViewById(R.id.tv_y_axis_value);
        emptyText.setVisibility(View.VISIBLE);

        // No data available layout
        loadingPanel = rootView.findViewById(R.id.no_data_available_lyt);

        batteryTimeText = rootView.findViewById(R.id.no_data_available_txt);

        batteryPanel = rootView.findViewById(R.id.header_lyt);

        // Left-top label
        leftTopText = rootView.findViewById(R.id.tv_left_top);

        // Left-bottom label
        leftBottomText = rootView.findViewById(R.id.tv_left_bottom);

        // Bottom label
        bottomLabel = rootView.findViewById(R.id.tv_end);

        //bottom Icon
        arrowBottomIcon = rootView.findViewById(R.id.img_end);

        bottomGlow = rootView.findViewById(R.id.img_end_glow);

        arrowTopIcon = rootView.findViewById(R.id.img_center);

        arrowLeftIcon = rootView.findViewById(R.id.img_left_top);
        glowSolar = rootView.findViewById(R.id.img_left_top_glow);

        arrowRightIcon = rootView.findViewById(R.id.img_left_bottom);
        glowGrid = rootView.findViewById(R.id.img_left_bottom_glow);

        // component-3
        chartLayout = rootView.findViewById(R.id.powerFlow_component3);

// component-4
        arrowContainer = rootView.findViewById(R.id.powerFlow_component4);

// component-5
        detailPanel = rootView.findViewById(R.id.powerFlow_component5);
        // readIconPositions measures the four-node icons relative to this container, and
        // applyDashboardData posts that read on it.
        fourChipRow = detailPanel;

        // The component-4 animation view; updatePowerFlow2 draws into it as animationView.
        animationGrid = rootView.findViewById(R.id.comp4_anim);

// Image Icon center/right
        comp5CenterImage = rootView.findViewById(R.id.img_comp5_center);

        comp5RightImage = rootView.findViewById(R.id.img_comp5_right);

        comp5RightGlow = rootView.findViewById(R.id.img_comp5_right_glow);

        batteryIcon2 = rootView.findViewById(R.id.img_comp5_left);
        // The path builders and the anchor reads name the same views differently.
        pathImage = arrowTopIcon; batteryImage = comp5CenterImage; rightImage = comp5RightImage; leftImage = batteryIcon2; batteryIcon = comp5RightImage;

        batteryGlow = rootView.findViewById(R.id.img_comp5_left_glow);

        batteryLevelIcon = rootView.findViewById(R.id.img_comp5_top);

        comp5TopGlow = rootView.findViewById(R.id.img_comp5_top_glow);

        comp5BottomImage = rootView.findViewById(R.id.img_comp5_bottom);

        comp5BottomGlow = rootView.findViewById(R.id.img_comp5_bottom_glow);

        comp5TopText = rootView.findViewById(R.id.tv_comp5_top);

        comp5LeftText = rootView.findViewById(R.id.tv_comp5_left);

        comp5RightText = rootView.findViewById(R.id.tv_comp5_right);

        comp5BottomText = rootView.findViewById(R.id.tv_comp5_bottom);

        comp5Animation = rootView.findViewById(R.id.comp5_anim);

        comp3CenterImage = rootView.findViewById(R.id.img_comp3_center);

        comp3RightImage = rootView.findViewById(R.id.img_comp3_right);

        comp3LeftImage = rootView.findViewById(R.id.img_comp3_left);

        comp3LeftGlow = rootView.findViewById(R.id.img_comp3_left_glow);

        comp3RightGlow = rootView.findViewById(R.id.img_comp3_right_glow);

        comp3Animation = rootView.findViewById(R.id.comp3_anim);

        comp3LeftText = rootView.findViewById(R.id.tv_comp3_left);

        comp3RightText = rootView.findViewById(R.id.tv_comp3_right);

        dashboardLayout = rootView.findViewById(R.id.dashboard_main_lyt);

        // lastUpdatedText and tvUpdate name the same view; showNotice uses one name and
        // showBatteryText the other.
        lastUpdatedText = rootView.findViewById(R.id.tv_last_updated_value);
        tvUpdate = rootView.findViewById(R.id.tv_last_updated_value);

        progressLayout = rootView.findViewById(R.id.ll_progress_layout);

        chartView = rootView.findViewById(R.id.line_chart);

        xAxisText = rootView.findViewById(R.id.tv_x_axis_value);
        // footerText is the x-axis text view, which rebuildChart hides when there are no series.
        footerText = xAxisText;

        siteNameText = rootView.findViewById(R.id.tv_site_name);

        siteNameLabel = rootView.findViewById(R.id.tv_site_name_label);

        lastUpdatedLayout = rootView.findViewById(R.id.ll_last_updated);

        // Shrink the power flow labels when the offline text is long
        if (getString(R.string.txt_offline).length() > 7) {
            // Example: an offline string of 9 characters switches all nine flow labels to 8sp.
            comp3LeftText.setTextSize(8.0F);
            comp3RightText.setTextSize(8.0F);
            leftTopText.setTextSize(8.0F);
            leftBottomText.setTextSize(8.0F);
            bottomLabel.setTextSize(8.0F);
            comp5TopText.setTextSize(8.0F);
            comp5RightText.setTextSize(8.0F);
            comp5BottomText.setTextSize(8.0F);
            comp5LeftText.setTextSize(8.0F);
        }

        faultLayout3 = rootView.findViewById(R.id.faultLayout3);
        // All three fault layouts route to onClick, which asks the host to reload.
        faultLayout3.setOnClickListener(this);

        faultLayout4 = rootView.findViewById(R.id.faultLayout4);
        faultLayout4.setOnClickListener(this);

        faultLayout5 = rootView.findViewById(R.id.faultLayout5);
        faultLayout5.setOnClickListener(this);

        dynamicChipsLayout = rootView.findViewById(R.id.llDynamicChips);
        // Chip rows go into llDynamicChips under three names. It starts hidden here, and
        // rebuildChart shows it.
        bottomPanel = ll_list = dynamicChipsLayout;
        dynamicChipsLayout.setVisibility(View.GONE);

        timingsText = rootView.findViewById(R.id.tvTimings);

        solarEarningLayout = rootView.findViewById(R.id.rlSolarEarning);

        treePlantedLayout = rootView.findViewById(R.id.rlTreePlanted);

        co2AvoidedLayout = rootView.findViewById(R.id.rlCo2Avoided);

        chartHolder = rootView.findViewById(R.id.graph_full_layout);

        treePlantedValueText = rootView.findViewById(R.id.tvTreePlantedValue);
        // energyText is the tree-planted value view; updateEnergyText writes the grid-output
        // figure there.
        energyText = treePlantedValueText;

        co2AvoidedValueText = rootView.findViewById(R.id.tvCo2AvoidedValue);

        // Hide the earnings tile and share the row between the other two when on the local access point
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            solarEarningLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both remaining tiles get weight 0.5 with wrap_content width.
            params.weight = 0.5F;
            treePlantedLayout.setLayoutParams(params);
            co2AvoidedLayout.setLayoutParams(params);
        }

        // The flow components' views under the names their update methods read: two nodes
        // (updatePowerFlow), three (updatePowerFlow2) and four: solar at the top, battery on the
        // left, grid on the right, load at the bottom (updatePowerFlow3), each figure in the text
        // that powerflow_component5 puts beside its icon
        animationBattery = comp3Animation; batteryTempText = comp3LeftText; batterySocText = comp3RightText;
        animationView = animationGrid;
        animationSolar = comp5Animation; tvPowerInfo = comp5LeftText; label1 = batteryLevelIcon; solarGlow = comp5TopGlow;
        batteryText = comp5BottomText; arrowImage2 = batteryIcon2;
        tvBatteryInfo = comp5RightText; gridImg = comp5RightImage; gridGlow = comp5RightGlow;
        depletionTime = comp5TopText; arrowImage1 = comp5BottomImage; genGlow = comp5BottomGlow;

        // Open a notification passed in with the launching intent
        if (getHostActivity() != null) {
            Intent intent = getHostActivity().getIntent();
            // The presence check uses the R.string.notification key, while the read and the
            // removal use the literal "notification" key. Removing the extra stops the same
            // notification from opening again when the view is rebuilt.
            if (intent != null && intent.getSerializableExtra(getResources().getString(R.string.notification)) != null) {
                NotificationModel notification = (NotificationModel) intent.getSerializableExtra("notification");
                ScreenNavigator.getInstance().showNotification(getContext(), notification);
                intent.removeExtra("notification");
            }
        }
    }

    /**
     * Builds chip 3, handled by toggleChip3.
     */
    public final void addFourthChip(LinearLayout.LayoutParams params, LinearLayout chipContainerYaxis, int textSize) {
        TextView chip = new TextView(getHostActivity());
        String chipText = chips.get(3).getName();
        chip.setText(chipText);

        HashMap<String, Integer> chipColors = getChipColors(chipText);

        int chipTextColor = chipColors.get("color");
        int chipBackground = chipColors.get("background");

        // Setting the selected and unselected colors
        if (chips.get(3).isSelected()) {
            chip.setTextColor(ResourcesCompat.getColor(getResources(), chipTextColor, null));
            chip.setBackground(ResourcesCompat.getDrawable(getResources(), chipBackground, null));
        } else {
            chip.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));  // Unselected text color
            chip.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null)); // Unselected background
        }

        chip.setTextSize(textSize);
        chip.setLayoutParams(params);
        chipContainerYaxis.addView(chip);

        chip.setOnClickListener(v -> toggleChip3(chip, chipTextColor, chipBackground, v));
    }

    /**
     * Creates the presenter with null as its first argument and this fragment as the view.
     * onCreateView calls it after bindViews and before reading graph categories.
     */
    public void initPresenter() {
        presenter = new DashboardPresenter(null, this);
    }





    /*R U N   T I M E    G E N E R A T E D    V I E W    F O R    C H I P 4   N O   N E E D    O F    X M L*/
    public final void addFifthChip(LinearLayout.LayoutParams params, LinearLayout linearLayout, int paddingTopBottom) {
        // Builds chip 4, handled by toggleChip4; paddingTopBottom is applied as the text size.
        TextView chipView = new TextView(getContext());
        String chipLabel = chips.get(4).getName();
        chipView.setText(chipLabel);

        HashMap<String, Integer> colors = getChipColors(chipLabel);
        int colorText = colors.get("color");
        int resourceBg = colors.get("background");

        if (chips.get(4).isSelected()) {
            chipView.setTextColor(ResourcesCompat.getColor(getResources(), colorText, null));
            chipView.setBackground(ResourcesCompat.getDrawable(getResources(), resourceBg, null));

        }else {
            chipView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
            chipView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
        }

        chipView.setTextSize(paddingTopBottom);
        chipView.setLayoutParams(params);
        linearLayout.addView(chipView);

        chipView.setOnClickListener(v -> toggleChip4(chipView, colorText, resourceBg, v));
    }

    /**
     * On network completion, asks the presenter to hide the chart.
     */
    @Override
    public void onComplete(DataCallback.StorageType syncType) {
        if(syncType == DataCallback.StorageType.NETWORK) presenter.hideChart();
    }

    /*R U N   T I M E    G E N E R A T E D    V I E W    F O R    C H I P 5   N O   N E E D    O F    X M L*/
    public final void addSixthChip(LinearLayout.LayoutParams params, LinearLayout linearLayout, int paddingTopBottom) {
        // Builds chip 5, handled by toggleChip5; paddingTopBottom again sets the text size.
        TextView chipView = new TextView(getContext());
        String chipLabel = chips.get(5).getName();
        chipView.setText(chipLabel);

        HashMap<String, Integer> colors = getChipColors(chipLabel);
        int colorText = colors.get("color");
        int resourceBg = colors.get("background");

        if (chips.get(5).isSelected()) {
            chipView.setTextColor(ResourcesCompat.getColor(getResources(), colorText, null));
            chipView.setBackground(ResourcesCompat.getDrawable(getResources(), resourceBg, null));

        }else {
            chipView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
            chipView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
        }

        chipView.setTextSize(paddingTopBottom);
        chipView.setLayoutParams(params);
        linearLayout.addView(chipView);

        chipView.setOnClickListener(v -> toggleChip5(chipView, colorText, resourceBg, v));
    }

    /*R U N   T I M E    G E N E R A T E D    V I E W    F O R    C H I P 6   N O   N E E D    O F    X M L*/
    public final void addSeventhChip(LinearLayout.LayoutParams params, LinearLayout linearLayout) {
        // Builds chip 6 at a fixed 13sp, handled by toggleChip6.
        TextView chipView = new TextView(getContext());
        String chipLabel = chips.get(6).getName();
        chipView.setText(chipLabel);

        HashMap<String, Integer> colors = getChipColors(chipLabel);
        int colorText = colors.get("color");
        int resourceBg = colors.get("background");

        if (chips.get(6).isSelected()) {
            chipView.setTextColor(ResourcesCompat.getColor(getResources(), colorText, null));
            chipView.setBackground(ResourcesCompat.getDrawable(getResources(), resourceBg, null));

        }else {
            chipView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.chip_un_select, null));
            chipView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.chip_unselected, null));
        }

        chipView.setTextSize(13);
        chipView.setLayoutParams(params);
        linearLayout.addView(chipView);

        chipView.setOnClickListener(v -> toggleChip6(chipView, colorText, resourceBg, v));
    }

    /**
     * Resets the chip state for network results only; the message is ignored.
     */
    @Override
    public void showResult(String message, DataCallback.StorageType syncType) {
        if(syncType == DataCallback.StorageType.NETWORK)
            resetChipState();
    }

    /**
     * Unless the fragment is gone, clears chipsLoaded and the process-wide
     * SessionRenewer.renewInProgress flag. The error and result callbacks all share this reset.
     */
    public final void resetChipState(){
        if (isFragmentGone()) return;
        chipsLoaded = false;
        SessionRenewer.renewInProgress = false;
    }

    /**
     * Empty; startDalleVelPolling calls it before restarting.
     */
    public void onStop2() {
    }
}
