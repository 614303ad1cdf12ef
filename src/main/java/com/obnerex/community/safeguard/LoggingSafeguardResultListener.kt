/*
 * Reports each safeguard outcome in three ways. It writes a log line, which is a warning for the
 * two OK results and an error with the cause for RecoverFailed. It sends feedback only after a
 * successful recovery. It also stores an instrumentation event. onResult builds that event through
 * storeEvent, which runs on the IO dispatcher, gets the analytics manager for the current user and
 * community, hands a fresh InstrumentationEventBuilder to the caller's block and then stores the
 * built event. stackTraceToString supplies the full trace text for the event's cause attribute.
 */
package com.obnerex.community.safeguard

import android.app.Application

import com.obnerex.community.feedback.FeedbackManager
import com.obnerex.community.interfaces.Logger
import com.salesforce.androidsdk.accounts.UserAccountManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import com.salesforce.androidsdk.analytics.model.InstrumentationEvent
import com.salesforce.androidsdk.analytics.model.InstrumentationEventBuilder

import java.io.PrintWriter
import java.io.StringWriter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

class LoggingSafeguardResultListener(
    private val application: Application,
    private val logger: Logger,
    private val feedbackManager: FeedbackManager,
    private val userAccountManager: UserAccountManager,
) : SafeguardResultListener {
    override suspend fun onResult(result: SafeguardResult) {
        when (result) {
            is SafeguardResult.AttemptOk -> {
                logger.w("Safeguard ${result.work.number} ran without issue.")
            }
            is SafeguardResult.RecoverOk -> {
                logger.w("Safeguard ${result.work.number} recovered without issue.")
            }
            is SafeguardResult.RecoverFailed -> {
                logger.e(
                    "Safeguard ${result.work.number} could not be recovered from because another exception was thrown. The app will now crash.",
                    result.cause,
                )
            }
        }

        // Logging and feedback run before the event is stored, so an exception while storing the
        // event cannot prevent them.
        if (result is SafeguardResult.RecoverOk) {
            feedbackManager.sendFeedback()
        }

        storeEvent {
            it.startTime(result.startTimeMs)
            // startTimeMs must come from currentTimeMillis too, or the recorded span is meaningless.
            it.endTime(System.currentTimeMillis())
            it.eventType(InstrumentationEvent.EventType.error)
            it.name("Safeguard")
            it.page(JSONObject())
            it.schemaType(InstrumentationEvent.SchemaType.LightningError)

            // status holds the subclass name, such as RecoverOk, and workNumber gets a prefix, so
            // work number 42 is stored as W-42. The map is mutable so the branches below can add
            // cause.
            val attributes = mutableMapOf(
                "workNumber" to "W-${result.work.number}",
                "status" to result::class.simpleName,
            )

            when (result) {
                is SafeguardResult.AttemptOk -> {
                    it.errorType(InstrumentationEvent.ErrorType.warn)
                    // Nothing extra to store
                }
                is SafeguardResult.RecoverOk -> {
                    it.errorType(InstrumentationEvent.ErrorType.warn)
                    // Add the cause for reference
                    attributes["cause"] = result.cause.stackTraceToString()
                }
                is SafeguardResult.RecoverFailed -> {
                    // Recover failed... log it as error
                    it.errorType(InstrumentationEvent.ErrorType.error)
                    // Add the cause for reference
                    attributes["cause"] = result.cause.stackTraceToString()
                }
            }

            // This is set after the when so that the cause added by the RecoverOk or RecoverFailed
            // branch is part of the stored attributes.
            it.attributes(JSONObject(attributes))
        }
    }

    /**
     * The block only configures the builder. buildEvent and storeEvent run after it returns, and
     * the analytics manager is returned so the caller can reuse it.
     */
    internal suspend fun storeEvent(block: (InstrumentationEventBuilder) -> Unit): SalesforceAnalyticsManager = withContext(
        Dispatchers.IO
    ) {
        // currentUser is read twice, and the community id is null whenever there is no current
        // user.
        val analyticsManager = SalesforceAnalyticsManager.getInstance(userAccountManager.currentUser, userAccountManager.currentUser?.communityId)

        val eventStore = analyticsManager.eventStoreManager

        val eventBuilder = InstrumentationEventBuilder.getInstance(analyticsManager.analyticsManager, application)

        block(eventBuilder)

        eventStore.storeEvent(eventBuilder.buildEvent())

        analyticsManager
    }

    /**
     * printStackTrace writes the throwable, its frames and its chained causes into the
     * StringWriter, and that text is returned.
     */
    internal fun Throwable.stackTraceToString() = StringWriter().also {
        printStackTrace(PrintWriter(it))
    }.toString()
}
