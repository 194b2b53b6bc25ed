/*
 * Callback contract a dashboard screen implements to receive results: completion and done signals,
 * battery name/time and BatteryTempSocVo lists, labels, notices, power-flow data with a UTC time,
 * and several text results. It extends ContextView. Every method except showLabels and showNotice
 * also takes a DataCallback.StorageType, so each of those results arrives tagged with a storage
 * type.
 */
package app.dashboard.home;

import app.base.view.ContextView;
import app.network.model.DataCallback;

import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryNameTimeVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryTempSocVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowListModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.ValuesValueVo;

import java.util.ArrayList;
import java.util.List;

public interface DashboardView extends ContextView {
    void onComplete(DataCallback.StorageType storageType);

    void showBatteryNameTime(ArrayList<BatteryNameTimeVo> batteryNameTimeList, ArrayList<BatteryModel> batteryModelList, DataCallback.StorageType storageType);

    void showDone(DataCallback.StorageType storageType);

    void showLabels(ArrayList<String> labels);

    void showNotice(String message);

    /**
     * labels is the only parameter typed as a plain List; valueList and secondValueList share the
     * ValuesValueVo element type and are passed as separate lists.
     */
    void showPowerFlowList(List<String> labels, DashboardPowerFlowListModel powerFlowModel, ArrayList<DashboardPayloadVo> payloadList, String utcTime, ArrayList<ValuesValueVo> valueList, ArrayList<ValuesValueVo> secondValueList, DataCallback.StorageType storageType);

    void showStatusText(String errorMessage, DataCallback.StorageType storageType);

    void showResult(String errorMessage, DataCallback.StorageType storageType);

    void showTextResult(String errorMessage, DataCallback.StorageType storageType);

    void showTempSocList(ArrayList<BatteryTempSocVo> batteryTempSocList, DataCallback.StorageType storageType);

    void showValueText(String errorMessage, DataCallback.StorageType storageType);
}
