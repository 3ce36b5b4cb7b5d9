// Stand-in for the Kochava attribution SDK's Tracker; not the real library.
package com.kochava.base;

import android.content.Context;

/**
 * configure answers the attribution listener at once with an empty attribution (JSON "{}").
 */
public class Tracker {

    public static void configure(Configuration configuration) {
        if (configuration.attributionUpdateListener != null) {
            configuration.attributionUpdateListener.onAttributionUpdated("{}");
        }
    }

    public static class Configuration {
        public AttributionUpdateListener attributionUpdateListener;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            return this;
        }

        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            this.attributionUpdateListener = listener;
            return this;
        }
    }
}
