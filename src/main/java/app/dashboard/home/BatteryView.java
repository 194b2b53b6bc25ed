/*
 * Adds battery callbacks to the DashboardView contract: battery name and model lists, battery name
 * and status messages, free text, BatteryTempSocVo entries, payload categories and power flow.
 * Four of its seven methods also take a DataCallback.StorageType, as most DashboardView methods
 * do.
 */
package app.dashboard.home;

import app.network.model.DataCallback;

import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryNameTimeVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryTempSocVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowListModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.ValuesValueVo;

import java.util.ArrayList;

public interface BatteryView extends DashboardView {
    void showBatteryList(ArrayList<BatteryNameTimeVo> batteryNameTimeList, ArrayList<BatteryModel> batteryModelList, DataCallback.StorageType storageType);

    void showBatteryName(String errorMessage, DataCallback.StorageType storageType);

    void showBatteryStatus(String errorMessage);

    void showBatteryText(String message);

    void showBatteryTemps(ArrayList<BatteryTempSocVo> batteryTempSocList, DataCallback.StorageType storageType);

    void showPayloadList(ArrayList<String> categories);

    /**
     * Unlike DashboardView.showPowerFlowList, this takes the categories as an ArrayList and has no
     * UTC time string.
     */
    void showPowerFlow(ArrayList<String> categories, DashboardPowerFlowListModel powerFlowModel, ArrayList<DashboardPayloadVo> payloadList, ArrayList<ValuesValueVo> valueList, ArrayList<ValuesValueVo> secondValueList, DataCallback.StorageType storageType);
}
