/*
 * Unwraps Retrofit list answers. A successful answer with a body goes to onResponse(List). An HTTP
 * error, a null body or a request that never got an answer all go to onFailure(Throwable), with
 * nothing to tell them apart.
 */
package com.norvenor.live.wallpapers.network;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Hands a list answer to onResponse; no answer or an error answer goes to onFailure.
 */
public abstract class ListCallback<T> implements Callback<List<T>> {

    public abstract void onResponse(List<T> data);

    public abstract void onFailure(Throwable t);

    @Override
    public void onResponse(Call<List<T>> call, Response<List<T>> response) {
        if (response.isSuccessful() && response.body() != null) {
            onResponse(response.body());
        } else {
            onFailure(new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<List<T>> call, Throwable t) {
        onFailure(t);
    }
}
