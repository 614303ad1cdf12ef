// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login server users sign in with. The selection is kept in the app's shared preferences.
 */
public class LoginServerManager {

    private static final String PREFS = "login_servers";
    private static final String NAME = "name";
    private static final String URL = "url";
    private static final String IS_CUSTOM = "is_custom";

    public static class LoginServer {

        public final String name;
        public final String url;
        /** Whether the app added the server rather than the SDK. */
        public final boolean isCustom;

        public LoginServer(String name, String url, boolean isCustom) {
            this.name = name;
            this.url = url;
            this.isCustom = isCustom;
        }
    }

    private final SharedPreferences prefs;

    public LoginServerManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @return the selected server, or null when none is selected
     */
    public LoginServer getSelectedLoginServer() {
        String url = prefs.getString(URL, null);
        return url == null ? null : new LoginServer(prefs.getString(NAME, null), url, prefs.getBoolean(IS_CUSTOM, false));
    }

    public void setSelectedLoginServer(LoginServer server) {
        prefs.edit()
                .putString(NAME, server.name)
                .putString(URL, server.url)
                .putBoolean(IS_CUSTOM, server.isCustom)
                .apply();
    }

    /**
     * Forgets the servers the app added, and with them the selection.
     */
    public void reset() {
        prefs.edit().clear().apply();
    }
}
