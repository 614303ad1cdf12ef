/*
 * Builds the mailto URI for a feedback email. Its subject names the app, and its body lists build,
 * device, user and diagnostic-upload details.
 */
package com.obnerex.community.feedback

import android.net.Uri
import android.os.Build
import com.obnerex.community.library.BuildConfig

class PrePopulatedFeedback(
    val to: String,
    private val appName: String,
    private val userId: String?,
) {

    val mailTo: Uri = Uri.parse("mailto:$to")

    val subject = "Android feedback for $appName (com.example.communityapp)"

    /**
     * Each diagnostic line shows the Ok fields, or the reason text of either failure variant.
     * trimMargin strips each line up to its bar, and the empty trailing lines leave space under
     * the separator.
     */
    fun body(result: UploadResult): String =
        """
            | Platform: android
            | Name: $appName
            | Id: com.example.communityapp
            | Build type: ${BuildConfig.BUILD_TYPE}
            | Build commit: ${BuildConfig.COMMIT}
            | Build version: ${BuildConfig.VERSION_NAME}
            | Android version: ${Build.VERSION.RELEASE} (API level ${Build.VERSION.SDK_INT})
            | User id: ${userId ?: "guest user"}
            | Diagnostic id: ${
                when (result) {
                    is UploadResult.Ok -> result.diagnosticId
                    is UploadResult.ParseError -> result.reason
                    is UploadResult.Error -> result.reason
                }
            }
            | Diagnostic link (encoded): ${
                when (result) {
                    is UploadResult.Ok -> Uri.encode(result.diagnosticLink.toString())
                    is UploadResult.ParseError -> result.reason
                    is UploadResult.Error -> result.reason
                }
            }
            | Diagnostic link: ${
                when (result) {
                    is UploadResult.Ok -> result.diagnosticLink
                    is UploadResult.ParseError -> result.reason
                    is UploadResult.Error -> result.reason
                }
            }
            | ---
            | 
            | 
            """.trimMargin()

    /**
     * Uri.encode turns spaces and newlines in the subject and body into %20 and %0A. The link in
     * the encoded line gets encoded a second time, so a colon in it arrives in the mail text as
     * %3A and a slash as %2F.
     */
    fun fullMailTo(result: UploadResult) =
        "mailto:$to?subject=${Uri.encode(subject)}&body=${Uri.encode(body(result))}"
}
