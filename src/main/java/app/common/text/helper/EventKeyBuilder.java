package app.common.text.helper;

import app.common.analytics.Analytics;

/**
 * Logs event pairs.
 */
public class EventKeyBuilder {

    /** Logs the specific event, then its group event (e.g. "load_fail_3d", "load_fail_all"). */
    public static void logEvent(String event, String groupEvent) {
        Analytics.getInstance().logEvent(event);
        Analytics.getInstance().logEvent(groupEvent);
    }
}
