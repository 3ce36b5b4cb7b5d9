package app.common.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Second event channel (app events and content views); events are written to the system log.
 */
public class AnalyticsExtra {
    private static final String TAG = "AnalyticsExtra";
    private static final AnalyticsExtra INSTANCE = new AnalyticsExtra();

    public static AnalyticsExtra getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public void logEvent(String event) {
        Log.i(TAG, event);
    }

    /** A content-view event carrying the given description. */
    public void logContentEvent(String description) {
        Log.i(TAG, "content_view " + description);
    }
}
