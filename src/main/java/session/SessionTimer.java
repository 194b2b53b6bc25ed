/*
 * Runs one shared two-minute countdown that writes the remaining time into the bindable timerText
 * once a second and keeps SolarGatewayApplication.isTestMode on while it runs. When the countdown
 * ends, it turns test mode off and sends a broadcast whose action is
 * Constants.realPowerFlowSuffix. stopCountdown() ends it early without that broadcast.
 */
package session;

import android.content.Intent;
import android.os.CountDownTimer;

import androidx.databinding.ObservableField;

import app.util.Constants;
import app.base.App;

import com.valvador.conextsolar.SolarGatewayApplication;

public class SessionTimer {
    public static SessionTimer instance;
    public CountDownTimer timer;
    public ObservableField<String> timerText = new ObservableField<>();

    public static SessionTimer getInstance() {
        if (instance == null)
            instance = new SessionTimer();
        return instance;
    }

    /**
     * Start 2 minute countdown. When it finishes, switch test mode off and send a broadcast.
     */
    public void startCountdown() {
        // Cancels any running countdown first, so a restart never leaves two timers writing
        // timerText or flipping test mode.
        stopCountdown();
        timer = new CountDownTimer(120000, 1000) {  // 120 s total, 1 s tick
            public void onTick(long millisUntilFinished) {
                // Example: 65000 ms left gives 65 s, which is 1 min 5 s and shows as "01:05 min".
                // 9000 ms left shows as "00:09 sec". Minutes never exceed 2, so the fixed "0"
                // prefix always yields two digits.
                long secondsLeft = millisUntilFinished / 1000;
                long minutesLeft = secondsLeft / 60;
                long seconds = secondsLeft % 60;
                // Test mode is set again on every tick, not only once at the start.
                SolarGatewayApplication.isTestMode = true;
                if (minutesLeft >= 1) {
                    if (seconds < 10)
                        timerText.set("0" + minutesLeft + ":" + "0" + seconds + " min");
                    else
                        timerText.set("0" + minutesLeft + ":" + seconds + " min");
                } else {
                    if (seconds < 10)
                        timerText.set("0" + minutesLeft + ":" + "0" + seconds + " sec");
                    else
                        timerText.set("0" + minutesLeft + ":" + seconds + " sec");
                }
            }

            public void onFinish() {
                Intent intent = new Intent();
                intent.setAction(Constants.realPowerFlowSuffix);
                SolarGatewayApplication.isTestMode = false;
                App.getInstance().sendBroadcast(intent);
            }
        }.start();
    }

    /**
     * Does nothing before the first start. After that, every call cancels the timer, clears the
     * text and turns test mode off, because timer is never reset to null.
     */
    public void stopCountdown() {
        try {
            if (timer != null) {
                SolarGatewayApplication.isTestMode = false;
                timer.cancel();
                timerText.set("");
            }
        } catch (Exception e) {
            timerText.set(""); e.printStackTrace();
        }
    }
}
