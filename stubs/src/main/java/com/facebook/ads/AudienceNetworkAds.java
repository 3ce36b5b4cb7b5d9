// Stand-in for the Facebook Audience Network SDK's AudienceNetworkAds; not the real library.
package com.facebook.ads;

import android.content.Context;

/**
 * Initialisation finishes at once and tells the listener.
 */
public class AudienceNetworkAds {
    public static boolean initialized;

    public interface InitListener {
        void onInitialized();
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static class InitSettingsBuilder {
        public InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            initialized = true;
            if (listener != null) {
                listener.onInitialized();
            }
        }
    }
}
