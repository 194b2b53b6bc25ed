package com.valvador.conextsolar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here: launches the manifest's launcher activity, or the activity
 * named by -Dactivity=<class name> (for screens behind the launcher's checks), runs the main looper, prints the
 * screen's view tree with its texts and writes a PNG screenshot (target/screenshot.png, or -Dscreenshot=path).
 * Not matched by surefire's default includes, so `mvn test` skips it; the README's start command runs it:
 *   mvn -q test -Dtest=RunApp [-Dactivity=com.valvador.conextsolar.login.view.NeedHelpForLoginActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
  @Test public void launch() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    nameNetworks(ctx);
    startProviders(ctx);
    // The servers are up before any screen starts, so a screen that calls them at once finds them.
    standin.PortalServer.start();
    standin.GatewayServer.start();
    String name = System.getProperty("activity", "");
    Intent intent;
    if (name.isEmpty()) {
      intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
      name = intent.getComponent().getClassName();
    } else {
      intent = new Intent().setClassName(ctx, name);
    }
    // Only the Bluetooth half's screens, by package, get the inverters in range.
    if (name.startsWith("com.solrivex.")) { // Bluetooth half: the stand-in inverters in range; -Dinverter=<name> connects
      standin.InverterStandIn.inRange(ctx);
      String inverter = System.getProperty("inverter", "");
      // Connects as "User" unless -Drole names another.
      if (!inverter.isEmpty()) standin.InverterStandIn.connectBehindExchange(ctx, inverter, System.getProperty("role", "User"));
    }
    // Fails with ClassCastException if the named class is not an Activity.
    Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // Peeked, not taken: the started intent stays queued.
    Intent next = shadowOf(activity).peekNextStartedActivity();
    View root = activity.getWindow().getDecorView();
    System.out.println("Launched " + name + " (" + ctx.getApplicationContext().getClass().getName() + ")"
        + (activity.isFinishing() ? ", finishing" : "")
        + (next != null && next.getComponent() != null ? ", started " + next.getComponent().getClassName() : ""));
    dump(root, "");
    // Bitmap.createBitmap refuses a zero width or height, so a view not laid out still gives a 1x1
    // image.
    Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    File out = new File(System.getProperty("screenshot", "target/screenshot.png"));
    // PNG is lossless; the quality of 100 is ignored.
    try (FileOutputStream os = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, os); }
    System.out.println("Screenshot " + out.getAbsolutePath() + " " + bmp.getWidth() + "x" + bmp.getHeight());
  }

  /** Robolectric's network entries have no type name, which a device's always have and the app reads. */
  public static void nameNetworks(Context ctx) throws Exception {
    // A private field of the platform class; reflection fails with NoSuchFieldException if it is
    // not there.
    java.lang.reflect.Field typeName = android.net.NetworkInfo.class.getDeclaredField("mTypeName");
    typeName.setAccessible(true);
    android.net.ConnectivityManager cm = (android.net.ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    for (android.net.NetworkInfo info : cm.getAllNetworkInfo()) {
      // Every network that is not Wi-Fi is named "MOBILE".
      typeName.set(info, info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
    }
  }

  /** A device creates the manifest's content providers as the app starts; Robolectric only on demand. */
  public static void startProviders(Context ctx) throws Exception {
    android.content.pm.PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
        android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA);
    for (android.content.pm.ProviderInfo p : info.providers) {
      // Created with its ProviderInfo, so it gets the manifest's authority.
      Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create(p);
    }
  }

  /** The app as a device starts it online: a new database, the manifest's providers, named networks, connected. */
  public static void startOnline(Context ctx) throws Exception {
    // Forgotten before the providers start, so any database they open is this test's.
    forgetDatabase();
    startProviders(ctx);
    nameNetworks(ctx);
    ((SolarGatewayApplication) ctx.getApplicationContext()).setConnected(true);
    SolarGatewayApplication.isSyncing = false;
  }

  /** The app's database helper (and the offline repository that keeps one) are singletons: forgotten, the next getInstance opens this test's database. */
  public static void forgetDatabase() throws Exception {
    for (Class<?> singleton : new Class<?>[]{com.valvador.conextsolar.database.DatabaseHelper.class, com.valvador.conextsolar.database.Repository.class}) {
      java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
      instance.setAccessible(true);
      // Static fields: null as the target, null as the value.
      instance.set(null, null);
    }
  }

  /** Runs the main looper until done holds, at most the given seconds; tells whether it holds. */
  public static boolean waitFor(int seconds, java.util.function.BooleanSupplier done) throws InterruptedException {
    boolean held = done.getAsBoolean(); // asked once a turn: some conditions take what they look at
    // One turn is a 10 ms sleep plus a looper run: 20 s gives up to 2000 turns.
    for (int i = 0; i < seconds * 100 && !held; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
      held = done.getAsBoolean();
    }
    return held;
  }

  /** The first view of the type in the tree below view, view itself included. */
  public static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) return type.cast(view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The texts of the text views shown in the tree below view, in order: what a user reads there. */
  public static java.util.List<String> shownTexts(View view) {
    java.util.List<String> texts = new java.util.ArrayList<>();
    // isShown leaves out views under a hidden ancestor.
    if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
    }
    return texts;
  }

  private static void dump(View v, String indent) {
    // Views without an id print none.
    String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName() + id + text
        + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]"
        + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }

  private static String safeName(View v) {
    // Ids not from resources, such as generated ones, throw Resources.NotFoundException and print
    // in hex.
    try { return v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { return Integer.toHexString(v.getId()); }
  }

  /** Plain entry point for a forked JVM on the test classpath. */
  public static void main(String[] args) {
    Result r = JUnitCore.runClasses(RunApp.class);
    r.getFailures().forEach(f -> System.err.println(f.getTrace()));
    // Exit code 0 only when every test passed.
    System.exit(r.wasSuccessful() ? 0 : 1);
  }
}
