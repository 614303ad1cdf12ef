// Stand-in for the maker's marketing SDK, written from the app's call sites. It can't reach the
// marketing service: it keeps what the app hands it.
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.messages.push.PushMessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The marketing SDK: initialised once with its config, then handed to whoever requests it.
 */
public class MarketingCloudSdk {

    public interface InitializationListener {
        void complete(boolean initialized);
    }

    public interface WhenReadyListener {
        void ready(MarketingCloudSdk sdk);
    }

    private static MarketingCloudSdk instance;
    private static final List<WhenReadyListener> waiting = new ArrayList<>();

    private final MarketingCloudConfig config;
    private final PushMessageManager pushMessageManager = new PushMessageManager();

    private MarketingCloudSdk(MarketingCloudConfig config) {
        this.config = config;
    }

    /**
     * Initialises the SDK with the config; the requests waiting for it are then served.
     */
    public static void init(Context context, MarketingCloudConfig config, InitializationListener listener) {
        MarketingCloudSdk sdk = new MarketingCloudSdk(config);
        List<WhenReadyListener> ready;
        synchronized (MarketingCloudSdk.class) {
            instance = sdk;
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        listener.complete(true);
        for (WhenReadyListener request : ready) {
            request.ready(sdk);
        }
    }

    /**
     * Hands the SDK to the listener once it is initialised (at once if it is).
     */
    public static void requestSdk(WhenReadyListener listener) {
        MarketingCloudSdk sdk;
        synchronized (MarketingCloudSdk.class) {
            sdk = instance;
            if (sdk == null) {
                waiting.add(listener);
                return;
            }
        }
        listener.ready(sdk);
    }

    public MarketingCloudConfig getMarketingCloudConfig() {
        return config;
    }

    public PushMessageManager getPushMessageManager() {
        return pushMessageManager;
    }
}
