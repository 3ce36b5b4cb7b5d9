/*
 * Fetches the 3D config for this app's package each time init is called, and keeps the answer in
 * the shared instance. Because the request is asynchronous, callers must check configItem for
 * null. A failed request is only logged, so any earlier value stays.
 */
package app.common;

import android.content.Context;
import android.util.Log;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.ConfigItem;

/**
 * Holds the server's 3D config once it has loaded; configItem stays null until then.
 */
public class ConfigHolder {
    public static final ConfigHolder instance = new ConfigHolder();

    public ConfigItem configItem;

    public static ConfigHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
        RetrofitNetwork.INSTANCE.getRequest().get3DConfig(context.getPackageName()).enqueue(new CommonCallback<ConfigItem>() {
            @Override
            public void onResponse(ConfigItem body) {
                // This replaces any earlier value, and every later init overwrites it again.
                configItem = body;
            }

            @Override
            public void onFailure(Throwable t, boolean useLocal) {
                Log.d("ConfigHolder", "3d config failed: " + t);
            }
        });
    }
}
