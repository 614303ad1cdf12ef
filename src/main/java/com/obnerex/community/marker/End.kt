package com.obnerex.community.marker

import com.salesforce.androidsdk.analytics.model.InstrumentationEvent

/**
 * Outcome of ending a marker: either the started [InstrumentationEvent], or [NotStarted] when none was started.
 */
sealed class End {
    /**
     * Wraps the event that had been started; internal keeps it inside this module.
     */
    data class Marker(internal val event: InstrumentationEvent) : End()

    /**
     * No [InstrumentationEvent] had been started.
     */
    object NotStarted : End()
}
