package com.obnerex.community.app

import android.app.Application

import androidx.lifecycle.ProcessLifecycleOwner

import com.obnerex.community.ailtn.NetworkConnectivity
import com.obnerex.community.ailtn.SessionManager
import com.obnerex.community.biometrics.Biometrics
import com.obnerex.community.drawer.DrawerManager
import com.obnerex.community.feedback.FeedbackManager
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.StartMode
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.setColdStart
import com.obnerex.community.marker.start
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.supercharger.WebviewSuperCharger

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Does the work of a process start. Its fields are injected by CommunityLibraryComponent, which
 * also creates the SDK manager and the other app-wide singletons they need.
 */
class CommunitiesAppPresenter(
    private val application: Application,
    markerScope: MarkerScope<GlobalMarker>,
) : MarkerScope<GlobalMarker> by markerScope {

    @Inject
    lateinit var sessionManager: SessionManager

    @Inject
    lateinit var sdkManager: CommunitySDKManager

    @Inject
    lateinit var superCharger: WebviewSuperCharger

    @Inject
    lateinit var biometrics: Biometrics

    @Inject
    lateinit var drawerManager: DrawerManager

    @Inject
    lateinit var networkConnectivity: NetworkConnectivity

    @Inject
    lateinit var feedbackManager: FeedbackManager

    @Inject
    lateinit var marketingCloudManager: MarketingCloudManager

    /**
     * Called from Application.onCreate, on the main thread, once the fields are injected.
     */
    fun onCreate() {
        // NativeLoad and ColdStart end when the first URL loads. A cold start begun here is marked
        // as one that created the process; the activity only starts it when it is not running.
        start(GlobalScope, GlobalMarker.NativeLoad, StartMode.Restart)
        start(GlobalScope, GlobalMarker.ColdStart, StartMode.IfNotStarted) {
            setColdStart(true, networkConnectivity.isConnected)
        }
        GlobalScope.launch { mark(GlobalMarker.ProcessCreated) }

        drawerManager.install()

        // The observer locks the app after time in the background, so it follows the whole
        // process, and it tracks the started activity to show the prompt in.
        ProcessLifecycleOwner.get().lifecycle.addObserver(biometrics.biometricLifecycleObserver)
        application.registerActivityLifecycleCallbacks(biometrics.biometricLifecycleObserver)

        GlobalScope.launch { feedbackManager.registerForCrashes() }
        // Fetching the Firebase token blocks, so this runs on IO.
        GlobalScope.launch(Dispatchers.IO) { marketingCloudManager.initIfNeeded() }
    }
}
