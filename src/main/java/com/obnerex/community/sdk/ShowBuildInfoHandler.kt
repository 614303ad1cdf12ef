package com.obnerex.community.sdk

import android.app.Activity
import android.app.AlertDialog

import com.obnerex.community.dagger.CommunityLibraryInjector

import com.salesforce.androidsdk.app.SalesforceSDKManager

/**
 * Shows the dev support info, one "label: value" line per pair, in a dialog over [activity].
 * Without a front activity there is nothing to show the dialog in.
 */
internal class ShowBuildInfoHandler(
    private val activity: Activity?,
) : SalesforceSDKManager.DevActionHandler {

    override fun onSelected() {
        activity?.let {
            AlertDialog.Builder(it)
                .setTitle("Build info")
                .setMessage(
                    CommunityLibraryInjector.component.devActionManager.getDevSupportInfo()
                        .chunked(2)
                        .joinToString("\n") { pair -> pair.joinToString(": ") }
                )
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }
}
