/*
 * Stand-in for the cloud portal that SolarApi calls (identity, user management and the device APIs: every
 * cloud ApiScope), which can't be had here. A local HTTP server (OkHttp's MockWebServer) with only the endpoints
 * the app calls, answering from the accounts, sites and data that it keeps: those of the seed files
 * stubs/server/seed/portal-*.json (merged, one top-level key each) and what the app sends it (sign-up, edits).
 * Each area of the app has its routes in a class of its own (ROUTES). Sign-in here is a plain stand-in: a token
 * per session, no real identity service. A site is one of the "sites" (PortalSiteRoutes), those of the seeds or
 * created through the app; its data (dashboard, energy, events) is kept per site id in the other sections, and a
 * site without any there has none yet. Answers carry the standard reason phrase of their status code.
 */
package standin;

import app.auth.ApiScope;
import app.auth.GatewayApiService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class PortalServer extends Dispatcher {

    /** One area's endpoints: answers a request it serves, or returns null to let the next route try. */
    public interface Route {
        MockResponse handle(PortalServer portal, RecordedRequest request, String path) throws Exception;
    }

    /** The routes of each area, tried in order. */
    static final Route[] ROUTES = {
        new PortalAccountRoutes(),
        new PortalSettingsRoutes(),
        new PortalEnergyRoutes(),
        new PortalEventRoutes(),
        new PortalDashboardRoutes(),
        new PortalSiteRoutes(),
    };

    public static final File SEED_DIR = new File("stubs/server/seed");

    /** Everything the portal keeps: the merged seeds, changed by the requests it is sent. */
    public final JsonObject state = new JsonObject();
    /** Session tokens handed out at sign-in, to the user name they stand for. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Every request served, for a test to look at. */
    public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final List<Route> routes = new ArrayList<>(List.of(ROUTES));
    private final MockWebServer server = new MockWebServer();

    /** Starts a portal on a free local port with the seeds, and points the app's cloud scopes at it. */
    public static PortalServer start() throws IOException {
        PortalServer portal = new PortalServer();
        File[] seeds = SEED_DIR.listFiles((dir, name) -> name.startsWith("portal-") && name.endsWith(".json"));
        if (seeds != null) {
            for (File seed : seeds) {
                JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet()) portal.state.add(e.getKey(), e.getValue());
            }
        }
        portal.server.setDispatcher(portal);
        portal.server.start();
        for (ApiScope scope : new ApiScope[]{ApiScope.DB_OS_AUTH, ApiScope.USER_MANAGEMENT, ApiScope.DEVICE_API}) {
            GatewayApiService.serverUrls.put(scope, portal.url());
        }
        return portal;
    }

    public String url() {
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The bodies of the requests sent to a path ending in path, in order. */
    public List<String> sent(String path) {
        List<String> bodies = new ArrayList<>();
        for (RecordedRequest r : requests) if (r.getPath().endsWith(path)) bodies.add(r.getBody().clone().readUtf8());
        return bodies;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        String path = request.getRequestUrl().encodedPath().replaceAll("/+", "/");
        try {
            for (Route route : routes) {
                MockResponse response = route.handle(this, request, path);
                if (response != null) return response;
            }
            return json(404, error("Not found: " + request.getMethod() + " " + path));
        } catch (Exception e) {
            return json(500, error(String.valueOf(e)));
        }
    }

    /** A new session for a user; the token is what the app sends back as its bearer. */
    public String openSession(String userName) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, userName);
        return token;
    }

    /** The user of the session that the request's Authorization header names, or null. */
    public String userOf(RecordedRequest request) {
        String auth = request.getHeader("Authorization");
        if (auth == null) return null;
        String token = auth.replaceFirst("(?i)^bearer\\s+", "").trim();
        return sessions.get(token);
    }

    /** The object under a top-level key of the state, created empty when absent. */
    public JsonObject section(String key) {
        if (!state.has(key)) state.add(key, new JsonObject());
        return state.getAsJsonObject(key);
    }

    /** The user's site of that name (case aside), or null. */
    public JsonObject siteNamed(String user, String siteName) {
        for (Map.Entry<String, JsonElement> e : section("sites").entrySet()) {
            JsonObject site = e.getValue().getAsJsonObject();
            if (site.get("owner").getAsString().equals(user) && site.get("siteName").getAsString().equalsIgnoreCase(siteName)) {
                return site;
            }
        }
        return null;
    }

    /** What a data section (dashboard, energy, portalEvents) keeps for a site: empty until it has records. */
    public JsonObject record(String section, JsonObject site) {
        String id = site.get("id").getAsString();
        if (!section(section).has(id)) section(section).add(id, new JsonObject());
        return section(section).getAsJsonObject(id);
    }

    public static JsonObject body(RecordedRequest request) {
        String text = request.getBody().clone().readUtf8();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    public static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    public static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setStatus(status(code)).setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    /** The status line of an HTTP/1.1 answer with the standard reason phrase of its code. */
    public static String status(int code) {
        String reason;
        switch (code) {
            case 200: reason = "OK"; break;
            case 400: reason = "Bad Request"; break;
            case 401: reason = "Unauthorized"; break;
            case 403: reason = "Forbidden"; break;
            case 404: reason = "Not Found"; break;
            case 423: reason = "Locked"; break;
            default: reason = "Internal Server Error";
        }
        return "HTTP/1.1 " + code + " " + reason;
    }
}
