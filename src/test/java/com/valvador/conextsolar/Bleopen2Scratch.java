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
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Throwaway (bleopen2): launches the BLE settings screens, with and without the extras their callers pass. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Bleopen2Scratch {
  @Test public void launch() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    String only = System.getProperty("only", "");
    String p = "com.solrivex.view.activities.";
    Object[][] runs = {
      {"GenericSettingsBleActivity", "generic", null},
      {"GenericSettingsBleActivity", "generic_extras", "settings"},
      {"LogsBleActivity", "logs", null},
      {"FirmwareListBleActivity", "fwlist", null},
      {"FirmwareUpdateBleActivity", "fwupdate", null},
      {"FirmwareUpdateBleActivity", "fwupdate_file", "fileName"},
      {"ResetPasswordBleActivity", "reset", null},
      {"ResetPasswordBleActivity", "reset_user", "user_name"},
      {"AboutBleActivity", "about", null},
      {"EventDetailsFragmentBleActivity", "event", null},
    };
    for (Object[] r : runs) {
      String name = p + r[0];
      if (!only.isEmpty() && !((String) r[1]).startsWith(only)) continue;
      try {
        Intent in = new Intent().setClassName(ctx, name);
        if ("settings".equals(r[2])) {
          in.putExtra("settings", app.config.UiItemLoader.getInstance().parseItems(
              "[{\"title\":\"Grid voltage\",\"visibility\":true,\"viewType\":\"number\",\"modbusAddress\":100,\"unit\":\"V\"},"
              + "{\"title\":\"Enable\",\"visibility\":true,\"viewType\":\"switch\",\"modbusAddress\":101}]"));
          in.putExtra("title", "Grid settings");
        } else if ("fileName".equals(r[2])) {
          in.putExtra("fileName", "content://com.android.externalstorage.documents/document/fw.bin");
        } else if ("user_name".equals(r[2])) {
          in.putExtra("user_name", "Admin");
        }
        Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), in).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        show(a, name + " [" + r[1] + "]", (String) r[1]);
      } catch (Throwable t) { System.out.println("FAILED " + name + " [" + r[1] + "]"); t.printStackTrace(System.out); }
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
    try (FileOutputStream os = new FileOutputStream(new File("/tmp/bleopen2/" + file + ".png"))) { bmp.compress(Bitmap.CompressFormat.PNG, 100, os); }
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
