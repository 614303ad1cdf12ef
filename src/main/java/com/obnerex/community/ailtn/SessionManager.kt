package com.obnerex.community.ailtn

import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.stash.Stash
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import java.util.UUID
import java.util.concurrent.TimeUnit

class SessionManager(
    boxStore: BoxStore,
    private val androidTime: AndroidTime,
    markerScope: MarkerScope<GlobalMarker>
) : MarkerScope<GlobalMarker> by markerScope {
    /**
     * Current session [Stash].
     */
    private val stash = Stash(
        store = boxStore,
        box = boxStore.boxFor(),
        default = Session(
            sessionId = nextSessionId(),
            startTimeMs = now(),
            endTimeMs = TIME_UNINITIALIZED_MS
        )
    )

    /**
     * Retrieve the id of the current session.
     */
    internal val currentSessionId get() = stash.cached.sessionId

    /**
     * Marks the current session as updated and generates a new session with a new id.
     *
     * If [pause] has not be called before this or the elapsed time is inferior to the minimum
     * background time, don't do anything and return null.
     *
     * @return a "finished" [Session] or null.
     */
    suspend fun update(): Session? {
        val session = stash.get()
        // The session ends only after pause set an end time and the minimum background time has
        // passed since then. For example, with the default 15 s, paused at 10 000 ms and updated
        // at 20 000 ms is 10 000 ms, so the session continues.
        if (session.endTimeMs == TIME_UNINITIALIZED_MS || now() - session.endTimeMs < TimeUnit.MILLISECONDS.convert(minimumBackgroundTime, minimumBackgroundTimeUnit)) {
            return null
        }

        // Copied so the marked and returned session are unaffected by the field assignments in
        // stash.update below.
        val pastSession = session.copy()
        mark(
            GlobalMarker.AppSession
        ) {
            startTime(pastSession.startTimeMs)
            endTime(pastSession.endTimeMs)
        }
        // Starts a fresh session with an uninitialized end time, so update returns null until
        // pause runs again.
        stash.update {
            it.sessionId = nextSessionId()
            it.startTimeMs = now()
            it.endTimeMs = TIME_UNINITIALIZED_MS
        }
        return pastSession
    }

    /**
     * Pause the current session and determine its end time to be a candidate for
     * [update].
     */
    suspend fun pause() {
        // A repeated pause moves the end time later, restarting the background wait.
        stash.update {
            it.endTimeMs = now()
        }
    }

    /**
     * Mockable ms aware implementation of [System.currentTimeMillis].
     */
    fun now() = androidTime.timeIntervalSince1970()

    /**
     * Mockable id generator.
     */
    fun nextSessionId() = UUID.randomUUID().toString()

    private var minimumBackgroundTime: Long = 15

    private var minimumBackgroundTimeUnit: TimeUnit = TimeUnit.SECONDS

    /**
     * Overrides the 15 second default threshold that update compares against.
     */
    internal fun setMinimumBackgroundTime(time: Long, unit: TimeUnit) {
        minimumBackgroundTime = time
        minimumBackgroundTimeUnit = unit
    }
    companion object {
        /**
         * Session start and end [Long] value when uninitialized.
         */
        const val TIME_UNINITIALIZED_MS = 0L
    }
}
