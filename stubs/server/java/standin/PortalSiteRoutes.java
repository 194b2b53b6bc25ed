/*
 * Stand-in for the portal's site endpoints: the signed-in user's sites with their gateways
 * (sitedevices), one site for editing, the gateway check and registration, a new site and a site update
 * (multipart: the site as JSON in part "site", a photo in part "image1"), and the logout that ends the
 * session (401 for a session that is not open). Sites are the "sites" of the seeds (id -> site, with its
 * "owner") plus those created here. A registered gateway gets the portal's device id
 * "urn:dev:opm:000054-Combox-<MAC digits>". A created site has the fields the portal gives every site: its
 * firmware version and capacity stay empty until its gateway reports them, its commissioning date is the day it
 * was created. The gateway check (validate-device, the step at which the app stops on a refusal) refuses a site
 * name the user has already, unless it is the site this session loaded for editing, and a gateway serial or MAC
 * address registered to another site, naming the value. Refusals that the app shows come as status "Failure"
 * with a msg; a request without a session gets 401.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class PortalSiteRoutes implements PortalServer.Route {

    @Override
    public MockResponse handle(PortalServer portal, RecordedRequest request, String path) throws Exception {
        String method = request.getMethod();
        if (method.equals("GET") && path.equals("/ci2/api/v1/logout")) {
            String auth = request.getHeader("Authorization");
            // a session that has ended or expired can't be ended again
            if (auth == null || portal.sessions.remove(auth.replaceFirst("(?i)^bearer\\s+", "").trim()) == null) {
                return PortalServer.json(401, PortalServer.error("Unauthorized"));
            }
            return PortalServer.json(200, new JsonObject());
        }
        boolean mine = path.equals("/ci2/api/v1/sitedevices") || path.startsWith("/ci2/api/v1/sites/")
                || path.startsWith("/ci2/api/v1/app/site/");
        if (!mine || path.startsWith("/ci2/api/v1/sites/siteExist/")) return null;
        String user = portal.userOf(request);
        if (user == null) return PortalServer.json(401, PortalServer.error("Not signed in"));
        JsonObject sites = portal.section("sites");

        if (method.equals("GET") && path.equals("/ci2/api/v1/sitedevices")) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : sites.entrySet()) {
                JsonObject site = e.getValue().getAsJsonObject();
                if (site.get("owner").getAsString().equals(user)) list.add(site);
            }
            JsonObject answer = new JsonObject();
            answer.add("sites", list);
            return PortalServer.json(200, answer);
        }
        if (method.equals("GET") && path.startsWith("/ci2/api/v1/app/site/")) {
            String id = path.substring("/ci2/api/v1/app/site/".length());
            JsonElement site = sites.get(id);
            if (site == null || !site.getAsJsonObject().get("owner").getAsString().equals(user)) {
                return PortalServer.json(404, PortalServer.error("No such site"));
            }
            // the site this session edits: its own name passes the gateway check
            portal.section("siteEdits").addProperty(request.getHeader("Authorization"), id);
            return PortalServer.json(200, site);
        }
        if (method.equals("POST") && path.equals("/ci2/api/v1/sites/validate-device")) {
            JsonObject body = PortalServer.body(request);
            String siteName = body.get("siteName").getAsString();
            String serial = body.get("gateWaySerialNo").getAsString();
            String mac = body.get("gateWayId").getAsString();
            JsonObject named = portal.siteNamed(user, siteName);
            JsonElement edited = portal.section("siteEdits").get(request.getHeader("Authorization"));
            if (named != null && (edited == null || !edited.getAsString().equals(named.get("id").getAsString()))) {
                return result("Failure", "A site named " + siteName + " already exists");
            }
            for (Map.Entry<String, JsonElement> e : sites.entrySet()) {
                JsonObject site = e.getValue().getAsJsonObject();
                if (site == named) continue;
                for (JsonElement d : site.getAsJsonArray("deviceList")) {
                    JsonObject device = d.getAsJsonObject();
                    if (device.get("gateWaySerialNo").getAsString().equalsIgnoreCase(serial)) {
                        return result("Failure", "Gateway serial " + serial + " is already registered to another site");
                    }
                    if (digits(device.get("gateWayId").getAsString()).equals(digits(mac))) {
                        return result("Failure", "Gateway MAC " + mac + " is already registered to another site");
                    }
                }
            }
            return result("Success", "Gateway can be registered");
        }
        if (method.equals("POST") && path.equals("/ci2/api/v1/sites/register-device")) {
            JsonObject body = PortalServer.body(request);
            String siteName = body.get("siteName").getAsString();
            JsonObject site = portal.siteNamed(user, siteName);
            if (site == null) return result("Failure", "No site named " + siteName);
            JsonArray devices = new JsonArray();
            devices.add(device(body.get("gateWayId").getAsString(), body.get("gateWaySerialNo").getAsString(), siteName));
            site.add("deviceList", devices);
            return result("Success", "Gateway registered");
        }
        if ((method.equals("POST") && path.equals("/ci2/api/v1/sites/new"))
                || (method.equals("PUT") && path.equals("/ci2/api/v1/sites/update"))) {
            Map<String, byte[]> parts = parts(request);
            JsonObject sent = JsonParser.parseString(new String(parts.get("site"), StandardCharsets.UTF_8)).getAsJsonObject();
            String siteName = sent.get("siteName").getAsString();
            JsonObject site = portal.siteNamed(user, siteName);
            if (method.equals("POST")) {
                if (site != null) return result("Failure", "A site named " + siteName + " already exists");
                int id = 100;
                for (String key : sites.keySet()) id = Math.max(id, Integer.parseInt(key));
                site = new JsonObject();
                site.addProperty("id", String.valueOf(id + 1));
                site.addProperty("owner", user);
                site.addProperty("siteName", siteName);
                site.addProperty("userRole", "Site administrator");
                site.addProperty("description", "");
                site.addProperty("dateCommissioned", java.time.LocalDate.now() + "T00:00:00.000Z");
                site.addProperty("siteCapacity", "");
                site.addProperty("firmwareVersion", "");
                // the gateway is added by register-device
                site.add("deviceList", new JsonArray());
                site.add("siteImageModel", new JsonArray());
                sites.add(String.valueOf(id + 1), site);
            } else {
                if (site == null) return result("Failure", "No site named " + siteName);
                portal.section("siteEdits").remove(request.getHeader("Authorization"));
                JsonObject sentDevice = sent.getAsJsonArray("deviceList").get(0).getAsJsonObject();
                JsonArray devices = new JsonArray();
                devices.add(device(sentDevice.get("gateWayId").getAsString(), sentDevice.get("gateWaySerialNo").getAsString(), siteName));
                site.add("deviceList", devices);
            }
            for (String key : new String[]{"description", "dateCommissioned", "latitude", "longitude"}) {
                if (sent.has(key)) site.addProperty(key, sent.get(key).getAsString());
            }
            site.add("siteLocation", sent.get("siteLocation"));
            byte[] image = parts.get("image1");
            if (image != null && image.length > 0) {
                JsonObject picture = new JsonObject();
                picture.addProperty("value", Base64.getEncoder().encodeToString(image));
                JsonArray images = new JsonArray();
                images.add(picture);
                site.add("siteImageModel", images);
            }
            return result("Success", method.equals("POST") ? "Site created" : "Site updated");
        }
        return null;
    }

    /** The MAC digits of a device id or of a typed MAC address ("0A:1B:…"), upper case. */
    private static String digits(String id) {
        return id.substring(id.lastIndexOf('-') + 1).replace(":", "").toUpperCase();
    }

    private static JsonObject device(String mac, String serial, String siteName) {
        JsonObject device = new JsonObject();
        device.addProperty("gateWayId", "urn:dev:opm:000054-Combox-" + digits(mac));
        device.addProperty("gateWayName", siteName + " gateway");
        device.addProperty("gateWaySerialNo", serial);
        device.addProperty("parentSiteName", siteName);
        return device;
    }

    private static MockResponse result(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return PortalServer.json(200, o);
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> parts(RecordedRequest request) {
        String boundary = "--" + request.getHeader("Content-Type").replaceFirst(".*boundary=", "");
        String body = request.getBody().clone().readString(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            String content = part.substring(split + 4, part.length() - 2);
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
