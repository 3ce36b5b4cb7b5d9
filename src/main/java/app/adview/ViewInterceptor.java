package app.adview;

import adsdk.view.NativeAdLayout;

/**
 * Interceptor a native ad view carries.
 */
public class ViewInterceptor implements NativeAdLayout.Interceptor {

    public ViewInterceptor(NativeAdLayout view, String title, String content) {
    }
}
