package com.obnerex.community.splash

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Manages the splash flow.
 *
 * To use this class:
 *
 * 1. Create an instance of this class in your [androidx.activity.ComponentActivity]:
 *
 * ```
 * internal val splashManager: SplashManager = SplashManager(
 *   presenter = ...,
 *   scope = lifecycleScope,
 *   splashTiming = ...,
 * )
 * ```
 *
 * 2. In [androidx.activity.ComponentActivity.onCreate], register this instance as a [LifecycleObserver]:
 *
 * ```
 * lifecycle.addObserver(splashManager)
 * ```
 *
 * 3. Call [SplashManager.awaitFinish] as a "suspend" function from a coroutine in order to know when splash
 * is finished:
 *
 * ```
 * suspend fun doStuff() {
 *   val finish = splashManager.awaitFinish()
 * }
 * ```
 *
 * 4. When the splash needs to finish, call [SplashManager.finish] from any thread. This will cause
 * [SplashManager.awaitFinish] to resume.
 *
 * ```
 * val finishValue = ...
 * splashManager.finish(value = finishValue)
 * ```
 *
 * And that's all.
 *
 * @param presenter Controls the UI for the managed splash screen.
 * @param scope Whenever [SplashManager] creates a coroutine, it will use this [CoroutineScope].
 * @param splashTiming Controls when various progress messages get displayed to the user if the splash hasn't finished.
 */
class SplashManager(
    private val presenter: SplashPresenter,
    private val scope: CoroutineScope,
    private val splashTiming: SplashTiming,
) : LifecycleObserver, CoroutineScope {
    private var progress: Job? = null
    private var deferredFinish = CompletableDeferred<SplashStage.Finish>()

    /**
     * launch here runs in the supplied scope, so its cancellation also cancels the splash flow.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // deferredFinish is not reset on restart, so once completed, a new ON_START calls onFinish
        // again right away with the same value.
        progress = launch {
            start()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        progress?.cancel()
    }

    /**
     * Cause [awaitFinish] to return with the given object.
     */
    fun finish(value: SplashStage.Finish) {
        deferredFinish.complete(value)
    }

    /**
     * Wait for the splash to finish.
     */
    suspend fun awaitFinish(): SplashStage.Finish {
        return deferredFinish.await()
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    internal suspend fun start(): SplashStage.Finish = coroutineScope {
        var shouldRetry = CompletableDeferred<Boolean>()
        while (true) {
            val showProgress = launch {
                presenter.onProgress(SplashStage.Progress.Loading)

                // Delays add up: with 3000, 3000 and 10000 ms, messages show at 0, 3 s and 6 s,
                // and the timeout fires at 16 s.
                delay(splashTiming.firstStillLoadingDelayMs)
                presenter.onProgress(SplashStage.Progress.FirstStillLoading)

                delay(splashTiming.secondStillLoadingDelayMs)
                presenter.onProgress(SplashStage.Progress.SecondStillLoading)

                delay(splashTiming.loadTimeoutDelayMs)
                // The community load has timed out
                deferredFinish.complete(SplashStage.Finish.CommunityLoadTimedOut)
            }

            val timer = launch {
                delay(splashTiming.timerDelayMs)
                deferredFinish.complete(SplashStage.Finish.TimerComplete)
            }

            // On the IO thread, wait for the load to complete (or for a timeout)
            withContext(Dispatchers.IO) {
                // Whichever of finish(), the timer or the load timeout completes deferredFinish
                // first supplies the value; later complete calls are ignored. Progress messages
                // can still appear until onFinish returns.
                presenter.onFinish(deferredFinish.await(), shouldRetry)
                showProgress.cancel()
                timer.cancel()
            }

            // Handle the case where we need to retry
            if (shouldRetry.await()) {
                shouldRetry = CompletableDeferred()
                // Reset this so that awaitFinish() doesn't accidentally return the completed value
                deferredFinish = CompletableDeferred()
                presenter.onShouldRetry()
            } else {
                // The await above already returned in this iteration, so deferredFinish is
                // completed here and getCompleted does not throw.
                return@coroutineScope deferredFinish.getCompleted()
            }
        }

        // Unreachable
        throw IllegalStateException()
    }
}
