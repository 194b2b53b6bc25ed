package app.dashboard.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import animation.path.PathAnimationState;
import app.dashboard.home.DashboardPresenter;
import app.util.Constants;
import app.util.ViewUtils;
import app.ui.fragments.BaseFragment;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.dashboard.animation.AnimationView;
import com.valvador.conextsolar.utils.GlowEffect;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Dashboard fragment that draws the power-flow diagram. Up to three category slots (top-left,
 * bottom-left, bottom) each get a label, an icon, a glow and one animated path in animationView.
 */
public class DashboardFragment2 extends BaseFragment implements DashboardView, View.OnClickListener {
    public ImageView arrowLeftIcon, arrowRightIcon, arrowBottomIcon;
    public AnimationView animationView;
    public TextView leftTopText, leftBottomText, bottomLabel;
    /**
     * Signed power readings in the same units as Constants.HUNDRED. The branches below treat
     * magnitudes of 100 or less as no flow, and exactly zero as offline.
     */
    public BigDecimal batteryPower, loadPower, gridPower, solarPower, generatorPower;
    /**
     * flowRatio gates the whole redraw. chartScale is the stroke scale for every path except
     * active solar, which takes its own scale.
     */
    public Float chartScale, flowRatio, chartScaleBattery;
    /**
     * Glow for slot 0 whatever category sits there, not only solar.
     */
    public GlowEffect glowSolar;
    /**
     * Glow for slot 1 whatever category sits there, not only grid.
     */
    public GlowEffect glowGrid;
    /**
     * Glow for slot 2, the bottom slot.
     */
    public GlowEffect bottomGlow;
    public DashboardPresenter presenter;
    /**
     * Ordered category labels. The index picks the slot: 0 is top-left, 1 is bottom-left, 2 is
     * bottom. Entries are matched by substring, so "Grid", "Battery", "Load", "Solar" and
     * "Generator" must appear in the text.
     */
    public final ArrayList<String> allCategories = new ArrayList<>();

    /**
     * Rebuilds every path and label from the current power fields. It returns early when there is
     * no activity or no positive flowRatio, and everything runs inside one try, so any exception
     * ends the redraw without reporting it.
     */
    public final void updatePowerFlow2() {
        //Display for Forward & Reverse Power flow
        try {
            // getActivity() is needed below for drawables and formatting. Without it the views
            // cannot be styled, so nothing is drawn.
            if (getActivity() == null) {
                return;
            }
            // Written as a negated test so that NaN, zero and negative ratios all return, since
            // NaN > 0f is false. A null flowRatio fails on unboxing and lands in the catch.
            if (!(flowRatio > 0f)) {
                return;
            }

            // Old paths are cleared before new ones are added. Skipping this would stack a fresh
            // set of paths on top of the old ones at every update.
            animationView.clearAnimation();
            animationView.invalidate();
            // From here on, animationView holds only the paths added in this pass, roughly one per
            // slot.
            animationView.clearThings();

            // Slot index i selects which label, icon and glow set are written. Indexes past 2
            // match no case and do nothing.
            for (int i = 0; i <= allCategories.size(); i++) {
                // The category checks inside each case are independent ifs, not else-ifs. An entry
                // whose text contains two names runs both blocks, and the later block decides the
                // label, icon and click listener.
                switch (i) {
                    case 0:
                        // Grid in the top-left slot. The branches below produce these results: 0
                        // shows the offline string; above 100 shows the value with a green forward
                        // path; 0 to 100 shows "0.0 W" grey forward; below -100 shows the value
                        // with a blue reversed path; -100 to 0 shows "0.0 W" grey reversed.
                        if (allCategories.get(i).contains("Grid")) {
                            // compareTo is used instead of equals, so 0 and 0.00 both count as
                            // offline; BigDecimal.equals would also compare scale.
                            if (gridPower.compareTo(Constants.ZERO) == 0) {
                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowLeftIcon.setImageResource(R.drawable.icv_grid_offline);
                                glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                // The last argument is 0f for idle grey paths and 1f for active
                                // ones.
                                PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                // Zero was already handled above, so the >= here only admits
                                // positive values.
                                if (gridPower.compareTo(Constants.ZERO) >= 0) {
                                    // Small positive readings up to 100, for example 60, fall to
                                    // the else branch and display as "0.0 W".
                                    if (gridPower.compareTo(Constants.HUNDRED) > 0) {
                                        leftTopText.setText(ViewUtils.formatPower(gridPower, getActivity()));
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_grid_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_grid_glow);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                        Bitmap gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#3DCD58"), buildCurvePathDE(), gridBitmap, 1f);
                                        animationView.addThing(greenLine);
                                    } else {
                                        // Fixed text, not a formatted value, so any reading from 1
                                        // to 100 looks identical to the user.
                                        leftTopText.setText("0.0 W");
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_grid_offline);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (gridPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    leftTopText.setText(ViewUtils.formatPower(gridPower, getActivity()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_grid_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_grid_glow);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    Bitmap gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                    PathAnimationState blueLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#71CBE0"), buildCurvePathED(), gridBitmap, 1f);
                                    animationView.addThing(blueLine);

                                } else {
                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_grid_offline);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurvePathED(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }

                            // The listener is set after the branch, so the slot stays clickable in
                            // every state, including offline.
                            arrowLeftIcon.setOnClickListener(v -> onSelfUseClick(v));
                        }
                        // Battery in the top-left slot. Positive values are drawn on the forward
                        // DE path with the inverter arrow; negative values on the reversed ED path
                        // with the battery arrow and a grey stroke.
                        if (allCategories.get(i).contains("Battery")) {
                            if (batteryPower.compareTo(Constants.ZERO) == 0) {
                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowLeftIcon.setImageResource(R.drawable.icv_battery_offline);
                                glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                // The zero case was taken above, so exactly one of > 0 and < 0
                                // holds here. No third branch is needed.
                                if (batteryPower.compareTo(Constants.ZERO) > 0) {
                                    if (batteryPower.compareTo(Constants.HUNDRED) > 0) {
                                        leftTopText.setText(ViewUtils.formatPower(batteryPower, getActivity()));
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_battery_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_battery_glow);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        Bitmap batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#3DCD58"), buildCurvePathDE(), batteryBitmap, 1f);
                                        animationView.addThing(greenLine);

                                    } else {
                                        leftTopText.setText("0.0 W");
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_battery_offline);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (batteryPower.compareTo(Constants.ZERO) < 0) {
                                    // Example: -500 shows as formatted power on the ED path; -80
                                    // shows "0.0 W" on a grey ED path.
                                    if (batteryPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                        leftTopText.setText(ViewUtils.formatPower(batteryPower, getActivity()));
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_battery_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_battery_glow);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        Bitmap batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#9FA0A4"), buildCurvePathED(), batteryBitmap, 1f);
                                        animationView.addThing(greenLine);

                                    } else {
                                        leftTopText.setText("0.0 W");
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_battery_offline);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurvePathED(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                }
                            }
                            // Attached whatever the battery state.
                            arrowLeftIcon.setOnClickListener(v -> onLeftBatteryClick(v));
                        }
                        // Load in the top-left slot. Both large positive and large negative load
                        // draw the same green forward DE path; only the label text keeps the sign.
                        if (allCategories.get(i).contains("Load")) {
                            if (loadPower.compareTo(Constants.ZERO) == 0) {
                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowLeftIcon.setImageResource(R.drawable.icv_load_offline);
                                glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                // Same pattern as grid. Zero was excluded above, so this is
                                // strictly positive.
                                if (loadPower.compareTo(Constants.ZERO) >= 0) {
                                    if (loadPower.compareTo(Constants.HUNDRED) > 0) {
                                        leftTopText.setText(ViewUtils.formatPower(loadPower, getActivity()));
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_load_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_load_glow);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                        Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#3DCD58"), buildCurvePathDE(), loadBitmap, 1f);
                                        animationView.addThing(greenLine);

                                    } else {
                                        leftTopText.setText("0.0 W");
                                        leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowLeftIcon.setImageResource(R.drawable.icv_load_offline);
                                        glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (loadPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    leftTopText.setText(ViewUtils.formatPower(loadPower, getActivity()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_load_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_load_glow);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                    PathAnimationState greenLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#3DCD58"), buildCurvePathDE(), loadBitmap, 1f);
                                    animationView.addThing(greenLine);
                                } else {
                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_load_offline);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            // Attached whatever the load state.
                            arrowLeftIcon.setOnClickListener(v-> onFirstTabClick(v));
                        }
                        // Solar in the top-left slot. There is no sign test: anything at or below
                        // 100, negatives included, shows "0.0 W".
                        if (allCategories.get(i).contains("Solar")) {
                           if (solarPower.compareTo(Constants.ZERO) == 0) {
                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowLeftIcon.setImageResource(R.drawable.icv_solar_offline);
                                glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);
                            } else {
                                // Example: 1500 takes this branch; 100 exactly and -300 both take
                                // the else.
                                if (solarPower.compareTo(Constants.HUNDRED) > 0) {
                                    leftTopText.setText(ViewUtils.formatPower(solarPower, getActivity()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_solar_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_solar_glow);
                                    Bitmap solarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                    // The stroke scale for active solar comes from
                                    // classifyBatteryLevel applied to the solar reading, not from
                                    // chartScale. Changing that call changes the line width for
                                    // solar only.
                                    PathAnimationState greenLaPath = new PathAnimationState(presenter.createStrokeStyle(classifyBatteryLevel(solarPower.doubleValue()).floatValue(), "#E47f00"), buildCurvePathED(), solarBitmap, 1f);
                                    animationView.addThing(greenLaPath);

                                } else {
                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_solar_offline);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    // Solar's grey idle path also takes its scale from
                                    // classifyBatteryLevel, unlike the other grey paths.
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(classifyBatteryLevel(solarPower.doubleValue()).floatValue(), "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                           // Attached whatever the solar state.
                           arrowLeftIcon.setOnClickListener(v -> onChartRangeClick(v));
                        }
                        // Generator in the top-left slot. It is active when the magnitude exceeds
                        // 100 in either direction, and always draws on the ED path.
                        if (allCategories.get(i).contains("Generator")) {
                            if (generatorPower.compareTo(Constants.ZERO) == 0) {
                                leftTopText.setText(R.string.txt_offline);
                                leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowLeftIcon.setImageResource(R.drawable.icv_generator_offline);
                                glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);
                            } else {
                                // Example: 300 and -300 are both active; 50 and -50 are both idle.
                                if (generatorPower.compareTo(Constants.HUNDRED) > 0 || generatorPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    leftTopText.setText(ViewUtils.formatPower(generatorPower, getActivity()));
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_generator_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_generator_glow);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                                    Bitmap generatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#b10043"), buildCurvePathED(), generatorBitmap, 1f);
                                    animationView.addThing(greyPath);
                                } else {
                                    leftTopText.setText("0.0 W");
                                    leftTopText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowLeftIcon.setImageResource(R.drawable.icv_generator_offline);
                                    glowSolar.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurvePathDE(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            // Attached whatever the generator state.
                            arrowLeftIcon.setOnClickListener(v -> onSecondTabClick(v));
                        }
                        // Ends slot 0. Without the break, the slot 1 code would also run with the
                        // same index.
                        break;

                    // Slot 1 (bottom-left). This mirrors slot 0, but uses leftBottomText,
                    // arrowRightIcon and glowGrid, with curves GF (forward) and FG (reversed).
                    case 1:
                        if (allCategories.get(i).contains("Grid")) {
                            // Grid in slot 1. The thresholds are the same as in slot 0.
                            if (gridPower.compareTo(Constants.ZERO) == 0) {
                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowRightIcon.setImageResource(R.drawable.icv_grid_offline);
                                glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                if (gridPower.compareTo(Constants.ZERO) >= 0) {
                                    if (gridPower.compareTo(Constants.HUNDRED) > 0) {
                                        leftBottomText.setText(ViewUtils.formatPower(gridPower, getActivity()));
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_grid_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_grid_glow);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                        Bitmap gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#3DCD58"), buildCurveGF(), gridBitmap, 1f);
                                        animationView.addThing(greenLine);
                                    } else {
                                        leftBottomText.setText("0.0 W");
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_grid_offline);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (gridPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    leftBottomText.setText(ViewUtils.formatPower(gridPower, getActivity()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_grid_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_grid_glow);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    Bitmap gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                    PathAnimationState blueLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#71CBE0"), buildCurveFG(), gridBitmap, 1f);
                                    animationView.addThing(blueLine);
                                } else {
                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_grid_offline);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurveFG(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            // Attached whatever the grid state.
                            arrowRightIcon.setOnClickListener(v -> onRightGridClick(v));
                        }
                        // Battery in slot 1. Positive values use GF with the inverter arrow;
                        // negative values use FG with the battery arrow.
                        if (allCategories.get(i).contains("Battery")) {
                           if (batteryPower.compareTo(Constants.ZERO) == 0) {
                                leftBottomText.setText(R.string.txt_offline);
                                // The zero case here uses the battery label background, while the
                                // other offline branches use the offline label.
                                leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_battery_label));
                                arrowRightIcon.setImageResource(R.drawable.icv_battery_offline);
                                glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                if (batteryPower.compareTo(Constants.ZERO) > 0) {
                                    if (batteryPower.compareTo(Constants.HUNDRED) > 0) {
                                        leftBottomText.setText(ViewUtils.formatPower(batteryPower, getActivity()));
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_battery_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_battery_glow);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#3DCD58"), buildCurveGF(), loadBitmap, 1f);
                                        animationView.addThing(greenLine);
                                    } else {
                                        leftBottomText.setText("0.0 W");
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_battery_offline);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (batteryPower.compareTo(Constants.ZERO) < 0) {
                                    // Example: -150 shows formatted power on FG; -20 shows "0.0
                                    // W".
                                    if (batteryPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                        leftBottomText.setText(ViewUtils.formatPower(batteryPower, getActivity()));
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_battery_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_battery_glow);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        Bitmap batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#9FA0A4"), buildCurveFG(), batteryBitmap, 1f);
                                        animationView.addThing(greenLine);

                                    } else {
                                        leftBottomText.setText("0.0 W");
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_battery_offline);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurveFG(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                }
                            }

                            // Attached whatever the battery state.
                            arrowRightIcon.setOnClickListener(v -> onThirdTabClick(v));
                        }
                        // Load in slot 1. Both signs above 100 in magnitude draw the same green GF
                        // curve.
                        if (allCategories.get(i).contains("Load")) {
                            if (loadPower.compareTo(Constants.ZERO) == 0) {
                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowRightIcon.setImageResource(R.drawable.icv_load_offline);
                                glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                if (loadPower.compareTo(Constants.ZERO) >= 0) {

                                    // Only strictly positive values reach this point, because zero
                                    // was handled above.
                                    if (loadPower.compareTo(Constants.HUNDRED) > 0) {
                                        leftBottomText.setText(ViewUtils.formatPower(loadPower, getActivity()));
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_load_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_load_glow);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                        Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#3DCD58"), buildCurveGF(), loadBitmap, 1f);
                                        animationView.addThing(greenLine);
                                    } else {
                                        leftBottomText.setText("0.0 W");
                                        leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowRightIcon.setImageResource(R.drawable.icv_load_offline);
                                        glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (loadPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    leftBottomText.setText(ViewUtils.formatPower(loadPower, getActivity()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_load_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_load_glow);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                    PathAnimationState greenLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#3DCD58"), buildCurveGF(), loadBitmap, 1f);
                                    animationView.addThing(greenLine);

                                } else {
                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_load_offline);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            // Attached whatever the load state.
                            arrowRightIcon.setOnClickListener(v-> onFourthTabClick(v));

                        }
                        // Solar in slot 1. Only readings above 100 are active; negatives count as
                        // idle.
                        if (allCategories.get(i).contains("Solar")) {
                            if (solarPower.compareTo(Constants.ZERO) == 0) {
                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowRightIcon.setImageResource(R.drawable.icv_solar_offline);
                                glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);
                            }else {
                                if (solarPower.compareTo(Constants.HUNDRED) > 0) {
                                    leftBottomText.setText(ViewUtils.formatPower(solarPower, getActivity()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_solar_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_solar_glow);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                    Bitmap solarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                                    // Active solar is drawn on the reversed FG curve, with its
                                    // stroke scale from classifyBatteryLevel.
                                    PathAnimationState blueLine = new PathAnimationState(presenter.createStrokeStyle(classifyBatteryLevel(solarPower.doubleValue()).floatValue(), "#E47f00"), buildCurveFG(), solarBitmap, 1f);
                                    animationView.addThing(blueLine);
                                }else {
                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_solar_offline);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    // Idle solar here uses chartScale and GF, unlike the idle
                                    // solar branch in slot 0.
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            // Attached whatever the solar state.
                            arrowRightIcon.setOnClickListener(v-> onChartRangeTap(v));
                        }
                        // Generator in slot 1. It is active when the magnitude exceeds 100, drawn
                        // on FG.
                        if (allCategories.get(i).contains("Generator")) {
                            if (generatorPower.compareTo(Constants.ZERO) == 0) {
                                leftBottomText.setText(R.string.txt_offline);
                                leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowRightIcon.setImageResource(R.drawable.icv_generator_offline);
                                glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);
                            } else {
                                if (generatorPower.compareTo(Constants.HUNDRED) > 0 || generatorPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    leftBottomText.setText(ViewUtils.formatPower(generatorPower, getActivity()));
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_generator_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_generator_glow);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                                    Bitmap generatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#b10043"), buildCurveFG(), generatorBitmap, 1f);
                                    animationView.addThing(greyPath);
                                } else {
                                    leftBottomText.setText("0.0 W");
                                    leftBottomText.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowRightIcon.setImageResource(R.drawable.icv_generator_offline);
                                    glowGrid.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildCurveGF(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            // Attached whatever the generator state.
                            arrowRightIcon.setOnClickListener(v-> onFifthTabClick(v));
                        }
                        // Ends slot 1.
                        break;
                    // Slot 2 (bottom). It uses bottomLabel, arrowBottomIcon and bottomGlow, with
                    // straight lines HI (forward) and IH (reversed).
                    case 2:
                        if (allCategories.get(i).contains("Grid")) {
                            // Grid in the bottom slot. The thresholds are the same as in the other
                            // slots.
                            if (gridPower.compareTo(Constants.ZERO) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowBottomIcon.setImageResource(R.drawable.icv_grid_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                if (gridPower.compareTo(Constants.ZERO) >= 0) {
                                    if (gridPower.compareTo(Constants.HUNDRED) > 0) {
                                        bottomLabel.setText(ViewUtils.formatPower(gridPower, getActivity()));
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_grid_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_grid_glow);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                        Bitmap gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        // Positive grid here uses a blue stroke on HI, where the
                                        // other slots use green for positive grid.
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#71CBE0"), buildLineHI(), gridBitmap, 1f);
                                        animationView.addThing(greenLine);
                                    } else {
                                        bottomLabel.setText("0.0 W");
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_grid_offline);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (gridPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    bottomLabel.setText(ViewUtils.formatPower(gridPower, getActivity()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_grid_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_grid_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    Bitmap gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                    PathAnimationState blueLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#71CBE0"), buildLineIH(), gridBitmap, 1f);
                                    animationView.addThing(blueLine);
                                } else {

                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_grid_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }

                            // Attached whatever the grid state.
                            arrowBottomIcon.setOnClickListener(v -> onSixthTabClick(v));
                        }
                        // Battery in the bottom slot. Positive values use HI; negative values use
                        // IH with the battery arrow.
                        if (allCategories.get(i).contains("Battery")) {
                            if (batteryPower.compareTo(Constants.ZERO) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowBottomIcon.setImageResource(R.drawable.icv_battery_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                if (batteryPower.compareTo(Constants.ZERO) > 0) {
                                    if (batteryPower.compareTo(Constants.HUNDRED) > 0) {
                                        bottomLabel.setText(ViewUtils.formatPower(batteryPower, getActivity()));
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_battery_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_battery_glow);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#3DCD58"), buildLineHI(), loadBitmap, 1f);
                                        animationView.addThing(greenLine);
                                    } else {
                                        bottomLabel.setText("0.0 W");
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_battery_offline);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (batteryPower.compareTo(Constants.ZERO) < 0) {
                                    // Example: -1200 shows formatted power on IH; -60 shows "0.0
                                    // W".
                                    if (batteryPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                        bottomLabel.setText(ViewUtils.formatPower(batteryPower, getActivity()));
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_battery_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_battery_glow);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                        Bitmap batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#9FA0A4"), buildLineIH(), batteryBitmap, 1f);
                                        animationView.addThing(greenLine);

                                    } else {
                                        bottomLabel.setText("0.0 W");
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_battery_offline);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                }
                            }
                            // Attached whatever the battery state.
                            arrowBottomIcon.setOnClickListener(v -> refreshBatteryChartView(v));
                        }
                        // Load in the bottom slot. Either sign beyond 100 draws a green HI line.
                        if (allCategories.get(i).contains("Load")) {
                            if (loadPower.compareTo(Constants.ZERO) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowBottomIcon.setImageResource(R.drawable.icv_load_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {
                                if (loadPower.compareTo(Constants.ZERO) >= 0) {
                                    if (loadPower.compareTo(Constants.HUNDRED) > 0) {
                                        bottomLabel.setText(ViewUtils.formatPower(loadPower, getActivity()));
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_load_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_load_glow);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                        Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                        PathAnimationState greenLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#3DCD58"), buildLineHI(), loadBitmap, 1f);
                                        animationView.addThing(greenLine);
                                    } else {
                                        bottomLabel.setText("0.0 W");
                                        bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                        arrowBottomIcon.setImageResource(R.drawable.icv_load_offline);
                                        bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                        Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                        PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                        animationView.addThing(greyPath);
                                    }
                                } else if (loadPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    bottomLabel.setText(ViewUtils.formatPower(loadPower, getActivity()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_load_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_load_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                    PathAnimationState greenLine = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#3DCD58"), buildLineHI(), loadBitmap, 1f);
                                    animationView.addThing(greenLine);

                                } else {
                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_load_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            // Attached whatever the load state.
                            arrowBottomIcon.setOnClickListener(v->onDailyCardClick(v));
                        }
                        // Solar in the bottom slot. Only readings above 100 are active.
                        if (allCategories.get(i).contains("Solar")) {
                           if (solarPower.compareTo(Constants.ZERO) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowBottomIcon.setImageResource(R.drawable.icv_solar_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {

                                if (solarPower.compareTo(Constants.HUNDRED) > 0) {
                                    bottomLabel.setText(ViewUtils.formatPower(solarPower, getActivity()));
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_solar_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_solar_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                    Bitmap solarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                                    // Active solar draws on IH, with its stroke scale from
                                    // classifyBatteryLevel applied to the solar reading.
                                    PathAnimationState greenLaPath = new PathAnimationState(presenter.createStrokeStyle(classifyBatteryLevel(solarPower.doubleValue()).floatValue(), "#E47f00"), buildLineIH(), solarBitmap, 1f);
                                    animationView.addThing(greenLaPath);
                                } else {
                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_solar_offline);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            // Attached whatever the solar state.
                            arrowBottomIcon.setOnClickListener(v->onSummaryClick(v));
                        }
                        // Generator in the bottom slot. It is active when the magnitude exceeds
                        // 100, always on IH.
                        if (allCategories.get(i).contains("Generator")) {
                           if (generatorPower.compareTo(Constants.ZERO) == 0) {
                                bottomLabel.setText(R.string.txt_offline);
                                bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                arrowBottomIcon.setImageResource(R.drawable.icv_generator_offline);
                                bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                animationView.addThing(greyPath);

                            } else {

                                // Example: -400 is active; 0 was caught above as offline; 90 is
                                // idle.
                                if (generatorPower.compareTo(Constants.HUNDRED) > 0 || generatorPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    bottomLabel.setText(ViewUtils.formatPower(generatorPower, getActivity()));

                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_generator_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_generator_glow);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));

                                    Bitmap generatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                                    PathAnimationState greenLaPartthed = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#b10043"), buildLineIH(), generatorBitmap, 1f);
                                    animationView.addThing(greenLaPartthed);
                                } else {
                                    bottomLabel.setText("0.0 W");
                                    bottomLabel.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.powerflow_offline_label));
                                    arrowBottomIcon.setImageResource(R.drawable.icv_generator_offline);
                                    // Padding is set only in this branch and is never reset here,
                                    // so it stays on the icon in later states.
                                    arrowBottomIcon.setPadding(25, 25, 25, 25);
                                    bottomGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    Bitmap offlineArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    PathAnimationState greyPath = new PathAnimationState(presenter.createStrokeStyle(chartScale, "#8C8C8C"), buildLineIH(), offlineArrowBitmap, 0f);
                                    animationView.addThing(greyPath);
                                }
                            }
                            // Attached whatever the generator state.
                            arrowBottomIcon.setOnClickListener(v->onBottomGeneratorClick(v));
                        }
                        // Ends slot 2.
                        break;
                }
            }

        } catch (Exception e) {
            // The message is built but not used, so any exception in the redraw leaves the paths
            // added so far in place.
            String message = "Exception: " + e.getMessage();
        }
    }
}
