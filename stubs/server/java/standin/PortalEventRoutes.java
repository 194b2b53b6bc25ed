/*
 * Stand-in for the portal's event endpoints (POST ci2/api/v1/app/event: the site's active events;
 * POST ci2/api/v1/app/alarm: its event history between two dates, a page at a time) of the user's sites
 * (PortalServer.siteNamed), answering from the "portalEvents" section of stubs/server/seed/portal-events.json:
 * per site id its events. A site without any there has had none yet.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class PortalEventRoutes implements PortalServer.Route {

    @Override
    public MockResponse handle(PortalServer portal, RecordedRequest request, String path) {
        boolean active = path.endsWith("/ci2/api/v1/app/event");
        if (!"POST".equals(request.getMethod()) || !(active || path.endsWith("/ci2/api/v1/app/alarm"))) return null;
        String user = portal.userOf(request);
        if (user == null) return PortalServer.json(401, PortalServer.error("Unauthorized"));
        JsonObject body = PortalServer.body(request);
        String siteName = body.has("siteName") ? body.get("siteName").getAsString() : "";
        JsonObject named = portal.siteNamed(user, siteName);
        if (named == null) return PortalServer.json(404, PortalServer.error("Site not found"));
        JsonObject site = portal.record("portalEvents", named);
        if (!site.has("events")) site.add("events", new JsonArray());
        String from = body.has("fromDate") ? body.get("fromDate").getAsString() : "";
        String to = body.has("toDate") ? body.get("toDate").getAsString() : "\uffff";
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : site.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            String occurred = event.get("occurredDate").getAsString();
            if (active ? event.get("clearedDate").getAsString().isEmpty() : occurred.compareTo(from) >= 0 && occurred.compareTo(to) <= 0) {
                found.add(event);
            }
        }
        // newest first
        found.sort((a, b) -> b.get("occurredDate").getAsString().compareTo(a.get("occurredDate").getAsString()));
        if (body.has("pageNumber") && body.has("pageSize")) {
            int size = body.get("pageSize").getAsInt();
            int start = Math.min(found.size(), (body.get("pageNumber").getAsInt() - 1) * size);
            found = found.subList(start, Math.min(found.size(), start + size));
        }
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("response", list);
        answer.addProperty("status", "success");
        return PortalServer.json(200, answer);
    }
}
