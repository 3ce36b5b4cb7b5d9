/*
 * Shared ad keys, the wallpaper type tags that reward listeners compare against, and global
 * counters; none of these statics is final, so any class can reassign them.
 */
package app.ads;

public class AdConstants {
    public static String REMOVE_ADS_KEY = "remove_all_ads";
    public static String SITE_URL = "https://www.site.example/";
    public static String TAG_3D = "3d";
    public static String TAG_4K = "4k";
    public static String TAG_CLOCK = "clock";
    public static String TAG_LIGHTING = "lighting";
    public static String TAG_CAMERA = "camera";
    public static int threeDExitCount;
    public static int adShowCount;
    public static int adClickCount;
    public static int cameraExitCount;
    public static int clockBackCount;
}
