// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.rest;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A request to the org's REST API: a method, a path relative to the org's instance URL (with its
 * query string) and, for writes, a JSON body.
 */
public class RestRequest {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public enum RestMethod {
        GET, POST
    }

    private final RestMethod method;
    private final String path;
    private final RequestBody requestBody;

    public RestRequest(RestMethod method, String path) {
        this(method, path, null);
    }

    public RestRequest(RestMethod method, String path, RequestBody requestBody) {
        this.method = method;
        this.path = path;
        this.requestBody = requestBody;
    }

    public RestMethod getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    /**
     * A SOQL query.
     */
    public static RestRequest getRequestForQuery(String apiVersion, String soql) {
        return new RestRequest(RestMethod.GET, servicesPath(apiVersion) + "/query?q=" + encode(soql));
    }

    /**
     * Creates a record of the type with the given field values.
     */
    public static RestRequest getRequestForCreate(String apiVersion, String objectType, Map<String, Object> fields) {
        return new RestRequest(RestMethod.POST, servicesPath(apiVersion) + "/sobjects/" + objectType,
                RequestBody.create(new JSONObject(fields).toString(), JSON));
    }

    /**
     * Reads a record, or the part of it that objectId names after the id.
     *
     * @param fieldList the fields to read; all of them when null or empty
     */
    public static RestRequest getRequestForRetrieve(String apiVersion, String objectType, String objectId, List<String> fieldList) {
        String path = servicesPath(apiVersion) + "/sobjects/" + objectType + "/" + objectId;
        if (fieldList != null && !fieldList.isEmpty()) {
            path += "?fields=" + encode(TextUtils.join(",", fieldList));
        }
        return new RestRequest(RestMethod.GET, path);
    }

    static String servicesPath(String apiVersion) {
        return "/services/data/" + apiVersion;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
