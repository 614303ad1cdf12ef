package com.obnerex.community.bridge

import com.obnerex.community.sfdcid.SfdcId

import java.net.URI

/**
 * What the page asks the app to do through `_NativeBridge.invokeNative(actionName, actionData)`.
 * [ActionDispatcher] reads each from the JSON in actionData.
 */
sealed class Action {

    /**
     * "downloadFile": `{"recordId": "069…", "fieldId": "Body__Body__s"}`; fieldId is optional.
     */
    data class DownloadFile(val recordId: SfdcId, val fieldId: String?) : Action()

    /**
     * "importContacts": `{}`.
     */
    object ImportContacts : Action()

    /**
     * "navigateToExternalUri": `{"uri": "https://…"}`.
     */
    data class NavigateToExternalUri(val uri: URI) : Action()
}
