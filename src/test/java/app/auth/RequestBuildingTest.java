/*
 * Tests point GatewayApiService at a MockWebServer by replacing its api field with a Retrofit
 * SolarApi bound to the server's URL, then block on each call and inspect the recorded request's
 * method, path and body.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.util.RequestParamsFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvador.conextsolar.SolarGatewayApplication;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** What the REST layer puts on the wire: GatewayApiService's calls through SolarApi with the app's parameter maps. */
public class RequestBuildingTest {
  private final MockWebServer server = new MockWebServer();
  private GatewayApiService service;

  @Before public void setUp() throws Exception {
    server.start();
    service = new GatewayApiService();
    // The RxJava2 adapter makes calls return observables that blockingFirst can wait on; the Gson
    // converter writes the JSON bodies checked below.
    service.api = new Retrofit.Builder().baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build().create(SolarApi.class);
  }

  @After public void tearDown() throws Exception {
    server.shutdown();
  }

  @Test public void graphRequestCarriesTheSiteAndTheSixSeries() throws Exception {
    SolarGatewayApplication.lastDeviceName = "Hilltop Barn";
    // Each call needs a queued answer, or it would wait on the server.
    server.enqueue(new MockResponse().setBody("{}"));
    // Dates first, then the interval; blockingFirst returns only after the answer, so takeRequest
    // finds the request at once.
    service.fetchGraph(new RequestParamsFactory().buildGraphParams("2026-11-01", "2026-11-30", "DAY")).blockingFirst();
    RecordedRequest request = server.takeRequest();
    assertEquals("POST", request.getMethod());
    assertEquals("/ci2/api/v1/energy/comparison", request.getPath());
    JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    // siteName is taken from lastDeviceName, set just above.
    assertEquals("Hilltop Barn", body.get("siteName").getAsString());
    assertEquals("DAY", body.get("intervalType").getAsString());
    assertTrue(body.get("batteryCharge").getAsBoolean());
    JsonArray devices = body.getAsJsonArray("device");
    // The body lists six device entries in a fixed order: the first asks for grid-out energy, the
    // last for the battery.
    assertEquals(6, devices.size());
    assertEquals("/SYS/GRID_OUT/ENERGY", devices.get(0).getAsJsonObject().get("payload").getAsString());
    assertEquals("Battery", devices.get(5).getAsJsonObject().get("payload").getAsString());
  }

  @Test public void deviceLoginPostsTheJsonBodyToTheSitesGateway() throws Exception {
    server.enqueue(new MockResponse().setBody("{}"));
    service.loginDevice("urn-42", "{\"user\":\"installer\"}").blockingFirst();
    RecordedRequest request = server.takeRequest();
    // The urn goes into the path between ComboxGateway and DeviceLogin.
    assertEquals("/INSIGHT2/ComboxGateway/urn-42/DeviceLogin", request.getPath());
    assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
    // The JSON string is sent as given, under a JSON content type.
    assertEquals("{\"user\":\"installer\"}", request.getBody().readUtf8());
  }
}
