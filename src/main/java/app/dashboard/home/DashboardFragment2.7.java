package app.dashboard.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import app.dashboard.presenter.DashboardPresenter;
import app.dashboard.presenter.DashboardView;
import app.navigation.ScreenNavigator;
import app.ui.fragments.BaseFragment;
import app.util.SolarPrefs;
import com.welvibex.aachartlib.aachartcreator.AAChartView;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.dashboard.animation.AnimationView;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DynamicChipsModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.SolarProductionVo;
import com.valvador.conextsolar.push_notification.entity.NotificationModel;
import com.valvador.conextsolar.utils.GlowEffect;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardFragment2 extends BaseFragment implements BatteryView, View.OnClickListener {
    // UI text fields
    public TextView timingsText, leftTopText;

    public TextView bottomLabel;

    // Animation views
    public AnimationView animationGrid;
    public AnimationView comp5Animation;
    public AnimationView comp3Animation;

    // Arrows and image icons
    public ImageView arrowTopIcon, arrowLeftIcon, arrowRightIcon, arrowBottomIcon, batteryLevelIcon,
            batteryIcon2, comp3LeftImage, comp3RightImage, comp3CenterImage,
            comp5RightImage, comp5CenterImage, comp5BottomImage;

    // Glow effects
    public GlowEffect glowSolar, glowGrid;
    public GlowEffect comp3LeftGlow, comp3RightGlow;
    public GlowEffect comp5TopGlow, comp5RightGlow, comp5BottomGlow, batteryGlow;

    public GlowEffect bottomGlow;

    // Layout containers
    public LinearLayout batteryPanel, lastUpdatedLayout, progressLayout, dynamicChipsLayout, faultLayout3, faultLayout4,
            faultLayout5, dashboardLayout;
    public RelativeLayout detailPanel, solarEarningLayout, treePlantedLayout, co2AvoidedLayout;

    // AAChart and UI components
    public AAChartView chartView;
    public TextView emptyText, co2AvoidedValueText, treePlantedValueText, chartCaption, xAxisText;
    public LinearLayout chartHolder;

    // States
    public final ArrayList<BatteryModel> batteryModels = new ArrayList<>();

    // Multiple chip support
    public final List<DynamicChipsModel> chips = new ArrayList<>();

    public RelativeLayout chartLayout, arrowContainer;

    public String dateText;
    public DashboardView presenter;

    public final SolarProductionVo solarProduction = new SolarProductionVo();

    public RelativeLayout loadingPanel;

    public TextView leftBottomText, comp5TopText, comp5LeftText, comp5RightText,
            comp5BottomText, comp3LeftText, comp3RightText, batteryTimeText, lastUpdatedText,
            siteNameText, siteNameLabel;

    public Float cachedFloat;

    public BigDecimal gridInPower, gridOutPower, battery1Power, battery2Power, battery3Power,
            battery4Power, battery5Power, endEnergy, batteryPower, gridTotal,
            batteryDaily;

    /**
     * Walks the payload once, routing each named value to the solar, grid, generator or
     * per-battery fields, then rebuilds the battery list and refreshes the labels. A null or empty
     * list skips the loop but still rebuilds the batteries from five fresh, empty models.
     */
    public final void processDashboardPayload(ArrayList<DashboardPayloadVo> dashboardPayloadVoArrayList) {
        // Fresh models on every call, so values from a previous payload never carry over into the
        // battery list.
        BatteryModel battery1 = new BatteryModel(), battery2 = new BatteryModel(), battery3 = new BatteryModel(),
                battery4 = new BatteryModel(),
                battery5 = new BatteryModel();
        // Any exception while reading the payload or rebuilding the battery list is caught here,
        // so a partial update leaves the fields already assigned in this pass and the labels are
        // not refreshed.
        try {
            // A null or empty payload skips parsing without throwing; the steps after the loop
            // still run.
            if (dashboardPayloadVoArrayList != null && dashboardPayloadVoArrayList.size() > 0) {
                for (int i = 0; i < dashboardPayloadVoArrayList.size(); i++) {
                    // Entries with a null name are skipped, because switching on a null string
                    // would throw.
                    if (dashboardPayloadVoArrayList.get(i).getName() != null) {
                        switch (dashboardPayloadVoArrayList.get(i).getName()) {
                            // The PV voltage is stored both on the production object and in
                            // gridTotal.
                            case "/SYS/PV/V":
                                solarProduction.setVoltage(dashboardPayloadVoArrayList.get(i).getValue());
                                gridTotal = dashboardPayloadVoArrayList.get(i).getValue();
                                break;
                            // Today's PV energy is stored both on the production object and in
                            // batteryDaily.
                            case "/SYS/PV_TOTAL/ENERGY_DAY":
                                solarProduction.setTodayValue(dashboardPayloadVoArrayList.get(i).getValue());
                                batteryDaily = dashboardPayloadVoArrayList.get(i).getValue();
                                break;
                            case "/SYS/PV_TOTAL/P":
                                setTotalPower(dashboardPayloadVoArrayList.get(i).getValue());
                                break;
                            case "/SYS/LOAD/P":
                                setLoadPower(dashboardPayloadVoArrayList.get(i).getValue());
                                break;
                            // The grid frequency value is kept in endEnergy.
                            case "/SYS/GRID/F":
                                endEnergy = dashboardPayloadVoArrayList.get(i).getValue();
                                break;
                            case "/SYS/GRID_NET/P":
                                setGridPower(dashboardPayloadVoArrayList.get(i).getValue());
                                break;
                            // Grid in and out power are only stored here and are used together
                            // with the battery powers in the total computed after the loop.
                            case "/SYS/GRID_IN/P":
                                gridInPower = dashboardPayloadVoArrayList.get(i).getValue();
                                break;
                            case "/SYS/GRID_OUT/P":
                                gridOutPower = dashboardPayloadVoArrayList.get(i).getValue();
                                break;

                            // Battery-1
                            case "/SYS/BATT1/V":
                                // The voltage key also sets the display name, so a battery that
                                // reports a voltage but no NAME key still gets a label.
                                battery1.setBatteryName(getString(R.string.battery1));
                                battery1.setVoltage(String.valueOf(dashboardPayloadVoArrayList.get(i).getValue()));
                                break;
                            case "/SYS/BATT1/P":
                                // Power is kept both as a BigDecimal for the combined total and as
                                // a string on the model for display.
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
                            // The NAME key's value is not used; the label always comes from the
                            // string resource for this slot.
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
                            // The running-since value is kept as its string form for display.
                            case "/SYS/GEN/RUNNING_SINCE":
                                dateText = String.valueOf(dashboardPayloadVoArrayList.get(i).getValue());
                                break;
                            // Unknown keys are ignored, so new payload names do not break parsing.
                            default:
                                break;
                        }
                    }
                }
            }

            // The shared list is emptied before refilling, so it only ever holds the batteries
            // built from the latest payload, never entries from an earlier one.
            if (batteryModels != null && batteryModels.size() > 0) {
                batteryModels.clear();
            }

            // All five battery models are always passed, including ones whose keys never appeared;
            // which of them end up in the list is left to the presenter.
            ArrayList<BatteryModel> batteryArray = presenter.buildBatteryList(battery1, battery2, battery3, battery4, battery5);

            // A null result leaves batteryModels empty, since it was already cleared above.
            if (batteryArray != null) {
                batteryModels.addAll(batteryArray);
            }

            // The combined battery power is recomputed from the per-battery fields and the grid
            // in/out fields; fields for keys absent from this payload keep the value from an
            // earlier call, or stay null if never set.
            batteryPower = presenter.computeEnergy(battery1Power, battery2Power, battery3Power, battery4Power, battery5Power, gridInPower, gridOutPower);

            // Labels are refreshed only after every payload entry has been applied and the battery
            // list and total are rebuilt, so they read one consistent snapshot.
            refreshEnergyLabels();
        } catch (Exception ex) {
            String update_data = "getValuesForAllComponent Exception - " + ex.getMessage();

        }
    }

    /**
     * Builds the chip at position 2 of the chips list and adds it to the given container; the list
     * must hold at least three entries or get throws.
     */
    public final void addChipAtIndex2(LinearLayout.LayoutParams params, LinearLayout chipContainerYaxis, int textSize) {
        TextView chip = new TextView(getHostActivity());
        String chipText = chips.get(2).getName();
        chip.setText(chipText);

        HashMap<String, Integer> chipColors = getChipColors(chipText);

        // Unboxing throws if the colour map lacks "color" or "background", so getChipColors must
        // supply both for every chip name.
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

        // The selected colours are captured here so the toggle handler can switch to them without
        // looking them up again.
        chip.setOnClickListener(v -> toggleChip2(chip, chipTextColor, chipBackground, v));
    }

    /**
     * Looks up every view in the dashboard layout and applies start-up visibility, text sizes and
     * listeners; call it before any method that reads these fields.
     */
    public final void bindViews(final View rootView) {
        //Get the control reference and addListners
        ((ImageView) rootView.findViewById(R.id.iv_btn_left)).setVisibility(View.GONE);

        // Chips are rebuilt from scratch each time the views are bound, so stale chips from a
        // previous view do not remain.
        chips.clear();

        ((TextView) rootView.findViewById(R.id.tv_header_name)).setText(getString(R.string.str_dashboard));

        // Header texts
        chartCaption = rootView.findViewById(R.id.today_txt);
        // The caption starts hidden and the empty-data text starts visible until data arrives.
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

        animationGrid = rootView.findViewById(R.id.comp4_anim);

// Image Icon center/right
        comp5CenterImage = rootView.findViewById(R.id.img_comp5_center);

        comp5RightImage = rootView.findViewById(R.id.img_comp5_right);

        comp5RightGlow = rootView.findViewById(R.id.img_comp5_right_glow);

        batteryIcon2 = rootView.findViewById(R.id.img_comp5_left);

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

        lastUpdatedText = rootView.findViewById(R.id.tv_last_updated_value);

        progressLayout = rootView.findViewById(R.id.ll_progress_layout);

        chartView = rootView.findViewById(R.id.line_chart);

        xAxisText = rootView.findViewById(R.id.tv_x_axis_value);

        siteNameText = rootView.findViewById(R.id.tv_site_name);

        siteNameLabel = rootView.findViewById(R.id.tv_site_name_label);

        lastUpdatedLayout = rootView.findViewById(R.id.ll_last_updated);

        // Shrink the power flow labels when the offline text is long
        if (getString(R.string.txt_offline).length() > 7) {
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

        // Each fault layout routes its click to this fragment's onClick.
        faultLayout3 = rootView.findViewById(R.id.faultLayout3);
        faultLayout3.setOnClickListener(this);

        faultLayout4 = rootView.findViewById(R.id.faultLayout4);
        faultLayout4.setOnClickListener(this);

        faultLayout5 = rootView.findViewById(R.id.faultLayout5);
        faultLayout5.setOnClickListener(this);

        dynamicChipsLayout = rootView.findViewById(R.id.llDynamicChips);
        // Hidden until chips are added.
        dynamicChipsLayout.setVisibility(View.GONE);

        timingsText = rootView.findViewById(R.id.tvTimings);

        solarEarningLayout = rootView.findViewById(R.id.rlSolarEarning);

        treePlantedLayout = rootView.findViewById(R.id.rlTreePlanted);

        co2AvoidedLayout = rootView.findViewById(R.id.rlCo2Avoided);

        chartHolder = rootView.findViewById(R.id.graph_full_layout);

        treePlantedValueText = rootView.findViewById(R.id.tvTreePlantedValue);

        co2AvoidedValueText = rootView.findViewById(R.id.tvCo2AvoidedValue);

        // Hide the earnings tile and share the row between the other two when on the local access point
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            solarEarningLayout.setVisibility(View.GONE);
            // -2 is WRAP_CONTENT for both width and height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.weight = 0.5F;
            treePlantedLayout.setLayoutParams(params);
            co2AvoidedLayout.setLayoutParams(params);
        }

        // Open a notification passed in with the launching intent
        if (getHostActivity() != null) {
            Intent intent = getHostActivity().getIntent();
            // The presence check uses the string resource as the extra key, while the read and the
            // removal use the literal "notification"; the two must stay equal for this branch to
            // open anything.
            if (intent != null && intent.getSerializableExtra(getResources().getString(R.string.notification)) != null) {
                NotificationModel notification = (NotificationModel) intent.getSerializableExtra("notification");
                ScreenNavigator.getInstance().showNotification(getContext(), notification);
                intent.removeExtra("notification");
            }
        }
    }

    /**
     * Same as the index-2 builder but for position 3; the chips list must hold at least four
     * entries.
     */
    public final void addChipAtIndex3(LinearLayout.LayoutParams params, LinearLayout chipContainerYaxis, int textSize) {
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

        // The click is handled by the index-3 toggle, paired with this chip's selected colours.
        chip.setOnClickListener(v -> toggleChip3(chip, chipTextColor, chipBackground, v));
    }

    /**
     * The presenter gets this fragment as its view and null for its first argument;
     * processDashboardPayload calls it, so this must run first.
     */
    public void initPresenter() {
        presenter = new DashboardPresenter(null, this);
    }

}
