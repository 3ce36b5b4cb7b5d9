// Stand-in for the ads.core ad SDK's AdStrategyCallback; not the real library.
package ads.core;

import android.util.Log;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the server's ad-strategy answer in the strategy preferences.
 */
public class AdStrategyCallback implements Callback<ResponseBody> {
    public final AdStrategyPrefs prefs;

    public AdStrategyCallback(AdStrategyPrefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (!response.isSuccessful() || response.body() == null) {
            Log.d("AdStrategy", "no ad strategy: " + response.code());
            return;
        }
        try {
            prefs.preferences.edit().putString("ad_strategy", response.body().string()).apply();
        } catch (IOException e) {
            Log.d("AdStrategy", "ad strategy unreadable", e);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.d("AdStrategy", "ad strategy request failed", t);
    }
}
