/*
 * Handles the reply to a wallpaper error report: a response sets the has_push_wallpaper_error
 * preference and logs the body, and a failure only logs the throwable. The constructor ignores its
 * activity argument.
 */
package app.ui.callback;

import android.util.Log;

import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;

import app.wallpaper.main.core.store.AppPrefs;

/**
 * 壁纸错误上报 响应回调
 */
public class FourKResponseCallback extends CommonCallback {

    public FourKResponseCallback(FourKPreViewActivity activity) {

    }

    @Override
    public void onResponse(Object o) {
        AppPrefs.getInstance().prefs.edit().putBoolean("has_push_wallpaper_error", true).apply();
        Log.d("FourKPreViewActivity", o.toString());
    }

    @Override
    public void onFailure(Throwable t, boolean responseFailed) {
        Log.d("FourKPreViewActivity", t.toString());
    }
}
