// Stand-in for the dolphin ads SDK's LaunRequest; not the real library.
package com.dolphin.ads.network;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface LaunRequest {
    @GET("ad_strategy")
    Call<ResponseBody> getAdStrategy(@QueryMap Map<String, String> params);
}
