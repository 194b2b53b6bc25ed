package app.dashboard.home;

import static app.util.PowerFormatter.formatPower;
import static app.util.PowerThresholds.HUNDRED;
import static app.util.PowerThresholds.NEG_HUNDRED;
import static app.util.PowerThresholds.ZERO;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import app.dashboard.presenter.DashboardView;
import app.network.model.DataCallback;
import app.ui.fragments.BaseFragment;
import animation.path.PathAnimationState;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.dashboard.animation.AnimationView;
import com.valvador.conextsolar.utils.GlowEffect;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Fragment that draws the power-flow dashboard. Each refresh fills the solar, grid, load, battery
 * and generator labels, icons, glows and animated paths from the BigDecimal power fields.
 */
public class DashboardFragment extends BaseFragment implements PopupCallbacks, View.OnClickListener, LoadingView {

    public TextView batteryLabel, batteryLabelText;
    public ImageView batteryIcon;
    public ImageView batteryIcon2;
    public TextView component5TopText;

    public ImageView component5BottomImage;

    public TextView component5RightText;
    public ImageView component5RightImage;
    public GlowEffect batteryGlow;

    public GlowEffect component5RightGlow;

    public GlowEffect component5BottomGlow;
    public GlowEffect glowEffect;
    public AnimationView animationView;

    public DashboardView presenter;

    /**
     * Holds the exact, case-sensitive names "Grid", "Load", "Battery" and "Generator". A component
     * is drawn only when its name is present, so a name that differs in case is skipped without
     * any error.
     */
    public final ArrayList<String> componentNames = new ArrayList<>();
    /**
     * Power values are compared with compareTo, which ignores scale. "0.0", "0" and "0.00" all
     * match ZERO and take the zero branch.
     */
    public BigDecimal batteryPower = new BigDecimal("0.0");
    public BigDecimal loadPower = new BigDecimal("0.0");
    public BigDecimal gridPower = new BigDecimal("0.0");
    public BigDecimal solarPower = new BigDecimal("0.0");
    public BigDecimal generatorPower = new BigDecimal("0.0");

    /**
     * Stroke width for every path except the active solar path, which takes its width from
     * pickPanelWeight.
     */
    public final Float arrowWidth = 4f;
    public Float arrowSpeed;
    public Float batteryScale;
    /**
     * dataReady must be set before updatePowerFlow2 runs. Unboxing a null here throws, the catch
     * block ends the call, and nothing is redrawn.
     */
    public Float batteryVoltage, dataReady;


    /**
     * Reacts to a failed data request. Only a NETWORK storage type schedules another refresh, so a
     * failure from any other storage type ends without a retry.
     */
    @Override
    public void showValueText(String errorMessage, DataCallback.StorageType storageType) {

        String message = "onCommandResultDevListFailure: Error: " + errorMessage;

        if (storageType == DataCallback.StorageType.NETWORK) {
            scheduleRefresh();
        }
    }

    /**
     * Opens the power dialog with the current load value. It does nothing while the fragment has
     * no context, so the presenter is never handed a detached fragment.
     */
    public final void sendLoadPower() {
        if (getContext() != null) {
            presenter.openPowerDialog(this, loadPower);
        }
    }

    /**
     * Rebuilds the whole power-flow picture from the stored power fields. Every value falls into
     * one of three bands. Zero shows the offline string. A value past HUNDRED, or past NEG_HUNDRED
     * where a negative branch exists, shows its formatted power with a glow and an animated arrow.
     * A nonzero value inside the band shows "0.0 W" with offline styling. For example, 50 W shows
     * "0.0 W" and not its real value.
     */
    public final void updatePowerFlow2() {
        try {

            // getContext is checked first because later steps call requireContext and
            // getResources. Those would throw once the fragment is detached.
            if (getContext() != null && dataReady > 0.0f) {

                // Reset the animation view before adding the new paths
                animationView.clearAnimation();
                // The view is cleared before new paths are added. Without this, paths from earlier
                // refreshes would pile up and several states would be drawn at once.
                animationView.invalidate();
                animationView.clearThings();


                // Solar panel block

                if (solarPower.compareTo(ZERO) == 0) { // Solar power is zero
                    // Exactly zero shows the offline string resource. This differs from the
                    // literal "0.0 W" that small nonzero values get.
                    batteryLabelText.setText(R.string.txt_offline);
                    batteryLabelText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                    batteryIcon.setImageResource(R.drawable.icv_solar_offline);
                    batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                    Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                    // Offline paths pass 0.00f as the last argument and active paths pass 1.00f.
                    // This holds in every block.
                    PathAnimationState animationState_0 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), buildTailLinePath(), arrow, 0.00f);
                    animationView.addThing(animationState_0);

                } else if (solarPower.compareTo(HUNDRED) > 0) {  // Solar power is above the upper threshold
                    batteryLabelText.setText(formatPower(solarPower, getContext()));
                    batteryLabelText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_solar_label));
                    batteryIcon.setImageResource(R.drawable.icv_solar_glow);
                    batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                    Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                    // Only the active solar path scales its stroke width with the measured power
                    // through pickPanelWeight. All other paths use the fixed arrowWidth.
                    PathAnimationState animationState_1 = new PathAnimationState(presenter.createLabelPaint(pickPanelWeight(solarPower.doubleValue()).floatValue(), "#E47f00"), buildTailLinePath(), arrow, 1.00f);
                    animationView.addThing(animationState_1);

                } else {  // Solar power is at or below the upper threshold
                    // Covers nonzero solar values up to and including HUNDRED, and every negative
                    // value.
                    batteryLabelText.setText("0.0 W");
                    batteryLabelText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.powerflow_offline_label));
                    batteryIcon.setImageResource(R.drawable.icv_solar_offline);
                    batteryGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                    Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                    PathAnimationState animationState_2 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#8C8C8C"), buildTailLinePath(), arrow, 0.00f);
                    animationView.addThing(animationState_2);
                }

                // Tap handler for the solar icon
                batteryIcon.setOnClickListener(this::onSettingsClick);


                // Grid component block

                if (componentNames.contains("Grid")) {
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
                            // Positive grid power runs along buildOuterCurve. Negative grid power
                            // below NEG_HUNDRED runs along buildOuterReverseCurve with arrow_grid,
                            // so the sign sets the direction of flow.
                            PathAnimationState animationState_4 = new PathAnimationState(presenter.createLabelPaint(arrowWidth, "#3DCD58"), buildOuterCurve(), arrow, 1.00f);
                            animationView.addThing(animationState_4);

                        } else {  // Grid power is at or below the upper threshold
                            // Positive grid power up to and including HUNDRED lands here.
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
                            // Negative grid power from NEG_HUNDRED up to zero lands here. It uses
                            // the forward curve, like every offline grid state.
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
                    component5RightImage.setOnClickListener(this::onRefreshClick2);
                }

                // Load component block

                if (componentNames.contains("Load")) {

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
                        // Load power past NEG_HUNDRED is drawn exactly like positive load past
                        // HUNDRED: same label, glow, arrow and forward mid-line path. Only the
                        // formatted text shows the sign.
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

                    // Battery checks the sign with explicit > 0 and < 0 comparisons. Together with
                    // the zero check, every value reaches exactly one of the three outer branches.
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
                            // Positive battery power above HUNDRED runs along buildSideLeftCurve.
                            // Negative power below NEG_HUNDRED runs along buildSideRightCurve with
                            // arrow_battery.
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
                            // Negative battery power from NEG_HUNDRED up to zero lands here. It is
                            // drawn on buildSideLeftCurve, the same path as the zero and small
                            // positive states.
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
                    component5RightImage.setOnClickListener(this::onShareClicked);
                }
            }
        } catch (Exception e) {
            String message = "Exception: " + e.getMessage();

        }

    }



}
