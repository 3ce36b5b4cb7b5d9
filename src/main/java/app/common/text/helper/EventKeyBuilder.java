package app.common.text.helper;

import app.common.analytics.Analytics;

/**
 * Builds event keys and logs event pairs.
 */
public class EventKeyBuilder {

    /** A builder starting with start, for keys such as "download_4k_" + id. */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Logs the specific event, then its group event (e.g. "load_fail_3d", "load_fail_all"). */
    public static void logEvent(String event, String groupEvent) {
        Analytics.getInstance().logEvent(event);
        Analytics.getInstance().logEvent(groupEvent);
    }
}
