/*
 * Wraps a screen's Retrofit callback and forwards each success and failure to it unchanged. It
 * runs on whatever thread Retrofit calls back on, which for AppController's client is the main
 * thread.
 */
package com.rallaria.service;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands each answer of a CoreClient call on to the screen's callback.
 */
public class RetrofitCallbackClass<T> implements Callback<T> {

    private final Callback<T> mCallback;

    public RetrofitCallbackClass(Context context, Callback<T> callback) {
        this.mCallback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        mCallback.onResponse(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        mCallback.onFailure(call, t);
    }
}
