/*
 * Stand-in for the cloud portal's dashboard endpoints (power flow, daily power chart, weather, live-data gateway
 * login, real power flow check/enable/disable) and for the device API commands the cloud dashboard sends to a
 * site's gateway (INSIGHT2/ComboxGateway/{urn}/DeviceLogin, Vars, CommandResult). Answers for the user's sites
 * (PortalServer.siteNamed; a gateway by the URN or serial in its site's deviceList) from the "dashboard" section
 * of stubs/server/seed/portal-dashboard.json: per site id, its gateway's credentials and firmware, the latest
 * power flow reading (in the units the app reads: W, mV, Wh, 0.01 Hz, 0.01 K), the weather at its location and the
 * gateway's variables. The day's power readings are the mean power of each hour recorded for that day in the
 * site's energy records (PortalEnergyRoutes: kWh in an hour is the hour's mean kW), the flow's day energy and its
 * lifetime savings, trees and CO2 come from the same records. A site without any of these has none yet. A live
 * login or a real power flow switch is kept in that section, a device command until its result is read.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class PortalDashboardRoutes implements PortalServer.Route {

    @Override
    public MockResponse handle(PortalServer portal, RecordedRequest request, String path) throws Exception {
        String p = java.net.URLDecoder.decode(path.replaceFirst("^/", ""), "UTF-8");
        String method = request.getMethod();
        boolean device = p.startsWith("INSIGHT2/ComboxGateway/");
        boolean cloud = p.equals("ci2/api/v1/app/mpowerflow") || p.equals("ci2/api/v1/app/power")
                || p.startsWith("ci2/api/v1/weather-data/") || p.equals("ci2/api/v1/tsi/gateway/login")
                || p.startsWith("ci2/api/v1/real-powerflow-fw-check/") || p.equals("ci2/api/v1/enable-real-powerflow")
                || p.equals("ci2/api/v1/disable-real-powerflow");
        if (!device && !cloud) return null;
        String user = portal.userOf(request);
        if (user == null) return PortalServer.json(401, PortalServer.error("Not signed in"));
        if (device) return deviceApi(portal, user, request, p, method);

        if (p.startsWith("ci2/api/v1/weather-data/") && "GET".equals(method)) {
            String[] parts = p.split("/");
            JsonObject site = siteAt(portal, user, parts[parts.length - 2], parts[parts.length - 1]);
            if (site == null || !site.has("weather")) return PortalServer.json(404, error("No weather for this location"));
            JsonObject weather = site.getAsJsonObject("weather").deepCopy();
            weather.addProperty("currentDate", LocalDate.now().toString());
            return PortalServer.json(200, weather);
        }
        if (p.startsWith("ci2/api/v1/real-powerflow-fw-check/") && "GET".equals(method)) {
            JsonObject found = portal.siteNamed(user, p.substring(p.lastIndexOf('/') + 1));
            if (found == null) return PortalServer.json(404, error("Site not found"));
            return PortalServer.json(200, new JsonPrimitive(String.valueOf(flag(portal.record("dashboard", found), "realPowerFlowFirmware"))));
        }
        if (!"POST".equals(method)) return null;
        JsonObject body = PortalServer.body(request);
        JsonObject found = portal.siteNamed(user, body.has("siteName") ? body.get("siteName").getAsString() : "");
        if (found == null) return PortalServer.json(404, error("Site not found"));
        JsonObject site = portal.record("dashboard", found);
        JsonObject energy = portal.record("energy", found);

        switch (p) {
            case "ci2/api/v1/app/mpowerflow": {
                JsonObject flow = site.has("powerFlow") ? site.getAsJsonObject("powerFlow").deepCopy() : new JsonObject();
                // The reading is the gateway's latest: stamped with the time it is served.
                flow.addProperty("utcTime", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
                flow.addProperty("realPowerFlow", flag(site, "realPowerFlow"));
                // today's solar energy (Wh) and the lifetime figures, from the site's energy records
                double[] today = PortalEnergyRoutes.total(energy, LocalDate.now(), LocalDate.now());
                flow.addProperty("solarDailyEnergy", String.valueOf(Math.round(today[0] * 1000)));
                JsonObject lifetime = PortalEnergyRoutes.lifetime(energy);
                flow.add("solarEarningsToDate", lifetime.get("solarEarningsToDate"));
                flow.add("solarEarningsUnit", lifetime.get("solarEarningsUnit"));
                flow.add("treeFactor", lifetime.get("treeFactor"));
                flow.add("co2Avoided", lifetime.get("co2Saved"));
                return PortalServer.json(200, flow);
            }
            case "ci2/api/v1/app/power": {
                // The readings of the day asked: each recorded hour's mean power (kW), none for a day
                // without records or still to come.
                double[][] hours = PortalEnergyRoutes.hours(energy, LocalDate.parse(body.get("fromDate").getAsString()));
                JsonObject series = new JsonObject();
                String[] names = {"solar", "gridIn", "load", "gridOut"};
                int[] fields = {0, 2, 4, 6};
                for (int i = 0; i < names.length; i++) {
                    JsonArray readings = new JsonArray();
                    for (int h = 0; hours != null && h < 24; h++) {
                        JsonObject reading = new JsonObject();
                        reading.addProperty("x", String.format("%02d:00", h));
                        reading.addProperty("y", hours[fields[i]][h]);
                        readings.add(reading);
                    }
                    series.add(names[i], readings);
                }
                JsonObject out = new JsonObject();
                out.add("response", series);
                out.addProperty("status", "Success");
                return PortalServer.json(200, out);
            }
            case "ci2/api/v1/tsi/gateway/login": {
                JsonObject out = new JsonObject();
                if (credentialsMatch(site, body)) {
                    site.addProperty("gatewayLoggedIn", true);
                    out.addProperty("status", "Success");
                    out.addProperty("msg", "Logged in to the gateway of " + found.get("siteName").getAsString());
                } else {
                    out.addProperty("status", "Failure");
                    out.addProperty("msg", "Invalid gateway user name or password");
                }
                return PortalServer.json(200, out);
            }
            default: {
                // enable-real-powerflow / disable-real-powerflow: needs a gateway that can stream it and its
                // credentials; answers "true" when the switch was made.
                boolean done = flag(site, "realPowerFlowFirmware") && credentialsMatch(site, body);
                if (done) site.addProperty("realPowerFlow", p.endsWith("enable-real-powerflow"));
                return PortalServer.json(200, new JsonPrimitive(String.valueOf(done)));
            }
        }
    }

    private MockResponse deviceApi(PortalServer portal, String user, RecordedRequest request, String p, String method) {
        String[] parts = p.split("/");
        JsonObject found = siteOfGateway(portal, user, parts[2]);
        if (found == null) return PortalServer.json(404, error("Unknown device " + parts[2]));
        JsonObject site = portal.record("dashboard", found);
        JsonObject commands = portal.section("dashboardCommands");
        String id = UUID.randomUUID() + ".Physical." + parts[2];
        JsonObject answer = new JsonObject();
        if ("POST".equals(method) && parts.length == 4 && parts[3].equals("DeviceLogin")) {
            JsonObject body = PortalServer.body(request);
            if (!credentialsMatch(site, body)) {
                answer.addProperty("ErrorCode", "401");
                answer.addProperty("CommandResultType", "DeviceLogin");
                return PortalServer.json(401, answer);
            }
            JsonObject command = new JsonObject();
            command.addProperty("session", UUID.randomUUID().toString());
            commands.add(id, command);
            answer.addProperty("Id", id);
            answer.addProperty("CommandResultType", "DeviceLogin");
            answer.addProperty("loggedInDeviceUrn", parts[2]);
            answer.addProperty("siteName", found.get("siteName").getAsString());
            answer.addProperty("userType", body.get("deviceUsername").getAsString());
            return PortalServer.json(200, answer);
        }
        if ("POST".equals(method) && parts.length == 4 && parts[3].equals("Vars")) {
            // The names asked for, "[instance]/PATH" or "/SYS/PATH", comma separated; the gateway answers those it has.
            JsonArray payload = new JsonArray();
            JsonObject vars = site.has("vars") ? site.getAsJsonObject("vars") : new JsonObject();
            for (String name : PortalServer.body(request).get("name").getAsString().split(",")) {
                if (!vars.has(name.trim())) continue;
                JsonObject v = new JsonObject();
                String n = name.trim();
                v.addProperty("instance", n.startsWith("[") ? n.substring(1, n.indexOf(']')) : "");
                v.addProperty("name", n.startsWith("[") ? n.substring(n.indexOf(']') + 1) : n);
                v.addProperty("value", vars.get(n).getAsString());
                payload.add(v);
            }
            JsonObject result = new JsonObject();
            result.add("payload", payload);
            JsonObject command = new JsonObject();
            command.addProperty("Value", result.toString());
            commands.add(id, command);
            answer.addProperty("Id", id);
            answer.addProperty("CommandResultType", "Vars");
            return PortalServer.json(200, answer);
        }
        if ("GET".equals(method) && parts.length == 5 && parts[3].equals("CommandResult")) {
            JsonElement command = commands.remove(parts[4]);
            if (command == null) return PortalServer.json(404, error("No command " + parts[4]));
            JsonObject out = command.getAsJsonObject();
            if (out.has("session")) {
                answer.addProperty("sessionId", out.get("session").getAsString());
                return PortalServer.json(200, answer);
            }
            return PortalServer.json(200, out);
        }
        return null;
    }

    /** An error as the app reads it: its message under "token" (RequestHandler reads error bodies as AuthToken). */
    private static JsonObject error(String message) {
        JsonObject o = PortalServer.error(message);
        o.addProperty("token", message);
        return o;
    }

    /** Whether the gateway's credentials (kept with the site's dashboard data) are those the app sent. */
    static boolean credentialsMatch(JsonObject site, JsonObject body) {
        return site.has("gatewayUser") && body.has("deviceUsername") && body.has("devicePassword")
                && site.get("gatewayUser").getAsString().equals(body.get("deviceUsername").getAsString())
                && site.get("gatewayPassword").getAsString().equals(body.get("devicePassword").getAsString());
    }

    private static boolean flag(JsonObject site, String name) {
        return site.has(name) && site.get(name).getAsBoolean();
    }

    /** The user's site whose gateway has that device id (URN) or serial, or null. */
    static JsonObject siteOfGateway(PortalServer portal, String user, String gateway) {
        for (Map.Entry<String, JsonElement> e : portal.section("sites").entrySet()) {
            JsonObject s = e.getValue().getAsJsonObject();
            if (!user.equals(s.get("owner").getAsString()) || !s.has("deviceList")) continue;
            for (JsonElement d : s.getAsJsonArray("deviceList")) {
                JsonObject device = d.getAsJsonObject();
                if (device.get("gateWayId").getAsString().equals(gateway) || device.get("gateWaySerialNo").getAsString().equals(gateway)) return s;
            }
        }
        return null;
    }

    /** The dashboard data of the user's site at that latitude and longitude (to about 100 m), or null. */
    private static JsonObject siteAt(PortalServer portal, String user, String lat, String lon) {
        for (Map.Entry<String, JsonElement> e : portal.section("sites").entrySet()) {
            JsonObject s = e.getValue().getAsJsonObject();
            if (!user.equals(s.get("owner").getAsString()) || !s.has("latitude") || s.get("latitude").getAsString().isEmpty()) continue;
            try {
                if (Math.abs(Double.parseDouble(s.get("latitude").getAsString()) - Double.parseDouble(lat)) < 0.001
                        && Math.abs(Double.parseDouble(s.get("longitude").getAsString()) - Double.parseDouble(lon)) < 0.001) {
                    return portal.record("dashboard", s);
                }
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        return null;
    }
}
