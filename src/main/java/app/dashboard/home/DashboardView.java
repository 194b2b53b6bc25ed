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

/**
 * Base dashboard callbacks. Most take a DataCallback.StorageType so a single view can tell apart
 * results that come from different storage sources.
 */
public interface DashboardView extends ContextView {
    void onComplete(DataCallback.StorageType storageType);

    void showBatteryNameTime(ArrayList<BatteryNameTimeVo> arrayList, ArrayList<BatteryModel> arrayList2, DataCallback.StorageType storageType);

    void showDone(DataCallback.StorageType storageType);

    void showLabels(ArrayList<String> arrayList);

    void showNotice(String str);

    /**
     * Gives the power-flow labels, model, payloads and two value lists together in one call.
     */
    void showPowerFlowList(List<String> list, DashboardPowerFlowListModel dashboardPowerFlowListModel, ArrayList<DashboardPayloadVo> arrayList, String str, ArrayList<ValuesValueVo> arrayList2, ArrayList<ValuesValueVo> arrayList3, DataCallback.StorageType storageType);

    void showStatusText(String str, DataCallback.StorageType storageType);

    void showResult(String str, DataCallback.StorageType storageType);

    void showTextResult(String str, DataCallback.StorageType storageType);

    void showTempSocList(ArrayList<BatteryTempSocVo> arrayList, DataCallback.StorageType storageType);

    void showValueText(String str, DataCallback.StorageType storageType);
}
