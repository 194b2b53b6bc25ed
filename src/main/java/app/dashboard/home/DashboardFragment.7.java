package app.dashboard.home;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import animation.path.PathAnimationState;
import app.client.core.screens.home.presenter.DashboardView;
import app.util.Constants;
import app.util.ViewUtils;
import app.ui.fragments.BaseFragment;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.dashboard.animation.AnimationView;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryTempSocVo;
import com.valvador.conextsolar.utils.GlowEffect;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * This fragment draws the power-flow dashboard. Up to three components fill fixed slots, and each
 * slot gets a label, an icon, a glow and an animated arrow path chosen from the current power
 * values.
 */
public class DashboardFragment extends BaseFragment implements
        LoadingView,
        View.OnClickListener,
        PopupCallbacks {

    public TextView leftTopText;
    public TextView leftBottomText;
    public TextView bottomLabel;
    public GlowEffect glowEffect;
    public RelativeLayout rightTopLayout;
    public RelativeLayout leftBottomLayout;
    public TextView infoText;
    public ImageView chipOneIcon;
    public ImageView chipTwoIcon;
    public ImageView chipThreeIcon;
    public ImageView bottomIcon;
    public GlowEffect chipOneGlow;
    public GlowEffect chipTwoGlow;
    public GlowEffect bottomGlow;
    public AnimationView animationView;
    public AnimationView component4Anim;
    public DashboardView presenter;
    public final ArrayList<BatteryModel> batteryModels = new ArrayList<>();
    public final ArrayList<BatteryTempSocVo> batteryTempSocList = new ArrayList<>();
    public final Handler handler = new Handler();
    public final ArrayList<String> components = new ArrayList<>();
    /**
     * The power values are compared with compareTo, never equals. That way "0.0" and a zero with
     * another scale count as the same baseline; new BigDecimal("0.0").equals(BigDecimal.ZERO) is
     * false, but compareTo returns 0.
     */
    public BigDecimal batteryPower = new BigDecimal("0.0");
    public BigDecimal loadPower = new BigDecimal("0.0");
    public BigDecimal gridPower = new BigDecimal("0.0");
    public BigDecimal solarPower = new BigDecimal("0.0");
    public BigDecimal auxPower = new BigDecimal("0.0");
    public BigDecimal generatorPower = new BigDecimal("0.0");
    /**
     * This is the fixed stroke width for every arrow except the glowing solar ones, whose width
     * comes from pickPanelWeight.
     */
    public final Float arrowWidth = 4.0F;
    public Float centerX;
    public Float panelVoltage;
    public Float batteryScale;
    public Float gridExportBottom;
    public Float panelScale;

    /**
     * This rebuilds every arrow and slot view from the current power fields and the component
     * order. Call it after those fields change; calling it repeatedly is fine because the old
     * paths are cleared first.
     */
    public final void updatePowerFlow() {
        try {
            // The guard unboxes centerX, so it must be set and above zero before anything is
            // drawn. Until layout has given it a positive value the whole update is skipped. A
            // null centerX throws here and lands in the catch below, so nothing is drawn either.
            if (getHostContext() != null && centerX > 0F) {
                component4Anim.clearAnimation();
                component4Anim.invalidate();


                // Clearing first matters because every branch below only adds paths. Without it,
                // each refresh would stack new arrows on top of the ones from the previous call.
                component4Anim.clearThings();


                // The first three components fill the top chip, the second chip and the bottom slot.
                for (int i = 0; i < components.size(); i++) {

                    if (i == 2) {
                        PathAnimationState pathAnimationState;

                        if (components.get(i).contains("Grid")) {

                            // Each power source is classified the same way. A value equal to
                            // BASELINE_POWER shows the offline string. A value between
                            // LOWER_POWER_THRESHOLD and UPPER_POWER_THRESHOLD shows "0.0 W".
                            // Anything beyond either threshold shows the formatted value with the
                            // coloured label and glow. The equality test must come first, because
                            // the later ">= BASELINE" branch would otherwise also catch the exact
                            // baseline.
                            if (gridPower.compareTo(Constants.BASELINE_POWER) == 0) {

                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                bottomIcon.setImageResource(R.drawable.icv_grid_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                // In every branch, the active ones pass 1f as the last
                                // PathAnimationState argument and the grey offline ones pass 0f.
                                // Keep that pairing if new branches are added.
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);

                            } else if (gridPower.compareTo(Constants.BASELINE_POWER) >= 0) {

                                // The threshold test is strict, so a value exactly equal to
                                // UPPER_POWER_THRESHOLD still shows "0.0 W".
                                if (gridPower.compareTo(Constants.UPPER_POWER_THRESHOLD) > 0) {
                                    bottomLabel.setText(ViewUtils.formatPower(gridPower, getHostContext()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_grid_label));

                                    bottomIcon.setImageResource(R.drawable.icv_grid_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#71CBE0"), thirdForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {
                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                    bottomIcon.setImageResource(R.drawable.icv_grid_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);

                                }
                            } else if (gridPower.compareTo(Constants.BASELINE_POWER) < 0) {
                                // Negative values between LOWER_POWER_THRESHOLD and the baseline
                                // fall to the else below and show "0.0 W" with a grey arrow.
                                if (gridPower.compareTo(Constants.LOWER_POWER_THRESHOLD) < 0) {


                                    bottomLabel.setText(ViewUtils.formatPower(gridPower, getHostContext()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_grid_label));
                                    bottomIcon.setImageResource(R.drawable.icv_grid_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_grid);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#71CBE0"), thirdReversePath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);

                                } else {
                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                    bottomIcon.setImageResource(R.drawable.icv_grid_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            }
                            // Each call replaces the bottom icon's listener. A tap therefore
                            // always follows whichever component currently holds slot 2.
                            bottomIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    DashboardFragment.requestRefresh(DashboardFragment.this);
                                }
                            });
                        }
                        if (components.get(i).contains("Battery")) {

                            if (batteryPower.compareTo(Constants.BASELINE_POWER) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                bottomIcon.setImageResource(R.drawable.icv_battery_offline);

                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (batteryPower.compareTo(Constants.BASELINE_POWER) > 0) {
                                if (batteryPower.compareTo(Constants.UPPER_POWER_THRESHOLD) > 0) {
                                    bottomLabel.setText(ViewUtils.formatPower(batteryPower,getHostContext()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_battery_label));
                                    bottomIcon.setImageResource(R.drawable.icv_battery_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#3DCD58"), thirdForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);

                                } else {

                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                    bottomIcon.setImageResource(R.drawable.icv_battery_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            } else if (batteryPower.compareTo(Constants.BASELINE_POWER) < 0) {
                                if (batteryPower.compareTo(Constants.LOWER_POWER_THRESHOLD) < 0) {

                                    bottomLabel.setText(ViewUtils.formatPower(batteryPower,getHostContext()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_battery_label));
                                    bottomIcon.setImageResource(R.drawable.icv_battery_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_battery);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#9FA0A4"),  thirdReversePath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {

                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                    bottomIcon.setImageResource(R.drawable.icv_battery_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            }

                            bottomIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    if (DashboardFragment.this.batteryModels != null && DashboardFragment.this.batteryTempSocList != null) {
                                        ArrayList<BatteryModel> finaeList = DashboardFragment.getPresenter(DashboardFragment.this).buildBatteryTempList(DashboardFragment.getBatteryNameTimes(DashboardFragment.this), DashboardFragment.this.batteryModels, DashboardFragment.this.batteryTempSocList);
                                        DashboardFragment.getPresenter(DashboardFragment.this).openBatteryDialog(DashboardFragment.peekInstance(), finaeList);
                                    }
                                }
                            });
                        }
                        // Load uses the glowing style on both sides of the baseline. In slot 2, a
                        // negative load below the lower threshold flows forward just like a
                        // positive one; in the other slots, negative load also keeps the forward
                        // path.
                        if (components.get(i).contains("Load")) {

                            if (loadPower.compareTo(Constants.BASELINE_POWER) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                bottomIcon.setImageResource(R.drawable.icv_load_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (loadPower.compareTo(Constants.BASELINE_POWER) >= 0) {
                                if (loadPower.compareTo(Constants.UPPER_POWER_THRESHOLD) > 0) {

                                    bottomLabel.setText(ViewUtils.formatPower(loadPower,getHostContext()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_load_label));
                                    bottomIcon.setImageResource(R.drawable.icv_load_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#3DCD58"), thirdForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);

                                } else {
                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                    bottomIcon.setImageResource(R.drawable.icv_load_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            } else if (loadPower.compareTo(Constants.BASELINE_POWER) < 0) {
                                if (loadPower.compareTo(Constants.LOWER_POWER_THRESHOLD) < 0) {
                                    bottomLabel.setText(ViewUtils.formatPower(loadPower,getHostContext()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_load_label));
                                    bottomIcon.setImageResource(R.drawable.icv_load_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#3DCD58"),  thirdForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {
                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                    bottomIcon.setImageResource(R.drawable.icv_load_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), thirdReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            }
                            bottomIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    DashboardFragment.requestFullRefresh(DashboardFragment.this);
                                }
                            });
                        }
                        if (components.get(i).contains("Solar")) {


                            // Solar only tests the upper threshold. Any non-baseline value at or
                            // below UPPER_POWER_THRESHOLD, negative ones included, shows "0.0 W".
                            if (solarPower.compareTo(Constants.BASELINE_POWER) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                bottomIcon.setImageResource(R.drawable.icv_solar_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), thirdReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (solarPower.compareTo(Constants.UPPER_POWER_THRESHOLD) > 0) {
                                bottomLabel.setText(ViewUtils.formatPower(solarPower, getHostContext()));
                                bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_solar_label));
                                bottomIcon.setImageResource(R.drawable.icv_solar_glow);

                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_solar);
                                // The solar arrow's stroke width comes from pickPanelWeight of the
                                // current power, not from the fixed arrowWidth. Its thickness
                                // therefore changes with output.
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(pickPanelWeight(solarPower.doubleValue()).floatValue(), "#E47f00"), thirdReversePath(), arrow, 1f);
                                component4Anim.addThing(pathAnimationState);
                            } else {
                                bottomLabel.setText("0.0 W");
                                bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                bottomIcon.setImageResource(R.drawable.icv_solar_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), thirdReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            }
                            bottomIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    DashboardFragment.getPresenter(DashboardFragment.this).openLoadDialog(DashboardFragment.peekInstance(), DashboardFragment.getSecondTotal(DashboardFragment.this), DashboardFragment.getFirstTotal(DashboardFragment.this), DashboardFragment.getThirdTotal(DashboardFragment.this));
                                }
                            });
                        }
                        // For the generator, the "0.0 W" band includes both thresholds. Only
                        // values strictly outside them, in either direction, get the glowing label
                        // and the reverse path.
                        if (components.get(i).contains("Generator")) {
                            if (generatorPower.compareTo(Constants.BASELINE_POWER) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                bottomIcon.setImageResource(R.drawable.icv_generator_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);

                            } else if (generatorPower.compareTo(Constants.UPPER_POWER_THRESHOLD) <= 0 && generatorPower.compareTo(Constants.LOWER_POWER_THRESHOLD) >= 0) {
                                bottomLabel.setText("0.0 W");
                                bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                bottomIcon.setImageResource(R.drawable.icv_generator_offline);

                                // This padding is applied only in this branch, and the other
                                // generator branches do not change it.
                                bottomIcon.setPadding(25, 25, 25, 25);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  thirdReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);

                            } else {
                                bottomLabel.setText(ViewUtils.formatPower(generatorPower, getHostContext()));
                                bottomLabel.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_generator_label));
                                bottomIcon.setImageResource(R.drawable.icv_generator_glow);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_generator);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#b10043"), thirdReversePath(), arrow, 1f);
                                component4Anim.addThing(pathAnimationState);
                            }
                            bottomIcon.setOnClickListener((View view) -> onHelpClick(view));
                        }
                    } else if (i == 1) {
                        // Slot 1 drives leftBottomText, chipThreeIcon and chipTwoGlow. Edits here
                        // must keep these three together.
                        PathAnimationState pathAnimationState;

                        if (components.get(i).contains("Grid")) {

                            PathAnimationState pathAnimationState1;

                            if (gridPower.compareTo(Constants.BASELINE_POWER) == 0) {

                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_grid_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState1 = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), secondForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState1);

                            } else if (gridPower.compareTo(Constants.BASELINE_POWER) >= 0) {
                                if (gridPower.compareTo(Constants.UPPER_POWER_THRESHOLD) > 0) {
                                    leftBottomText.setText(ViewUtils.formatPower(gridPower, getHostContext()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_grid_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_grid_glow);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState1 = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#3DCD58"), secondForwardPath(), bitmap, 1f);
                                    component4Anim.addThing(pathAnimationState1);

                                } else {

                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_grid_offline);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState1 = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), secondForwardPath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState1);
                                }
                            } else if (gridPower.compareTo(Constants.LOWER_POWER_THRESHOLD) < 0) {


                                leftBottomText.setText(ViewUtils.formatPower(gridPower, getHostContext()));
                                leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_grid_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_grid_glow);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_grid);
                                pathAnimationState1 = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#71CBE0"), secondReversePath(), bitmap, 1f);
                                component4Anim.addThing(pathAnimationState1);
                            } else {

                                leftBottomText.setText("0.0 W");
                                leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_grid_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));

                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState1 = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), secondReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState1);
                            }
                            chipThreeIcon.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    DashboardFragment.this.onRefreshClick(param1View);
                                }
                            }));
                        }
                        if (components.get(i).contains("Battery")) {

                            if (batteryPower.compareTo(Constants.BASELINE_POWER) == 0) {
                                leftBottomText.setText(R.string.txt_offline);
                                // In this offline battery case the background is the battery
                                // label, not the offline label used by every other offline branch.
                                leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_battery_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_battery_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  secondForwardPath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (batteryPower.compareTo(Constants.BASELINE_POWER) > 0) {
                                if (batteryPower.compareTo(Constants.UPPER_POWER_THRESHOLD) > 0) {
                                    leftBottomText.setText(ViewUtils.formatPower(batteryPower, getHostContext()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_battery_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_battery_glow);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#3DCD58"),  secondForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {


                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_battery_offline);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  secondForwardPath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            } else if (batteryPower.compareTo(Constants.BASELINE_POWER) < 0) {
                                if (batteryPower.compareTo(Constants.LOWER_POWER_THRESHOLD) < 0) {

                                    leftBottomText.setText(ViewUtils.formatPower(batteryPower, getHostContext()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_battery_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_battery_glow);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_battery);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#9FA0A4"),  secondReversePath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);

                                } else {


                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_battery_offline);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));


                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  secondReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);

                                }
                            }
                            chipThreeIcon.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    DashboardFragment.this.onBatteryRefresh(param1View);
                                }
                            }));

                        }
                        if (components.get(i).contains("Load")) {

                            if (loadPower.compareTo(Constants.BASELINE_POWER) == 0) {
                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_load_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), secondForwardPath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);

                            } else if (loadPower.compareTo(Constants.BASELINE_POWER) >= 0) {
                                if (this.loadPower.compareTo(Constants.UPPER_POWER_THRESHOLD) > 0) {
                                    leftBottomText.setText(ViewUtils.formatPower(loadPower, getHostContext()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_load_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_load_glow);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#3DCD58"), secondForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {

                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                    chipThreeIcon.setImageResource(R.drawable.icv_load_offline);
                                    chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), secondForwardPath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            } else if (this.loadPower.compareTo(Constants.LOWER_POWER_THRESHOLD) < 0) {

                                leftBottomText.setText(ViewUtils.formatPower(loadPower, getHostContext()));
                                leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_load_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_load_glow);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#3DCD58"), secondForwardPath(), bitmap, 1f);
                                component4Anim.addThing(pathAnimationState);
                            } else {

                                leftBottomText.setText("0.0 W");
                                leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_load_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  secondForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);
                            }
                            chipThreeIcon.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    DashboardFragment.this.onInfoClick(param1View);
                                }
                            }));

                        }
                        if (components.get(i).contains("Solar")) {

                            if (solarPower.compareTo(Constants.BASELINE_POWER) == 0) {

                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_solar_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), secondForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (solarPower.compareTo(Constants.UPPER_POWER_THRESHOLD) > 0) {

                                leftBottomText.setText(ViewUtils.formatPower(solarPower, getHostContext()));
                                leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_solar_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_solar_glow);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                Bitmap bitma = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_solar);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(this.pickPanelWeight(solarPower.doubleValue()).floatValue(), "#E47f00"), secondReversePath(), bitma, 1f);
                                component4Anim.addThing(pathAnimationState);

                            } else {

                                leftBottomText.setText("0.0 W");
                                leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_solar_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  secondForwardPath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);

                            }
                            chipThreeIcon.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    onShareClick(param1View);
                                }
                            }));
                        }
                        if (components.get(i).contains("Generator")) {

                            if (generatorPower.compareTo(Constants.BASELINE_POWER) == 0) {

                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_generator_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), secondForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (generatorPower.compareTo(Constants.UPPER_POWER_THRESHOLD) <= 0 && generatorPower.compareTo(Constants.LOWER_POWER_THRESHOLD) >= 0) {

                                leftBottomText.setText("0.0 W");
                                leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_generator_offline);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), secondForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else {

                                leftBottomText.setText(ViewUtils.formatPower(generatorPower, getHostContext()));
                                leftBottomText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_generator_label));
                                chipThreeIcon.setImageResource(R.drawable.icv_generator_glow);
                                chipTwoGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_generator);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#b10043"), secondReversePath(), arrow, 1f);
                                component4Anim.addThing(pathAnimationState);
                            }
                            chipThreeIcon.setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View param1View) {
                                    DashboardFragment.this.onFilterClick(param1View);
                                }
                            }));

                        }
                    } else if (i == 0) {

                        PathAnimationState pathAnimationState;

                        if (components.get(i).contains("Grid")) {

                            if (gridPower.compareTo(Constants.BASELINE_POWER) == 0) {

                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_grid_offline);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (gridPower.compareTo(Constants.BASELINE_POWER) >= 0) {
                                if (gridPower.compareTo(Constants.UPPER_POWER_THRESHOLD) > 0) {

                                    leftTopText.setText(ViewUtils.formatPower(gridPower, getHostContext()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_grid_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_grid_glow);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#3DCD58"), firstForwardPath(), bitmap, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {

                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_grid_offline);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            } else if (gridPower.compareTo(Constants.LOWER_POWER_THRESHOLD) < 0) {

                                leftTopText.setText(ViewUtils.formatPower(gridPower, getHostContext()));
                                leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_grid_label));
                                chipOneIcon.setImageResource(R.drawable.icv_grid_glow);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_grid);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#71CBE0"), firstReversePath(), bitmap, 1f);
                                component4Anim.addThing(pathAnimationState);
                            } else {

                                leftTopText.setText("0.0 W");
                                leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_grid_offline);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), firstReversePath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            }
                            // The slot 0 icon listener is replaced on each update, so a tap
                            // follows the component shown there now.
                            chipOneIcon.setOnClickListener((View.OnClickListener) (view) -> onGridIconClick(view));
                        }
                        if (components.get(i).contains("Battery")) {
                            if (batteryPower.compareTo(Constants.BASELINE_POWER) == 0) {

                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_battery_offline);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (batteryPower.compareTo(Constants.BASELINE_POWER) > 0) {

                                if (batteryPower.compareTo(Constants.UPPER_POWER_THRESHOLD) > 0) {
                                    leftTopText.setText(ViewUtils.formatPower(batteryPower, getHostContext()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_battery_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_battery_glow);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#3DCD58"), firstForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {

                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_battery_offline);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  firstForwardPath(), bitmap, 0f);
                                    component4Anim.addThing(pathAnimationState);

                                }
                            } else if (batteryPower.compareTo(Constants.BASELINE_POWER) < 0) {
                                // Negative battery values between LOWER_POWER_THRESHOLD and the
                                // baseline show "0.0 W" with a grey arrow on the reverse path.
                                if (this.batteryPower.compareTo(Constants.LOWER_POWER_THRESHOLD) < 0) {

                                    leftTopText.setText(ViewUtils.formatPower(batteryPower, getHostContext()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_battery_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_battery_glow);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_battery);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#9FA0A4"), firstReversePath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);

                                } else {

                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_battery_offline);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), firstReversePath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            }
                            chipOneIcon.setOnClickListener((View.OnClickListener) (view) -> onBatteryIconClick(view));
                        }
                        if (components.get(i).contains("Load")) {

                            if (loadPower.compareTo(Constants.BASELINE_POWER) == 0) {

                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_load_offline);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);

                            } else if (loadPower.compareTo(Constants.BASELINE_POWER) >= 0) {

                                if (loadPower.compareTo(Constants.UPPER_POWER_THRESHOLD) > 0) {
                                    leftTopText.setText(ViewUtils.formatPower(loadPower, getHostContext()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_load_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_load_glow);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#3DCD58"), firstForwardPath(), arrow, 1f);
                                    component4Anim.addThing(pathAnimationState);
                                } else {

                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                    chipOneIcon.setImageResource(R.drawable.icv_load_offline);
                                    chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                    pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), arrow, 0f);
                                    component4Anim.addThing(pathAnimationState);
                                }
                            } else if (loadPower.compareTo(Constants.LOWER_POWER_THRESHOLD) < 0) {

                                leftTopText.setText(ViewUtils.formatPower(loadPower, getHostContext()));
                                leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_load_label));
                                chipOneIcon.setImageResource(R.drawable.icv_load_glow);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_inverter);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#3DCD58"), firstForwardPath(), arrow, 1f);
                                component4Anim.addThing(pathAnimationState);

                            } else {

                                leftTopText.setText("0.0 W");
                                leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_load_offline);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap arrow = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), arrow, 0f);
                                component4Anim.addThing(pathAnimationState);

                            }
                            chipOneIcon.setOnClickListener((View.OnClickListener) (view) -> onLoadIconClick(view));
                        }
                        if (components.get(i).contains("Solar")) {

                            if (solarPower.compareTo(Constants.BASELINE_POWER) == 0) {
                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));

                                chipOneIcon.setImageResource(R.drawable.icv_solar_offline);

                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);

                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"),  firstForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);

                            } else if (solarPower.compareTo(Constants.UPPER_POWER_THRESHOLD) > 0) {

                                leftTopText.setText(ViewUtils.formatPower(solarPower, getHostContext()));
                                leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_solar_label));

                                chipOneIcon.setImageResource(R.drawable.icv_solar_glow);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));

                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_solar);

                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(pickPanelWeight(solarPower.doubleValue()).floatValue(), "#E47f00"), firstReversePath(), bitmap, 1f);
                                component4Anim.addThing(pathAnimationState);

                            } else {

                                leftTopText.setText("0.0 W");
                                leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_solar_offline);

                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);

                                // In this grey branch the stroke width still comes from
                                // pickPanelWeight of the solar value rather than arrowWidth.
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(pickPanelWeight(solarPower.doubleValue()).floatValue(), "#8C8C8C"), firstForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);
                            }
                            chipOneIcon.setOnClickListener((View.OnClickListener) (view) -> onSolarIconClick(view));


                        }
                        if (components.get(i).contains("Generator")) {

                            if (generatorPower.compareTo(Constants.BASELINE_POWER) == 0) {

                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_generator_offline);
                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);
                            } else if (generatorPower.compareTo(Constants.UPPER_POWER_THRESHOLD) <= 0 && generatorPower.compareTo(Constants.LOWER_POWER_THRESHOLD) >= 0) {

                                leftTopText.setText("0.0 W");
                                leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_offline_label));
                                chipOneIcon.setImageResource(R.drawable.icv_generator_offline);

                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.offline_arrow);
                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#8C8C8C"), firstForwardPath(), bitmap, 0f);
                                component4Anim.addThing(pathAnimationState);

                            } else {

                                leftTopText.setText(ViewUtils.formatPower(generatorPower, getHostContext()));
                                leftTopText.setBackground(ContextCompat.getDrawable(getHostContext(), R.drawable.powerflow_generator_label));

                                chipOneIcon.setImageResource(R.drawable.icv_generator_glow);

                                chipOneGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));

                                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrow_generator);

                                pathAnimationState = new PathAnimationState(presenter.createArrowPaint(arrowWidth, "#b10043"), firstReversePath(), bitmap, 1f);
                                component4Anim.addThing(pathAnimationState);
                            }
                            chipOneIcon.setOnClickListener((View.OnClickListener) (view) -> onGeneratorIconClick(view));

                        }
                    }
                }


            }
        } catch (Exception exception) {
            // Any exception thrown part-way ends the update silently. Labels, icons and arrows
            // already set in this pass stay as they are, and later slots keep their previous
            // state.
            String str = "Exception: " + exception.getMessage();

        }
    }


}
