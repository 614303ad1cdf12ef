// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.rest;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * The org's answer to a {@link RestRequest}. Its body is read once, as a stream, or consumed.
 */
public class RestResponse {

    private final Response response;

    RestResponse(Response response) {
        this.response = response;
    }

    /**
     * @return whether the status code is 2xx
     */
    public boolean isSuccess() {
        return response.isSuccessful();
    }

    public int getStatusCode() {
        return response.code();
    }

    /**
     * @return the body; closing it releases the connection
     */
    public InputStream asInputStream() {
        return response.body().byteStream();
    }

    /**
     * Reads and drops the body, and releases the connection, ignoring any failure.
     */
    public void consumeQuietly() {
        try {
            response.body().bytes();
        } catch (IOException e) {
            // quietly: the body is dropped either way
        } finally {
            response.close();
        }
    }
}
