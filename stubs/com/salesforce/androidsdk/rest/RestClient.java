// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.rest;

import com.salesforce.androidsdk.accounts.UserAccount;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends REST requests with OkHttp. An account's client sends them to the account's instance URL,
 * and its OkHttp client adds the account's bearer token to every request to the account's hosts
 * (instance and community). The unauthenticated client has no account: it adds no token and only
 * sends requests whose path is a full URL.
 */
public class RestClient {

    private final UserAccount account;
    private final OkHttpClient okHttpClient;

    RestClient(final UserAccount account, OkHttpClient sharedClient) {
        this.account = account;
        if (account == null) {
            okHttpClient = sharedClient;
        } else {
            okHttpClient = sharedClient.newBuilder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        if (isAccountHost(request.url())) {
                            request = request.newBuilder()
                                    .header("Authorization", "Bearer " + account.getAuthToken())
                                    .build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
    }

    UserAccount getAccount() {
        return account;
    }

    /**
     * @return the account's token, or null for the unauthenticated client
     */
    public String getAuthToken() {
        return account == null ? null : account.getAuthToken();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Sends the request and waits for the answer (so not on the main thread).
     */
    public RestResponse sendSync(RestRequest request) throws IOException {
        String path = request.getPath();
        HttpUrl url = account == null ? HttpUrl.get(path) : HttpUrl.get(account.getInstanceUrl().replaceAll("/+$", "") + path);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .header("Accept", "application/json");
        switch (request.getMethod()) {
            case GET:
                builder.get();
                break;
            case POST:
                builder.post(request.getRequestBody());
                break;
        }
        return new RestResponse(okHttpClient.newCall(builder.build()).execute());
    }

    private boolean isAccountHost(HttpUrl url) {
        return hasHost(account.getInstanceUrl(), url) || hasHost(account.getCommunityUrl(), url);
    }

    private static boolean hasHost(String accountUrl, HttpUrl url) {
        HttpUrl parsed = accountUrl == null ? null : HttpUrl.parse(accountUrl);
        return parsed != null && parsed.host().equals(url.host()) && parsed.port() == url.port();
    }
}
