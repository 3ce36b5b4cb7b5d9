/*
 * Receives the install attribution string from the attribution SDK and passes it, wrapped as it
 * arrived in an AttributionData, to the application object's onAttribution.
 */
package app;

import com.kochava.base.AttributionUpdateListener;
import com.norvenor.live.wallpapers.MyApp;

import app.wallpaper.list.AttributionData;

/**
 * Hands Kochava's attribution answer to the app.
 */
public class AttributionListener implements AttributionUpdateListener {
    public final MyApp app;

    public AttributionListener(MyApp app) {
        this.app = app;
    }

    @Override
    public void onAttributionUpdated(String attribution) {
        app.onAttribution(new AttributionData(attribution));
    }
}
