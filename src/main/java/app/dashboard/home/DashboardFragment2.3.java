package app.dashboard.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import app.ui.fragments.BaseFragment;
import animation.path.PathAnimationState;
import app.solar.core.ui.dashboard.presenter.DashboardView;
import app.util.Constants;
import app.util.ViewUtils;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.dashboard.animation.AnimationView;
import com.valvador.conextsolar.utils.GlowEffect;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Shows up to two power-flow components beside the battery animation. The first entry of
 * allCategories drives the left component and the second drives the right one. Each component gets
 * a label, an icon, a glow and an animated arrow.
 */
public class DashboardFragment2 extends BaseFragment implements BatteryView, View.OnClickListener {

    /**
     * Holds category names that are matched with contains(). An entry such as "Grid" selects which
     * power field and which drawables are used for that slot.
     */
    public final ArrayList<String> allCategories = new ArrayList<>();
    public DashboardView presenter;


    public GlowEffect comp3LeftGlow;
    public GlowEffect comp3RightGlow;
    public ImageView comp3LeftImage;
    public ImageView comp3RightImage;


    public AnimationView animationBattery;
    public TextView batterySocText;
    public TextView batteryTempText;
    public ImageView arrowRightIcon;
    public ImageView arrowBottomIcon;

    public BigDecimal gridPower;
    public BigDecimal solarPower;
    public BigDecimal batteryPower;
    public BigDecimal loadPower;
    public BigDecimal generatorPower;
    /**
     * This paint scale is passed to createFlowPaint for every arrow except active solar, which
     * computes its own scale from solarPower.
     */
    public Float chartScale;

    /**
     * Must be above zero for any flow to be drawn. If it is zero or negative, the animation keeps
     * whatever it already held.
     */
    public Float flowMaxValue;

    public Float cachedFloat;


    /**
     * Updates the power flow: the category at index 0 fills the left component and the one at
     * index 1 the right component, each with its label, icon, glow colour, animated arrow and
     * click listener.
     */
    public final void updatePowerFlow() {
        // Any exception thrown while building the flows is caught below and goes no further, so
        // the view can be left partly updated. This includes an unboxing NullPointerException on
        // flowMaxValue or a null power field.
        try {
            if (getViewContext() != null) {
                // flowMaxValue is a boxed Float. A null here throws, and the catch at the end of
                // the method absorbs it.
                if (flowMaxValue > 0) {
                    // The animation is cleared before anything is added because addThing appends.
                    // Without this, every call would stack more arrows on top of the previous
                    // ones.
                    animationBattery.clearAnimation();
                    animationBattery.invalidate();
                    animationBattery.clearThings();

                    // Index 0 goes to the left component (batteryTempText, comp3LeftImage, AB/BA
                    // paths). Every other index goes to the right component (batterySocText,
                    // comp3RightImage, AC/CA paths). A later index overwrites the right
                    // component's label, icon and listener, but each index still adds its own
                    // arrow.
                    for (int i = 0; i <= allCategories.size(); i++) {

                        // This is the default arrow colour. Each branch below reassigns it before
                        // it is used, so this value only matters if a new branch forgets to set
                        // one.
                        String st = "#3dcd58";


                        // The category checks that follow are separate ifs, not else-ifs. An entry
                        // containing two keywords runs both blocks: both arrows are added, and the
                        // later block's label, icon and listener win.
                        if (i !=0 ){
                            if (i == 1) {
                                if (allCategories.get(i).contains("Grid")) {
                                    // The same five-way split is used for every category. Exactly
                                    // zero shows the offline string. Values inside the idle band
                                    // [POWER_IDLE_MIN, POWER_IDLE_MAX] show "0.0 W" with the
                                    // offline look. Values outside the band show the formatted
                                    // power with the category's glow and a moving arrow.
                                    if (gridPower.compareTo(Constants.ZERO) == 0) {
                                        batterySocText.setText(R.string.txt_offline);
                                        batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                        comp3RightImage.setImageResource(R.drawable.icv_grid_offline);
                                        comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path = buildLinePathAC();
                                        // The final argument is 0.00f for every offline or idle
                                        // arrow and 1.00f for every active one. Offline arrows are
                                        // built with the same path shape but use the grey colour
                                        // and the offline bitmap.
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    } else if (gridPower.compareTo(Constants.ZERO) >= 0) {
                                        if (gridPower.compareTo(Constants.POWER_IDLE_MAX) > 0) {
                                            batterySocText.setText(ViewUtils.formatPower(gridPower, getViewContext()));
                                            batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_grid_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_grid_glow);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                            st = "#3dcd58";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                            // Positive grid power on the right slot uses path AC.
                                            // Negative grid power further down uses CA, so the
                                            // arrow runs the opposite way.
                                            Path path = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path, w, 1.00f);
                                            animationBattery.addThing(pathAnimationState);

                                        } else {
                                            // A value inside the idle band is shown as a fixed
                                            // "0.0 W" rather than formatted. A small reading such
                                            // as 3 W therefore reads as zero when POWER_IDLE_MAX
                                            // is at least 3.
                                            batterySocText.setText("0.0 W");
                                            batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_grid_offline);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                            st = "#8C8C8C";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                            Path path2 = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        }
                                    } else if (gridPower.compareTo(Constants.ZERO) < 0) {
                                        // Negative values are treated as active only below
                                        // POWER_IDLE_MIN. Values between POWER_IDLE_MIN and zero
                                        // fall into the idle look.
                                        if (gridPower.compareTo(Constants.POWER_IDLE_MIN) < 0) {
                                            batterySocText.setText(ViewUtils.formatPower(gridPower, getViewContext()));
                                            batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_grid_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_grid_glow);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                            st = "#71CBE0";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                            // Reversed path: negative grid flow is drawn from C
                                            // toward A.
                                            Path path = buildLinePathCA();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path, w, 1.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        } else {
                                            batterySocText.setText("0.0 W");
                                            batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_grid_offline);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                            st = "#8C8C8C";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                            Path path2 = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        }
                                    }
                                    // This listener replaces any listener set on comp3RightImage
                                    // earlier in the loop. The same applies to every category
                                    // block below.
                                    comp3RightImage.setOnClickListener(view -> onLoadClick(view));
                                }
                                if (allCategories.get(i).contains("Battery")) {
                                    if (batteryPower.compareTo(Constants.ZERO) == 0) {
                                        batterySocText.setText(R.string.txt_offline);
                                        batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                        comp3RightImage.setImageResource(R.drawable.icv_battery_offline);
                                        comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAC();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    } else if (batteryPower.compareTo(Constants.ZERO) > 0) {
                                        if (batteryPower.compareTo(Constants.POWER_IDLE_MAX) > 0) {
                                            batterySocText.setText(ViewUtils.formatPower(batteryPower, getViewContext()));
                                            batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_battery_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_battery_glow);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                            st = "#3DCD58";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                            Path path1 = buildLinePathAC();
                                            PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path1, w, 1.00f);
                                            animationBattery.addThing(pathAnimationState1);
                                        } else {
                                            batterySocText.setText("0.0 W");
                                            batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_battery_offline);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                            st = "#8C8C8C";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                            Path path2 = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        }

                                    } else if (batteryPower.compareTo(Constants.ZERO) < 0) {
                                        if (batteryPower.compareTo(Constants.POWER_IDLE_MIN) < 0) {
                                            batterySocText.setText(ViewUtils.formatPower(batteryPower, getViewContext()));
                                            batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_battery_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_battery_glow);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                            // Discharge (negative) uses a different colour and the
                                            // battery arrow bitmap. It is drawn on the reversed CA
                                            // path.
                                            st = "#9FA0A4";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                                            Path path = buildLinePathCA();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path, w, 1.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        } else {
                                            batterySocText.setText("0.0 W");
                                            batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_battery_offline);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                            st = "#8C8C8C";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                            Path path2 = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        }
                                    }
                                    comp3RightImage.setOnClickListener(view -> onBatteryDetailClick(view));
                                }


                                if (allCategories.get(i).contains("Load")) {
                                    if (loadPower.compareTo(Constants.ZERO) == 0) {
                                        batterySocText.setText(R.string.txt_offline);
                                        batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                        comp3RightImage.setImageResource(R.drawable.icv_load_offline);
                                        comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAC();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    } else if (loadPower.compareTo(Constants.ZERO) >= 0) {
                                        if (loadPower.compareTo(Constants.POWER_IDLE_MAX) > 0) {
                                            batterySocText.setText(ViewUtils.formatPower(loadPower, getViewContext()));
                                            batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_load_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_load_glow);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                            st = "#3DCD58";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                            Path path = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path, w, 1.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        } else {
                                            batterySocText.setText("0.0 W");
                                            batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_load_offline);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                            st = "#8C8C8C";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                            Path path2 = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        }
                                    } else if (loadPower.compareTo(Constants.ZERO) < 0) {
                                        // For load, both the negative-active branch and the
                                        // positive-active branch use the inverter arrow on path
                                        // AC, so the arrow direction does not depend on the sign.
                                        if (loadPower.compareTo(Constants.POWER_IDLE_MIN) < 0) {
                                            batterySocText.setText(ViewUtils.formatPower(loadPower, getViewContext()));
                                            batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_load_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_load_glow);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                            st = "#3DCD58";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                            Path path = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path, w, 1.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        } else {
                                            batterySocText.setText("0.0 W");
                                            batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_load_offline);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                            st = "#8C8C8C";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                            Path path2 = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        }

                                    }
                                    comp3RightImage.setOnClickListener(view -> onChargeClick(view));
                                }
                                // Solar has only a zero test and an upper idle test. Any non-zero
                                // value at or below POWER_IDLE_MAX, including every negative
                                // value, takes the idle look.
                                if (allCategories.get(i).contains("Solar")) {

                                    if (solarPower.compareTo(Constants.ZERO) == 0) {
                                        batterySocText.setText(R.string.txt_offline);
                                        batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                        comp3RightImage.setImageResource(R.drawable.icv_solar_offline);
                                        comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path3 = buildLinePathAC();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path3, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    } else {
                                        if (solarPower.compareTo(Constants.POWER_IDLE_MAX) > 0) {
                                            batterySocText.setText(ViewUtils.formatPower(solarPower, getViewContext()));
                                            batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_solar_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_solar_glow);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                            // The paint scale for active solar comes from
                                            // classifyBatteryLevel(solarPower) instead of
                                            // chartScale, so the stroke tracks solar output. The
                                            // result is narrowed from double to float.
                                            float fd = classifyBatteryLevel(solarPower.doubleValue()).floatValue();
                                            st = "#E47f00";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                                            // Active solar on the right slot always flows C to A,
                                            // the reverse of the offline AC path.
                                            Path path1 = buildLinePathCA();
                                            PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createFlowPaint(fd, st), path1, w, 1.00f);
                                            animationBattery.addThing(pathAnimationState1);
                                        } else {
                                            batterySocText.setText("0.0 W");
                                            batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                            comp3RightImage.setImageResource(R.drawable.icv_solar_offline);
                                            comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                            st = "#8C8C8C";

                                            Bitmap w =
                                                    BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                            Path path2 = buildLinePathAC();
                                            PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                            animationBattery.addThing(pathAnimationState);
                                        }

                                    }
                                    comp3RightImage.setOnClickListener(view -> onDischargeClick(view));
                                }
                                if (allCategories.get(i).contains("Generator")) {


                                    // The order of these checks matters. Exactly zero must be
                                    // tested before the idle band, because the band contains zero
                                    // and would otherwise show "0.0 W" instead of the offline
                                    // string.
                                    if (generatorPower.compareTo(Constants.ZERO) == 0) {//offline

                                        batterySocText.setText(R.string.txt_offline);
                                        batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                        comp3RightImage.setImageResource(R.drawable.icv_generator_offline);
                                        comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path3 = buildLinePathAC();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path3, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    } else if (generatorPower.compareTo(Constants.POWER_IDLE_MAX) <= 0 && generatorPower.compareTo(Constants.POWER_IDLE_MIN) >= 0) {
                                        batterySocText.setText("0.0 W");
                                        batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                        comp3RightImage.setImageResource(R.drawable.icv_generator_offline);
                                        comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAC();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    } else {
                                        batterySocText.setText(ViewUtils.formatPower(generatorPower, getViewContext()));
                                        batterySocText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_generator_label));
                                        comp3RightImage.setImageResource(R.drawable.icv_generator_glow);
                                        comp3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                                        st = "#b10043";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                                        // Active generator always uses the reversed path, whatever
                                        // the sign of generatorPower.
                                        Path path1 = buildLinePathCA();
                                        PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path1, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState1);
                                    }
                                    comp3RightImage.setOnClickListener(view -> onCo2Click(view));
                                }

                            }
                        } else {
                            // The left slot mirrors the right-slot rules but writes to
                            // batteryTempText, comp3LeftImage and comp3LeftGlow. It uses path AB
                            // for the forward and offline flows and BA for the reversed flow.
                            if (allCategories.get(i).contains("Grid")) {
                                if (gridPower.compareTo(Constants.ZERO) == 0) {
                                    batteryTempText.setText(R.string.txt_offline);
                                    batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                    comp3LeftImage.setImageResource(R.drawable.icv_grid_offline);
                                    comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    st = "#8C8C8C";

                                    Bitmap w =
                                            BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    Path path2 = buildLinePathAB();
                                    PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                    animationBattery.addThing(pathAnimationState);
                                } else if (gridPower.compareTo(Constants.ZERO) >= 0) {
                                    if (gridPower.compareTo(Constants.POWER_IDLE_MAX) > 0) {
                                        batteryTempText.setText(ViewUtils.formatPower(gridPower, getViewContext()));
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_grid_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_grid_glow);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                        // Positive grid on the left slot uses the grid colour and
                                        // grid arrow on path AB. The right slot instead uses the
                                        // inverter arrow and green for positive grid.
                                        st = "#71CBE0";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                        Path path = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    } else {
                                        batteryTempText.setText("0.0 W");
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_grid_offline);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    }
                                } else if (gridPower.compareTo(Constants.ZERO) < 0) {
                                    if (gridPower.compareTo(Constants.POWER_IDLE_MIN) < 0) {
                                        batteryTempText.setText(ViewUtils.formatPower(gridPower, getViewContext()));
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_grid_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_grid_glow);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                        st = "#71CBE0";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                        // Negative grid on the left slot is drawn reversed, from B
                                        // toward A.
                                        Path path1 = buildLinePathBA();
                                        PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path1, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState1);
                                    } else {
                                        batteryTempText.setText("0.0 W");
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_grid_offline);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    }
                                }
                                // The left-slot click handlers differ from the right-slot ones for
                                // the same category. For example, Grid opens onSolarCardClick here
                                // and onLoadClick on the right.
                                comp3LeftImage.setOnClickListener(view -> onSolarCardClick(view));
                            }
                            if (allCategories.get(i).contains("Battery")) {
                                if (batteryPower.compareTo(Constants.ZERO) == 0) {
                                    batteryTempText.setText(R.string.txt_offline);
                                    batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                    comp3LeftImage.setImageResource(R.drawable.icv_battery_offline);
                                    comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    st = "#8C8C8C";

                                    Bitmap w =
                                            BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    Path path2 = buildLinePathAB();
                                    PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                    animationBattery.addThing(pathAnimationState);
                                } else if (batteryPower.compareTo(Constants.ZERO) > 0) {
                                    if (batteryPower.compareTo(Constants.POWER_IDLE_MAX) > 0) {
                                        batteryTempText.setText(ViewUtils.formatPower(batteryPower, getViewContext()));
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_battery_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_battery_glow);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        st = "#3DCD58";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        Path path1 = buildLinePathAB();
                                        PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path1, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState1);
                                    } else {
                                        batteryTempText.setText("0.0 W");
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_battery_offline);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    }

                                } else if (batteryPower.compareTo(Constants.ZERO) < 0) {
                                    if (batteryPower.compareTo(Constants.POWER_IDLE_MIN) < 0) {
                                        batteryTempText.setText(ViewUtils.formatPower(batteryPower, getViewContext()));
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_battery_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_battery_glow);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        st = "#9FA0A4";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                                        // Battery discharge on the left slot is drawn on the
                                        // reversed BA path.
                                        Path path1 = buildLinePathBA();
                                        PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path1, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState1);
                                    } else {
                                        batteryTempText.setText("0.0 W");
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_battery_offline);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    }

                                }
                                comp3LeftImage.setOnClickListener(view -> onBatteryCardClick(view));
                            }
                            if (allCategories.get(i).contains("Load")) {
                                if (loadPower.compareTo(Constants.ZERO) == 0) {
                                    batteryTempText.setText(R.string.txt_offline);
                                    batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                    comp3LeftImage.setImageResource(R.drawable.icv_load_offline);
                                    comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    st = "#8C8C8C";

                                    Bitmap w =
                                            BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    Path path2 = buildLinePathAB();
                                    PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                    animationBattery.addThing(pathAnimationState);
                                } else if (loadPower.compareTo(Constants.ZERO) >= 0) {
                                    if (loadPower.compareTo(Constants.POWER_IDLE_MAX) > 0) {
                                        batteryTempText.setText(ViewUtils.formatPower(loadPower, getViewContext()));
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_load_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_load_glow);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                        st = "#3DCD58";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        // Left-slot load uses the forward AB path for both signs,
                                        // matching the right-slot behaviour where the sign does
                                        // not change direction.
                                        Path path1 = buildLinePathAB();
                                        PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path1, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState1);
                                    } else {
                                        batteryTempText.setText("0.0 W");
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_load_offline);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    }

                                } else if (loadPower.compareTo(Constants.ZERO) < 0) {
                                    if (loadPower.compareTo(Constants.POWER_IDLE_MIN) < 0) {
                                        batteryTempText.setText(ViewUtils.formatPower(loadPower, getViewContext()));
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_load_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_load_glow);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                        st = "#3DCD58";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        Path path1 = buildLinePathAB();
                                        PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path1, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState1);
                                    } else {
                                        batteryTempText.setText("0.0 W");
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_load_offline);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    }

                                }
                                comp3LeftImage.setOnClickListener(view -> onConsumptionClick(view));
                            }
                            if (allCategories.get(i).contains("Solar")) {


                                if (solarPower.compareTo(Constants.ZERO) == 0) {
                                    batteryTempText.setText(R.string.txt_offline);
                                    batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                    comp3LeftImage.setImageResource(R.drawable.icv_solar_offline);
                                    comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    st = "#8C8C8C";

                                    Bitmap w =
                                            BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    Path path2 = buildLinePathAB();
                                    PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                    animationBattery.addThing(pathAnimationState);
                                } else {
                                    // As on the right slot, any non-zero solarPower at or below
                                    // POWER_IDLE_MAX, negatives included, shows as idle.
                                    if (solarPower.compareTo(Constants.POWER_IDLE_MAX) > 0) {
                                        batteryTempText.setText(ViewUtils.formatPower(solarPower, getViewContext()));
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_solar_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_solar_glow);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                        // This uses the same solar-specific paint scale as the
                                        // right slot, derived from classifyBatteryLevel.
                                        float fd = classifyBatteryLevel(solarPower.doubleValue()).floatValue();
                                        st = "#E47f00";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                                        Path path1 = buildLinePathBA();
                                        PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createFlowPaint(fd, st), path1, w, 1.00f);
                                        animationBattery.addThing(pathAnimationState1);
                                    } else {
                                        batteryTempText.setText("0.0 W");
                                        batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                        comp3LeftImage.setImageResource(R.drawable.icv_solar_offline);
                                        comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        st = "#8C8C8C";

                                        Bitmap w =
                                                BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        Path path2 = buildLinePathAB();
                                        PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                        animationBattery.addThing(pathAnimationState);
                                    }

                                }
                                comp3LeftImage.setOnClickListener(view -> onTotalExportClick(view));
                            }
                            if (allCategories.get(i).contains("Generator")) {


                                // Zero is checked before the inclusive idle band for the same
                                // reason as on the right slot: the band contains zero.
                                if (generatorPower.compareTo(Constants.ZERO) == 0) {//offline

                                    batteryTempText.setText(R.string.txt_offline);
                                    batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                    comp3LeftImage.setImageResource(R.drawable.icv_generator_offline);
                                    comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    st = "#8C8C8C";

                                    Bitmap w =
                                            BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    Path path3 = buildLinePathAB();
                                    PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path3, w, 0.00f);
                                    animationBattery.addThing(pathAnimationState);
                                } else if (generatorPower.compareTo(Constants.POWER_IDLE_MAX) <= 0 && generatorPower.compareTo(Constants.POWER_IDLE_MIN) >= 0) {
                                    batteryTempText.setText("0.0 W");
                                    batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_offline_label));
                                    comp3LeftImage.setImageResource(R.drawable.icv_generator_offline);
                                    comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    st = "#8C8C8C";

                                    Bitmap w =
                                            BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    Path path2 = buildLinePathAB();
                                    PathAnimationState pathAnimationState = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path2, w, 0.00f);
                                    animationBattery.addThing(pathAnimationState);
                                } else {
                                    batteryTempText.setText(ViewUtils.formatPower(generatorPower, getViewContext()));
                                    batteryTempText.setBackground(ContextCompat.getDrawable(getViewContext(), R.drawable.powerflow_generator_label));
                                    comp3LeftImage.setImageResource(R.drawable.icv_generator_glow);
                                    comp3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                                    st = "#b10043";

                                    Bitmap w =
                                            BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                                    // Active generator on the left slot always uses the reversed
                                    // BA path.
                                    Path path1 = buildLinePathBA();
                                    PathAnimationState pathAnimationState1 = new PathAnimationState(presenter.createFlowPaint(chartScale, st), path1, w, 1.00f);
                                    animationBattery.addThing(pathAnimationState1);
                                }
                                comp3LeftImage.setOnClickListener(view -> onEnergyClick(view));
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            // The message is built but not logged or shown. Failures leave the views in whatever
            // state they reached before the exception.
            String j = "Exception: " + e.getMessage();

        }
    }

}
