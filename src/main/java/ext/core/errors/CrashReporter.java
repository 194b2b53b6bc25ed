package ext.core.errors;

import android.content.Context;
import android.util.Log;

/**
 * Logs every uncaught exception before the previous handler (normally the one that ends the
 * process) gets it.
 */
public final class CrashReporter {

    public static void init(Context context) {
        // The current handler is captured before being replaced so crashes still reach it. Calling
        // init twice chains two wrappers and logs each crash twice.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e("CrashReporter", "Uncaught exception in " + thread.getName(), throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
