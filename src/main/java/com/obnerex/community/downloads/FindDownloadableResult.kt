/*
 * Outcomes of resolving a record for download. Downloadable derives its MIME type and file name
 * from isAttachment. With extension "pdf", title "Report" and isAttachment false, the result is
 * MimeTypeMap's type and "Report.pdf". Unmapped extensions fall back to application/octet-stream.
 */
package com.obnerex.community.downloads

import android.webkit.MimeTypeMap
import com.obnerex.community.sfdcid.SfdcId
import java.net.URL

sealed class FindDownloadableResult {
    data class Unsupported(val id: SfdcId) : FindDownloadableResult()
    data class Error(val reason: Throwable) : FindDownloadableResult()
    data class Downloadable(
        val isAttachment: Boolean,
        val url: URL,
        val fileExtension: String,
        val title: String
    ) : FindDownloadableResult() {
        val mimeType = if (!isAttachment) {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
                ?: "application/octet-stream"
        } else {
            fileExtension
        }

        val fileName = if (isAttachment) title else "$title.$fileExtension"
    }
}
