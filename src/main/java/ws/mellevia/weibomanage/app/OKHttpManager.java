/*
 * Keeps one OkHttpClient in a static field for the whole process. init must run before
 * getOkHttpClient, which returns null until then, and each later init replaces the client.
 */
package ws.mellevia.weibomanage.app;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient of the app, built by App from its OKHttpConfig.
 */
public class OKHttpManager {

    private static OkHttpClient okHttpClient;

    public static void init(Context context, OKHttpConfig config) {
        // Each timeout from the config is read as a count of seconds.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
