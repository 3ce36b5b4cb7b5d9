// Stand-in for the ads.core ad SDK's AdStrategyCallback; not the real library.
package ads.core;

import android.util.Log;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the answer to the ad-strategy request.
 */
public class AdStrategyCallback implements Callback<ResponseBody> {

    public AdStrategyCallback(AdStrategyPrefs prefs) {
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.d("AdStrategy", "ad strategy answer: " + response.code());
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.d("AdStrategy", "ad strategy request failed", t);
    }
}
