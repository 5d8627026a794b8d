// Stand-in for the Weibo SDK (a sign-in service, not rebuilt here): only what this app calls.
package com.sina.weibo.sdk.exception;

/** An error reported by the sign-in. */
public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
