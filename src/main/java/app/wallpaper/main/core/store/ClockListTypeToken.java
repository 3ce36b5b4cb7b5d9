package app.wallpaper.main.core.store;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;

import java.util.List;

/**
 * Gson type of the cached clock list. The prefs argument is the store the list is read from.
 */
public class ClockListTypeToken extends TypeToken<List<ClockWallpaperItem>> {
    public ClockListTypeToken(AppPrefs appPrefs) {
    }
}
