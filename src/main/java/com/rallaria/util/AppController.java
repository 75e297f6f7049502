package com.rallaria.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.rallaria.R;
import com.rallaria.service.CoreClient;
import com.squareup.picasso.Picasso;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: reads the server's and the voice access-token server's addresses from the settings
 * and hands out the Retrofit client.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private CoreClient coreClient;
    private String coreClientUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance, and NC through it, work from here on.
        mInstance = this;
        // Read once at start; anything that later assigns API_BASE_URL wins, and
        // getApiManagerWithEncryptBaseUrl follows it.
        TaxiUtil.API_BASE_URL = getString(R.string.api_base_url);
        TaxiUtil.VOICE_TOKEN_URL = getString(R.string.voice_token_url);
        // Picasso's own content provider sets this up on a device.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException e) {
            // already set by an earlier start in this process
        }
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The client on the current server address; answers are handed to the main thread.
     */
    public synchronized CoreClient getApiManagerWithEncryptBaseUrl() {
        // Rebuilt when API_BASE_URL differs from the address the client was built on, so a changed
        // address takes effect on the next call.
        if (coreClient == null || !TaxiUtil.API_BASE_URL.equals(coreClientUrl)) {
            final Handler main = new Handler(Looper.getMainLooper());
            coreClientUrl = TaxiUtil.API_BASE_URL;
            coreClient = new Retrofit.Builder()
                    .baseUrl(coreClientUrl + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(main::post)
                    .build()
                    .create(CoreClient.class);
        }
        return coreClient;
    }
}
