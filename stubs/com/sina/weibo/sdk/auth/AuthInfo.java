// Stand-in for the Weibo SDK (a sign-in service, not rebuilt here): only what this app calls.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app's key, redirect URL and scope, handed with each sign-in request. */
public class AuthInfo {

    public final String appKey, redirectUrl, scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
