/*
 * Maps each demo screen command to a bundled JSON asset, reads that asset as UTF-8 text, and
 * parses it with Gson into the response model a screen expects. Every typed getter follows the
 * same path: getDemoJson picks the file name, readAsset loads it through the application's
 * AssetManager, and a new Gson instance converts the text. No state is kept between calls, so each
 * request reads its asset again. Unknown commands and read failures both come back as an empty
 * string, which Gson turns into a null model rather than an exception.
 */
package app.util;

import app.base.App;
import app.gateway.request.ScreenCommand;
import com.google.gson.Gson;
import com.valvador.conextsolar.gateway_device_list.entity.GatewayDeviceListVo;
import com.valvador.conextsolar.home_screen.analyze.entity.GraphResponseVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.DashboardPowerFlowVo;
import com.valvador.conextsolar.home_screen.dashboard.entity.PowerGraphResponse;
import com.valvador.conextsolar.home_screen.events.entity.ActiveAlarmResponseModel;
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphConsumptionResponse;
import com.valvador.conextsolar.home_screen.history.entity.HistoryGraphProductionResponse;
import com.valvador.conextsolar.home_screen.history.entity.HistoryLifeTimeResponse;
import com.valvador.conextsolar.home_screen.history.entity.HistoryTotalEnergyModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import kotlin.io.TextStreamsKt;

/**
 * Loads demo JSON from the app assets and parses it into response models.
 */
public final class DemoDataProvider {

    /**
     * Returns the raw text of the asset tied to the command, or the empty string for any command
     * not listed here; the typed getters rely on that empty string becoming a null model. Nothing
     * is cached, so each call reads the file anew.
     */
    public String getDemoJson(ScreenCommand apiMapper) {
        switch (apiMapper) {
            case COMMAND_RESULT_HISTORY_EVENTS_DEMO:
                return readAsset("historyEventsJson.json");

            case COMMAND_RESULT_ACTIVE_EVENTS_DEMO:
                return readAsset("activeEventsJson.json");

            case COMMAND_RESULT_LINE_GRAPH_DAILY_DEMO:
                return readAsset("graphDailyJson.json");

            case COMMAND_RESULT_LINE_GRAPH_MONTHLY_DEMO:
                return readAsset("graphMonthlyJson.json");

            case COMMAND_RESULT_LINE_GRAPH_YEARLY_DEMO:
                return readAsset("graphYearlyJson.json");

            case COMMAND_RESULT_LINE_GRAPH_LIFETIME_DEMO:
                return readAsset("graphLifeTimeJson.json");

            case CI2_PIE_CHART_LIFETIME:
                return readAsset("piechartJson.json");

            case CI2_DASHBOARD_POWERFLOW_DEMO:
                return readAsset("dashboardPowerflowJson.json");

            // CI2_DASHBOARD_POWER_FLOW_DEMO differs from CI2_DASHBOARD_POWERFLOW_DEMO above only
            // by an underscore, yet it loads a different file, and CI2_DASHBOARD_M_POWER_FLOW_DEMO
            // below loads a third; check which constant a caller passes before editing one of
            // these assets.
            case CI2_DASHBOARD_POWER_FLOW_DEMO:
                return readAsset("mPowerFlowJson.json");

            case GATEWAY_DATA_LIST_DEMO:
                return readAsset("gatewayListJson.json");

            case CI2_ANALYZE_PROD_DAILY_DEMO:
                return readAsset("analyzeProductionDaily.json");

            case CI2_ANALYZE_PROD_MONTHLY_DEMO:
                return readAsset("analyzeProductionMonthly.json");

            case CI2_ANALYZE_PROD_YEARLY_DEMO:
                return readAsset("analyzeProductionYearly.json");

            case CI2_ANALYZE_CONS_DAILY_DEMO:
                return readAsset("analyzeConsumptionDaily.json");

            case CI2_ANALYZE_CONS_MONTHLY_DEMO:
                return readAsset("analyzeConsumptionMonthly.json");

            case CI2_ANALYZE_CONS_YEARLY_DEMO:
                return readAsset("analyzeConsumptionYearly.json");

            case CI2_HISTORY_DAILY_DATE1_DEMO:
                return readAsset("historyDailyDate1Json.json");

            case CI2_HISTORY_DAILY_DATE2_DEMO:
                return readAsset("historyDailyDate2Json.json");

            case CI2_HISTORY_DAILY_TOTAL_ENERGY_DATE1_DEMO:
                return readAsset("historyDailyTotalEnergyDate1Json.json");

            case CI2_HISTORY_DAILY_TOTAL_ENERGY_DATE2_DEMO:
                return readAsset("historyDailyTotalEnergyDate2Json.json");

            case CI2_HISTORY_MONTHLY_DATE1_DEMO:
                return readAsset("historyMonthlyDate1Json.json");

            case CI2_HISTORY_MONTHLY_DATE2_DEMO:
                return readAsset("historyMonthlyDate2Json.json");

            case CI2_HISTORY_MONTHLY_TOTAL_ENERGY_DATE1_DEMO:
                return readAsset("historyMonthlyTotalEnergyDate1Json.json");

            case CI2_HISTORY_MONTHLY_TOTAL_ENERGY_DATE2_DEMO:
                return readAsset("historyMonthlyTotalEnergyDate2Json.json");

            case CI2_HISTORY_YEARLY_DATE1_DEMO:
                return readAsset("historyYearlyDate1Json.json");

            case CI2_HISTORY_YEARLY_DATE2_DEMO:
                return readAsset("historyYearlyDate2Json.json");

            case CI2_HISTORY_YEARLY_TOTAL_ENERGY_DATE1_DEMO:
                return readAsset("historyYearlyTotalEnergyDate1Json.json");

            case CI2_HISTORY_YEARLY_TOTAL_ENERGY_DATE2_DEMO:
                return readAsset("historyYearlyTotalEnergyDate2Json.json");

            case CI2_PIE_CHART_PRODUCTION_DAILY_DEMO:
                return readAsset("productionDailyAnalyze.json");

            case CI2_PIE_CHART_CONSUMPTION_DAILY_DEMO:
                return readAsset("consumptionDailyAnalyze.json");

            case CI2_DASHBOARD_M_POWER_FLOW_DEMO:
                return readAsset("mpowerflow.json");

            case CI2_PIE_CHART_PRODUCTION_MONTHLY_DEMO:
                return readAsset("productionMonthlyAnalyze.json");

            case CI2_PIE_CHART_CONSUMPTION_MONTHLY_DEMO:
                return readAsset("consumptionMonthlyAnalyze.json");

            case CI2_PIE_CHART_PRODUCTION_YEARLY_DEMO:
                return readAsset("productionYearlyAnalyze.json");

            case CI2_PIE_CHART_CONSUMPTION_YEARLY_DEMO:
                return readAsset("consumptionYearlyAnalyze.json");

            case CI2_PIE_CHART_LIFETIME_DEMO:
                return readAsset("lifeTimePieGraph.json");

            // Both alarm commands reuse the files of the active and history event demos, so a
            // change to activeEventsJson.json or historyEventsJson.json shows up on both paths.
            case CI2_ACTIVE_ALARMS:
                return readAsset("activeEventsJson.json");

            case CI2_HISTORY_ALARMS:
                return readAsset("historyEventsJson.json");

            case CI2_DASHBOARD_POWER_GRAPH_DEMO:
                return readAsset("powerGraphDailyJson.json");

            // Catches every command without a demo file, such as a live request command.
            default:
                return "";
        }
    }

    /**
     * The command is not checked against the model type, so passing, say, GATEWAY_DATA_LIST_DEMO
     * parses the gateway file into an alarm model, filling only the fields whose JSON names match.
     */
    public ActiveAlarmResponseModel getActiveAlarmResponse(ScreenCommand apiMapper) {
        final String dataString = getDemoJson(apiMapper);
        return new Gson()
                .fromJson(dataString, ActiveAlarmResponseModel.class);
    }

    public HistoryGraphConsumptionResponse getHistoryGraphConsumptionResponse(ScreenCommand apiMapper) {
        final String dataString = getDemoJson(apiMapper);
        return new Gson()
                .fromJson(dataString, HistoryGraphConsumptionResponse.class);
    }

    public PowerGraphResponse getPowerGraphResponse(ScreenCommand apiMapper) {
        final String dataString = getDemoJson(apiMapper);
        return new Gson()
                .fromJson(dataString, PowerGraphResponse.class);
    }

    /**
     * Unlike getDashboardPowerFlowByMapper, this method always reads the
     * CI2_DASHBOARD_POWERFLOW_DEMO asset, so the other power-flow files can only be reached
     * through the mapper variant.
     */
    public DashboardPowerFlowVo getDashboardPowerFlow() {
        final String dataString = getDemoJson(ScreenCommand.CI2_DASHBOARD_POWERFLOW_DEMO);
        return new Gson()
                .fromJson(dataString, DashboardPowerFlowVo.class);
    }

    public GatewayDeviceListVo getGatewayDeviceList(ScreenCommand apiMapper) {
        final String dataString = getDemoJson(apiMapper);
        return new Gson()
                .fromJson(dataString, GatewayDeviceListVo.class);
    }

    public GraphResponseVo getGraphResponse(ScreenCommand apiMapper) {
        final String dataString = getDemoJson(apiMapper);
        return new Gson()
                .fromJson(dataString, GraphResponseVo.class);
    }

    /**
     * Each history total-energy command has DATE1 and DATE2 variants that load separate files, and
     * either variant can be passed here.
     */
    public HistoryTotalEnergyModel getHistoryTotalEnergy(ScreenCommand apiMapper) {
        final String dataString = getDemoJson(apiMapper);
        return new Gson()
                .fromJson(dataString, HistoryTotalEnergyModel.class);
    }

    /**
     * Opens the named file through the App singleton's assets, so that instance must exist before
     * the first call. The try-with-resources block closes the reader, and with it the stream, once
     * readText has pulled the whole stream into one string.
     */
    public String readAsset(String fileName) {
        try {
            // If open throws, no stream exists, so there is nothing to close, and the catch below
            // handles the failure.
            InputStream stream = App.getInstance().getAssets().open(fileName);
            try (BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                return TextStreamsKt.readText(bufferedReader);
            }
        } catch (IOException e) {
            // A read failure is seen only as the empty string returned below.
        }
        // Reached only after an IOException, since the successful path returns inside the try.
        return "";
    }

    public HistoryLifeTimeResponse getHistoryLifeTimeResponse(ScreenCommand apiMapper) {
        final String dataString = getDemoJson(apiMapper);
        return new Gson()
                .fromJson(dataString, HistoryLifeTimeResponse.class);
    }

    /**
     * Builds the same model as getDashboardPowerFlow, but the caller picks the file, for example
     * CI2_DASHBOARD_M_POWER_FLOW_DEMO for mpowerflow.json.
     */
    public DashboardPowerFlowVo getDashboardPowerFlowByMapper(ScreenCommand apiMapper) {
        final String dataString = getDemoJson(apiMapper);
        return new Gson()
                .fromJson(dataString, DashboardPowerFlowVo.class);
    }

    public HistoryGraphProductionResponse getHistoryGraphProductionResponse(ScreenCommand apiMapper) {
        final String dataString = getDemoJson(apiMapper);
        return new Gson()
                .fromJson(dataString, HistoryGraphProductionResponse.class);
    }
}
