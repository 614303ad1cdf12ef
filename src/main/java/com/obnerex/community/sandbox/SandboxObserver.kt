/*
 * Connects the web activity lifecycle to SandboxManager. On resume, and when a user switch is
 * reported, it checks in a coroutine whether the current URI location is the internal sandbox and
 * passes that flag to the matching manager callback. The scope is delegated, so cancelling it on
 * destroy also stops checks still in flight.
 */
package com.obnerex.community.sandbox

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.obnerex.community.dagger.WebActivityComponent
import com.obnerex.community.uri.Location
import com.obnerex.community.uri.UriLocationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@WebActivityComponent.WebActivity
class SandboxObserver(
    scope: CoroutineScope,
    private val uriLocationManager: UriLocationManager,
    private val sandboxManager: SandboxManager
) : LifecycleObserver, CoroutineScope by scope {

    private suspend fun isOnSandbox(): Boolean =
        uriLocationManager.currentLocation() is Location.Internal.Sandbox

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        launch {
            sandboxManager.onResume(isOnSandbox())
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Cancels the delegated scope itself, so later launches from onResume or onUserSwitched
        // start no work.
        cancel()
    }

    fun onUserSwitched() {
        launch {
            sandboxManager.onLoggedIn(isOnSandbox())
        }
    }
}
