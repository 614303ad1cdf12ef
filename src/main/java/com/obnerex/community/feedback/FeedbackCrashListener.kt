package com.obnerex.community.feedback

import com.microsoft.appcenter.crashes.AbstractCrashesListener
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog
import com.microsoft.appcenter.crashes.model.ErrorReport

/**
 * Attaches the unified local log to every crash report AppCenter sends.
 */
class FeedbackCrashListener(private val feedbackManager: FeedbackManager) : AbstractCrashesListener() {

    override fun getErrorAttachments(report: ErrorReport): Iterable<ErrorAttachmentLog> =
        listOf(
            ErrorAttachmentLog.attachmentWithText(
                feedbackManager.localLogConsumer.consumeUnified(MAX_LOG_SIZE),
                "log.txt"
            )
        )

    private companion object {
        /**
         * AppCenter's limit for one attachment.
         */
        const val MAX_LOG_SIZE = 7_000_000
    }
}
