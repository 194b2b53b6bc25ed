/*
 * Stand-in for the portal's account endpoints: sign-in with e-mail and password, the DBOS
 * token for the device APIs, session renewal with the refresh token, the user-exists check, sign-up
 * and the forgot-password mail, and the gateway session (ci2/api/v1/session) for a site's gateway, given
 * for the gateway's user name and password as the live-data login checks them (PortalDashboardRoutes).
 * Accounts are the "accounts" of the seeds (e-mail -> fields) plus those signed up; refresh tokens are kept
 * under "accountRefreshTokens". A wrong password, unknown user or unknown refresh token is refused with 400
 * and a message (a 401 would start the app's own renewal);
 * the client id/secret of a renewal are not checked (the app sends them empty, as app_info.txt is absent).
 */
package standin;

import com.google.gson.JsonObject;
import java.util.UUID;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class PortalAccountRoutes implements PortalServer.Route {

    @Override
    public MockResponse handle(PortalServer portal, RecordedRequest request, String path) throws Exception {
        JsonObject accounts = portal.section("accounts");
        String method = request.getMethod();
        if (method.equals("POST") && path.equals("/ci2/api/v1/app/authenticate")) {
            JsonObject body = PortalServer.body(request);
            String user = text(body, "username").toLowerCase();
            JsonObject account = accounts.has(user) ? accounts.getAsJsonObject(user) : null;
            if (account == null || !text(account, "password").equals(text(body, "password"))) {
                return PortalServer.json(400, PortalServer.error("Invalid username or password"));
            }
            return PortalServer.json(200, tokens(portal, user));
        }
        if (method.equals("POST") && path.equals("/ci2/api/v1/renew")) {
            JsonObject refresh = portal.section("accountRefreshTokens");
            String token = text(PortalServer.body(request), "refreshToken");
            if (!refresh.has(token)) {
                return PortalServer.json(400, PortalServer.error("Invalid refresh token"));
            }
            String user = refresh.remove(token).getAsString();
            return PortalServer.json(200, tokens(portal, user));
        }
        if (method.equals("GET") && path.equals("/ci2/api/v1/token")) {
            String user = portal.userOf(request);
            if (user == null) return PortalServer.json(401, PortalServer.error("Unauthorized"));
            JsonObject vo = new JsonObject();
            vo.addProperty("accessToken", portal.openSession(user));
            vo.addProperty("idToken", portal.openSession(user));
            return PortalServer.json(200, vo);
        }
        if (method.equals("POST") && path.equals("/ci2/api/v1/session")) {
            JsonObject body = PortalServer.body(request);
            String user = portal.sessions.get(text(body, "dbosAuthToken"));
            JsonObject site = user == null ? null : PortalDashboardRoutes.siteOfGateway(portal, user, text(body, "siteUrn"));
            if (site == null || !PortalDashboardRoutes.credentialsMatch(portal.record("dashboard", site), body)) {
                return PortalServer.json(401, PortalServer.error("Unauthorized"));
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("sessionId", portal.openSession(user));
            return PortalServer.json(200, vo);
        }
        if (method.equals("GET") && path.startsWith("/ci2/api/v1/userexist/")) {
            String user = path.substring("/ci2/api/v1/userexist/".length()).toLowerCase();
            return PortalServer.json(200, reply(accounts.has(user), "success"));
        }
        if (method.equals("POST") && path.equals("/ci2/api/v1/android/user/register")) {
            JsonObject body = PortalServer.body(request);
            String user = text(body, "email").trim().toLowerCase();
            if (user.isEmpty() || text(body, "password").isEmpty()) {
                return PortalServer.json(200, reply("E-mail and password are required", "failure"));
            }
            if (accounts.has(user)) {
                return PortalServer.json(200, reply("An account with this e-mail already exists", "failure"));
            }
            JsonObject account = new JsonObject();
            String name = text(body, "name").trim();
            int space = name.indexOf(' ');
            account.addProperty("password", text(body, "password"));
            account.addProperty("firstName", space < 0 ? name : name.substring(0, space));
            account.addProperty("lastName", space < 0 ? "" : name.substring(space + 1));
            account.addProperty("country", text(body, "countryId"));
            for (String key : new String[]{"address", "city", "zipcode", "organisationName", "phoneNum"}) {
                account.addProperty(key, text(body, key));
            }
            accounts.add(user, account);
            return PortalServer.json(200, reply("Your account has been created", "success"));
        }
        if (method.equals("POST") && path.equals("/ci2/api/v1/forgot")) {
            String user = formField(request, "email").trim().toLowerCase();
            if (!accounts.has(user)) {
                return PortalServer.json(200, reply("No account is registered with this e-mail", "failure"));
            }
            portal.section("accountResetMails").addProperty(user, UUID.randomUUID().toString());
            return PortalServer.json(200, reply("A reset link has been sent to " + user, "success"));
        }
        return null;
    }

    /** A new access token (a session of the portal) and refresh token for the user. */
    private static JsonObject tokens(PortalServer portal, String user) {
        String refreshToken = UUID.randomUUID().toString();
        portal.section("accountRefreshTokens").addProperty(refreshToken, user);
        JsonObject vo = new JsonObject();
        vo.addProperty("accessToken", portal.openSession(user));
        vo.addProperty("refreshToken", refreshToken);
        return vo;
    }

    private static JsonObject reply(Object msg, String status) {
        JsonObject o = new JsonObject();
        if (msg instanceof Boolean) o.addProperty("msg", (Boolean) msg);
        else o.addProperty("msg", String.valueOf(msg));
        o.addProperty("status", status);
        return o;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A field of a multipart/form-data body. */
    private static String formField(RecordedRequest request, String name) {
        String body = request.getBody().clone().readUtf8();
        String marker = "name=\"" + name + "\"";
        int at = body.indexOf(marker);
        if (at < 0) return "";
        int start = body.indexOf("\r\n\r\n", at) + 4;
        int end = body.indexOf("\r\n", start);
        return body.substring(start, end < 0 ? body.length() : end);
    }
}
