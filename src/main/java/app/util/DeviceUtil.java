/*
 * Static helpers for device and app facts: first-launch bookkeeping in the default preferences,
 * the device id, Base64 encoding, version code and name, network state, dp-to-pixel conversion and
 * navigation-bar detection. The class keeps no state of its own; init and markWallpaperApplied
 * write through AppPrefs. AppPrefs.isNewUser reads false until init has run.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;

import java.nio.charset.StandardCharsets;

import app.wallpaper.main.core.store.AppPrefs;
import base.util.AppUtil;
import support.BitmapLoader;

/**
 * Device and app facts sent to the server or used for layout.
 */
public class DeviceUtil {

    /** Records the first launch and sets AppPrefs.isNewUser for its first day. */
    public static void init() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        long now = System.currentTimeMillis();
        // A stored 0 means no launch has been recorded yet, so the first call writes the current
        // time.
        long firstOpen = appPrefs.prefs.getLong("first_open_time", 0L);
        if (firstOpen == 0L) {
            firstOpen = now;
            appPrefs.prefs.edit().putLong("first_open_time", firstOpen).apply();
        }
        // For example, a first open 23 hours ago gives true and one 25 hours ago gives false; the
        // flag is worked out again on every call.
        AppPrefs.isNewUser = now - firstOpen < DateUtils.DAY_IN_MILLIS;
    }

    public static void markWallpaperApplied() {
        AppPrefs.getInstance().prefs.edit().putBoolean("wallpaper_applied", true).apply();
    }

    /** ANDROID_ID, or "" when the device has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String encode(String value) {
        // NO_WRAP keeps the result on one line with no trailing newline.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getVersionCode(Context context) {
        return String.valueOf(AppUtil.PackageInfoHelper.getVersionCode(context));
    }

    public static String getVersionName(Context context) {
        return BitmapLoader.getPackageInfo(context).versionName;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network (null info) counts as offline.
        return info != null && info.isConnected();
    }

    public static int dpToPx(Context context, float dp) {
        // For example, 10 dp at density 2.75 is 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Fragment fragment, float dp) {
        // requireContext throws if the fragment is not attached.
        return dpToPx(fragment.requireContext(), dp);
    }

    /** True when a navigation bar takes part of the screen, so bottom controls must move up. */
    public static boolean needsBottomMargin(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        // getRealMetrics covers the whole display and getMetrics only the app's part, so 2400
        // against 2280 gives true. Only heights are compared, so a bar beside the content in
        // landscape gives false.
        return real.heightPixels > usable.heightPixels;
    }
}
