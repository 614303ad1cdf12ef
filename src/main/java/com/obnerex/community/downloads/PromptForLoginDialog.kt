package com.obnerex.community.downloads

import android.app.AlertDialog
import com.obnerex.community.R
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.mark
import kotlinx.coroutines.launch

/**
 * Shows the dialog asking a signed-out user to log in before downloading. Proceeding starts the
 * SDK's login for a new user; dismissing it leaves everything as it is.
 */
fun promptForLoginDialog(activity: CommunitiesWebviewActivity): AlertDialog =
    AlertDialog.Builder(activity)
        .setMessage(R.string.download_log_in_message)
        .setPositiveButton(R.string.download_log_in_proceed) { _, _ ->
            activity.launch { activity.mark(GlobalMarker.NativeDownloadsStartedLogin) }
            activity.sdkManager.userAccountManager.switchToNewUser()
        }
        .show()
        .also { activity.launch { activity.mark(GlobalMarker.NativeDownloadsPromptedLogin) } }
