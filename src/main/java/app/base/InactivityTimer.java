/*
 * Runs one shared countdown that, every 8 seconds, refreshes the session on a new background
 * thread. It kills the app's process as soon as the session reports expiry, or when the full
 * countdown runs out.
 */
package app.base;

import android.os.CountDownTimer;

import core.auth.session.SessionManager;

public final class InactivityTimer {
    /**
     * 24 hours in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
     */
    public final long timeoutMillis = 1000l * 60l * 60l * 24l;
    public final CountDownTimer countDownTimer;
    public static InactivityTimer instance;

    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static InactivityTimer getInstance(){
        if(instance == null){
            instance = new InactivityTimer();
        }
        return instance;
    }

    public InactivityTimer(){
        countDownTimer = new CountDownTimer(timeoutMillis, 8000){

            @Override
            public void onTick(long arg0) {
                // The refresh runs on a fresh thread per tick, so the timer's callback thread does
                // not wait on SessionManager.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SessionManager instance = new SessionManager(App.getInstance());
                        instance.refresh(false);
                        boolean expired = instance.isExpired();
                        if(expired) {
                            //  Kills application on timer tick
                            int pid = android.os.Process.myPid();
                            android.os.Process.killProcess(pid);
                            System.exit(1);
                        }
                    }
                });

                t.start();



            }
            @Override
            public void onFinish() {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        };
    }

    /**
     * The constructor never starts the countdown, so this method also makes the first start.
     * Cancelling first means each call begins a full 24 hours again.
     */
    public void restart(){
        countDownTimer.cancel();
        countDownTimer.start();
    }

}
