/*
 * Turns the server's switch-config JSON into the static GrayStatus flags, and calls the app's
 * registerClickControls only after every flag has been written. Each flag is read through flag,
 * which treats a missing data object or a missing key as false. The same data object is then
 * scanned for keys starting with "topic.", and their string values go to PushDispatcher, which
 * stores them and subscribes every registered push type again. A failed request is only logged, so
 * the flag values from the last successful answer stay in place.
 */
package app;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.HashMap;
import java.util.Map;

import app.push.core.PushDispatcher;

/**
 * Applies the switch-config answer ({"data": {name: boolean}}) to GrayStatus, then registers the
 * click controls with RemoteSwitches again. A switch the answer leaves out is off. The push
 * topics in the answer reach PushDispatcher.
 */
public class SwitchConfigCallback extends CommonCallback<JsonObject> {
    public final MyApp app;

    public SwitchConfigCallback(MyApp app) {
        this.app = app;
    }

    @Override
    public void onResponse(JsonObject body) {
        // Gson returns null here when the body has no "data" member, and both flag and the topic
        // loop below allow for that.
        JsonObject data = body.getAsJsonObject("data");
        GrayStatus.ad_on = flag(data, "ad_on");
        GrayStatus.wallpaper_detail_back = flag(data, "wallpaper_detail_back");
        GrayStatus.wallpaper_detail_back_control = flag(data, "wallpaper_detail_back_control");
        GrayStatus.incentive_ad_watching_quit = flag(data, "incentive_ad_watching_quit");
        GrayStatus.incentive_ad_watching_quit_control = flag(data, "incentive_ad_watching_quit_control");
        GrayStatus.incentive_ad_show_quit = flag(data, "incentive_ad_show_quit");
        GrayStatus.wallpaper_3d_list_return_ads = flag(data, "wallpaper_3d_list_return_ads");
        GrayStatus.camera_ads_page_close_control = flag(data, "camera_ads_page_close_control");
        GrayStatus.camera_return_homepage_control = flag(data, "camera_return_homepage_control");
        GrayStatus.camera_page_app_recommend_control = flag(data, "camera_page_app_recommend_control");
        GrayStatus.banner_camera_click_control = flag(data, "banner_camera_click_control");
        GrayStatus.banner_3d_click_control = flag(data, "banner_3d_click_control");
        GrayStatus.banner_live_click_control = flag(data, "banner_live_click_control");
        GrayStatus.banner_4k_click_control = flag(data, "banner_4k_click_control");
        GrayStatus.banner_setting_click_control = flag(data, "banner_setting_click_control");
        app.registerClickControls();
        // the push topics ("topic.[type]") go to PushConfig
        HashMap<String, String> pushValues = new HashMap<>();
        if (data != null) {
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                if (entry.getKey().startsWith("topic.")) {
                    // getAsString also turns a JSON number or boolean into its text, so "topic.x":
                    // 5 arrives as "5".
                    pushValues.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
        // This runs even when data is null, with an empty map, which replaces any topic values
        // applied earlier.
        PushDispatcher.instance.applyConfig(pushValues);
    }

    @Override
    public void onFailure(Throwable t, boolean useLocal) {
        Log.d("MyApp", "switch config failed: " + t);
    }

    /**
     * A present value goes through Gson's getAsBoolean, so true and "true" give true, while "yes"
     * or 1 give false.
     */
    public static boolean flag(JsonObject data, String name) {
        JsonElement value = data == null ? null : data.get(name);
        return value != null && value.getAsBoolean();
    }
}
