package app.dashboard.home;

import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import app.auth.SessionRenewer;
import app.dashboard.presenter.DashboardView;
import app.databinding.FragmentDashboardBinding;
import app.network.model.DataCallback;
import app.ui.fragments.BaseFragment;
import app.ui.listener.ReloadListener;
import app.util.SolarPrefs;
import app.util.StatusHolder;
import app.util.ViewUtils;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.home_screen.analyze.entity.GraphCategories;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryNameTimeVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryTempSocVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowListModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.DynamicChipsModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.ValuesValueVo;
import com.valvador.conextsolar.home_screen.home.view.HomeActivity;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DashboardFragment2 extends BaseFragment implements BatteryView, View.OnClickListener {
    public TextView tvUpdate;
    public LinearLayout progressLayout;
    public ImageView pathImage;
    public String dateTimeLastUpdate;
    public LinearLayout ll_list;
    public RelativeLayout rllChart;
    public ImageView batteryImage;
    public ImageView rightImage;
    public ImageView leftImage;
    public DashboardView presenter;
    public final ArrayList<BatteryModel> batteryModels = new ArrayList<>();
    public final ArrayList<BatteryTempSocVo> batteryTempSocVoArrayList = new ArrayList<>();
    public final ArrayList<String> labels = new ArrayList<>();
    public final List<DynamicChipsModel> chipModels = new ArrayList<>();
    public final ArrayList<BatteryNameTimeVo> batteryNameTimeList = new ArrayList<>();
    public final Handler handler = new Handler();
    public final Handler dataHandler = new Handler();
    public final Handler legendHandler = new Handler();
    /**
     * The pattern has two spaces between the date and the time. SimpleDateFormat is not
     * thread-safe, so this shared instance should only be used on one thread.
     */
    public final DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.getDefault());
    public final ArrayList<String> chipNames = new ArrayList<>();
    public final ArrayList<String> batteryPartNumbers = new ArrayList<>();
    public Boolean chartReady;
    public Boolean labelfetched;
    public final Runnable dataTask;
    public final Runnable legendTask;
    public BigDecimal loadPower;
    public BigDecimal gridInPower;
    public BigDecimal gridOutPower;
    public BigDecimal generatorPower;
    public BigDecimal endEnergy;
    public boolean isChipAdded;
    public ArrayList<GraphCategories> graphCategory;
    public Float pointAX;
    public Float pointAY;
    public Float pointBX;
    public Float pointBY;
    public Float pointCX;
    public Float pointCY;
    public Float pointDX;
    public Float pointDY;
    public Float pointEX;
    public Float pointEY;
    public Float pointFX;
    public Float pointFY;
    public Float pointGX;
    public Float pointGY;
    public Float pointHX;
    public Float pointHY;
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

    public final Double getBatteryLevel(Double energy) {
        Double capacity = 0.0;
        try {
            ArrayList<String> partNumbers = this.batteryPartNumbers;
            if (partNumbers != null) {
                // Nominal capacity by battery part number
                for (String partNumber : partNumbers) {
                    // The last matching part number in the list sets the capacity, because a later
                    // match overwrites an earlier one. A part number that matches none of these
                    // leaves the capacity as it was.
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
                // Maps stored energy to a level of 4, 7 or 9 by thirds of the nominal capacity.
                // With 4.8 as the capacity, 1.5 gives 4, 3.0 gives 7 and 4.0 gives 9. When the
                // capacity stays at 0.0, any energy above zero gives 9.
                if (energy <= capacity / 3.0) {
                    return 4.0;
                }
                if (energy > capacity / 3.0 && energy <= capacity * 2.0 / 3.0) {
                    return 7.0;
                }
                return 9.0;
            }
        } catch (Exception e) {
            // Any exception, such as a null energy being unboxed, falls back to the lowest level,
            // 4.
            return 4.0;
        }
        // Reached only when the part number list is null.
        return 4.0;
    }

    /**
     * Does nothing when the screen is inactive, so no refresh is queued for a screen that is not
     * showing.
     */
    public final void scheduleRefresh() {
        if (isScreenInactive()) {
            return;
        }
        SessionRenewer.renewInProgress = false;
        isChipAdded = false;
        // Removing both callbacks before posting keeps at most one pending run of each task.
        // Without this, every call would queue another 30-second refresh.
        dataHandler.removeCallbacks(dataTask);
        legendHandler.removeCallbacks(legendTask);
        // Both tasks run again 30 seconds (30000 ms) after the latest response.
        dataHandler.postDelayed(dataTask, 30000L);
        legendHandler.postDelayed(legendTask, 30000L);
    }

    public final void fetchEnergyStart() {
        if (getActivity() != null) {
            presenter.openEnergyDialog(this, dateTimeLastUpdate, generatorPower);
        }
    }

    public final void fetchPowerRange() {
        if (getActivity() != null) {
            presenter.openSolarDialog(this, gridInPower, gridOutPower, endEnergy);
        }
    }

    public final void fetchTotalEnergy() {
        if (getActivity() != null) {
            presenter.openPowerDialog(this, loadPower);
        }
    }

    public final Path createLineGHPath() {
        Path path = new Path();
        path.moveTo(pointGX, pointGY);
        path.lineTo(pointHX, pointHY);
        return path;
    }

    public final Path createLineGIPath() {
        Path path = new Path();
        path.moveTo(pointGX, pointGY);
        path.lineTo(pointIX, pointIY);
        return path;
    }

    @Override
    public void hideChart() {
        ViewUtils.hideView(progressLayout);
    }

    public final Path createLineHGPath() {
        Path path = new Path();
        path.moveTo(pointHX, pointHY);
        path.lineTo(pointGX, pointGY);
        return path;
    }

    public final Path createLineIGPath() {
        Path path = new Path();
        path.moveTo(pointIX, pointIY);
        path.lineTo(pointGX, pointGY);
        return path;
    }

    public final Path createCurveEBPath() {
        Path path = new Path();
        path.moveTo(pointEX, pointEY);
        float startX = pointEX;
        // The control points sit half the path image's height away from the end points, which
        // bends the curve between E and B. This is integer division of the height, so an odd
        // height loses half a pixel.
        float controlX1 = pathImage.getHeight() / 2 + startX;
        float controlY1 = pointEY - pathImage.getHeight() / 2;
        float controlX2 = pointBX - pathImage.getHeight() / 2;
        float endY = pointBY;
        // The control points of this curve mirror those of the B to E curve, so both follow the
        // same arc in opposite directions.
        path.cubicTo(controlX1, controlY1, controlX2, pathImage.getHeight() / 2 + endY, pointBX, pointBY);
        return path;
    }

    @Override
    public void showBatteryText(String mess) {
        if (getActivity() != null) {
            // A Wi-Fi error is shown through the host activity's connection message instead of a
            // toast. That cast assumes the host is a HomeActivity. An empty message shows nothing.
            if (mess.equals(getActivity().getString(R.string.error_wifi_connection))) {
                ((HomeActivity) getActivity()).showConnectionMessage(mess);
            } else if (!mess.isEmpty()) {
                Toast.makeText(getActivity(), mess, Toast.LENGTH_LONG).show();
            }
            ViewUtils.hideView(progressLayout);
            isChipAdded = false;
            // Replaces the "fetching" status with "just now" only while the fetching text is still
            // showing, so a real timestamp is not overwritten.
            if (tvUpdate.getText().toString().equalsIgnoreCase(getString(R.string.str_fetching))) {
                tvUpdate.setText(getString(R.string.txt_just_now));
                StatusHolder.getInstance().label.set(SolarGatewayApplication.lastSerialNumber);
            }
            // Even after an error the refresh cycle is rescheduled and the chart is marked ready,
            // so polling continues.
            scheduleRefresh();
            chartReady = Boolean.TRUE;
            reDrawGraph();
        }
    }

    public final Path createCurveBEPath() {
        Path path = new Path();
        path.moveTo(pointBX, pointBY);
        float controlX1 = pointBX - pathImage.getHeight() / 2;
        float startY = pointBY;
        float controlY1 = pathImage.getHeight() / 2 + startY;
        float endX = pointEX;
        // This is the reverse of the E to B curve, with the same control offsets, so an animation
        // along it retraces that arc.
        path.cubicTo(controlX1, controlY1, pathImage.getHeight() / 2 + endX, pointEY - pathImage.getHeight() / 2, pointEX, pointEY);
        return path;
    }

    @Override
    public void showStatusText(String mess, DataCallback.StorageType type) {
        String methodName = "onVarsApiTempSocFailure: " + mess;
        if (type == DataCallback.StorageType.NETWORK) {
            handleNetworkError();
        }
    }

    public final Path createLineCFPath() {
        Path path = new Path();
        path.moveTo(pointCX, pointCY);
        path.lineTo(pointFX, pointFY);
        return path;
    }

    @Override
    public void showPowerFlowList(List<String> labelValues, DashboardPowerFlowListModel powerFlowPoints, ArrayList<DashboardPayloadVo> mDevDataList, String flowsType, ArrayList<ValuesValueVo> valuesValueVoArrayList, ArrayList<ValuesValueVo> valuesTOULst, DataCallback.StorageType errorType) {
        if (getActivity() != null) {
            // Dashboard data may arrive off the main thread. Applying it is posted to the UI
            // thread because it touches views.
            getActivity().runOnUiThread(() -> applyDashboardData(powerFlowPoints, valuesValueVoArrayList, errorType, mDevDataList, flowsType));
        }
    }

    public final Path createCurveADPath() {
        Path path = new Path();
        path.moveTo(pointAX, pointAY);
        float controlX1 = pointAX - pathImage.getHeight() / 2;
        float controlY1 = pointAY - pathImage.getHeight() / 2;
        float endX = pointDX;
        float controlX2 = pathImage.getHeight() / 2 + endX;
        float endY = pointDY;
        // A and D are joined through control points offset half the image height in opposite
        // corners. The D to A curve uses these same points in reverse order.
        path.cubicTo(controlX1, controlY1, controlX2, pathImage.getHeight() / 2 + endY, pointDX, pointDY);
        return path;
    }

    @Override
    public void showValueText(String errorType, DataCallback.StorageType type) {
        String methodName = "onCommandResultDevListFailure: Error: " + errorType;
        if (type == DataCallback.StorageType.NETWORK) {
            handleNetworkError();
        }
    }

    public final Path createLineFCPath() {
        Path path = new Path();
        path.moveTo(pointFX, pointFY);
        path.lineTo(pointCX, pointCY);
        return path;
    }

    @Override
    public void showBatteryList(ArrayList<BatteryNameTimeVo> batteryNameTimeList, ArrayList<BatteryModel> batteryModelList, DataCallback.StorageType type) {
        // Replaces the cached battery lists with the new response rather than appending. Clearing
        // the temperature/SoC list forces those values to be fetched again for the new batteries.
        if (batteryModels.size() > 0) {
            batteryModels.clear();
        }
        if (this.batteryNameTimeList.size() > 0) {
            this.batteryNameTimeList.clear();
        }
        this.batteryNameTimeList.addAll(batteryNameTimeList);
        this.batteryModels.addAll(batteryModelList);
        batteryTempSocVoArrayList.clear();
        // Only a network response asks the presenter for battery names, so cached data does not
        // start another request.
        if (type == DataCallback.StorageType.NETWORK) {
            presenter.showBatteryNameList(batteryNameTimeList);
        }
    }

    public final Path createCurveDAPath() {
        Path path = new Path();
        path.moveTo(pointDX, pointDY);
        float startX = pointDX;
        float controlX1 = pathImage.getHeight() / 2 + startX;
        float startY = pointDY;
        path.cubicTo(controlX1, pathImage.getHeight() / 2 + startY, pointAX - pathImage.getHeight() / 2, pointAY - pathImage.getHeight() / 2, pointAX, pointAY);
        return path;
    }

    public final Path createLineJOPath() {
        Path path = new Path();
        // Starts from the x of J but the y of K. No J y-coordinate is used here.
        path.moveTo(pointJX, pointKY);
        path.lineTo(pointOX, pointOY);
        return path;
    }

    public final Path createCurveMPPath() {
        Path path = new Path();
        path.moveTo(pointMX, pointMY);
        // The offsets come from two views: height / 2.5 across and height / 1.5 down. The battery
        // image offsets M and the left image offsets P. For a 150 px height these are 60 and 100
        // px. Floating-point division is used here, unlike the integer halves used for the A to E
        // curves.
        path.cubicTo((float) (pointMX.floatValue() - batteryImage.getHeight() / 2.5), (float) (pointMY.floatValue() - batteryImage.getHeight() / 1.5),
                (float) (pointPX.floatValue() + leftImage.getHeight() / 2.5), (float) (pointPY.floatValue() + leftImage.getHeight() / 1.5), pointPX,
                pointPY);
        return path;
    }

    @Override
    public void showBatteryStatus(String response) {
        // Marks the labels as fetched before redrawing. The redraw can depend on both this flag
        // and the chart-ready flag.
        labelfetched = Boolean.TRUE;
        reDrawGraph();
    }

    public final Path createCurveLQPath() {
        Path path = new Path();
        path.moveTo(pointLX, pointLY);
        // Mirrors the M to P curve toward the right image: the x offset from L is added instead of
        // subtracted.
        path.cubicTo((float) (pointLX.floatValue() + batteryImage.getHeight() / 2.5), (float) (pointLY.floatValue() - batteryImage.getHeight() / 1.5),
                (float) (pointQX.floatValue() - rightImage.getHeight() / 2.5), (float) (pointQY.floatValue() + rightImage.getHeight() / 1.5), pointQX,
                pointQY);
        return path;
    }

    @Override
    public void showBatteryTemps(ArrayList<BatteryTempSocVo> batteryTempSocVoList, DataCallback.StorageType type) {
        // An empty temperature list keeps the previous values instead of blanking them.
        if (batteryTempSocVoList.size() > 0) {
            if (batteryTempSocVoArrayList.size() > 0) {
                batteryTempSocVoArrayList.clear();
            }
            batteryTempSocVoArrayList.addAll(batteryTempSocVoList);
        }
    }

    public final Path createCurvePMPath() {
        Path path = new Path();
        path.moveTo(pointPX, pointPY);
        path.cubicTo((float) (pointPX.floatValue() + leftImage.getHeight() / 2.5), (float) (pointPY.floatValue() + leftImage.getHeight() / 1.5),
                (float) (pointMX.floatValue() - batteryImage.getHeight() / 2.5), (float) (pointMY.floatValue() - batteryImage.getHeight() / 1.5), pointMX,
                pointMY);
        return path;
    }

    @Override
    public void showDone(DataCallback.StorageType type) {
        if (type == DataCallback.StorageType.NETWORK) {
            presenter.showNoDataMessage();
        }
    }

    public final Path createCurveQLPath() {
        Path path = new Path();
        path.moveTo(pointQX, pointQY);
        path.cubicTo((float) (pointQX.floatValue() - rightImage.getHeight() / 2.5), (float) (pointQY.floatValue() + rightImage.getHeight() / 1.5),
                (float) (pointLX.floatValue() + batteryImage.getHeight() / 2.5), (float) (pointLY.floatValue() - batteryImage.getHeight() / 1.5), pointLX,
                pointLY);
        return path;
    }

    public final void addFirstChipRow(LinearLayout.LayoutParams params, int count) {
        LinearLayout layout = new LinearLayout(getActivity());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Each row spans the full width and wraps its
        // height.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
        // This changes the shared chip params, so later rows built with the same params object
        // keep this top margin too.
        params.topMargin = 15;
        layout.setLayoutParams(rowParams);
        layout.invalidate();
        layout.removeAllViews();
        // Any count other than 2 or 3, including 0 or a negative count, still adds the first chip.
        // That call requires at least one chip model to exist.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.faultLayout3:
            case R.id.faultLayout4:
            case R.id.faultLayout5:
                FragmentActivity activity = getActivity();
                // Only these three fault layouts trigger a reload. The host activity must
                // implement ReloadListener or the cast fails.
                if (activity != null) {
                    ((ReloadListener) activity).onReload();
                }
                break;
            default:
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The binding is inflated without the container, so the fragment's root view is created
        // with no parent layout params.
        FragmentDashboardBinding mBinding = FragmentDashboardBinding.inflate(LayoutInflater.from(getContext()));
        View mViewRoot = mBinding.getRoot();
        bindViews(mViewRoot);
        initPresenter();
        // This needs the presenter, so it must run after initPresenter.
        graphCategory = presenter.getGraphCategories();
        ViewUtils.showView(progressLayout);
        return mViewRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending refreshes are cancelled only while connected over the local access point.
        // Otherwise the queued tasks keep running while paused. Passing null removes every message
        // and callback on each handler.
        if (SolarPrefs.getBoolean("is_connected_dallevel")) {
            dataHandler.removeCallbacks(dataTask);
            legendHandler.removeCallbacks(legendTask);
            dataHandler.removeCallbacksAndMessages(null);
            handler.removeCallbacksAndMessages(null);
            legendHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming resets the chip flag, so the chips are rebuilt when the label fetch starts
        // again.
        isChipAdded = false;
        startFetchLabelOBIS();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final Path createLineNJPath() {
        Path path = new Path();
        path.moveTo(pointNX, pointNY);
        path.lineTo(pointJX, pointJY);
        return path;
    }

    public final void addSecondChipRow(LinearLayout.LayoutParams params, int count) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        layout.invalidate();
        layout.removeAllViews();
        // The second row holds chips four to six. The count is the total number of chips, so 6
        // fills this row, 5 gives two chips and any other count gives one.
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

    @Override
    public void showLabels(ArrayList<String> labelValues) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> setCategories(labelValues));
        }
    }

    public final HashMap<String, Integer> getChipColors(String name) {
        HashMap<String, Integer> map = new HashMap<>();
        // Solar is the default. Any unrecognised name also gets the solar colour and background.
        // Names are compared ignoring case.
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

    public final void addLastChipRow(LinearLayout.LayoutParams params) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        layout.invalidate();
        layout.removeAllViews();
        addSeventhChip(params, layout);
        ll_list.addView(layout);
    }

    public final String getCategoryLabel(String name) {
        // Unknown names fall back to the solar production label. Known names return the localised
        // string, not the passed-in spelling.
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

    public final void addFirstChip(LinearLayout.LayoutParams params, LinearLayout layout, int textSize) {
        TextView chip = new TextView(getActivity());
        // Requires chipModels to hold at least one entry. The second chip likewise needs at least
        // two.
        String name = chipModels.get(0).getName();
        chip.setText(name);
        HashMap<String, Integer> map = getChipColors(name);
        int colorRes = map.get("color").intValue();
        int backgroundRes = map.get("background").intValue();
        // A selected chip uses its category colours. An unselected chip uses the shared grey
        // style. The colours are captured in the click handler so it can switch styles later.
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

    public final String getCurrentDateTime() {
        Date time = Calendar.getInstance().getTime();
        return sdf.format(time);
    }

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
}
