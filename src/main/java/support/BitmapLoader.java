package support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import adsdk.request.AdSource;

/**
 * App package facts, bundled assets and the ad sources of an ad request.
 */
public class BitmapLoader {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    /** The asset's text, or null when it cannot be read. */
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * One source per network: AdMob with the unit id in title, Facebook with the placement id in
     * content.
     */
    public static List<AdSource> buildAdSources(String title, String content, String url, String adTag, boolean isNative) {
        List<AdSource> sources = new ArrayList<>(2);
        sources.add(new AdSource("admob", title, url, adTag, isNative));
        sources.add(new AdSource("facebook", content, url, adTag, isNative));
        return sources;
    }
}
