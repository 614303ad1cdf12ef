package com.obnerex.community.marker

import com.salesforce.androidsdk.analytics.model.InstrumentationEventBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The marker functions: each records through the scope's MarkerManager. The block fills the
// event's builder, e.g. with attributes.

/**
 * Records [marker] at once, with a duration of zero.
 */
suspend fun <T> MarkerScope<T>.mark(
    marker: T,
    block: InstrumentationEventBuilder.() -> Unit = {}
): End.Marker = markerManager.mark(marker, MarkerManager.Outcome.Ok, block)

suspend fun <T> MarkerScope<T>.markWarn(
    marker: T,
    block: InstrumentationEventBuilder.() -> Unit = {}
): End.Marker = markerManager.mark(marker, MarkerManager.Outcome.Warn, block)

suspend fun <T> MarkerScope<T>.markError(
    marker: T,
    block: InstrumentationEventBuilder.() -> Unit = {}
): End.Marker = markerManager.mark(marker, MarkerManager.Outcome.Error, block)

/**
 * Starts [marker] now; it is recorded, with its duration, when it is ended.
 */
suspend fun <T> MarkerScope<T>.start(
    marker: T,
    mode: StartMode = StartMode.Restart,
    block: InstrumentationEventBuilder.() -> Unit = {}
) = markerManager.start(marker, mode, block)

/**
 * Ends and records the started [marker], or gives [End.NotStarted] when it is not running.
 */
suspend fun <T> MarkerScope<T>.end(
    marker: T,
    block: InstrumentationEventBuilder.() -> Unit = {}
): End = markerManager.end(marker, MarkerManager.Outcome.Ok, block)

suspend fun <T> MarkerScope<T>.endError(
    marker: T,
    block: InstrumentationEventBuilder.() -> Unit = {}
): End = markerManager.end(marker, MarkerManager.Outcome.Error, block)

/**
 * For code that cannot suspend: starts [marker] in a coroutine of [scope].
 */
fun <T> MarkerScope<T>.start(
    scope: CoroutineScope,
    marker: T,
    mode: StartMode,
    block: InstrumentationEventBuilder.() -> Unit = {}
): Job = scope.launch { start(marker, mode, block) }

/**
 * For code that cannot suspend: ends [marker] in a coroutine of [scope].
 */
fun <T> MarkerScope<T>.end(scope: CoroutineScope, marker: T): Job = scope.launch { end(marker) }
