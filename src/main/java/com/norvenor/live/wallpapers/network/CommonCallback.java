package com.norvenor.live.wallpapers.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Hands a server answer's body to onResponse. A request that got no answer fails with true; an
 * error answer fails with false.
 */
public abstract class CommonCallback<T> implements Callback<T> {

    public abstract void onResponse(T body);

    public abstract void onFailure(Throwable t, boolean useLocal);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onResponse(response.body());
        } else {
            onFailure(new HttpException(response), false);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t, true);
    }
}
