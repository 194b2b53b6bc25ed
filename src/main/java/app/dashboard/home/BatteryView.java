package app.dashboard.home;

import app.network.model.DataCallback;

import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryNameTimeVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryTempSocVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowListModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.ValuesValueVo;

import java.util.ArrayList;

/**
 * Dashboard view with battery list, name, status, temperatures and power-flow callbacks, each
 * tagged with a storage type where it is passed.
 */
public interface BatteryView extends DashboardView {
    void showBatteryList(ArrayList<BatteryNameTimeVo> arrayList, ArrayList<BatteryModel> arrayList2, DataCallback.StorageType storageType);

    void showBatteryName(String str, DataCallback.StorageType storageType);

    void showBatteryStatus(String str);

    void showBatteryText(String str);

    void showBatteryTemps(ArrayList<BatteryTempSocVo> arrayList, DataCallback.StorageType storageType);

    void showPayloadList(ArrayList<String> arrayList);

    void showPowerFlow(ArrayList<String> arrayList, DashboardPowerFlowListModel dashboardPowerFlowListModel, ArrayList<DashboardPayloadVo> arrayList2, ArrayList<ValuesValueVo> arrayList3, ArrayList<ValuesValueVo> arrayList4, DataCallback.StorageType storageType);
}
