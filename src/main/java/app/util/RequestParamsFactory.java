package app.util;

import com.valvador.conextsolar.SolarGatewayApplication;
import com.valvador.conextsolar.home_screen.analyze.entity.GraphRequestParamList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Builds request parameter maps for graph and energy requests.
 */
public final class RequestParamsFactory {

    /**
     * Params for an energy graph request covering all devices, including battery charge and discharge.
     */
    public HashMap<String, Object> buildGraphParams(
            String fromDate,
            String toDate,
            String intervalType
    ) {
        final HashMap<String, Object> map = new HashMap<>();

        // Carries the six fixed series from buildDeviceParamList, so every graph request asks for
        // the same devices in the same order.
        map.put("device", buildDeviceParamList());
        // Both battery flags are always true; the battery entry in the device list is only one
        // part of the battery request.
        map.put("batteryCharge", true);
        map.put("batteryDisCharge", true);
        // Read from a static field each time, so a site name changed at runtime is used by the
        // next built map.
        map.put("siteName", SolarGatewayApplication.lastDeviceName);

        map.put("intervalType", intervalType);
        map.put("fromDate", fromDate);
        map.put("toDate", toDate);

        return map;
    }

    /**
     * Returns a new list on every call, so a caller may add or remove entries without touching
     * later requests.
     */
    public List<GraphRequestParamList> buildDeviceParamList() {
        // Each entry pairs a display label with an energy path; the third argument is null for the
        // five system paths.
        final GraphRequestParamList gridProduction =
                new GraphRequestParamList("Grid Production", "/SYS/GRID_OUT/ENERGY", null);
        final GraphRequestParamList gridConsumption =
                new GraphRequestParamList("Grid Consumption", "/SYS/GRID_IN/ENERGY", null);
        final GraphRequestParamList load =
                new GraphRequestParamList("Load", "/SYS/LOAD/ENERGY", null);
        final GraphRequestParamList generator =
                new GraphRequestParamList("Generator", "/SYS/GEN/ENERGY", null);
        final GraphRequestParamList solarPlant =
                new GraphRequestParamList("Solar", "/SYS/PV_TOTAL/ENERGY", null);
        // Unlike the others, this entry uses the label as its path and an empty string rather than
        // null for its third argument.
        final GraphRequestParamList battery =
                new GraphRequestParamList("Battery", "Battery", "");

        // List order is the order the entries are added below: grid production, grid consumption,
        // load, generator, solar, battery.
        final List<GraphRequestParamList> paramList = new ArrayList<>();
        paramList.add(gridProduction);
        paramList.add(gridConsumption);
        paramList.add(load);
        paramList.add(generator);
        paramList.add(solarPlant);
        paramList.add(battery);

        return paramList;
    }

    /**
     * Params for a total PV power request.
     */
    public HashMap<String, Object> buildPowerParams(
            String fromDate,
            String toDate,
            String intervalType
    ) {
        final HashMap<String, Object> map = new HashMap<>();

        // Only the total PV power path is requested; no device list or battery flags are sent
        // here.
        map.put("payload", "/SYS/PV_TOTAL/P");
        // Sent as an empty string rather than left out, so the key is always present in the map.
        map.put("deviceInstanceId", "");

        map.put("siteName", SolarGatewayApplication.lastDeviceName);

        map.put("intervalType", intervalType);
        map.put("fromDate", fromDate);
        map.put("toDate", toDate);

        return map;
    }

    /**
     * Calculates number of days in a month for a given year.
     *
     * @param year  Full year (e.g. 2025)
     * @param month Month as 1..12 (JAN..DEC)
     * @return Days in that month (28..31)
     */
    public int getDaysInMonth(int year, int month) {
        // Starts from the current time, but set() replaces year, month and day, so only the month
        // length matters.
        final Calendar calendar = Calendar.getInstance();
        // Calendar MONTH field is 0-based.
        calendar.set(year, month - 1, 1);
        // For year 2024 and month 2 this returns 29; for 2023 and 2 it returns 28.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Params holding only the site name and the date range.
     */
    public HashMap<String, Object> buildEnergyParams(
            String fromDate,
            String toDate,
            String intervalType
    ) {
        // Holds the same site and range keys as the other builders, with nothing added.
        final HashMap<String, Object> map = new HashMap<>();

        map.put("siteName", SolarGatewayApplication.lastDeviceName);

        map.put("intervalType", intervalType);
        map.put("fromDate", fromDate);
        map.put("toDate", toDate);

        return map;
    }
}
