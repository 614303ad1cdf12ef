// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.auth;

import okhttp3.OkHttpClient;

/**
 * The SDK's HTTP access: one OkHttp client whose connections all the SDK's clients share.
 */
public class HttpAccess {

    public static final HttpAccess DEFAULT = new HttpAccess(new OkHttpClient());

    private final OkHttpClient okHttpClient;

    private HttpAccess(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
