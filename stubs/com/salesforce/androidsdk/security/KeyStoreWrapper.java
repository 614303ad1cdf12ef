// Stand-in for the maker's mobile SDK, written from the app's call sites.
package com.salesforce.androidsdk.security;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Wraps the device's Android key store.
 */
public class KeyStoreWrapper {

    private static KeyStoreWrapper INSTANCE;

    private final KeyStore keyStore;

    private KeyStoreWrapper(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * @return the wrapper, or null when the device has no usable Android key store
     */
    public static synchronized KeyStoreWrapper getInstance() {
        if (INSTANCE == null) {
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                INSTANCE = new KeyStoreWrapper(keyStore);
            } catch (GeneralSecurityException | IOException e) {
                return null;
            }
        }
        return INSTANCE;
    }
}
