/*
 * Declares, on top of BaseView, the dashboard's result callbacks, dialog openers and builders.
 * Every method is abstract, so an implementer supplies all of them, and the interface holds no
 * state. Many result callbacks carry a DataCallback.StorageType alongside their data. Each
 * open*Dialog method takes a Fragment as its first argument, and the builders hand back lists, a
 * map, a Paint or a BigDecimal.
 */
package app.dashboard.presenter;

import android.graphics.Paint;

import androidx.fragment.app.Fragment;

import app.base.view.BaseView;
import app.network.model.DataCallback.StorageType;

import com.valvador.conextsolar.home_screen.analyze.entity.GraphCategories;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryNameTimeVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.BatteryTempSocVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowListModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.PowerGraphResponse;
import com.valvador.conextsolar.home_screen.dashboard.entity.ValuesValueVo;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the dashboard presenter offers: the interactor reports its results through it, and the
 * dashboard fragments ask it for data, dialogs and paints.
 */
public interface DashboardContract extends BaseView {
    /**
     * Only the StorageType is passed; no listener object crosses this interface.
     */
    void setListener(StorageType storageType);

    void setBatteryListener(StorageType storageType);

    void showNoInternet();

    void showPowerData(String ipAddress, String deviceList, String params);

    /**
     * Two lists of the same ValuesValueVo type are passed, the second named as a copy. The
     * compiler cannot tell them apart, so implementers must keep their order straight.
     */
    void showPowerFlow(ArrayList<String> labels, DashboardPowerFlowListModel ifcResponse, ArrayList<DashboardPayloadVo> payloadVoArrayList, ArrayList<ValuesValueVo> valuesValueVoArrayList, ArrayList<ValuesValueVo> valuesValueVoArrayListCopy, StorageType storageType);

    void hideDashboardFlow();

    void showSolarLoadGraph(List<PowerGraphResponse.Solar> buildSolarGraphValues, List<PowerGraphResponse.Load> buildLoadGraphValues, ArrayList<String> labels);

    /**
     * ParseException is checked, so every caller must catch or declare it.
     */
    String parseDate(String deviceTime) throws ParseException;

    void hideChart();

    void hideProgress();

    void showBatteryTempSoc(ArrayList<BatteryTempSocVo> batteryTempSocVoArrayList, StorageType storageType);

    void showBatteryTimes(ArrayList<BatteryNameTimeVo> nameList);

    void showNoDataMessage();

    /**
     * These four loaders take an error string together with the StorageType, in that order.
     */
    void loadBatteryDetail(String error, StorageType storageType);

    void loadBatteryInfo(String error, StorageType storageType);

    void loadAnalyze(String error, StorageType storageType);

    void loadEnergy(String error, StorageType storageType);

    void showValues(ArrayList<ValuesValueVo> energyList);

    void showValueList(ArrayList<ValuesValueVo> energyList);

    /**
     * Parameters run address, user name, password. LoadingView.showSiteInfo, which the gateway
     * login dialog calls, takes the password before the user name.
     */
    void showSiteInfo(String enable_ipaddr, String enable_username, String enable_password);

    void submitDeviceCredentials(String siteName, String deviceUsername, String devicePassword);

    void showError(String error);

    void showStatus(String error);

    void showInfo(String message);

    void showSettings();

    void hideSettings();

    void showSiteDetails(String siteId, String name, String phone, String address);

    void refreshDashboard();

    void loadSiteData();

    void hideSolarPanel();

    void hideLoadPanel();

    void hideBatteryPanel();

    /**
     * Takes the payload both as parsed DashboardPayloadVo entries and as a raw String, plus two
     * ValuesValueVo lists.
     */
    void showDashboardFlow(List<String> showList, DashboardPowerFlowListModel ifcResponse, ArrayList<DashboardPayloadVo> energyPayload, String payload, ArrayList<ValuesValueVo> conList, ArrayList<ValuesValueVo> conFlowList, StorageType storageType);

    void showTitle(String message);

    void showToast(String message);

    void showEmptyState();

    void onSiteDetail(String error, StorageType storageType);

    void showChartLoading();

    void showPowerGraph(PowerGraphResponse.Response response);

    /**
     * Values come back as Object, so callers cast each entry to the type they expect.
     */
    HashMap<String, Object> buildChartValues(ArrayList<String> emptyView);

    /**
     * All seven arguments are BigDecimal, so a wrong argument order still compiles; call sites
     * must keep this order.
     */
    BigDecimal computeEnergy(BigDecimal power1, BigDecimal power2, BigDecimal power3, BigDecimal power4, BigDecimal power5, BigDecimal primaryTieBreaker, BigDecimal secondaryTieBreaker);

    void openSolarDialog(Fragment fragment, BigDecimal loadP, BigDecimal loadV, BigDecimal loadF);

    void openEnergyDialog(Fragment fragment, String enable_ipaddr, BigDecimal value);

    void openLoadDialog(Fragment fragment, BigDecimal pvTotalP, BigDecimal batteryParam1, BigDecimal batteryFrom2);

    /**
     * The list type matches what BatteryDialogFragment.newInstance accepts.
     */
    void openBatteryDialog(Fragment fragment, ArrayList<BatteryModel> batteryArrayList);

    void openPowerDialog(Fragment fragment, BigDecimal bigDecimal);

    /**
     * The size arrives as a boxed Float and the colour as a String code, not as a colour int.
     */
    Paint createLabelPaint(Float textSize, String colorCode);

    void showBatteryNames(ArrayList<BatteryNameTimeVo> batteryNameList, ArrayList<BatteryModel> batteryArrayList, StorageType storageType);

    void showBatteryDetails(ArrayList<BatteryNameTimeVo> subList, ArrayList<BatteryModel> batteryArrayList, StorageType storageType);

    void showBatteryTemps(ArrayList<BatteryTempSocVo> batteryTempList, StorageType storageType);

    void showBatteryNameList(ArrayList<BatteryNameTimeVo> nameList);

    /**
     * Takes exactly five BatteryModel parameters; a sixth battery would need a new signature.
     */
    ArrayList<BatteryModel> buildBatteryList(BatteryModel batteryModelOne, BatteryModel batteryModelTwo, BatteryModel batteryModelThree, BatteryModel batteryModelFour, BatteryModel batteryModelFive);

    ArrayList<BatteryModel> buildBatteryTempList(ArrayList<BatteryNameTimeVo> nameTimeList, ArrayList<BatteryModel> subList, ArrayList<BatteryTempSocVo> tempSocList);

    ArrayList<GraphCategories> getGraphCategories();
}
