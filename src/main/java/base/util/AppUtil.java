/*
 * Reads the app's own package details from a Context: the version code through
 * BitmapLoader.getPackageInfo, and the package name straight from the Context.
 */
package base.util;

import android.content.Context;

import support.BitmapLoader;

public class AppUtil {

    public static class PackageInfoHelper {
        public static int getVersionCode(Context context) {
            return BitmapLoader.getPackageInfo(context).versionCode;
        }

        public static String getPackageName(Context context) {
            return context.getPackageName();
        }
    }
}
