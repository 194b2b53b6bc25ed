/*
 * Stand-in for the local gateway that the app reaches over the gateway's own Wi-Fi access point (Wi-Fi direct,
 * "DalleVel" in the code: https://<gateway IP>/ with auth, logout, vars, ns/get and chartdata), which is a device
 * and can't be had here. A local plain-HTTP server (OkHttp's MockWebServer) answering from the state of
 * stubs/server/seed/gateway.json: its accounts and their passwords, its variables (in the units the app reads:
 * power in W, energy in Wh, voltage in mV, frequency in 0.01 Hz, temperature in 0.01 K), its device list and the
 * energy it recorded per day, hour by hour (Wh). Its charts and its ENERGY_DAY/WEEK/MONTH/YEAR/LIFETIME
 * variables are cut from those records: nothing for a period without records or still to come. It checks the
 * password at auth (locking after repeated failures as the app expects: 423 with the seconds after ':'), hands
 * out a session that every data call must send back in the authToken header, and ends it at logout.
 */
package standin;

import app.auth.ApiScope;
import app.auth.GatewayApiService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GatewayServer extends Dispatcher {

    public static final File SEED = new File(PortalServer.SEED_DIR, "gateway.json");
    private static final Pattern CHART = Pattern.compile(
            "/chartdata/system/0/years/(?:(\\d+)/months/(?:(\\d+)/days/(?:(\\d+)/(hours|minutes))?)?)?/?");

    /** The device's state: the seed, as the requests change it. */
    public final JsonObject state;
    /** Live sessions, to the account they belong to. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Every request served, for a test to look at. */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private int failedLogins;
    private long lockedUntil;

    private GatewayServer(JsonObject state) {
        this.state = state;
    }

    /** Starts a gateway on a free local port with the seed, and points the app's local scopes at it. */
    public static GatewayServer start() throws IOException {
        GatewayServer gateway = new GatewayServer(JsonParser.parseString(
                new String(Files.readAllBytes(SEED.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        gateway.server.setDispatcher(gateway);
        gateway.server.start();
        for (ApiScope scope : new ApiScope[]{ApiScope.LOCAL_API, ApiScope.LOCAL_API_LINE_GRAPH, ApiScope.LOCAL_AP_IDENTIFIER}) {
            GatewayApiService.serverUrls.put(scope, gateway.url());
        }
        return gateway;
    }

    public String url() {
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public JsonObject variables() {
        return state.getAsJsonObject("variables");
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        String path = request.getRequestUrl().encodedPath();
        Map<String, String> form = form(request.getBody().clone().readUtf8());
        String method = request.getMethod();
        if (method.equals("POST") && path.equals("/auth")) return auth(form);
        // The identity is readable before login: the app reads it to tell which gateway it joined
        if (method.equals("POST") && path.equals("/ns/get")) return json(200, values(form));
        String account = sessions.get(String.valueOf(request.getHeader("authToken")));
        if (account == null) return status(401, "Unauthorized");
        if (method.equals("POST") && path.equals("/logout")) {
            sessions.remove(request.getHeader("authToken"));
            return status(200, "Logged out");
        }
        if (method.equals("POST") && path.equals("/vars")) return json(200, values(form));
        Matcher chart = CHART.matcher(path);
        if (method.equals("GET") && chart.matches()) {
            return new MockResponse().setStatus(PortalServer.status(200)).setHeader("Content-Type", "text/plain").setBody(chart(chart));
        }
        return status(404, "Not found: " + method + " " + path);
    }

    private MockResponse auth(Map<String, String> form) {
        if (System.currentTimeMillis() < lockedUntil) {
            return status(423, "Too many failed logins, locked for:" + (lockedUntil - System.currentTimeMillis() + 999) / 1000);
        }
        JsonElement password = state.getAsJsonObject("accounts").get(String.valueOf(form.get("username")));
        if (password == null || !password.getAsString().equals(form.get("password"))) {
            if (++failedLogins >= state.get("maxFailedLogins").getAsInt()) {
                failedLogins = 0;
                lockedUntil = System.currentTimeMillis() + 1000L * state.get("lockSeconds").getAsInt();
                return status(423, "Too many failed logins, locked for:" + state.get("lockSeconds").getAsInt());
            }
            return status(401, "Invalid user name or password");
        }
        failedLogins = 0;
        String session = UUID.randomUUID().toString();
        sessions.put(session, form.get("username"));
        JsonObject o = new JsonObject();
        o.addProperty("session", session);
        o.addProperty("status", 200);
        o.addProperty("description", "OK");
        return json(200, o);
    }

    /** The variables a "name=a,b" or "regex=..." query asks for, as the gateway lists them; unknown names are left out. */
    private JsonObject values(Map<String, String> form) {
        JsonArray values = new JsonArray();
        Map<String, JsonElement> found = new LinkedHashMap<>();
        JsonObject variables = variables().deepCopy();
        for (Map.Entry<String, JsonElement> e : energies().entrySet()) variables.add(e.getKey(), e.getValue());
        // the gateway's clock
        variables.addProperty("TIME/LOCAL_ISO_STR", java.time.LocalDateTime.now().withNano(0).toString());
        if (form.containsKey("name")) {
            for (String name : form.get("name").split(",")) {
                if (name.equals("DEVLIST")) found.put(name, state.get("devices"));
                else if (variables.has(name)) found.put(name, variables.get(name));
            }
        } else if (form.containsKey("regex")) {
            Pattern regex = Pattern.compile(form.get("regex"));
            for (Map.Entry<String, JsonElement> e : variables.entrySet()) {
                if (regex.matcher(e.getKey()).find()) found.put(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, JsonElement> e : found.entrySet()) {
            JsonObject v = new JsonObject();
            v.addProperty("name", e.getKey());
            v.addProperty("quality", "GOOD");
            v.add("value", e.getValue());
            values.add(v);
        }
        JsonObject o = new JsonObject();
        o.addProperty("OTK", Integer.toHexString(found.hashCode()));
        o.addProperty("count", values.size());
        o.addProperty("responseTime", 1);
        o.add("values", values);
        return o;
    }

    /** The recorded days, by date ("yyyy-MM-dd"): per energy variable its 24 hourly values (Wh). */
    private JsonObject days() {
        return state.getAsJsonObject("days");
    }

    /** The recorded hours of a day, or null for a day without records or still to come. */
    private JsonObject day(LocalDate date) {
        return date.isAfter(LocalDate.now()) ? null : days().getAsJsonObject(date.toString());
    }

    /** Each energy variable's sum over the recorded days from..to, in the order of the records. */
    private Map<String, Double> total(LocalDate from, LocalDate to) {
        Map<String, Double> sums = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : days().entrySet()) {
            LocalDate date = LocalDate.parse(e.getKey());
            if (date.isBefore(from) || date.isAfter(to) || day(date) == null) continue;
            for (Map.Entry<String, JsonElement> v : e.getValue().getAsJsonObject().entrySet()) {
                double sum = 0;
                for (JsonElement hour : v.getValue().getAsJsonArray()) sum += hour.getAsDouble();
                sums.merge(v.getKey(), sum, Double::sum);
            }
        }
        return sums;
    }

    /** The ENERGY_<period> variables: each energy variable summed over today, this week, month, year and all records. */
    private JsonObject energies() {
        LocalDate today = LocalDate.now();
        LocalDate[] starts = {today, today.with(DayOfWeek.MONDAY), today.withDayOfMonth(1), today.withDayOfYear(1), LocalDate.MIN};
        String[] periods = {"DAY", "WEEK", "MONTH", "YEAR", "LIFETIME"};
        JsonObject o = new JsonObject();
        List<String> columns = columns(false);
        for (int i = 0; i < periods.length; i++) {
            Map<String, Double> sums = total(starts[i], today);
            for (String column : columns) o.addProperty(column + "_" + periods[i], round(sums.getOrDefault(column, 0.0)));
        }
        return o;
    }

    /** The energy variables the records hold (power: the two the power chart draws, /P in place of /ENERGY). */
    private List<String> columns(boolean power) {
        List<String> names = new java.util.ArrayList<>();
        for (Map.Entry<String, JsonElement> e : days().entrySet()) {
            for (String name : e.getValue().getAsJsonObject().keySet()) {
                if ((!power || POWER.contains(name)) && !names.contains(name)) names.add(name);
            }
        }
        return names;
    }

    private static final List<String> POWER = List.of("/SYS/PV_TOTAL/ENERGY", "/SYS/LOAD/ENERGY");

    /**
     * A chart level as the gateway sends it: '#'-separated fields, the seventh a CSV with a time column and one
     * column per variable, cut from the records. Minutes: the day's power readings, one a minute (each the mean
     * power of its recorded hour, W), none for a day without records; hours of a day, days of a month, months
     * of a year and the years since the first record: the energy recorded in each (Wh), nothing (zero) where
     * there is no record or the period is still to come.
     */
    private String chart(Matcher m) {
        boolean minutes = "minutes".equals(m.group(4));
        List<String> columns = columns(minutes);
        StringBuilder csv = new StringBuilder("time");
        for (String column : columns) csv.append(',').append(minutes ? column.replace("/ENERGY", "/P") : column);
        csv.append('\n');
        String level;
        if (m.group(4) != null) {
            level = m.group(4);
            LocalDate date = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            JsonObject day = day(date);
            for (int minute = 0; (day != null || !minutes) && minute < 24 * 60; minute += minutes ? 1 : 60) {
                int hour = minute / 60;
                csv.append(String.format("%s %02d:%02d", date, hour, minute % 60));
                for (String column : columns) {
                    boolean has = day != null && day.has(column);
                    csv.append(',').append(has ? round(day.getAsJsonArray(column).get(hour).getAsDouble()) : 0.0);
                }
                csv.append('\n');
            }
        } else if (m.group(2) != null) {
            level = "days";
            LocalDate first = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), 1);
            for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) row(csv, d.toString(), columns, d, d);
        } else if (m.group(1) != null) {
            level = "months";
            for (int month = 1; month <= 12; month++) {
                LocalDate first = LocalDate.of(Integer.parseInt(m.group(1)), month, 1);
                row(csv, first.toString().substring(0, 7), columns, first, first.plusMonths(1).minusDays(1));
            }
        } else {
            level = "years";
            int firstYear = LocalDate.now().getYear();
            for (String date : days().keySet()) firstYear = Math.min(firstYear, LocalDate.parse(date).getYear());
            for (int year = firstYear; year <= LocalDate.now().getYear(); year++) {
                row(csv, String.valueOf(year), columns, LocalDate.of(year, 1, 1), LocalDate.of(year, 12, 31));
            }
        }
        return String.join("#", "system", "0", level, m.group(0), "Wh", String.valueOf(csv.toString().split("\n").length - 1), csv);
    }

    /** One row: the energy recorded from..to for each column. */
    private void row(StringBuilder csv, String time, List<String> columns, LocalDate from, LocalDate to) {
        Map<String, Double> sums = total(from, to);
        csv.append(time);
        for (String column : columns) csv.append(',').append(round(sums.getOrDefault(column, 0.0)));
        csv.append('\n');
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The gateway's status answer; its error bodies take this shape too. */
    private static MockResponse status(int code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        o.addProperty("description", description);
        return json(code, o);
    }

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setStatus(PortalServer.status(code)).setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
