/*
 * Stand-in for the cloud portal's energy figures (Analyze tabs and history graphs): power/production,
 * power/consumption, lifetimeenergy, energy/comparison and energygauge. Answers from the "energy" section of
 * stubs/server/seed/portal-energy.json: per site name, energy totals per month and some recorded days. A day
 * without a record gets an even share of what its month's total leaves after the recorded days; a day is split
 * into hours by the seed's hour profile; a year is the sum of its months, the lifetime the sum of all months.
 * Values are kWh.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Locale;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class PortalEnergyRoutes implements PortalServer.Route {

    /** Figures kept per month and per day: production sources first, then where it went. */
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
        JsonObject energy = portal.section("energy");
        String siteName = body.has("siteName") ? body.get("siteName").getAsString() : "";
        JsonObject site = energy.has(siteName) ? energy.getAsJsonObject(siteName) : null;
        if (site == null || !user.equals(site.get("owner").getAsString())) {
            return PortalServer.json(404, PortalServer.error("No site " + siteName));
        }
        if (p.endsWith("lifetimeenergy")) return PortalServer.json(200, lifetime(site));
        LocalDate from = LocalDate.parse(body.get("fromDate").getAsString());
        LocalDate to = LocalDate.parse(body.get("toDate").getAsString());
        String interval = body.has("intervalType") ? body.get("intervalType").getAsString() : "day";
        JsonObject profile = energy.getAsJsonObject("hourProfile");
        if (p.endsWith("energygauge")) return PortalServer.json(200, gauge(total(site, from, to)));
        if (p.endsWith("comparison")) return PortalServer.json(200, comparison(site, profile, from, to, interval));
        boolean production = p.endsWith("production");
        JsonArray bars = new JsonArray();
        for (Slot slot : slots(site, profile, from, to, interval)) {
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

    /** One site's figures for a day: its record, or its month's remainder shared by the days without one. */
    static double[] day(JsonObject site, LocalDate date) {
        double[] v = new double[FIELDS.length];
        JsonObject days = site.getAsJsonObject("days");
        if (days.has(date.toString())) return values(days.getAsJsonObject(date.toString()));
        YearMonth ym = YearMonth.from(date);
        JsonObject months = site.getAsJsonObject("months");
        if (!months.has(ym.toString())) return v;
        double[] rest = values(months.getAsJsonObject(ym.toString()));
        int open = ym.lengthOfMonth();
        for (String d : days.keySet()) {
            if (d.startsWith(ym + "-")) {
                double[] rec = values(days.getAsJsonObject(d));
                for (int i = 0; i < v.length; i++) rest[i] -= rec[i];
                open--;
            }
        }
        for (int i = 0; i < v.length; i++) v[i] = Math.max(rest[i], 0) / open;
        return v;
    }

    static double[] values(JsonObject o) {
        double[] v = new double[FIELDS.length];
        for (int i = 0; i < v.length; i++) v[i] = o.has(FIELDS[i]) ? o.get(FIELDS[i]).getAsDouble() : 0;
        return v;
    }

    static double[] total(JsonObject site, LocalDate from, LocalDate to) {
        double[] t = new double[FIELDS.length];
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            double[] v = day(site, d);
            for (int i = 0; i < t.length; i++) t[i] += v[i];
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
    static java.util.List<Slot> slots(JsonObject site, JsonObject profile, LocalDate from, LocalDate to, String interval) {
        java.util.List<Slot> out = new java.util.ArrayList<>();
        if (interval.equals("month")) {
            for (YearMonth m = YearMonth.from(from); !m.isAfter(YearMonth.from(to)); m = m.plusMonths(1)) {
                LocalDate a = m.atDay(1).isBefore(from) ? from : m.atDay(1);
                LocalDate b = m.atEndOfMonth().isAfter(to) ? to : m.atEndOfMonth();
                out.add(new Slot(String.format(Locale.ROOT, "%02d-%d", m.getMonthValue(), m.getYear()), total(site, a, b)));
            }
        } else if (interval.equals("hour")) {
            double[] solar = weights(profile.getAsJsonArray("solar"));
            double[] load = weights(profile.getAsJsonArray("load"));
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                double[] v = day(site, d);
                for (int h = 0; h < 24; h++) {
                    double[] hv = new double[v.length];
                    // Sun-driven figures (solar, battery charge, export) follow the solar profile, the rest the load's.
                    for (int i = 0; i < v.length; i++) hv[i] = v[i] * (i == 0 || i == 5 || i == 6 ? solar[h] : load[h]);
                    out.add(new Slot(String.format(Locale.ROOT, "%02d-%02d-%02d-%d", h, d.getDayOfMonth(), d.getMonthValue(), d.getYear()), hv));
                }
            }
        } else {
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                out.add(new Slot(String.format(Locale.ROOT, "%02d-%02d-%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear()), day(site, d)));
            }
        }
        return out;
    }

    static double[] weights(JsonArray a) {
        double sum = 0;
        for (JsonElement e : a) sum += e.getAsDouble();
        double[] w = new double[a.size()];
        for (int i = 0; i < w.length; i++) w[i] = a.get(i).getAsDouble() / sum;
        return w;
    }

    /** The history graph: one x/y list per flow over the range's slots. */
    static JsonObject comparison(JsonObject site, JsonObject profile, LocalDate from, LocalDate to, String interval) {
        String[] names = {"solar", "battDischarge", "grid_consumption", "generator", "load", "battCharge", "grid_export"};
        JsonArray[] lists = new JsonArray[names.length];
        for (int i = 0; i < lists.length; i++) lists[i] = new JsonArray();
        for (Slot slot : slots(site, profile, from, to, interval)) {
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

    /** Lifetime sums of every month kept, with the savings at the site's tariff, CO2 and trees for the solar part. */
    static JsonObject lifetime(JsonObject site) {
        double[] t = new double[FIELDS.length];
        JsonObject months = site.getAsJsonObject("months");
        for (String m : months.keySet()) {
            double[] v = values(months.getAsJsonObject(m));
            for (int i = 0; i < t.length; i++) t[i] += v[i];
        }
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
        o.addProperty("solarEarningsToDate", num(t[0] * site.get("tariff").getAsDouble()));
        o.addProperty("solarEarningsUnit", site.get("currency").getAsString());
        o.addProperty("treeFactor", String.valueOf(Math.round(t[0] / 1000 * site.get("treesPerMwh").getAsDouble())));
        o.addProperty("co2Saved", String.format(Locale.ROOT, "%.1f ton", t[0] * site.get("co2KgPerKwh").getAsDouble() / 1000));
        return success(o);
    }

    static String num(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }
}
