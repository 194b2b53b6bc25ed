package app.dashboard.home;

import static app.util.Constants.HUNDRED;
import static app.util.Constants.ZERO;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import animation.path.PathAnimationState;
import app.dashboard.presenter.DashboardView;
import app.network.model.DataCallback;
import app.ui.fragments.BaseFragment;
import app.util.Constants;
import app.util.ViewUtils;
import com.valvador.conextsolar.R;
import com.valvador.conextsolar.home_screen.dashboard.animation.AnimationView;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowListModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.ValuesValueVo;
import com.valvador.conextsolar.utils.GlowEffect;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard screen that draws the power-flow diagram: one component on the left and one on the
 * right, each with a label, an icon, a glow and an animated arrow path.
 */
public class DashboardFragment extends BaseFragment implements LoadingView, PopupCallbacks, View.OnClickListener {
    /**
     * Stroke width passed to createLabelPaint for every arrow except an active solar one, whose
     * width comes from pickPanelWeight.
     */
    public final Float arrowWidth = 4F;
    public final ArrayList<String> componentNames = new ArrayList<>();
    public DashboardView presenter;

    public Float centerX2;
    public Float batteryScale;
    public Float batteryVoltage;
    public Float arrowSpeed;
    /**
     * Power readings start at "0.0", so before any data arrives every component shows as offline.
     * The code compares them with compareTo, which ignores scale, so "0.0" and ZERO count as
     * equal; equals() would treat them as different.
     */
    public BigDecimal batteryPower = new BigDecimal("0.0");
    public BigDecimal loadPower = new BigDecimal("0.0");
    public BigDecimal gridPower = new BigDecimal("0.0");
    public BigDecimal gridImportPower = new BigDecimal("0.0");
    public BigDecimal gridExportPower = new BigDecimal("0.0");
    public BigDecimal solarPower = new BigDecimal("0.0");
    public BigDecimal generatorPower = new BigDecimal("0.0");
    public BigDecimal energyDailyValue = new BigDecimal("0.0");
    public GlowEffect component3RightGlow;

    public AnimationView animationView;
    public ImageView component3LeftImage;
    public ImageView component3RightImage;
    public TextView component3LeftText;
    public TextView component3RightText;
    public GlowEffect component3LeftGlow;
    public GlowEffect glowEffect;

    /**
     * Rebuilds both sides of the power-flow diagram from componentNames and the current power
     * fields. Each component falls into one of three bands. Exactly zero shows the offline string.
     * A magnitude of 100 or less shows a literal "0.0 W" with a grey arrow. Anything beyond that
     * shows the formatted power with a coloured arrow. For example, gridPower 250 gives a green
     * arrow on the forward path, -250 gives a blue arrow on the reverse path, and -50 gives "0.0
     * W".
     */
    public final void refreshPowerFlow() {

        try {
            // Nothing is drawn while there is no host activity, because the drawable and colour
            // lookups below need a context. Nothing is drawn either until centerX2 is positive.
            if (getHostActivity() == null || centerX2 <= 0) {
                return;
            }
            // Old arrows are cleared before new ones are added. Otherwise each refresh would stack
            // another set of paths on the view.
            animationView.clearAnimation();
            animationView.invalidate();
            animationView.clearThings();
            // Slot 0 fills the left component, slot 1 the right one.
            for (int i = 0; i <= componentNames.size(); i++) {
                Path path = null;
                Bitmap bitmap;
                // Index 1 is the right component, drawn on the bottom paths. Index 0 is the left
                // component, drawn on the top paths in the else branch.
                if (i != 0) {
                    if (i == 1) {
                        // Names are matched with contains and the checks are not exclusive. A name
                        // holding two keywords would run both blocks, and the later block would
                        // overwrite the label and icon while adding a second arrow.
                        if (componentNames.get(i).contains("Grid")) {
                            if (gridPower.compareTo(ZERO) == 0) {
                                component3RightText.setText(R.string.txt_offline);
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_grid_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                // The last argument is 0F for every grey offline arrow and 1F for
                                // every coloured active arrow, on both sides.
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            } else if (gridPower.compareTo(ZERO) >= 0) {
                                if (gridPower.compareTo(HUNDRED) > 0) {

                                    component3RightText.setText(ViewUtils.formatPower(gridPower, getHostActivity()));
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_grid_label));
                                    component3RightImage.setImageResource(R.drawable.icv_grid_glow);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                    path = buildBottomLinePath();
                                    PathAnimationState mPathThing = new PathAnimationState(
                                            presenter.createLabelPaint(arrowWidth, "#3dcd58"),
                                            path,
                                            bitmap, 1F);
                                    animationView.addThing(mPathThing);
                                } else {
                                    // Positive readings of 100 or less are shown as "0.0 W" rather
                                    // than their real value, and the component is styled as
                                    // offline.
                                    component3RightText.setText("0.0 W");
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                    component3RightImage.setImageResource(R.drawable.icv_grid_offline);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    path = buildBottomLinePath();
                                    PathAnimationState mPathThing = new PathAnimationState(
                                            presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                            path,
                                            bitmap, 0F);
                                    animationView.addThing(mPathThing);
                                }
                            } else if (gridPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                component3RightText.setText(ViewUtils.formatPower(gridPower, getHostActivity()));
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_grid_label));
                                component3RightImage.setImageResource(R.drawable.icv_grid_glow);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                path = buildBottomReversePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#71CBE0"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3RightText.setText("0.0 W");
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_grid_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                            // setOnClickListener replaces the previous listener, so each refresh
                            // leaves exactly one handler on the right image. That handler is the
                            // one from the last matching component block.
                            component3RightImage.setOnClickListener(v -> onHelpClicked(v));
                        }
                        if (componentNames.get(i).contains("Battery")) {
                            if (batteryPower.compareTo(ZERO) == 0) {
                                component3RightText.setText(R.string.txt_offline);
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_battery_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            } else if (batteryPower.compareTo(ZERO) > 0) {
                                if (batteryPower.compareTo(HUNDRED) > 0) {
                                    component3RightText.setText(ViewUtils.formatPower(batteryPower, getHostActivity()));
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_battery_label));
                                    component3RightImage.setImageResource(R.drawable.icv_battery_glow);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                    path = buildBottomLinePath();
                                    PathAnimationState mPathThing = new PathAnimationState(
                                            presenter.createLabelPaint(arrowWidth, "#3DCD58"),
                                            path,
                                            bitmap, 1F);
                                    animationView.addThing(mPathThing);
                                } else {
                                    component3RightText.setText("0.0 W");
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                    component3RightImage.setImageResource(R.drawable.icv_battery_offline);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    path = buildBottomLinePath();
                                    PathAnimationState mPathThing = new PathAnimationState(
                                            presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                            path,
                                            bitmap, 0F);
                                    animationView.addThing(mPathThing);
                                }
                            } else if (batteryPower.compareTo(ZERO) < 0) {
                                if (batteryPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                    component3RightText.setText(ViewUtils.formatPower(batteryPower, getHostActivity()));
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_battery_label));
                                    component3RightImage.setImageResource(R.drawable.icv_battery_glow);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                                    path = buildBottomReversePath();
                                    PathAnimationState mPathThing = new PathAnimationState(
                                            presenter.createLabelPaint(arrowWidth, "#9FA0A4"),
                                            path,
                                            bitmap, 1F);
                                    animationView.addThing(mPathThing);
                                } else {
                                    component3RightText.setText("0.0 W");
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                    component3RightImage.setImageResource(R.drawable.icv_battery_offline);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    path = buildBottomLinePath();
                                    PathAnimationState mPathThing = new PathAnimationState(
                                            presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                            path,
                                            bitmap, 0F);
                                    animationView.addThing(mPathThing);
                                }
                            }
                            component3RightImage.setOnClickListener(v -> onBatteryDetailsClicked(v));
                        }
                        if (componentNames.get(i).contains("Load")) {
                            if (loadPower.compareTo(ZERO) == 0) {
                                component3RightText.setText(R.string.txt_offline);
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_load_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            } else if (loadPower.compareTo(ZERO) >= 0) {
                                if (loadPower.compareTo(HUNDRED) > 0) {
                                    component3RightText.setText(ViewUtils.formatPower(loadPower, getHostActivity()));
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_load_label));
                                    component3RightImage.setImageResource(R.drawable.icv_load_glow);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                    path = buildBottomLinePath();
                                    PathAnimationState mPathThing = new PathAnimationState(

                                            presenter.createLabelPaint(arrowWidth, "#3DCD58"),
                                            path,
                                            bitmap, 1F);
                                    animationView.addThing(mPathThing);
                                } else {
                                    component3RightText.setText("0.0 W");
                                    component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                    component3RightImage.setImageResource(R.drawable.icv_load_offline);
                                    component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                    path = buildBottomLinePath();
                                    PathAnimationState mPathThing = new PathAnimationState(
                                            presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                            path,
                                            bitmap, 0F);
                                    animationView.addThing(mPathThing);
                                }
                            } else if (loadPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                component3RightText.setText(ViewUtils.formatPower(loadPower, getHostActivity()));
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_load_label));
                                component3RightImage.setImageResource(R.drawable.icv_load_glow);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#3DCD58"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3RightText.setText("0.0 W");
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_load_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                            component3RightImage.setOnClickListener(view -> onInfoClicked(view));
                        }
                        if (componentNames.get(i).contains("Solar")) {
                            // Solar only tests above +100. Any non-zero value at or below 100,
                            // including a negative one, is shown as "0.0 W".
                            if (solarPower.compareTo(Constants.ZERO) == 0) {
                                component3RightText.setText(R.string.txt_offline);
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_solar_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            } else if (solarPower.compareTo(Constants.HUNDRED) > 0) {
                                component3RightText.setText(ViewUtils.formatPower(solarPower, getHostActivity()));
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_solar_label));
                                component3RightImage.setImageResource(R.drawable.icv_solar_glow);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                                // The active solar arrow runs on the reverse path, and its stroke
                                // width scales with output through pickPanelWeight instead of
                                // using arrowWidth.
                                path = buildBottomReversePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(pickPanelWeight(solarPower.doubleValue()).floatValue(), "#E47f00"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3RightText.setText("0.0 W");
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_solar_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                            component3RightImage.setOnClickListener(view -> onDownloadClick(view));
                        }
                        if (componentNames.get(i).contains("Generator")) {
                            if (generatorPower.compareTo(Constants.ZERO) == 0) {
                                component3RightText.setText(R.string.txt_offline);
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_generator_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            } else if (generatorPower.compareTo(Constants.HUNDRED) > 0 || generatorPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                component3RightText.setText(ViewUtils.formatPower(generatorPower, getHostActivity()));
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_generator_label));
                                component3RightImage.setImageResource(R.drawable.icv_generator_glow);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                                path = buildBottomReversePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#b10043"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3RightText.setText("0.0 W");
                                component3RightText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3RightImage.setImageResource(R.drawable.icv_generator_offline);
                                component3RightGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildBottomLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                            component3RightImage.setOnClickListener(view -> onRetryClick(view));
                        }
                    }
                } else {
                    // The left side mirrors the right-side rules, using component3Left* views and
                    // the top path builders instead of the bottom ones.
                    if (componentNames.get(i).contains("Grid")) {
                        if (gridPower.compareTo(ZERO) == 0) {
                            component3LeftText.setText(R.string.txt_offline);
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_grid_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        } else if (gridPower.compareTo(ZERO) >= 0) {
                            if (gridPower.compareTo(HUNDRED) > 0) {
                                component3LeftText.setText(ViewUtils.formatPower(gridPower, getHostActivity()));
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_grid_label));
                                component3LeftImage.setImageResource(R.drawable.icv_grid_glow);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                                // Active positive grid on the left uses the grid arrow and the
                                // blue paint. The right side uses the inverter arrow and green
                                // paint for the same case.
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                                path = buildTopLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#71CBE0"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3LeftText.setText("0.0 W");
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3LeftImage.setImageResource(R.drawable.icv_grid_offline);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildTopLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                        } else if (gridPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                            component3LeftText.setText(ViewUtils.formatPower(gridPower, getHostActivity()));
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_grid_label));
                            component3LeftImage.setImageResource(R.drawable.icv_grid_glow);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.gridExport));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_grid);
                            path = buildTopReversePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#71CBE0"),
                                    path,
                                    bitmap, 1F);
                            animationView.addThing(mPathThing);
                        } else {
                            component3LeftText.setText("0.0 W");
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_grid_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        }
                        // As on the right, this listener replaces whatever the previous refresh
                        // attached to the left image.
                        component3LeftImage.setOnClickListener(v -> onRefreshClicked(v));
                    }
                    if (componentNames.get(i).contains("Battery")) {
                        if (batteryPower.compareTo(ZERO) == 0) {
                            component3LeftText.setText(R.string.txt_offline);
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_battery_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        } else if (batteryPower.compareTo(ZERO) > 0) {
                            if (batteryPower.compareTo(HUNDRED) > 0) {
                                component3LeftText.setText(ViewUtils.formatPower(batteryPower, getHostActivity()));
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_battery_label));
                                component3LeftImage.setImageResource(R.drawable.icv_battery_glow);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                path = buildTopLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#3DCD58"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3LeftText.setText("0.0 W");
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3LeftImage.setImageResource(R.drawable.icv_battery_offline);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildTopLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                        } else if (batteryPower.compareTo(ZERO) < 0) {
                            if (batteryPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                                component3LeftText.setText(ViewUtils.formatPower(batteryPower, getHostActivity()));
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_battery_label));
                                component3LeftImage.setImageResource(R.drawable.icv_battery_glow);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.dashboard_battery_glow));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_battery);
                                path = buildTopReversePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#9FA0A4"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3LeftText.setText("0.0 W");
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3LeftImage.setImageResource(R.drawable.icv_battery_offline);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildTopLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                        }
                        component3LeftImage.setOnClickListener(v -> onBatteryChartClicked(v));

                    }
                    if (componentNames.get(i).contains("Load")) {
                        if (loadPower.compareTo(ZERO) == 0) {
                            component3LeftText.setText(R.string.txt_offline);
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_load_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        } else if (loadPower.compareTo(ZERO) >= 0) {
                            if (loadPower.compareTo(HUNDRED) > 0) {
                                component3LeftText.setText(ViewUtils.formatPower(loadPower, getHostActivity()));
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_load_label));
                                component3LeftImage.setImageResource(R.drawable.icv_load_glow);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                                path = buildTopLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#3DCD58"),
                                        path,
                                        bitmap, 1F);
                                animationView.addThing(mPathThing);
                            } else {
                                component3LeftText.setText("0.0 W");
                                component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                                component3LeftImage.setImageResource(R.drawable.icv_load_offline);
                                component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                                path = buildTopLinePath();
                                PathAnimationState mPathThing = new PathAnimationState(
                                        presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                        path,
                                        bitmap, 0F);
                                animationView.addThing(mPathThing);
                            }
                        } else if (loadPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                            component3LeftText.setText(ViewUtils.formatPower(loadPower, getHostActivity()));
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_load_label));
                            component3LeftImage.setImageResource(R.drawable.icv_load_glow);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.color_badge_yellow));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_inverter);
                            // A negative left load beyond -100 is drawn on the forward top path,
                            // the same as a positive load.
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#3DCD58"),
                                    path,
                                    bitmap, 1F);
                            animationView.addThing(mPathThing);

                        } else {
                            component3LeftText.setText("0.0 W");
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_load_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        }
                        component3LeftImage.setOnClickListener(view -> onDataRefreshClicked(view));
                    }
                    if (componentNames.get(i).contains("Solar")) {
                        if (solarPower.compareTo(Constants.ZERO) == 0) {
                            component3LeftText.setText(R.string.txt_offline);
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_solar_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        } else if (solarPower.compareTo(Constants.HUNDRED) > 0) {
                            component3LeftText.setText(ViewUtils.formatPower(solarPower, getHostActivity()));
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_solar_label));
                            component3LeftImage.setImageResource(R.drawable.icv_solar_glow);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.solarComponent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_solar);
                            // The active left solar arrow runs on the top reverse path, with a
                            // stroke width taken from pickPanelWeight.
                            path = buildTopReversePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(pickPanelWeight(solarPower.doubleValue()).floatValue(), "#E47f00"),
                                    path,
                                    bitmap, 1F);
                            animationView.addThing(mPathThing);
                        } else {
                            component3LeftText.setText("0.0 W");
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_solar_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        }
                        component3LeftImage.setOnClickListener(v -> onStatsClicked(v));
                    }
                    if (componentNames.get(i).contains("Generator")) {
                        if (generatorPower.compareTo(Constants.ZERO) == 0) {
                            component3LeftText.setText(R.string.txt_offline);
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_generator_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        } else if (generatorPower.compareTo(Constants.HUNDRED) > 0 || generatorPower.compareTo(Constants.NEG_HUNDRED) < 0) {
                            component3LeftText.setText(ViewUtils.formatPower(generatorPower, getHostActivity()));
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_generator_label));
                            component3LeftImage.setImageResource(R.drawable.icv_generator_glow);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.generatorComponent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_generator);
                            // On the left, the generator uses the reverse top path for both
                            // positive and negative readings beyond ±100.
                            path = buildTopReversePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#b10043"),
                                    path,
                                    bitmap, 1F);
                            animationView.addThing(mPathThing);
                        } else {
                            component3LeftText.setText("0.0 W");
                            component3LeftText.setBackground(ContextCompat.getDrawable(getHostActivity(), R.drawable.powerflow_offline_label));
                            component3LeftImage.setImageResource(R.drawable.icv_generator_offline);
                            component3LeftGlow.setGlowColor(ContextCompat.getColor(requireContext(), R.color.transparent));
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.offline_arrow);
                            path = buildTopLinePath();
                            PathAnimationState mPathThing = new PathAnimationState(
                                    presenter.createLabelPaint(arrowWidth, "#8C8C8C"),
                                    path,
                                    bitmap, 0F);
                            animationView.addThing(mPathThing);
                        }
                        component3LeftImage.setOnClickListener(v -> onBackClicked(v));

                    }
                }
            }
        } catch (Exception ex) {
            // Any exception ends the refresh early. Arrows already added stay on the view, and
            // later slots are not updated.
            String message = "Exception: " + ex.getMessage();
        }
    }


    /**
     * The callback may arrive off the main thread, so the view update is posted to the UI thread.
     * It is dropped when the fragment has no host activity.
     */
    @Override
    public void showPowerFlowList(List<String> componentName,
                                  DashboardPowerFlowListModel powerFlowListModel,
                                  ArrayList<DashboardPayloadVo> dashboardPayloadVos,
                                  String gridUtility, ArrayList<ValuesValueVo> valuesArrays,
                                  ArrayList<ValuesValueVo> utilityArrays,
                                  DataCallback.StorageType storageMode) {
        if (this.getHostActivity() != null) {
            getHostActivity().runOnUiThread(() ->
                    handleDataLoaded(powerFlowListModel, componentName, valuesArrays, storageMode, dashboardPayloadVos, gridUtility));
        }
    }


    /**
     * Opens the solar statistics dialog using the current grid import, grid export and daily
     * energy values. It does nothing while the fragment has no host activity.
     */
    public final void updateEnergyStatistics() {
        if (getHostActivity() == null) return;
        presenter.openSolarDialog(this, gridImportPower, gridExportPower, energyDailyValue);
    }


}
