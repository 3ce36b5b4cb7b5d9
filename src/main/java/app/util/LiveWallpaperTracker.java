package app.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.util.Log;

/**
 * Notes at start-up whether one of the app's live wallpapers is the one in use.
 */
public class LiveWallpaperTracker {
    public static final LiveWallpaperTracker instance = new LiveWallpaperTracker();

    public static LiveWallpaperTracker getInstance() {
        return instance;
    }

    public void init(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        boolean inUse = info != null && context.getPackageName().equals(info.getPackageName());
        Log.d("LiveWallpaperTracker", "live wallpaper in use: " + inUse);
    }
}
