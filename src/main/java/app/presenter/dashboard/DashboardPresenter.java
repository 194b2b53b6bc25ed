/*
 * Drives the dashboard screen: each public method sends one request through the RequestHandler
 * singleton and turns the callback result into calls on the DashboardContract view, errors
 * included. The local path runs fetchDashboardValues, then applyValues, then fetchFpgaValues when
 * MPPT or HVMPPT devices exist, and ends in view.showPowerFlow. The model for that call comes from
 * buildPowerFlowModel, which may start fetchDeviceAssociation requests that add to the same series
 * and group lists. Configuration and temperature/SOC reads take two steps: an update call stores a
 * co-relation id, and the matching fetch*Result call sends it. While
 * SolarGatewayApplication.isSyncing is set, several calls use demo commands or sample data.
 */
package app.presenter.dashboard;

import app.analyze.chart.PickerType;
import app.util.DashboardDataMapper;
import app.util.DemoDataProvider;
import app.util.SecureCipher;
import app.util.SolarDataMapper;
import app.base.App;
import app.dashboard.presenter.DashboardContract;
import app.auth.ApiErrorHandler;
import app.auth.ApiScope;
import app.gateway.request.RequestHandler;
import app.gateway.request.ScreenCommand;
import app.network.model.DataCallback;

import com.valvador.conextsolar.R;
import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.database.DatabaseHelper;
import com.valvador.conextsolar.database.dao.DeviceLoginDao;
import com.valvador.conextsolar.database.database.AppDatabase;
import com.valvador.conextsolar.database.entity.GatewayLoginEntity;
import com.valvador.conextsolar.gateway_device_list.entity.VarsVo;
import com.valvador.conextsolar.home_screen.analyze.entity.DalleVelCommonVarVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPayloadVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowListModel;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.GatewayLoginVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.PowerGraphResponse;
import com.valvador.conextsolar.home_screen.dashboard.entity.ValuesValueVo;
import com.valvador.conextsolar.home_screen.settings.entity.DalleVelFirmwareVersionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DashboardPresenter {
    private final DashboardContract view;
    /**
     * Co-relation ids returned by updateTempSoc and updateConfiguration. fetchTempSocResult and
     * fetchConfigurationResult send them, so each result fetch must follow a completed update, or
     * the request carries null.
     */
    private String tempSocCoRelationId, configCoRelationId;
    private final DatabaseHelper databaseHelper;
    /**
     * This seriesNames variable is used for storing charts that are available for a system
     */
    private ArrayList<String> seriesNames = new ArrayList<>();/*Field used for collecting series name for power flow group */
    /**
     * Power flow group names that are available for a system
     */
    private ArrayList<String> groupNames = new ArrayList<>();
    /**
     * Device values parsed from the local dashboard response
     */
    private ArrayList<ValuesValueVo> powerValues = new ArrayList<>();
    /**
     * Battery entries picked from powerValues by filterBatteryEntries. They are replaced with each
     * successful dashboard parse and passed through to view.showPowerFlow.
     */
    private ArrayList<ValuesValueVo> filteredValues = new ArrayList<>();
    /**
     * Dashboard payloads from the last local parse, read by every showPowerFlow call in
     * applyValues and fetchFpgaValues.
     */
    private ArrayList<DashboardPayloadVo> payloads = new ArrayList<>();

    /**
     * Holds the view for the presenter's whole life, and every callback below reports to it.
     */
    public DashboardPresenter(DashboardContract view) {
        this.view = view;
        this.databaseHelper = DatabaseHelper.getInstance(App.getInstance());
    }

    /**
     * Asks whether real power flow is available for the site. A String result of "true" in any
     * letter case leads to view.showNoInternet. Any other string, and any error, leads to
     * view.showEmptyState, and a non-String result updates nothing.
     */
    public void checkRealPowerFlow(String siteName) {
        HashMap<String, Object> requestObj = new HashMap<>();
        requestObj.put("siteName", siteName);
        RequestHandler.getInstance().callUserManagementApi(ApiScope.USER_MANAGEMENT,
                ScreenCommand.CI2_REAL_POWER_FLOW_CHECK, requestObj, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        if (result instanceof String) {
                            if (((String) result).equalsIgnoreCase("true")) {
                                view.showNoInternet();
                            } else {
                                view.showEmptyState();
                            }
                        }
                    }

                    @Override
                    public void onDataError(String error, DataCallback.StorageType storageType) {
                        view.showEmptyState();
                    }
                });
    }

    /**
     * Loads the local dashboard through the gateway, switching to the demo command while isSyncing
     * is set. The switchServer string is passed on as the request argument.
     */
    public void fetchDashboardValues(final String switchServer) {
        RequestHandler.getInstance().callLocalApi(ApiScope.LOCAL_API,
                SolarGatewayApplication.isSyncing ? ScreenCommand.COMMAND_RESULT_DASHBOARD_DEMO : ScreenCommand.VAR_LOCAL_AP_DASHBOARD,
                switchServer, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        try {
                            DashboardDataMapper parser = new DashboardDataMapper();
                            // Overwrites the payloads field before the null check. A null parse
                            // shows an empty info message and leaves powerValues and
                            // filteredValues from the previous load.
                            payloads = parser.parseDashboardPayloads(result);
                            if (payloads != null) {
                                powerValues = parser.parseDevListValues(result);
                                // Copied into a new list, so filteredValues is a list of its own
                                // and not the one filterBatteryEntries returns.
                                filteredValues = new ArrayList<>(parser.filterBatteryEntries(powerValues));
                                DashboardPresenter.this.applyValues(powerValues, storageType);
                            } else {
                                view.showInfo("");
                            }
                        } catch (Exception e) {
                            // Any parse failure ends in the same empty info message as a null
                            // payload list.
                            e.printStackTrace();
                            view.showInfo("");
                        }
                    }

                    @Override
                    public void onDataError(String error, DataCallback.StorageType storageType) {
                        view.showInfo(error);
                    }
                });
    }

    /**
     * Sends gateway login credentials and, on a "Success" status in any case, stores them
     * encrypted in the local database. requestModel must hold siteName, deviceUsername and
     * devicePassword, since each is read with toString and a missing key throws.
     */
    public void saveGatewayLogin(HashMap<String, Object> requestModel) {
        RequestHandler.getInstance().callUserManagementApi(ApiScope.USER_MANAGEMENT,
                ScreenCommand.CI2_LIVE_DATA_GATEWAY_LOGIN, requestModel, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        if (result instanceof GatewayLoginVo) {
                            GatewayLoginVo vo = (GatewayLoginVo) result;
                            if (vo.getStatus().equalsIgnoreCase("Success")) {
                                DeviceLoginDao dao = AppDatabase.Companion.getAppDataBase(App.getInstance().getApplicationContext())
                                        .deviceLoginDao();
                                // Each value is encrypted separately with the cipher obtained for
                                // the view's context. The encrypted site name is also the lookup
                                // key below.
                                byte[] siteName = SecureCipher.getInstance(view.getContext())
                                        .encrypt(requestModel.get("siteName").toString());
                                byte[] deviceUsername = SecureCipher.getInstance(view.getContext())
                                        .encrypt(requestModel.get("deviceUsername").toString());
                                byte[] devicePassword = SecureCipher.getInstance(view.getContext())
                                        .encrypt(requestModel.get("devicePassword").toString());
                                GatewayLoginEntity dbEntity = new GatewayLoginEntity(siteName, deviceUsername, devicePassword);
                                // Room work runs on a new thread, off the callback's thread. It
                                // inserts a row when none matches the encrypted site name, else it
                                // updates the matching row.
                                new Thread(() -> {
                                    // The lookup compares encrypted bytes, so it finds an earlier
                                    // row only when encrypting the same site name yields the same
                                    // bytes.
                                    GatewayLoginEntity loginData = dao.getGatewayLoginInfo(siteName);/*CHECK ALREADY LOGIN EXITS*/
                                    if (loginData != null) {
                                        // Room updates the row with the entity's id.
                                        dbEntity.setId(loginData.getId());
                                        dao.updateGatewayLoginData(dbEntity);
                                    } else {
                                        dao.insertGatewayLoginData(dbEntity);
                                    }
                                }).start();
                                // Runs right after the thread starts, without waiting for the
                                // database write to finish.
                                view.hideBatteryPanel();
                            } else {
                                // Any other status shows the server's message as a toast, while a
                                // request error shows an empty toast.
                                String response = vo.getMsg().toString();
                                view.showToast(response);
                            }
                        }
                    }

                    @Override
                    public void onDataError(String error, DataCallback.StorageType storageType) {
                        view.showToast("");
                    }
                });
    }

    /**
     * Sends the configuration JSON as a string under "jsonObject". A VarsVo result gives the
     * co-relation id that fetchConfigurationResult later sends. That id is saved both in the
     * database and in configCoRelationId before the view is told to go on.
     */
    public void updateConfiguration(JSONObject jsonObj) {
        HashMap<String, String> requestModel = new HashMap<>();
        requestModel.put("jsonObject", jsonObj.toString());
        RequestHandler.getInstance().callDeviceApi(ApiScope.DEVICE_API,
                this.view, true, null,
                ScreenCommand.VAR_CONFIGURATION, requestModel, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        if (result instanceof VarsVo) {
                            VarsVo varsVo = (VarsVo) result;
                            databaseHelper.updateDeviceCoRelationId(varsVo.getCoRelationId());
                            DashboardPresenter.this.configCoRelationId = varsVo.getCoRelationId();
                            view.setBatteryListener(storageType);
                        } else {
                            // Any other result type is reported with the generic client error
                            // text.
                            String error = App.getInstance().getString(R.string.client_error);
                            view.onSiteDetail(error, storageType);
                        }
                    }

                    @Override
                    public void onDataError(String error, DataCallback.StorageType storageType) {
                        view.onSiteDetail(error, storageType);
                    }
                });
    }

    /**
     * Same two-step pattern as updateConfiguration, for temperature and state of charge. The id
     * lands in tempSocCoRelationId for fetchTempSocResult, and a non-VarsVo result reports an
     * empty message.
     */
    public void updateTempSoc(JSONObject jsonObj) {
        HashMap<String, String> requestModel = new HashMap<>();
        requestModel.put("jsonObject", jsonObj.toString());
        RequestHandler.getInstance().callDeviceApi(ApiScope.DEVICE_API,
                view, true, null,
                ScreenCommand.VAR_TEMP_SOC, requestModel, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        if (result instanceof VarsVo) {
                            VarsVo varsVo = (VarsVo) result;
                            databaseHelper.updateDeviceCoRelationId(varsVo.getCoRelationId());
                            DashboardPresenter.this.tempSocCoRelationId = varsVo.getCoRelationId();
                            view.setListener(storageType);
                        } else {
                            view.loadBatteryInfo("", storageType);
                        }
                    }

                    @Override
                    public void onDataError(String error, DataCallback.StorageType storageType) {
                        view.loadBatteryInfo(error, storageType);
                    }
                });
    }

    /**
     * Second step of the configuration read. It sends configCoRelationId, which is null if
     * updateConfiguration has not succeeded yet, and uses the demo command while isSyncing is set.
     */
    public void fetchConfigurationResult() {
        HashMap<String, String> requestModel = new HashMap<>();
        requestModel.put("coRelationId", configCoRelationId);
        RequestHandler.getInstance().callDeviceApi(ApiScope.DEVICE_API,
                this.view, false, ApiErrorHandler.ApiType.CONFIGURATION,
                SolarGatewayApplication.isSyncing ? ScreenCommand.COMMAND_RESULT_CONFIGURATION_DEMO : ScreenCommand.COMMAND_RESULT_CONFIGURATION,
                requestModel, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        try {
                            DashboardDataMapper parser = new DashboardDataMapper();
                            SolarDataMapper base = new SolarDataMapper();
                            // Battery models and battery names are parsed from the same result by
                            // two mappers and handed to the view together. A failure in either one
                            // shows the client error through loadEnergy.
                            ArrayList batteryData = new ArrayList<>(base.parseBatteryModelsFromJson(result));
                            ArrayList batteryInfos = new ArrayList<>(parser.parseBatteryNameTimes(result, App.getInstance()));
                            view.showBatteryNames(batteryInfos, batteryData, storageType);
                        } catch (Exception ex) {
                            String error = App.getInstance().getString(R.string.client_error);
                            view.loadEnergy(error, storageType);
                        }
                    }

                    @Override
                    public void onDataError(String error, DataCallback.StorageType storageType) {
                        view.loadEnergy(error, storageType);
                    }
                });
    }

    /**
     * Second step of the temperature/SOC read, keyed by tempSocCoRelationId and switching to the
     * demo command while isSyncing is set.
     */
    public void fetchTempSocResult() {
        HashMap<String, String> requestModel = new HashMap<>();
        requestModel.put("coRelationId", tempSocCoRelationId);
        RequestHandler.getInstance().callDeviceApi(ApiScope.DEVICE_API,
                view, false, ApiErrorHandler.ApiType.TEMP_SOC,
                SolarGatewayApplication.isSyncing ? ScreenCommand.COMMAND_RESULT_TEMP_SOC_DEMO : ScreenCommand.COMMAND_RESULT_TEMP_SOC,
                requestModel, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        try {
                            DashboardDataMapper parser = new DashboardDataMapper();
                            ArrayList batteryTempSocModels = new ArrayList<>(parser.parseBatteryTempSoc(result, view.getContext()));
                            // An empty parse reports an empty message through loadBatteryDetail,
                            // while a parse exception reports the client error text.
                            if (batteryTempSocModels.size() > 0) {
                                view.showBatteryTempSoc(batteryTempSocModels, storageType);
                            } else {
                                view.loadBatteryDetail("", storageType);
                            }
                        } catch (Exception ex) {
                            String error = App.getInstance().getString(R.string.client_error);
                            view.loadBatteryDetail(error, storageType);
                        }
                    }

                    @Override
                    public void onDataError(String error, DataCallback.StorageType storageType) {
                        view.loadBatteryDetail(error, storageType);
                    }
                });
    }

    /**
     * Reads battery configuration straight from the local gateway, without a co-relation id. Both
     * parsed lists go to showBatteryDetails, and errors go to loadAnalyze.
     */
    public void fetchConfiguration(final String requestObj) {
        RequestHandler.getInstance().callLocalApi(ApiScope.LOCAL_API, ScreenCommand.VAR_LOCAL_AP_CONFIGURATION,
                requestObj, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        DashboardDataMapper parser = new DashboardDataMapper();
                        SolarDataMapper base = new SolarDataMapper();
                        ArrayList batteryData = new ArrayList<>(base.parseBatteryModels(result));
                        ArrayList batteryInfos = new ArrayList<>(parser.parseConfigBatteryNames(result, App.getInstance()));
                        view.showBatteryDetails(batteryInfos, batteryData, storageType);
                    }

                    @Override
                    public void onDataError(String error, DataCallback.StorageType storageType) {
                        view.loadAnalyze(error, storageType);
                    }
                });
    }

    /**
     * Local-gateway counterpart of fetchTempSocResult, parsed with parseTempSocBatteries, with
     * errors going to loadAnalyze.
     */
    public void fetchTempSoc(final String requestObj) {
        RequestHandler.getInstance().callLocalApi(ApiScope.LOCAL_API, ScreenCommand.VAR_LOCAL_AP_TEMP_SOC,
                requestObj, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        DashboardDataMapper parser = new DashboardDataMapper();
                        ArrayList batteryTempSoc = new ArrayList<>(parser.parseTempSocBatteries(result, view.getContext()));
                        // With no batteries parsed, the view is left unchanged.
                        if (batteryTempSoc.size() > 0) {
                            view.showBatteryTemps(batteryTempSoc, storageType);
                        }
                    }

                    @Override
                    public void onDataError(String error, DataCallback.StorageType storageType) {
                        view.loadAnalyze(error, storageType);
                    }
                });
    }

    /**
     * Turns off real power flow. A String "true" in any case hides the progress. Another string or
     * an error hides the settings, and a non-String result changes nothing.
     */
    public void disableRealPowerFlow(HashMap<String, Object> requestObj) {
        RequestHandler.getInstance().callUserManagementApi(ApiScope.USER_MANAGEMENT,
                ScreenCommand.CI2_DISABLE_REAL_POWER_FLOW, requestObj, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        if (result instanceof String) {
                            if (((String) result).equalsIgnoreCase("true")) {
                                view.hideProgress();
                            } else {
                                view.hideSettings();
                            }
                        }
                    }

                    @Override
                    public void onDataError(String error, DataCallback.StorageType storageType) {
                        view.hideSettings();
                    }
                });
    }

    /**
     * Turns on real power flow. A String "true" in any case hides the solar panel, while another
     * string or an error shows the settings.
     */
    public void enableRealPowerFlow(HashMap<String, Object> requestObj) {
        RequestHandler.getInstance().callUserManagementApi(ApiScope.USER_MANAGEMENT,
                ScreenCommand.CI2_ENABLE_REAL_POWER_FLOW, requestObj, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        if (result instanceof String) {
                            if (((String) result).equalsIgnoreCase("true")) {
                                view.hideSolarPanel();
                            } else {
                                view.showSettings();
                            }
                        }
                    }

                    @Override
                    public void onDataError(String error, DataCallback.StorageType storageType) {
                        view.showSettings();
                    }
                });
    }

    /**
     * Fetches the daily power graph from the local gateway as a '#'-separated string. It shows the
     * solar and load series together with the daily picker labels.
     */
    public void fetchLineGraphDaily(String requestObj) {
        RequestHandler.getInstance().callLocalLineGraphApi(ApiScope.LOCAL_API_LINE_GRAPH,
                ScreenCommand.LOCAL_AP_POWER_GRAPH_DAILY, requestObj, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        try {
                            String data = (String) result;
                            if (data != null) {
                                // The daily payload is the seventh '#'-separated part of the response
                                String[] splitData = data.split("#");
                                // A response with fewer than seven parts throws
                                // ArrayIndexOutOfBoundsException, which is caught below and shown
                                // as the client error. For example, "a#b#c" has only three parts.
                                String dailyPayload = splitData[6];
                                SolarDataMapper parser = new SolarDataMapper();
                                HashMap<String, PowerGraphResponse> outLoadMap = parser.buildPowerGraphMap(dailyPayload);
                                // Both map keys must be present. A missing one throws
                                // NullPointerException, which also ends in the client error.
                                ArrayList<PowerGraphResponse.Solar> solarList = outLoadMap.get("solarList").getResponse().getSolar();
                                ArrayList<PowerGraphResponse.Load> loadList = outLoadMap.get("loadList").getResponse().getLoad();
                                ArrayList<String> pickerLabels = parser.getPickerLabelsFromCsv(dailyPayload, PickerType.DAILY_PICKER);
                                view.showSolarLoadGraph(solarList, loadList, pickerLabels);
                            } else {
                                view.showStatus("");
                            }
                        } catch (Exception ex) {
                            String error = App.getInstance().getString(R.string.client_error);
                            view.showStatus(error);
                        }
                    }

                    @Override
                    public void onDataError(String error, DataCallback.StorageType storageType) {
                        view.showStatus(error);
                    }
                });
    }

    /**
     * Fetches the daily power graph from the cloud service. A result that is not a
     * PowerGraphResponse is shown as the client error title, as is any exception.
     */
    public void fetchDailyPowerGraph(HashMap<String, Object> requestObj) {
        RequestHandler.getInstance().callUserManagementApi(ApiScope.USER_MANAGEMENT,
                ScreenCommand.CI2_POWER_GRAPHS_DAILY, requestObj, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        try {
                            if (result instanceof PowerGraphResponse) {
                                PowerGraphResponse response = (PowerGraphResponse) result;
                                view.showPowerGraph(response.getResponse());
                            } else {
                                String error = App.getInstance().getString(R.string.client_error);
                                view.showTitle(error);
                            }
                        } catch (Exception ex) {
                            String error = App.getInstance().getString(R.string.client_error);
                            view.showTitle(error);
                        }
                    }

                    @Override
                    public void onDataError(String error, DataCallback.StorageType storageType) {
                        // A site-not-found error is dropped without updating the view, while any
                        // other error becomes the title.
                        if (!error.contentEquals(App.getInstance().getString(R.string.error_site_not_found))) {
                            view.showTitle(error);
                        }
                    }
                });
    }


    /**
     * In demo mode the flow is built from DemoDataProvider without any request. It is shown with
     * an empty UTC time, no charge-controller list and NETWORK as its storage type. Otherwise the
     * cloud response is cached in SolarGatewayApplication before being mapped.
     */
    public void fetchPowerFlow(HashMap<String, Object> requestObj) {
        if (SolarGatewayApplication.isSyncing) {
            // Demo mode: the power flow comes from local sample data
            DemoDataProvider demoDataProvider = new DemoDataProvider();
            DashboardPowerFlowVo demoFlow = demoDataProvider.getDashboardPowerFlow();
            // Two new SolarDataMapper instances build the series payloads and the group model from
            // the same sample flow.
            ArrayList<DashboardPayloadVo> demoPayloads = new SolarDataMapper().buildDashboardPayloads(demoFlow);
            DashboardPowerFlowListModel demoModel = new SolarDataMapper().buildPowerFlowModel(demoFlow);
            view.showDashboardFlow(null, demoModel, demoPayloads, "", null, null, DataCallback.StorageType.NETWORK);
            view.showSiteDetails(demoFlow.getCo2Avoided(), demoFlow.getSolarEarningsToDate(), demoFlow.getSolarEarningsUnit(), demoFlow.getTreeFactor());
        } else {
            RequestHandler.getInstance().callUserManagementApi(ApiScope.USER_MANAGEMENT,
                    ScreenCommand.CI2_DASHBOARD_POWER_FLOW, requestObj, new DataCallback() {
                        @Override
                        public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                            // Results of any other type are ignored, and the view is not updated.
                            if (result instanceof DashboardPowerFlowVo) {
                                DashboardPowerFlowVo response = (DashboardPowerFlowVo) result;
                                // Cached before mapping, so the stored flow is already set even if
                                // a mapper call below throws.
                                SolarGatewayApplication.setDashboardPowerFlow(response);
                                SolarDataMapper parser = new SolarDataMapper();
                                ArrayList<DashboardPayloadVo> powerFlowSeriesData = parser.buildDashboardPayloads(response);
                                DashboardPowerFlowListModel powerFlowGroupData = parser.buildPowerFlowModel(response);
                                List<String> chargeControllerFlow = parser.extractChargeControllerFgas(response);
                                view.showDashboardFlow(chargeControllerFlow, powerFlowGroupData, powerFlowSeriesData, response.getUtcTime(), null, null, storageType);
                                view.showSiteDetails(response.getCo2Avoided(), response.getSolarEarningsToDate(), response.getSolarEarningsUnit(), response.getTreeFactor());
                            }
                        }

                        @Override
                        public void onDataError(String error, DataCallback.StorageType storageType) {
                            view.showError(error);
                        }
                    });
        }
    }

    /*Common method*/

    /**
     * Requests the FGA values of the given devices in one call and passes the values
     * whose names are in the given list on to the view.
     */
    private void fetchFpgaValues(ArrayList<ValuesValueVo> values, ArrayList<String> name) {
        // Builds one comma-separated query of FGA paths. For MPPT instance 1 and HVMPPT instance
        // 2, in that order, the query is "name=[1]/MPPT/LPHD/FGA,[2]/HVMPPT/LPHD/FGA".
        StringBuilder builder = new StringBuilder();
        for (ValuesValueVo vo : values) {
            // The first path gets no leading comma, and each later path is prefixed with one.
            if (builder.length() == 0) {
                builder.append("[").append(vo.getInstance()).append("]").append("/").append(vo.getName()).append("/LPHD/FGA");
            } else {
                builder.append(",").append("[").append(vo.getInstance()).append("]").append("/").append(vo.getName()).append("/LPHD/FGA");
            }
        }
        // Declared outside the callback, so values matched before an exception are still shown. On
        // a failed request it stays empty.
        ArrayList<String> modifiedArrList = new ArrayList<>();
        String query = "name=" + builder;
        RequestHandler.getInstance().callLocalApi(ApiScope.LOCAL_API,
                ScreenCommand.LOCAL_AP_FPGA, query, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        try {
                            DalleVelFirmwareVersionModel fpgaModel = (DalleVelFirmwareVersionModel) result;
                            if (fpgaModel.getValues() != null) {
                                // The outer loop over the wanted names keeps their order in the
                                // output, with a case-insensitive match. A name matched by several
                                // returned values adds each of them, and an unmatched name adds
                                // nothing.
                                for (int i = 0; i < name.size(); i++) {
                                    for (int j = 0; j < fpgaModel.getValues().size(); j++) {
                                        if (fpgaModel.getValues().get(j).getName().equalsIgnoreCase(name.get(i))) {
                                            modifiedArrList.add(fpgaModel.getValues().get(j).getValue());
                                        }
                                    }
                                }
                            }
                            // Success, exception and error paths all show the power flow with
                            // whatever FGA values were collected. Each call rebuilds the group
                            // model from powerValues.
                            view.showPowerFlow(modifiedArrList, DashboardPresenter.this.buildPowerFlowModel(powerValues), payloads, filteredValues, powerValues, storageType);
                        } catch (Exception e) {
                            view.showPowerFlow(modifiedArrList, DashboardPresenter.this.buildPowerFlowModel(powerValues), payloads, filteredValues, powerValues, storageType);
                        }
                    }

                    @Override
                    public void onDataError(String error, DataCallback.StorageType storageType) {
                        view.showPowerFlow(modifiedArrList, DashboardPresenter.this.buildPowerFlowModel(powerValues), payloads, filteredValues, powerValues, storageType);
                    }
                });
    }

    /**
     * Reads the AC output association of one device and adds Load or Grid entries to the shared
     * lists. Nothing is returned, so the lists change only when the callback runs. For name CL and
     * instance 2, the query is "name=[2]/CL/ASSOC/CFG_AC_OUTPUT".
     */
    private void fetchDeviceAssociation(String name, String instance) {
        String query = "name=[" + instance + "]/" + name + "/ASSOC/CFG_AC_OUTPUT";
        RequestHandler.getInstance().callLocalApi(ApiScope.LOCAL_API,
                ScreenCommand.VAR_LOCAL_AP_DEVICE_ASSOCIATION, query, new DataCallback() {
                    @Override
                    public void onDataLoaded(Object result, DataCallback.StorageType storageType) {
                        DalleVelCommonVarVo varVo = (DalleVelCommonVarVo) result;
                        // Only the first returned value is checked, and only when its name is
                        // exactly the queried path. A value other than "0", "1" or "2" changes
                        // nothing.
                        if (varVo.getValues().size() > 0) {
                            if (varVo.getValues().get(0).getName().equals("[" + instance + "]/" + name + "/ASSOC/CFG_AC_OUTPUT")) {
                                // "1": AC output feeds the load, "0" or "2": it feeds the grid
                                if (varVo.getValues().get(0).getValue().equals("1")) {
                                    // Load is guarded by the series list, which keeps Load after
                                    // buildPowerFlowModel's removals, so it is added only once.
                                    if (!seriesNames.contains("Load")) {
                                        seriesNames.add("Load");
                                        groupNames.add("Load");
                                    }
                                } else if (varVo.getValues().get(0).getValue().equals("2") || varVo.getValues().get(0).getValue().equals("0")) {
                                    // The Grid group is the marker here, as in
                                    // buildPowerFlowModel, so that Grid is never added twice,
                                    // whichever path comes first.
                                    if (!groupNames.contains("Grid")) {
                                        seriesNames.add("Export");
                                        seriesNames.add("Consumed");
                                        groupNames.add("Grid");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onDataError(String error, DataCallback.StorageType storageType) {
                        // A failed association read shows an empty error, and the lists stay as
                        // they were.
                        view.showError("");
                    }
                });
    }

    /**
     * Picks out the MPPT and HVMPPT devices, as copies holding just name and instance, and builds
     * their FGA path list. For MPPT instance 3 the path is "[3]/MPPT/LPHD/FGA", the same form
     * fetchFpgaValues queries, so returned names can be matched against it.
     */
    private void applyValues(ArrayList<ValuesValueVo> values, DataCallback.StorageType storageType) {
        ArrayList<ValuesValueVo> arrModifiedAssets = new ArrayList<>();
        ArrayList<String> fpgaName = new ArrayList<>();
        ArrayList<String> modifiedArr = new ArrayList<>();
        try {
            for (ValuesValueVo vo : values) {
                // Names are compared exactly, so a name that merely contains MPPT is not picked
                // here.
                if (vo.getName().equals("HVMPPT")) {
                    ValuesValueVo vc = new ValuesValueVo();
                    vc.setName(vo.getName());
                    vc.setInstance(vo.getInstance());
                    arrModifiedAssets.add(vc);
                    fpgaName.add("[" + vo.getInstance() + "]/" + vo.getName() + "/LPHD/FGA");
                }
                if (vo.getName().equals("MPPT")) {
                    ValuesValueVo vc = new ValuesValueVo();
                    vc.setName(vo.getName());
                    vc.setInstance(vo.getInstance());
                    arrModifiedAssets.add(vc);
                    fpgaName.add("[" + vo.getInstance() + "]/" + vo.getName() + "/LPHD/FGA");
                }
            }

            // With no such device, the FGA request is skipped and the flow is shown with an empty
            // value list.
            if (arrModifiedAssets.size() > 0) {
                fetchFpgaValues(arrModifiedAssets, fpgaName);
            } else {
                view.showPowerFlow(modifiedArr, DashboardPresenter.this.buildPowerFlowModel(powerValues), payloads, filteredValues, powerValues, storageType);
            }
        } catch (Exception e) {
            // A failure while scanning the values also shows the flow with an empty value list.
            view.showPowerFlow(modifiedArr, DashboardPresenter.this.buildPowerFlowModel(powerValues), payloads, filteredValues, powerValues, storageType);
        }
    }

    /**
     * Adds groups and series for the given devices to the seriesNames and groupNames fields, which
     * keep their contents between calls, and returns a model over those two lists. Device names
     * containing "CL" also start an association request each time this runs.
     */
    private DashboardPowerFlowListModel buildPowerFlowModel(final ArrayList<ValuesValueVo> values) {
        for (ValuesValueVo vo : values) {
            if (vo.getName().contains("CL")) {
                fetchDeviceAssociation(vo.getName(), "" + vo.getInstance());
            }

            // Any CL, MPPT or HVMPPT device brings in Solar. Solar is guarded by the series list,
            // which keeps it, so it is added once.
            if ((vo.getName().contains("CL") || vo.getName().equals("MPPT") || vo.getName().equals("HVMPPT"))) {
                if (!seriesNames.contains("Solar")) {
                    seriesNames.add("Solar");
                    groupNames.add("Solar");
                }
            }

            // XW, XR and CSW each bring in the Grid, Battery, Generator and Load groups. The group
            // is the marker that stops a pair being added twice (its series are removed below).
            if ((vo.getName().equals("XW") || vo.getName().equals("XR"))
                    || vo.getName().equals("CSW")) {
                // For a single XW device on empty lists, this block leaves series Export,
                // Consumed, Battery_chg, Battery_inv, Generator, Load and groups Grid, Battery,
                // Generator, Load.
                if (!groupNames.contains("Grid")) {
                    seriesNames.add("Export");
                    seriesNames.add("Consumed");
                    groupNames.add("Grid");
                }
                if (!groupNames.contains("Battery")) {
                    seriesNames.add("Battery_chg");
                    seriesNames.add("Battery_inv");
                    groupNames.add("Battery");
                }

                if (!groupNames.contains("Generator")) {
                    seriesNames.add("Generator");
                    groupNames.add("Generator");
                }

                if (!seriesNames.contains("Load")) {
                    seriesNames.add("Load");
                    groupNames.add("Load");
                }
            }
        }

        // With fewer than two groups there is no power flow to show
        if (groupNames.size() < 2) {
            // For example, a system with only an MPPT device has groups [Solar], so both lists are
            // emptied and the model is empty.
            seriesNames.clear();
            groupNames.clear();
        }

        // Series that have a group of their own are taken out of the series list while their
        // groups stay, so the XW example ends with series [Load] and four groups. List.remove
        // drops one occurrence, which is enough because the group markers add each such series
        // once.
        if (seriesNames.contains("Generator")) {
            seriesNames.remove("Generator");
        }

        if (seriesNames.contains("Battery_chg")) {
            seriesNames.remove("Battery_chg");
        }
        if (seriesNames.contains("Battery_inv")) {
            seriesNames.remove("Battery_inv");
        }

        if (seriesNames.contains("Export")) {
            seriesNames.remove("Export");
        }
        if (seriesNames.contains("Consumed")) {
            seriesNames.remove("Consumed");
        }

        // The field lists are passed as they are, with no copy made here, and later calls and
        // association replies keep adding to them.
        return new DashboardPowerFlowListModel(seriesNames, groupNames);
    }
}
