package com.obnerex.community.feedback

import com.obnerex.community.marker.setErrorReason
import com.salesforce.androidsdk.analytics.model.InstrumentationEventBuilder

/**
 * Marker block for feedback that could not be sent because no app handles the e-mail.
 */
object SendFeedbackErrorEvent : (InstrumentationEventBuilder) -> Unit {
    override fun invoke(builder: InstrumentationEventBuilder) {
        builder.setErrorReason("No email client to send the feedback")
    }
}
