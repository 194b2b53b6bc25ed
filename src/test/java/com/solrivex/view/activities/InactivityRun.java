package com.solrivex.view.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Run in a JVM of its own by LoginBleActivityTest (not matched by surefire's includes): InactivityTimer ends the
 * process when its idle time is up, which would end the test JVM. Opens a Bluetooth screen, stays idle until
 * 8 s before the timer's 24 h and says so, then lets the time run out.
 */
@RunWith(RobolectricTestRunner.class)
public class InactivityRun {
  /**
   * Ends in one of two ways: the timer ends the JVM, so the second line never prints, or the JVM
   * outlives the idle time.
   */
  @Test public void idle() {
    Robolectric.buildActivity(LoginBleActivity.class).setup();
    // Runs the looper's clock to 8 s short of the 24 h idle time, so nothing due at 24 h has run
    // yet.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24).minusSeconds(8));
    System.out.println("still running 8 s before the idle time");
    // The process may be ended at any moment after this, so the line is pushed through to the
    // parent's pipe now rather than left in a buffer.
    System.out.flush();
    // 16 s more carries the clock 8 s past the 24 h mark.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
    System.out.println("survived the idle time");
  }
}
