/*
 * Retrofit builds the implementation, and each method returns a Call that runs only when executed
 * or enqueued. GET methods put their maps into the query string, the POST methods send
 * form-encoded fields, and Gson parses the answers into the declared types.
 */
package com.norvenor.live.wallpapers.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ConfigItem;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Calls to the app's server, relative to its base URL.
 */
public interface WallpaperRequest {

    @GET("wallpaper/4k")
    Call<FourKWallpaperItem> get4KWallpaper(@QueryMap Map<String, String> options);

    @GET("wallpaper/clock")
    Call<List<ClockWallpaperItem>> getClockWallpaper(@QueryMap Map<String, String> options);

    @GET("config/switch")
    Call<JsonObject> getSwitchConfig(@QueryMap Map<String, String> info);

    /**
     * The package name is sent as the single "pkgname" query parameter.
     */
    @GET("config/3d")
    Call<ConfigItem> get3DConfig(@Query("pkgname") String packageName);

    @GET("games")
    Call<List<GameListBean>> getGameList();

    /**
     * FormUrlEncoded is required for FieldMap; each map entry becomes one form field.
     */
    @FormUrlEncoded
    @POST("feedback")
    Call<JsonElement> postFeedBack(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("report/sensor")
    Call<JsonElement> postSensorError(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("report/wallpaper")
    Call<JsonElement> postWallpaperError(@FieldMap Map<String, String> params);
}
