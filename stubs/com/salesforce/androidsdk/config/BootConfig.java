// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The hybrid app's boot config, the JSON asset www/bootconfig.json, read once.
 */
public class BootConfig {

    private static final String BOOTCONFIG_ASSET = "www/bootconfig.json";

    private static BootConfig INSTANCE;

    private final String startPage;
    private final String unauthenticatedStartPage;
    private final String errorPage;

    private BootConfig(JSONObject json) throws JSONException {
        startPage = json.getString("startPage");
        unauthenticatedStartPage = json.getString("unauthenticatedStartPage");
        errorPage = json.getString("errorPage");
    }

    public static synchronized BootConfig getBootConfig(Context context) {
        if (INSTANCE == null) {
            try (InputStream in = context.getAssets().open(BOOTCONFIG_ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                INSTANCE = new BootConfig(new JSONObject(out.toString("UTF-8")));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read the boot config " + BOOTCONFIG_ASSET, e);
            }
        }
        return INSTANCE;
    }

    /**
     * @return the page shown to a signed-in user, relative to the user's site
     */
    public String getStartPage() {
        return startPage;
    }

    /**
     * @return the page shown while nobody is signed in
     */
    public String getUnauthenticatedStartPage() {
        return unauthenticatedStartPage;
    }

    public String getErrorPage() {
        return errorPage;
    }
}
