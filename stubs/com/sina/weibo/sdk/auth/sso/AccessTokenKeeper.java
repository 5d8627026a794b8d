// Stand-in for the Weibo SDK (a sign-in service, not rebuilt here): only what this app calls.
package com.sina.weibo.sdk.auth.sso;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the signed-in token in SharedPreferences. */
public class AccessTokenKeeper {

    static final String PREFERENCES_NAME = "weibo_access_token";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        preferences(context).edit()
                .putString("access_token", token.getToken())
                .putString("uid", token.getUid())
                .apply();
    }

    public static void clear(Context context) {
        preferences(context).edit().clear().apply();
    }
}
