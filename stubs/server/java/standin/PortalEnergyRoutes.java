/*
 * Stand-in for the cloud portal's energy figures (Analyze tabs and history graphs): power/production,
 * power/consumption, lifetimeenergy, energy/comparison and energygauge. Answers from the records of the
 * "energy" section of stubs/server/seed/portal-energy.json: per site id, the energy of each recorded day hour by
 * hour in kWh (the unit the cloud screens read), with the site's tariff and its CO2 and tree factors. The range
 * asked is cut by hours, days or months, each slot with what is recorded in it: nothing (zero) for a period
 * without records or still to come; totals add up what is recorded, the lifetime all of it. A site created
 * through the app has no records yet.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class PortalEnergyRoutes implements PortalServer.Route {

    /** Figures recorded per hour: production sources first, then where it went. */
    static final String[] FIELDS = {"solar", "batteryOut", "gridIn", "generator", "load", "batteryIn", "gridOut"};

    @Override
    public MockResponse handle(PortalServer portal, RecordedRequest request, String path) {
        if (!"POST".equals(request.getMethod())) return null;
        String p = path.replaceFirst("^/", "");
        if (!p.equals("ci2/api/v1/app/power/production") && !p.equals("ci2/api/v1/app/power/consumption")
                && !p.equals("ci2/api/v1/app/lifetimeenergy") && !p.equals("ci2/api/v1/energy/comparison")
                && !p.equals("ci2/api/v1/energygauge")) return null;
        String user = portal.userOf(request);
        if (user == null) return PortalServer.json(401, PortalServer.error("Not signed in"));
        JsonObject body = PortalServer.body(request);
        String siteName = body.has("siteName") ? body.get("siteName").getAsString() : "";
        JsonObject found = portal.siteNamed(user, siteName);
        if (found == null) return PortalServer.json(404, PortalServer.error("No site " + siteName));
        JsonObject site = portal.record("energy", found);
        if (p.endsWith("lifetimeenergy")) return PortalServer.json(200, success(lifetime(site)));
        LocalDate from = LocalDate.parse(body.get("fromDate").getAsString());
        LocalDate to = LocalDate.parse(body.get("toDate").getAsString());
        String interval = body.has("intervalType") ? body.get("intervalType").getAsString() : "day";
        if (p.endsWith("energygauge")) return PortalServer.json(200, gauge(total(site, from, to)));
        if (p.endsWith("comparison")) return PortalServer.json(200, comparison(site, from, to, interval));
        boolean production = p.endsWith("production");
        JsonArray bars = new JsonArray();
        for (Slot slot : slots(site, from, to, interval)) {
            JsonObject bar = new JsonObject();
            if (production) {
                bar.addProperty("production", r(slot.v[0] + slot.v[1] + slot.v[2] + slot.v[3]));
                bar.addProperty("solar", r(slot.v[0]));
                bar.addProperty("battery", r(slot.v[1]));
                bar.addProperty("grid", r(slot.v[2]));
                bar.addProperty("generator", r(slot.v[3]));
            } else {
                bar.addProperty("consumption", r(slot.v[4] + slot.v[5] + slot.v[6]));
                bar.addProperty("battery", r(slot.v[5]));
                bar.addProperty("grid", r(slot.v[6]));
                bar.addProperty("load", r(slot.v[4]));
            }
            bar.addProperty("time", slot.time);
            bars.add(bar);
        }
        double[] t = total(site, from, to);
        JsonObject figures = new JsonObject();
        if (production) {
            figures.addProperty("production", kwh(t[0] + t[1] + t[2] + t[3]));
            figures.addProperty("solar", kwh(t[0]));
            figures.addProperty("battery", kwh(t[1]));
            figures.addProperty("grid", kwh(t[2]));
            figures.addProperty("generator", kwh(t[3]));
        } else {
            figures.addProperty("consumption", kwh(t[4] + t[5] + t[6]));
            figures.addProperty("battery", kwh(t[5]));
            figures.addProperty("grid", kwh(t[6]));
            figures.addProperty("load", kwh(t[4]));
        }
        // The totals of the asked range stand under each period's name; the tab reads the one of its period.
        String kind = production ? "Production" : "Consumption";
        JsonObject pie = new JsonObject();
        for (String period : new String[]{"last24h", "lastWeek", "lastMonth", "lastYear"}) pie.add(period + kind, figures);
        JsonArray pies = new JsonArray();
        pies.add(pie);
        JsonObject response = new JsonObject();
        response.add(production ? "productionBar" : "consumptionBar", bars);
        response.add(production ? "productionPie" : "consumptionPie", pies);
        return PortalServer.json(200, success(response));
    }

    static JsonObject success(JsonObject response) {
        JsonObject o = new JsonObject();
        o.add("response", response);
        o.addProperty("status", "Success");
        return o;
    }

    static double r(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String kwh(double v) {
        return String.format(Locale.ROOT, "%.2f kWh", v);
    }

    /** A site's recorded hours of a day, [field][hour] in kWh, or null for a day without records or still to come. */
    static double[][] hours(JsonObject site, LocalDate date) {
        JsonObject days = site.has("days") ? site.getAsJsonObject("days") : new JsonObject();
        if (date.isAfter(LocalDate.now()) || !days.has(date.toString())) return null;
        JsonObject day = days.getAsJsonObject(date.toString());
        double[][] v = new double[FIELDS.length][24];
        for (int i = 0; i < FIELDS.length; i++) {
            for (int h = 0; day.has(FIELDS[i]) && h < 24; h++) v[i][h] = day.getAsJsonArray(FIELDS[i]).get(h).getAsDouble();
        }
        return v;
    }

    /** The recorded figures from..to, each field summed. */
    static double[] total(JsonObject site, LocalDate from, LocalDate to) {
        double[] t = new double[FIELDS.length];
        JsonObject days = site.has("days") ? site.getAsJsonObject("days") : new JsonObject();
        for (String d : days.keySet()) {
            LocalDate date = LocalDate.parse(d);
            double[][] v = date.isBefore(from) || date.isAfter(to) ? null : hours(site, date);
            for (int i = 0; v != null && i < t.length; i++) for (double h : v[i]) t[i] += h;
        }
        return t;
    }

    static final class Slot {
        final String time;
        final double[] v;

        Slot(String time, double[] v) {
            this.time = time;
            this.v = v;
        }
    }

    /** The range cut by the interval asked: hours of each day, days, or months (labels "HH-dd-MM-yyyy", "dd-MM-yyyy", "MM-yyyy"). */
    static List<Slot> slots(JsonObject site, LocalDate from, LocalDate to, String interval) {
        List<Slot> out = new ArrayList<>();
        if (interval.equals("month")) {
            for (YearMonth m = YearMonth.from(from); !m.isAfter(YearMonth.from(to)); m = m.plusMonths(1)) {
                LocalDate a = m.atDay(1).isBefore(from) ? from : m.atDay(1);
                LocalDate b = m.atEndOfMonth().isAfter(to) ? to : m.atEndOfMonth();
                out.add(new Slot(String.format(Locale.ROOT, "%02d-%d", m.getMonthValue(), m.getYear()), total(site, a, b)));
            }
            return out;
        }
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            if (interval.equals("hour")) {
                double[][] v = hours(site, d);
                for (int h = 0; h < 24; h++) {
                    double[] hv = new double[FIELDS.length];
                    for (int i = 0; v != null && i < hv.length; i++) hv[i] = v[i][h];
                    out.add(new Slot(String.format(Locale.ROOT, "%02d-%02d-%02d-%d", h, d.getDayOfMonth(), d.getMonthValue(), d.getYear()), hv));
                }
            } else {
                out.add(new Slot(String.format(Locale.ROOT, "%02d-%02d-%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear()), total(site, d, d)));
            }
        }
        return out;
    }

    /** The history graph: one x/y list per flow over the range's slots. */
    static JsonObject comparison(JsonObject site, LocalDate from, LocalDate to, String interval) {
        String[] names = {"solar", "battDischarge", "grid_consumption", "generator", "load", "battCharge", "grid_export"};
        JsonArray[] lists = new JsonArray[names.length];
        for (int i = 0; i < lists.length; i++) lists[i] = new JsonArray();
        for (Slot slot : slots(site, from, to, interval)) {
            for (int i = 0; i < lists.length; i++) {
                JsonObject point = new JsonObject();
                point.addProperty("x", slot.time);
                point.addProperty("y", r(slot.v[i]));
                lists[i].add(point);
            }
        }
        JsonObject response = new JsonObject();
        JsonObject battery = new JsonObject();
        for (int i = 0; i < lists.length; i++) {
            if (names[i].startsWith("batt")) battery.add(names[i], lists[i]);
            else response.add(names[i], lists[i]);
        }
        response.add("battery", battery);
        return success(response);
    }

    static JsonObject gauge(double[] t) {
        JsonObject o = new JsonObject();
        o.addProperty("solarProduction", kwh(t[0]));
        o.addProperty("batteryDischarge", kwh(t[1]));
        o.addProperty("gridConsumption", kwh(t[2]));
        o.addProperty("generator", kwh(t[3]));
        o.addProperty("load", kwh(t[4]));
        o.addProperty("batteryCharge", kwh(t[5]));
        o.addProperty("gridProduction", kwh(t[6]));
        o.addProperty("totalEnergyProduced", kwh(t[0] + t[1] + t[2] + t[3]));
        o.addProperty("totalEnergyConsumed", kwh(t[4] + t[5] + t[6]));
        return o;
    }

    /** Lifetime sums of every recorded day, with the savings at the site's tariff, CO2 and trees for the solar part. */
    static JsonObject lifetime(JsonObject site) {
        double[] t = total(site, LocalDate.MIN, LocalDate.now());
        JsonObject o = new JsonObject();
        o.addProperty("pvModulesIn", num(t[0]));
        o.addProperty("batteryIn", num(t[1]));
        o.addProperty("gridIn", num(t[2]));
        o.addProperty("genIn", num(t[3]));
        o.addProperty("loadOut", num(t[4]));
        o.addProperty("batteryOut", num(t[5]));
        o.addProperty("gridOut", num(t[6]));
        o.addProperty("input", num(t[0] + t[1] + t[2] + t[3]));
        o.addProperty("output", num(t[4] + t[5] + t[6]));
        o.addProperty("solarEarningsToDate", num(t[0] * factor(site, "tariff")));
        o.addProperty("solarEarningsUnit", site.has("currency") ? site.get("currency").getAsString() : "");
        o.addProperty("treeFactor", String.valueOf(Math.round(t[0] / 1000 * factor(site, "treesPerMwh"))));
        o.addProperty("co2Saved", String.format(Locale.ROOT, "%.1f ton", t[0] * factor(site, "co2KgPerKwh") / 1000));
        return o;
    }

    private static double factor(JsonObject site, String name) {
        return site.has(name) ? site.get(name).getAsDouble() : 0;
    }

    static String num(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }
}
