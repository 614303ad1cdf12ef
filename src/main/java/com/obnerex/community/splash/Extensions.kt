package com.obnerex.community.splash

import com.obnerex.community.ailtn.AiltnJsInterface
import com.obnerex.community.webview.WebkitManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce

/**
 * Utility method to cancel the splash if webkit is invalid. This runs on the IO thread and should
 * be placed as early as possible within the splash runner.
 */
suspend fun SplashManager.finishOnInvalidWebkit(webkitManager: WebkitManager) = withContext(Dispatchers.IO) {
    // Blocks on the IO dispatcher. finish is called only for an Invalid version; otherwise this
    // returns with no effect.
    val info = webkitManager.getVersion()
    if (info is WebkitManager.Version.Invalid) {
        finish(info.toFinish())
    }
}

/**
 * Utility method to finish the splash after the community has loaded. This runs on the IO thread
 * and should be placed as early as possible.
 */
suspend fun SplashManager.finishOnCommunityLoad(ailtnJsInterface: AiltnJsInterface): Unit = withContext(Dispatchers.IO) {
    // Suspends until the community reports loaded. If the caller's scope is cancelled first,
    // finish is never reached.
    ailtnJsInterface.awaitCommunityLoaded()
    finish(SplashStage.Finish.CommunityLoaded)
}

/**
 * Extension method which provides a wrapper around [ProducerScope]. This wrapper provides
 * a [Restart] object as the second value of each emitted pair. Invoking the [Restart] object
 * lets the consumer restart the original producer from the beginning.
 */
@ExperimentalCoroutinesApi
fun <T> CoroutineScope.restartableProduce(input: suspend ProducerScope<T>.() -> Unit): ReceiveChannel<Pair<T, Restart>> {
    // Unlimited capacity means send never suspends, so a consumer that lags never holds back the
    // inner producer.
    return produce(capacity = Channel.UNLIMITED) {
        // Each run gets a fresh Restart. Pairs from an earlier run keep the old, already-flagged
        // one.
        var restart = Restart()
        var inner = produce { input() }
        var iterator = inner.iterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            // A restart request is checked only when the next element arrives. That element is
            // dropped, the old run is cancelled and input starts over. If no element follows, the
            // channel just closes.
            if (restart.shouldRestart) {
                inner.cancel()
                restart = Restart()
                inner = produce { input() }
                iterator = inner.iterator()
            } else {
                send(Pair(element, restart))
            }
        }
    }
}
