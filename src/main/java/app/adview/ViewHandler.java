package app.adview;

import adsdk.view.NativeAdLayout;

/**
 * Handler a native ad view carries.
 */
public class ViewHandler implements NativeAdLayout.Handler {

    public ViewHandler(NativeAdLayout view) {
    }
}
