/*
 * Sends one HTTP request on a shared OkHttp client and reports the answer through an APIResult on
 * the main thread. A caller either gives a full address, or gives a JSON body and then calls
 * execute(param), which builds the address from the server base, the saved language and the
 * parameter. isGet chooses between a GET and a POST of the JSON. The callback gets the body text
 * with the HTTP success flag, or false and the error message when the call itself fails.
 */
package com.rallaria.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rallaria.interfaces.APIResult;
import com.rallaria.util.SessionSave;
import com.rallaria.util.TaxiUtil;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one request to the server (a GET, or a POST with the JSON as its body) and hands the
 * answer's text to the APIResult on the main thread; a failed call or an HTTP error gives
 * getResult(false, ...).
 */
public class APIService_Retrofit_JSON {

    /**
     * Static, so every instance shares one client and its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context mContext;
    private final APIResult response;
    private final JSONObject data;
    private final boolean isGet;
    private String url;

    public APIService_Retrofit_JSON(Context ctx, APIResult res, boolean isGet, String url) {
        this(ctx, res, null, isGet, url);
    }

    public APIService_Retrofit_JSON(Context ctx, APIResult res, JSONObject data, boolean isGet) {
        this(ctx, res, data, isGet, null);
    }

    public APIService_Retrofit_JSON(Context ctx, APIResult res, JSONObject data, boolean isGet, String url) {
        this.mContext = ctx;
        this.response = res;
        this.data = data;
        this.isGet = isGet;
        this.url = url;
    }

    /**
     * Sends to API_BASE_URL + "/?lang=" + Lang + "&" + param.
     */
    public void execute(String param) {
        // This overwrites any address given to the constructor. For example, param "type=x" with
        // saved language "en" gives API_BASE_URL + "/?lang=en&type=x". With no saved language,
        // getSession returns "", which gives "lang=&type=x".
        url = TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", mContext) + "&" + param;
        execute();
    }

    public void execute() {
        // url must already be set, either by the constructor or by execute(param). A malformed
        // address makes building the request throw before anything is sent.
        Request.Builder request = new Request.Builder().url(url);
        // A POST with no JSON still sends the empty object "{}" as its body.
        if (!isGet)
            request.post(RequestBody.create(JSON, data == null ? "{}" : data.toString()));
        // OkHttp runs these callbacks on its own worker threads, so results are posted to the main
        // looper, where the APIResult may touch views.
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null message into the text "null" rather than
                        // passing null on.
                        response.getResult(false, String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response res) throws IOException {
                // An HTTP error status still delivers its body text, with the flag false.
                final boolean ok = res.isSuccessful();
                // The body is read here on the worker thread, because reading it does network I/O.
                // Only the finished text crosses to the main thread.
                final String text = res.body().string();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        response.getResult(ok, text);
                    }
                });
            }
        });
    }
}
