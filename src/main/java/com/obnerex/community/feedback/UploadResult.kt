package com.obnerex.community.feedback

import java.net.URL
import java.util.UUID

/**
 * Outcome of uploading the log: the diagnostic id and a link to find it, or why it failed.
 */
sealed class UploadResult {
    data class Ok(val diagnosticId: UUID, val diagnosticLink: URL) : UploadResult()
    data class Error(val reason: String?) : UploadResult()
    data class ParseError(val reason: Throwable) : UploadResult()
}
