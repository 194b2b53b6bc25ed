/*
 * Stand-in for the portal's user-profile endpoints used by the settings screens: the profile
 * (for the user, or for the user on one of his sites), its update with a photo, the password check before
 * deleting the account, the deletion itself (the account is removed from the "accounts" of
 * PortalAccountRoutes, so it can no longer sign in) and the push-notification device registration.
 * Profiles are the "profiles" of the seeds (e-mail -> fields; name and country come from "accounts", the
 * role on a site from the "sites" of PortalSiteRoutes);
 * devices registered for notifications are kept under "notificationDevices" (token -> e-mail).
 */
package standin;

import com.google.gson.JsonObject;
import java.util.Base64;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class PortalSettingsRoutes implements PortalServer.Route {

    private static final String[] FIELDS = {"firstName", "lastName", "email", "phone", "state", "country", "city",
            "address", "userRole", "zipCode", "organisation", "profilePic"};

    @Override
    public MockResponse handle(PortalServer portal, RecordedRequest request, String path) throws Exception {
        String method = request.getMethod();
        boolean mine = path.startsWith("/ci2/api/v1/app/user") || path.equals("/ci2/api/v1/app/validate-user")
                || path.equals("/ci2/api/v1/user/delete-account") || path.startsWith("/ci2/api/v1/notifications/");
        if (!mine) return null;
        // the registration id names the device: it is unregistered with or without a session (logout runs alongside)
        if (method.equals("DELETE") && path.startsWith("/ci2/api/v1/notifications/unregister/")) {
            String token = java.net.URLDecoder.decode(path.substring("/ci2/api/v1/notifications/unregister/".length()), "UTF-8");
            JsonObject devices = portal.section("notificationDevices");
            JsonObject vo = new JsonObject();
            vo.addProperty("status", devices.remove(token) != null ? "success" : "failure");
            return PortalServer.json(200, vo);
        }
        String user = portal.userOf(request);
        JsonObject accounts = portal.section("accounts");
        if (user == null || !accounts.has(user)) return PortalServer.json(403, PortalServer.error("Unauthorized"));
        JsonObject profiles = portal.section("profiles");
        if (!profiles.has(user)) profiles.add(user, new JsonObject());
        JsonObject profile = profiles.getAsJsonObject(user);

        if (method.equals("GET") && path.equals("/ci2/api/v1/app/user")) {
            return PortalServer.json(200, view(accounts.getAsJsonObject(user), profile, user, text(profile, "userRole")));
        }
        if (method.equals("GET") && path.startsWith("/ci2/api/v1/app/user/")) {
            String site = java.net.URLDecoder.decode(path.substring("/ci2/api/v1/app/user/".length()), "UTF-8");
            for (Map.Entry<String, com.google.gson.JsonElement> e : portal.section("sites").entrySet()) {
                JsonObject s = e.getValue().getAsJsonObject();
                if (text(s, "siteName").equals(site) && text(s, "owner").equals(user)) {
                    return PortalServer.json(200, view(accounts.getAsJsonObject(user), profile, user, text(s, "userRole")));
                }
            }
            return PortalServer.json(404, PortalServer.error("No site " + site + " for this user"));
        }
        if (method.equals("PUT") && path.equals("/ci2/api/v1/app/user")) {
            String body = request.getBody().clone().readByteString().string(java.nio.charset.StandardCharsets.ISO_8859_1);
            JsonObject sent = com.google.gson.JsonParser.parseString(new String(part(body, "user")
                    .getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> e : sent.entrySet()) {
                if (!e.getKey().equals("email") && !e.getKey().equals("userRole")) profile.add(e.getKey(), e.getValue());
            }
            JsonObject account = accounts.getAsJsonObject(user);
            for (String key : new String[]{"firstName", "lastName", "country"}) {
                if (sent.has(key)) account.add(key, sent.get(key));
            }
            String photo = part(body, "profilePic");
            if (!photo.isEmpty()) {
                profile.addProperty("profilePic", Base64.getEncoder().encodeToString(photo.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)));
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("status", "success");
            return PortalServer.json(200, vo);
        }
        if (method.equals("POST") && path.equals("/ci2/api/v1/app/validate-user")) {
            JsonObject body = PortalServer.body(request);
            boolean valid = text(body, "email").equalsIgnoreCase(user)
                    && text(body, "password").equals(text(accounts.getAsJsonObject(user), "password"));
            return PortalServer.json(200, reply(valid ? "User validated" : "Invalid e-mail or password", valid ? "success" : "failure"));
        }
        if (method.equals("DELETE") && path.equals("/ci2/api/v1/user/delete-account")) {
            accounts.remove(user);
            profiles.remove(user);
            portal.sessions.values().removeIf(user::equals);
            return PortalServer.json(200, reply("Account deleted", "success"));
        }
        JsonObject devices = portal.section("notificationDevices");
        if (method.equals("PUT") && path.equals("/ci2/api/v1/notifications/enable")) {
            String token = text(PortalServer.body(request), "registrationId");
            if (token.isEmpty()) return PortalServer.json(400, PortalServer.error("registrationId is required"));
            devices.addProperty(token, user);
            JsonObject vo = new JsonObject();
            vo.add("response", new JsonObject());
            vo.addProperty("status", "success");
            return PortalServer.json(200, vo);
        }
        return null;
    }

    /** The profile as the app reads it (UserProfileResponse): every field a string. */
    private static JsonObject view(JsonObject account, JsonObject profile, String user, String role) {
        JsonObject vo = new JsonObject();
        for (String key : FIELDS) {
            vo.addProperty(key, profile.has(key) ? text(profile, key) : text(account, key));
        }
        vo.addProperty("email", user);
        vo.addProperty("userRole", role);
        return vo;
    }

    /** The content of a part of a multipart body (read as ISO-8859-1, so bytes stay as they are), or "". */
    private static String part(String body, String name) {
        int at = body.indexOf("name=\"" + name + "\"");
        if (at < 0) return "";
        int start = body.indexOf("\r\n\r\n", at) + 4;
        int end = body.indexOf("\r\n--", start);
        return body.substring(start, end < 0 ? body.length() : end);
    }

    private static JsonObject reply(String msg, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msg);
        o.addProperty("status", status);
        return o;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
