/*
 * Defines the ad placements, each with a type, a numeric id and two string resources, and turns
 * them into SDK requests. buildRequest and buildIndexedRequest read the title from resId and the
 * content from fbResId through MyApp.instance, wrap them as ad sources with an empty url and tag,
 * and attach the unit id. The multi-request version also sets a count. bindAdView maps the
 * layout's view ids onto a native ad view before binding it at a position.
 */
package app.ads;

import support.BitmapLoader;

import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.MyApp;

import app.adview.ViewHandler;
import app.adview.ViewInterceptor;

import java.util.List;

public class AdUnits {
    public static final AdUnit NATIVE_SETTING;
    public static final AdUnit NATIVE_3D;
    public static final AdUnit NATIVE_4K;
    public static final AdUnit INTERSTITIAL_3D;
    public static final AdUnit INTERSTITIAL_4K;
    public static final AdUnit INTERSTITIAL_CLOCK;
    public static final AdUnit REWARD_3D;
    public static final AdUnit REWARD_CLOCK;


    static {
        // The third constructor argument is fbResId and the fourth is resId, so in each line the
        // fb_ string supplies request content and the gms_ string supplies the title.
        NATIVE_SETTING = new AdUnit("NATIVE", "1001", R.string.fb_native_setting, R.string.gms_native_setting, null);
        NATIVE_3D = new AdUnit("NATIVE", "1002", R.string.fb_native_3d, R.string.gms_native_3d, null);
        NATIVE_4K = new AdUnit("NATIVE", "1003", R.string.fb_native_4k, R.string.gms_native_4k, null);
        INTERSTITIAL_3D = new AdUnit("INTERSTITIAL", "1004", R.string.fb_insert_3d, R.string.gms_insert_3d, null);
        // Both interstitials pass ads_no where the others pass an fb_ string, so their request
        // content comes from that shared resource.
        INTERSTITIAL_4K = new AdUnit("INTERSTITIAL", "1005", R.string.ads_no, R.string.gms_insert_4K, null);
        INTERSTITIAL_CLOCK = new AdUnit("INTERSTITIAL", "1008", R.string.ads_no, R.string.gms_insert_clock, null);
        // Both reward units share fb_rewarded_id as content and differ only in id and title
        // resource.
        REWARD_3D = new AdUnit("REWARD", "1006", R.string.fb_rewarded_id, R.string.gms_rewarded_id, null);
        REWARD_CLOCK = new AdUnit("REWARD", "1007", R.string.fb_rewarded_id, R.string.gms_rewarded_clock, null);
    }

    /**
     * The application instance must already exist, because both strings are resolved through
     * MyApp.instance rather than a passed Context.
     */
    public static adsdk.request.AdRequest buildRequest(AdUnit unit) {
        String title = unit.getTitle();
        String content = MyApp.instance.getString(unit.fbResId);
        String url = "";
        String adTag = "";
        // The last argument is true only for units whose type is exactly "NATIVE"; interstitial
        // and reward units pass false.
        List<adsdk.request.AdSource> textInfos = BitmapLoader.buildAdSources(title, content, url, adTag, "NATIVE".equals(unit.type));
        adsdk.request.RequestBuilder builder = new adsdk.request.AdRequest.Builder();
        builder.unitId = unit.id;
        builder.setSources(textInfos);
        return builder.build();
    }

    public static adsdk.request.MultiAdRequest buildIndexedRequest(AdUnit unit, int count) {
        String title = unit.getTitle();
        String content = MyApp.instance.getString(unit.fbResId);
        String url = "";
        String adTag = "";
        List<adsdk.request.AdSource> requests = BitmapLoader.buildAdSources(title, content, url, adTag, "NATIVE".equals(unit.type));
        adsdk.request.MultiAdRequest.Builder builder = new adsdk.request.MultiAdRequest.Builder();
        // count is set before build(), so the built request carries it along with the same unit id
        // and sources as a single request.
        builder.count = count;
        builder.unitId = unit.id;
        builder.setSources(requests);
        // build() is declared on a shared builder type, so the result is cast back to
        // MultiAdRequest.
        return (adsdk.request.MultiAdRequest) builder.build();
    }


    public static void bindAdView(adsdk.view.NativeAdLayout view, String title, String content, int position) {
        String pkgName = view.getContext().getPackageName();
        // Only these two package names get the interceptor and handler; for every other package
        // the view is bound with the SDK's default behaviour.
        if (pkgName.equals("com.wallpaper.parallax.live3d")
                || pkgName.equals("com.pixel3d.livng.wallpapers")) {
            view.setIntercepter(new ViewInterceptor(view, title, content));
            view.setHandler(new ViewHandler(view));
        }
        // These ids must exist in whichever layout the native view inflates, or the binding cannot
        // find the icon, title, media, content and action views.
        adsdk.view.NativeViewIds viewIds = new adsdk.view.NativeViewIds();
        viewIds.iconId = R.id.iv_icon;
        viewIds.choiceId = R.id.ic_choice;
        viewIds.titleId = R.id.tv_title;
        viewIds.mediaId = R.id.ad_media;
        viewIds.contentId = R.id.tv_content;
        viewIds.actionId = R.id.tv_action;
        view.bindLayout(position, viewIds);
    }

    public static class AdUnit {
        public String type;
        public String id;
        public int resId;
        public int fbResId;

        /**
         * adSourceInfo is accepted but never stored, so the null that callers pass has no effect.
         */
        public AdUnit(String type, String id, int fbResId, int resId, AdSourceInfo adSourceInfo) {
            this.type = type;
            this.id = id;
            this.resId = resId;
            this.fbResId = fbResId;
        }

        /**
         * Resolved on each call, so the title follows the current locale's resources.
         */
        public String getTitle() {
            return MyApp.instance.getString(this.resId);
        }
    }
}
