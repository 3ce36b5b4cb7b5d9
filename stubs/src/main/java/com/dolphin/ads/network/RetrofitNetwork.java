// Stand-in for the dolphin ads SDK's RetrofitNetwork; not the real library.
package com.dolphin.ads.network;

import android.os.Handler;
import android.os.Looper;

import com.living3d.effect.wallpapers.R;

import ads.core.AdManager;
import retrofit2.Retrofit;

/**
 * Asks the app's server (string resource server_base_url) through the context AdManager holds;
 * answers reach the callbacks on the main thread.
 */
public enum RetrofitNetwork {
    INSTANCE;

    public LaunRequest request;

    public synchronized LaunRequest getRequest() {
        if (request == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            request = new Retrofit.Builder()
                    .baseUrl(AdManager.instance.context.getString(R.string.server_base_url))
                    .callbackExecutor(handler::post)
                    .build()
                    .create(LaunRequest.class);
        }
        return request;
    }
}
