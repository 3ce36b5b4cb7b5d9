package com.norvenor.live.wallpapers.network;

import android.os.Handler;
import android.os.Looper;

import com.living3d.effect.wallpapers.R;
import com.norvenor.live.wallpapers.MyApp;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's own server. The base URL is the string resource server_base_url; answers are handed
 * to the callbacks on the main thread.
 */
public enum RetrofitNetwork {
    INSTANCE;

    public WallpaperRequest request;

    public synchronized WallpaperRequest getRequest() {
        if (request == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            request = new Retrofit.Builder()
                    .baseUrl(MyApp.instance.getString(R.string.server_base_url))
                    .client(new OkHttpClient())
                    .callbackExecutor(handler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(WallpaperRequest.class);
        }
        return request;
    }
}
