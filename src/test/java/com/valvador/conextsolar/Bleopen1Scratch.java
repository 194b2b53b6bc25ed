package com.valvador.conextsolar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/** Throwaway (bleopen1): launches the BLE screens, the home tabs and the connection mode BLE path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Bleopen1Scratch {
  @Test public void launch() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    String only = System.getProperty("only", "");
    String[] names = {"com.solrivex.view.activities.LoginBleActivity", "com.solrivex.view.activities.CountrySelectionBleActivity",
        "com.solrivex.view.activities.QuickSettingsBleActivity"};
    for (String name : names) {
      if (!only.isEmpty() && !name.contains(only)) continue;
      try {
        Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), new Intent().setClassName(ctx, name)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        show(a, name, name.substring(name.lastIndexOf('.') + 1));
      } catch (Throwable t) { System.out.println("FAILED " + name); t.printStackTrace(System.out); }
    }
    if (only.isEmpty() || only.equals("SolarHome")) {
      String name = "com.solrivex.view.activities.SolarHomeBleActivity";
      try {
        Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), new Intent().setClassName(ctx, name)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        show(a, "TAB initial", "home0");
        String[] tabs = {"nav_tabbed_settings", "nav_run_info", "nav_tabs", "nav_settings", "nav_dashboard"};
        for (String tab : tabs) {
          try {
            BottomNavigationView nav = a.findViewById(app.ble.R.id.bottom_navigation);
            nav.setSelectedItemId(app.ble.ViewIds.class.getField(tab).getInt(null));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            show(a, "TAB " + tab, tab);
          } catch (Throwable t) { System.out.println("FAILED TAB " + tab); t.printStackTrace(System.out); }
        }
      } catch (Throwable t) { System.out.println("FAILED " + name); t.printStackTrace(System.out); }
    }
    if (only.isEmpty() || only.equals("ConnectionMode")) {
      String name = "com.valvador.conextsolar.connection_mode.view.ConnectionModeActivity";
      try {
        Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), new Intent().setClassName(ctx, name)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(a).getNextStartedActivity() != null) { }
        a.findViewById(R.id.btn_Blemode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("BLE popup showing: " + (d != null && d.isShowing()));
        dump(d.getWindow().getDecorView(), "  ");
        d.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        System.out.println("BLE ok -> " + (next == null ? null : next.getComponent()) + ", popup showing " + d.isShowing());
      } catch (Throwable t) { System.out.println("FAILED " + name); t.printStackTrace(System.out); }
    }
  }

  private static void show(Activity a, String title, String file) throws Exception {
    Intent next = shadowOf(a).peekNextStartedActivity();
    System.out.println("Launched " + title + (a.isFinishing() ? ", finishing" : "")
        + (next != null && next.getComponent() != null ? ", started " + next.getComponent().getClassName() : "")
        + ", toast: " + ShadowToast.getTextOfLatestToast());
    View root = a.getWindow().getDecorView();
    dump(root, "");
    Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    try (FileOutputStream os = new FileOutputStream(new File("/tmp/bleopen1/" + file + ".png"))) { bmp.compress(Bitmap.CompressFormat.PNG, 100, os); }
  }

  private static void dump(View v, String indent) {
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
    try { return v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { return Integer.toHexString(v.getId()); }
  }
}
