package app.dashboard.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import app.base.App;
import app.dashboard.presenter.DashboardPresenter;
import app.dashboard.presenter.DashboardView;
import app.navigation.ScreenNavigator;
import app.network.model.DataCallback;
import app.ui.fragments.BaseFragment;
import app.util.StatusHolder;
import com.welvibex.aachartlib.aachartcreator.AAChartView;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.database.AppDatabase;
import com.valvador.conextsolar.home_screen.dashboard.animation.AnimationView;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryNameTimeVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryTempSocVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DynamicChipsModel;
import com.valvador.conextsolar.push_notification.entity.NotificationModel;
import com.valvador.conextsolar.utils.GlowEffect;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Dashboard screen: displays battery status, dynamic chips
 * and animated power-flow components.
 */
public class DashboardFragment extends BaseFragment implements PopupCallbacks, View.OnClickListener, LoadingView {

    public TextView chartHint;
    public TextView chartTitle;
    public ImageView chipOneIcon;
    public GlowEffect chipOneGlow;
    public ImageView chipThreeIcon;
    public GlowEffect chipTwoGlow;
    public DashboardView presenter;
    // Animated views
    public AnimationView animationView;       // Component 5
    public AnimationView component4Anim;      // Component 4
    public AnimationView animationView2;      // Component 3
    public RelativeLayout emptyLayout;
    public TextView errorText;
    public TextView errorText2;
    public ImageView centerImage;
    // Power-flow component layouts (3, 4, 5)
    public RelativeLayout bottomRowLayout;
    public RelativeLayout flowComponent4Layout;
    public RelativeLayout flowComponent5Layout;
    public TextView component3LeftText;
    public TextView component3RightText;
    public ImageView component3LeftImage;
    public ImageView component3CenterImage;
    public ImageView component3RightImage;
    // Component 5 quadrants
    public TextView component5TopText;
    public TextView batteryLabel;
    public TextView component5RightText;
    public TextView batteryLabelText;
    public ImageView batteryIcon2;
    public ImageView component5CenterImage;
    public ImageView component5RightImage;
    public ImageView component5LeftImage;
    public ImageView component5BottomImage;
    public ImageView bottomIcon;
    // Quadrant glow effects
    public GlowEffect bottomGlow;
    public GlowEffect component5RightGlow;
    public GlowEffect glowEffect;
    public GlowEffect component5LeftGlow;
    public GlowEffect component5BottomGlow;
    public GlowEffect component3LeftGlow;
    public GlowEffect component3RightGlow;
    public TextView leftTopText;
    public TextView leftBottomText;
    public TextView bottomLabel;
    // Last updated
    public TextView batteryValueText;
    public LinearLayout contentLayout;
    public LinearLayout batteryContainer;
    public AAChartView chartView;
    // Live data container
    public RelativeLayout dailyChartContainer;
    public ImageView editImage;
    public LinearLayout fault5Layout;
    public LinearLayout fault4Layout;
    public LinearLayout faultLayout3;


    public TextView chipTwoText;
    public TextView chipThreeText;
    public TextView chipFourText;
    public LinearLayout llDynamicChips;
    public LinearLayout llCo2SolarTree;
    public LinearLayout graphFullLayout;
    public SwitchCompat liveDataSwitch;
    public TextView tvNormal, tvLive;
    public TextView tvTimings;
    // Battery model list for the current view
    public final ArrayList<BatteryModel> batteryModels = new ArrayList<>();
    // Battery temperature & SOC list
    public final ArrayList<BatteryTempSocVo> batteryTempSocList = new ArrayList<>();
    // Dynamic chips
    public final List<DynamicChipsModel> chipModels = new ArrayList<>();
    public final ArrayList<BatteryNameTimeVo> batteryNameTimeVos = new ArrayList<>();
    public final Handler handler = new Handler();
    public final ArrayList<String> chipNames = new ArrayList<>();
    public final ArrayList<String> componentNames = new ArrayList<>();
    /**
     * Both values start at zero; any division by them must be guarded until real values arrive.
     */
    public BigDecimal loadHoursDivisor = new BigDecimal("0.0");
    public BigDecimal totalDayCount = new BigDecimal("0.0");
    public boolean isCardScreenEntry = true;
    public RefreshReceiver refreshReceiver;

    /**
     * Registered elsewhere; created fresh in bindViews, so each view binding replaces any previous
     * instance held in refreshReceiver.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds the refresh inputs first, then hands them to the presenter with the
            // application-level instance, so every broadcast triggers a full data reload.
            DashboardFragment.prepareRefresh(DashboardFragment.this);
            DashboardFragment.presenterOf(DashboardFragment.this).refreshData(SolarGatewayApplication.s,
                    DashboardFragment.firstRefreshArgument(DashboardFragment.this),
                    DashboardFragment.secondRefreshArgument(DashboardFragment.this));
        }
    }


    public final void bindViews(View view) {
        refreshReceiver = new RefreshReceiver();
        ImageView btnBack = view.findViewById(R.id.iv_btn_left);
        btnBack.setVisibility(View.GONE);
        chipModels.clear();
        chartTitle = view.findViewById(R.id.today_txt);
        chartTitle.setVisibility(View.GONE);

        TextView chartHeaderTitle = view.findViewById(R.id.tv_header_name);
        chartHeaderTitle.setText(getString(R.string.str_dashboard));
        errorText = view.findViewById(R.id.tv_y_axis_value);
        errorText.setVisibility(View.VISIBLE);

        emptyLayout = view.findViewById(R.id.no_data_available_lyt);
        errorText2 = view.findViewById(R.id.no_data_available_txt);
        dailyChartContainer = view.findViewById(R.id.rl_LiveData);
        // Called only for its side effect of obtaining the database instance; the returned value
        // is not kept.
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

        batteryValueText = view.findViewById(R.id.tv_last_updated_value);
        batteryContainer = view.findViewById(R.id.ll_progress_layout);
        chartView = view.findViewById(R.id.line_chart);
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
        chipTwoText = view.findViewById(R.id.tvSolarEarningValue);
        chipThreeText = view.findViewById(R.id.tvTreePlantedValue);
        chipFourText = view.findViewById(R.id.tvCo2AvoidedValue);
        llCo2SolarTree = view.findViewById(R.id.llCo2SolarTree);
        graphFullLayout = view.findViewById(R.id.graph_full_layout);
        liveDataSwitch = view.findViewById(R.id.liveDataSwitch);
        tvNormal = view.findViewById(R.id.tvNormal);
        tvLive = view.findViewById(R.id.tvLive);
        // The switch starts unchecked before its listener is attached below, so this initial state
        // does not fire onToggleChanged.
        liveDataSwitch.setChecked(false);
        tvTimings = view.findViewById(R.id.tvTimings);
        editImage = view.findViewById(R.id.img_edit);
        editImage.setVisibility(View.VISIBLE);
        // The share icon is sized 85 by 85 pixels, centred (gravity 17 is CENTER) with a 25-pixel
        // right margin; these are raw pixels, not density-independent units.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(85, 85);
        lp.gravity = 17;
        lp.rightMargin = 25;
        editImage.setImageResource(R.drawable.icv_share);
        editImage.setLayoutParams(lp);
        editImage.setOnClickListener(this);
        llCo2SolarTree.setVisibility(View.GONE);
        dailyChartContainer.setVisibility(View.GONE);
        // When the localized offline string is longer than seven characters, all power-flow labels
        // shrink to 7sp so longer translations fit the fixed quadrant layout.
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
        liveDataSwitch.setOnCheckedChangeListener((compoundButton, b) -> onToggleChanged(compoundButton, b));

        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            // The key is checked through the string resource but read and removed with the literal
            // "notification"; both must name the same extra or the model read here is null.
            if (intent != null && null != intent.getSerializableExtra(getResources().getString(R.string.notification))) {
                NotificationModel notificationModel = (NotificationModel) intent.getSerializableExtra("notification");
                ScreenNavigator.getInstance().openNotificationDetail(this.getActivity(), notificationModel);
                // Removing the extra means a later rebind of the same activity intent does not
                // open the notification detail a second time.
                intent.removeExtra("notification");
            }
        }
    }



    public void createPresenter() {
        presenter = new DashboardPresenter(this, null);
    }

    @Override
    public void showTextResult(String str, DataCallback.StorageType storageType) {
        // The message is built but not used; only a network result schedules a retry refresh,
        // cached results do not.
        String result = "onCommandResultTempSocFailure: " + str;
        // Limiting the reschedule to NETWORK results keeps cached data from starting an extra
        // refresh cycle.
        if (storageType == DataCallback.StorageType.NETWORK) {
            scheduleRefresh();
        }
    }

    @Override
    public void showProgress() {
        // Skipped when detached, since getString and the refresh both need a live activity.
        if (getActivity() != null) {
            String fetching = getString(R.string.str_fetching);
            batteryValueText.setText(fetching);
            StatusHolder.getInstance().label.set(fetching);
            // Once a fetch starts, the screen no longer counts as a fresh card-screen entry.
            isCardScreenEntry = false;
            startDataRefresh();
        }
    }


    public final void addChipRow(LinearLayout.LayoutParams param, int total) {
        LinearLayout horizontalLayout = new LinearLayout(getActivity());
        horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The shared params are mutated, so every chip using this param object, including those in
        // later rows, gets the 15-pixel top margin.
        param.topMargin = 15;
        horizontalLayout.invalidate();
        horizontalLayout.removeAllViews();

        // Only 3, 2 or anything else is handled; any other total, including 0 or above 3, still
        // adds the first chip and so needs chipModels to hold at least one entry.
        if (total == 3) {
            // Reads chipNames indexes 0 to 2, so chipNames must hold at least three entries when
            // total is 3, or get throws IndexOutOfBoundsException.
            String t1 = chipNames.get(0);
            String t2 = chipNames.get(1);
            String t3 = chipNames.get(2);
            int total1 = t1.length() + t2.length() + t3.length();
            // With three chips, a combined name length above 45 characters drops the text to 10sp
            // so the row fits; for example names of 20, 15 and 12 characters total 47 and use
            // 10sp, while 15, 15 and 12 total 42 and keep 13sp.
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

        llDynamicChips.addView(horizontalLayout);
    }

    @Override
    public void showBatteryNameTime(final ArrayList<BatteryNameTimeVo> batteryNameTimeVoArrayList, ArrayList<BatteryModel> models, DataCallback.StorageType storageType) {
        // Both lists are replaced rather than merged, so each callback shows only the latest
        // batteries; temperature and SOC data is dropped too, because it belongs to the old list.
        if (batteryModels.size() > 0) {
            batteryModels.clear();
        }
        if (batteryNameTimeVos.size() > 0) {
            batteryNameTimeVos.clear();
        }
        batteryNameTimeVos.addAll(batteryNameTimeVoArrayList);

        batteryModels.addAll(models);
        batteryTempSocList.clear();
        // Battery times are only pushed to the presenter for network results, so cached data does
        // not start a second request.
        if (storageType == DataCallback.StorageType.NETWORK) {
            presenter.showBatteryTimes(batteryNameTimeVoArrayList);
        }
    }

    public final void addSecondChipRow(LinearLayout.LayoutParams param, int total) {
        LinearLayout horizontalLayout = new LinearLayout(getActivity());
        horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        horizontalLayout.invalidate();
        horizontalLayout.removeAllViews();

        // This row covers chips four to six; a total of 6 fills it with three chips, 5 with two,
        // and anything else with only the fourth chip.
        if (total == 6) {
            // Reads chipNames indexes 3 to 5, so six names must be present whenever total is 6.
            String t1 = chipNames.get(3);
            String t2 = chipNames.get(4);
            String t3 = chipNames.get(5);

            int total1 = t1.length() + t2.length() + t3.length();
            // Uses the same 45-character threshold as the first row, switching to 10sp text when
            // the three names together are too long.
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
     * Holds a single chip on its own row, built through addChipAt6.
     */
    public final void addLastChipRow(LinearLayout.LayoutParams param) {
        LinearLayout horizontalLayout = new LinearLayout(getActivity());
        horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        horizontalLayout.invalidate();
        horizontalLayout.removeAllViews();

        addChipAt6(param, horizontalLayout);

        llDynamicChips.addView(horizontalLayout);
    }

    public final void addFirstChip(LinearLayout.LayoutParams param, LinearLayout horizontalLayout, int size) {
        TextView textView1 = new TextView(getActivity());

        // Uses index 0 of chipModels, so the list must be populated before the chip rows are
        // built; bindViews clears it, so rows built right after binding would fail.
        DynamicChipsModel dynamicChipsModel1 = chipModels.get(0);
        String v1 = dynamicChipsModel1.getName();
        textView1.setText(v1);
        // The returned map must contain both "color" and "background"; unboxing a missing key into
        // int throws NullPointerException.
        HashMap<String, Integer> map = getComponentColors(v1);
        int color = map.get("color");
        int bg = map.get("background");
        // Selected chips use their component colour and background, unselected ones the shared
        // grey style; the click listener receives the component colours so it can restore them on
        // reselection.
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

        textView1.setOnClickListener(view -> onFirstChipClicked(textView1, color, bg, view));
    }

    public final void addSecondChip(LinearLayout.LayoutParams param, LinearLayout horizontalLayout, int size) {
        TextView textView1 = new TextView(getActivity());

        // Second chip in the first row; chipModels must hold at least two entries.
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
        ScreenNavigator.getInstance().openNeedHelpForLogin(getActivity());
    }

    public final void addThirdChip(LinearLayout.LayoutParams param, LinearLayout horizontalLayout, int size) {
        TextView textView1 = new TextView(getActivity());

        // Third chip in the first row; chipModels must hold at least three entries.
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

}
