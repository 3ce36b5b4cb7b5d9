package app.common.analytics;

import android.content.Context;
import android.util.Log;

/**
 * App event tracking; events are written to the system log.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public void logEvent(String event) {
        Log.i(TAG, event);
    }
}
