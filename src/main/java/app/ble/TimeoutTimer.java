/*
 * Counts down five minutes in one-second ticks, reports elapsed time to a listener, and calls
 * onFinish2 when time runs out. restart resets the count only while the timer is started.
 */
package app.ble;

import android.os.CountDownTimer;

public class TimeoutTimer {

    public long timeoutMillis = 5 * 60_000;
    public final TimeoutListener listener;

    public boolean connected = false;

    /**
     * Built once from the initial value of timeoutMillis, so changing that field later alters only
     * the elapsed figure, not the timer's length.
     */
    public final CountDownTimer timer =
            new CountDownTimer(timeoutMillis, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: with 299000 ms left, the listener gets 1000 ms elapsed.
                    listener.onTick2(timeoutMillis - millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    stop();
                    if (listener != null) {
                        listener.onFinish2();
                    }
                }
            };

    public TimeoutTimer(TimeoutListener listener) {
        this.listener = listener;
    }

    public void stop() {
        connected = false;
        timer.cancel();
    }

    public void restart() {
        if (connected) {
            timer.cancel();
            timer.start();
        }
    }

    public void start() {
        connected = true;
        timer.start();
    }

    public interface TimeoutListener {
        void onTick2(long elapsedTimeMs);

        void onFinish2();
    }
}
