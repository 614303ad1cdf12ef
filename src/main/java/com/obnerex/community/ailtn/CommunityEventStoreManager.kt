/*
 * Turns stored analytics instrumentation events into an AILTN upload payload and remembers which
 * event ids went into each transaction. buildAllEventsPayload fetches every event for the current
 * user and community, transforms each one into a log line, and records their ids in eventStore
 * under the transaction id. deleteEvents later removes exactly those ids from the analytics store
 * and forgets the transaction. So build must run before delete with the same id, and cleanupStore
 * drops every ledger without deleting any events.
 */
package com.obnerex.community.ailtn

import com.obnerex.community.interfaces.Logger
import com.obnerex.community.sdk.CommunitySDKManager
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import com.salesforce.androidsdk.analytics.model.InstrumentationEvent
import com.salesforce.androidsdk.analytics.transform.AILTNTransform
import org.json.JSONArray
import org.json.JSONObject
import javax.inject.Inject

class CommunityEventStoreManager @Inject constructor(
    val logger: Logger,
    val sdkManager: CommunitySDKManager
) {
    companion object {
        private const val AILTN = "ailtn"
        private const val CODE = "code"
        private const val DATA = "data"
        private const val LOG_LINES = "logLines"
        private const val PAYLOAD = "payload"
        private const val SCHEMA_TYPE = "schemaType"
    }

    /**
     * Maps each transaction id to its event ids; building again with the same id replaces the
     * earlier list.
     */
    private var eventStore : HashMap<String, List<String>> = hashMapOf<String, List<String>>()

    private fun getAnalyticsManager(): SalesforceAnalyticsManager{
        // Looked up on every call from whichever user is current, along with that user's community
        // id.
        return SalesforceAnalyticsManager.getInstance(sdkManager.userAccountManager.currentUser, sdkManager.userAccountManager.currentUser?.communityId)
    }

    fun buildAllEventsPayload(transactionId: String) : JSONObject?{
        val events = getAnalyticsManager().eventStoreManager.fetchAllEvents()
        return buildAllEventsPayload(transactionId, events)
    }

    fun buildAllEventsPayload(transactionId: String, events: List<InstrumentationEvent>) : JSONObject?{
        // With no events, no ledger is stored, so hasEventsFor stays false for this id.
        if (events.isEmpty()){return null}

        val logLines = JSONArray()
        val ledger = ArrayList<String>()
        val transformer = AILTNTransform()
        events.forEach {
            // The id is recorded before transforming, so events the transformer drops are still
            // deleted later even though they were never sent.
            ledger.add(it.eventId)
            val transformedEvent = transformer.transform(it)
            if (transformedEvent != null) {
                logLines.put(JSONObject().apply {
                    this.put(CODE, AILTN)
                    this.put(DATA, JSONObject().apply {
                        // Moves schemaType out of the event into the wrapper, giving
                        // {"code":"ailtn","data":{"schemaType":…,"payload":"<rest as string>"}}.
                        this.put(SCHEMA_TYPE, transformedEvent[SCHEMA_TYPE])
                        transformedEvent.remove(SCHEMA_TYPE)
                        this.put(PAYLOAD, transformedEvent.toString())
                    })
                })
            }
        }

        eventStore[transactionId] = ledger

        return JSONObject().apply {
            this.put(LOG_LINES, logLines)
        }
    }

    fun deleteEvents(transactionId: String){
        if (eventStore.containsKey(transactionId)) {
            val eventsInStore = eventStore[transactionId]

            getAnalyticsManager().eventStoreManager.deleteEvents(eventsInStore)

            eventStore.remove(transactionId)
        }
        else{
            // An unknown id only logs a warning; nothing is deleted.
            logger.w("Failed to delete events. Events not in store")
        }
    }

    fun cleanupStore() {
        eventStore.clear()
    }

    fun hasEventsFor(transactionId: String) : Boolean {
        return eventStore.containsKey(transactionId)
    }
}
