package com.obnerex.community.sdk

import com.salesforce.androidsdk.app.SalesforceSDKManager

import kotlinx.coroutines.launch

/**
 * Sends feedback with the app's logs attached, in the dev action manager's scope.
 */
internal class SendEventLogsHandler(
    private val devActionManager: DevActionManager,
) : SalesforceSDKManager.DevActionHandler {

    override fun onSelected() {
        devActionManager.scope.launch {
            devActionManager.feedbackManager.sendFeedback()
        }
    }
}
