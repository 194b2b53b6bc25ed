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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Throwaway (homeopen): HomeActivity, then steps from -Dsteps: tab:ID, click:ID, local (AP mode, relaunch), launch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeopenScratch {
  Activity activity;
  @Test public void launch() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    String home = "com.valvador.conextsolar.home_screen.home.view.HomeActivity";
    int k = 0;
    for (String step : System.getProperty("steps", "launch").split(",")) {
      k++;
      System.out.println("===== STEP " + k + " " + step);
      try {
        if (step.equals("launch") || step.equals("local")) {
          if (step.equals("local")) app.util.SolarPrefs.setDalleVelConnected(true);
          activity = Robolectric.buildActivity(Class.forName(home).asSubclass(Activity.class),
              new Intent().setClassName(ctx, home)).setup().get();
        } else if (step.startsWith("tab:")) {
          ((com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(R.id.home_tabs))
              .setSelectedItemId(id(step.substring(4)));
        } else if (step.startsWith("click:")) {
          View v = activity.getWindow().getDecorView().findViewById(id(step.substring(6)));
          System.out.println("click " + v);
          v.performClick();
        } else if (step.startsWith("page:")) {
          String[] p = step.substring(5).split("=");
          ((androidx.viewpager.widget.ViewPager) activity.findViewById(id(p[0]))).setCurrentItem(Integer.parseInt(p[1]));
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        dump(root, "");
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("/tmp/homeopen/shot" + k + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, os); }
      } catch (Throwable t) {
        System.out.println("FAILED " + step);
        t.printStackTrace(System.out);
      }
    }
  }

  private int id(String name) {
    return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.valvador.conextsolar");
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
