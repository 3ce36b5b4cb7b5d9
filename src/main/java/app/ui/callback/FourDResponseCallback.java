/*
 * Handles the reply to a sensor error report: a response sets the has_push_sensor_error preference
 * and logs the body, and a failure only logs the throwable. The activity argument is not kept.
 */
package app.ui.callback;

import android.util.Log;

import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;

import app.wallpaper.main.core.store.AppPrefs;

/**
 * 传感器错误上报 响应回调
 */
public class FourDResponseCallback extends CommonCallback {

    public FourDResponseCallback(FourDActivity activity) {

    }

    @Override
    public void onResponse(Object o) {
        // The preference is written only on a response, so a failed report leaves it unset.
        AppPrefs.getInstance().prefs.edit().putBoolean("has_push_sensor_error", true).apply();
        Log.d("FourDActivity", o.toString());
    }

    @Override
    public void onFailure(Throwable t, boolean responseFailed) {
        Log.d("FourDActivity", t.toString());
    }
}
