package app.wallpaper.main.core.store;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import java.util.List;

/**
 * Gson type of the cached / bundled 4K list.
 */
public class FourKListTypeToken extends TypeToken<List<FourKWallpaperItem.DataBean>> {
}
