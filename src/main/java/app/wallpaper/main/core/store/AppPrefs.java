package app.wallpaper.main.core.store;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's default SharedPreferences; sets and lists are stored as Gson JSON strings.
 */
public class AppPrefs {
    /** Set by DeviceUtil.init: true during the first day after the first launch. */
    public static boolean isNewUser;

    public final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private AppPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * The framework caches the preferences of a context, so a new wrapper per call is cheap and
     * always reads the running application's file.
     */
    public static AppPrefs getInstance() {
        return new AppPrefs(PreferenceManager.getDefaultSharedPreferences(MyApp.instance));
    }

    /** The stored set, or an empty one when nothing was stored under key. */
    public Set<Integer> getSet(String key) {
        Set<Integer> set = gson.fromJson(prefs.getString(key, null), new TypeToken<Set<Integer>>() {}.getType());
        return set == null ? new HashSet<>() : set;
    }

    /** The stored list of strings, or null when nothing was stored under key. */
    public List<String> getStringList(String key) {
        return gson.fromJson(prefs.getString(key, null), new TypeToken<List<String>>() {}.getType());
    }

    public void put(String key, Object value) {
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }

    /** The cached 4K list, or null when none was stored. */
    public List<FourKWallpaperItem.DataBean> getWallpapers() {
        return gson.fromJson(prefs.getString("key_4k_local_data", null), new FourKListTypeToken().getType());
    }

    public void setWallpapers(List<FourKWallpaperItem.DataBean> list) {
        put("key_4k_local_data", list);
    }
}
