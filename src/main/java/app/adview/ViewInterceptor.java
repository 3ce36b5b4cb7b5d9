package app.adview;

import adsdk.view.NativeAdLayout;

/**
 * Interceptor a native ad view carries, with the ad's title and content.
 */
public class ViewInterceptor implements NativeAdLayout.Interceptor {
    public final NativeAdLayout view;
    public final String title;
    public final String content;

    public ViewInterceptor(NativeAdLayout view, String title, String content) {
        this.view = view;
        this.title = title;
        this.content = content;
    }
}
