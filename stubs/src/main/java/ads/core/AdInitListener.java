// Stand-in for the ads.core ad SDK's AdInitListener; not the real library.
package ads.core;

import com.facebook.ads.AudienceNetworkAds;

public class AdInitListener implements AudienceNetworkAds.InitListener {
    public final AdManager manager;

    public AdInitListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onInitialized() {
        manager.initialized = true;
    }
}
