package com.obnerex.community.marker

import android.app.Application
import com.obnerex.community.sdk.CommunitySDKManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import com.salesforce.androidsdk.analytics.model.InstrumentationEvent
import com.salesforce.androidsdk.analytics.model.InstrumentationEventBuilder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Records markers as [InstrumentationEvent]s in the current user's analytics event store.
 *
 * A started marker keeps its builder until it is ended; a mark starts and ends at once. The SDK
 * manager is only asked for when the first event is recorded, since creating it may itself touch
 * a marker scope.
 */
class MarkerManager<T>(
    private val application: Application,
    lazySdkManager: Lazy<CommunitySDKManager>
) {
    private val sdkManager by lazySdkManager

    private val started = ConcurrentHashMap<T, InstrumentationEventBuilder>()

    /**
     * How a marker went; it decides the event's schema and error type.
     */
    enum class Outcome { Ok, Warn, Error }

    suspend fun start(marker: T, mode: StartMode, block: InstrumentationEventBuilder.() -> Unit) {
        val builder = newBuilder(marker).startNow().apply(block)
        when (mode) {
            StartMode.Restart -> started[marker] = builder
            StartMode.IfNotStarted -> started.putIfAbsent(marker, builder)
        }
    }

    suspend fun end(marker: T, outcome: Outcome, block: InstrumentationEventBuilder.() -> Unit): End {
        val builder = started.remove(marker) ?: return End.NotStarted
        return store(builder.endNow().outcome(outcome).apply(block))
    }

    suspend fun mark(marker: T, outcome: Outcome, block: InstrumentationEventBuilder.() -> Unit): End.Marker =
        store(newBuilder(marker).startAndEndNow().outcome(outcome).apply(block))

    private fun currentAnalyticsManager(): SalesforceAnalyticsManager {
        val userAccountManager = sdkManager.userAccountManager
        return SalesforceAnalyticsManager.getInstance(userAccountManager.currentUser, userAccountManager.currentUser?.communityId)
    }

    private suspend fun newBuilder(marker: T): InstrumentationEventBuilder = withContext(Dispatchers.IO) {
        InstrumentationEventBuilder.getInstance(currentAnalyticsManager().analyticsManager, application).apply {
            name(marker.toString())
            page(JSONObject())
        }
    }

    private suspend fun store(builder: InstrumentationEventBuilder): End.Marker = withContext(Dispatchers.IO) {
        val event = builder.buildEvent()
        currentAnalyticsManager().eventStoreManager.storeEvent(event)
        End.Marker(event)
    }

    /**
     * A marker that went well is recorded as a performance event; warnings and errors as error
     * events, like the safeguard results.
     */
    private fun InstrumentationEventBuilder.outcome(outcome: Outcome): InstrumentationEventBuilder = apply {
        when (outcome) {
            Outcome.Ok -> schemaType(InstrumentationEvent.SchemaType.LightningPerformance)
            Outcome.Warn -> asError(InstrumentationEvent.ErrorType.warn)
            Outcome.Error -> asError(InstrumentationEvent.ErrorType.error)
        }
    }

    private fun InstrumentationEventBuilder.asError(errorType: InstrumentationEvent.ErrorType) {
        eventType(InstrumentationEvent.EventType.error)
        schemaType(InstrumentationEvent.SchemaType.LightningError)
        errorType(errorType)
    }
}
