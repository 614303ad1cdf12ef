/*
 * Exposes a JavaScript-callable object named "_NativeBridge" to a web view, so page script can
 * request native work. Each call hands an action name and JSON data to the dispatcher, and the
 * outcome becomes a promise from the promise manager. Valid actions run inside a promise: file
 * downloads are enqueued, contacts are imported, and URIs are routed by their matched location.
 * Invalid JSON and unknown action names are logged and answered with rejected promises. Extension
 * properties derive record and field ids from a download location's query parameters.
 */
package com.obnerex.community.bridge

import android.webkit.JavascriptInterface

import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.downloads.NativeDownloadManager
import com.obnerex.community.interfaces.JsInterface
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.markWarn
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.sfdcid.SfdcId
import com.obnerex.community.uri.Location
import com.obnerex.community.uri.UriLocationManager
import com.obnerex.community.uri.androidUri
import org.json.JSONObject

class BridgeJsInterface(
    private val logger: Logger,
    private val activity: CommunitiesWebviewActivity,
    private val sdkManager: CommunitySDKManager,
    private val promiseManager: BridgePromiseManager,
    private val actionDispatcher: ActionDispatcher,
    private val nativeDownloadManager: NativeDownloadManager,
    private val uriLocationManager: UriLocationManager,
    private val markerScope: MarkerScope<GlobalMarker>,
) : JsInterface {
    override val jsName: String = "_NativeBridge"

    /**
     * Each of the three dispatch outcomes yields a Promise, so the page gets an answer even when
     * the call fails.
     */
    @JavascriptInterface
    fun invokeNative(actionName: String, actionData: String): Promise<*> {
        return when (val dispatchResult = actionDispatcher.dispatch(actionName, actionData)) {
            is ActionDispatcher.DispatchResult.Ok -> {
                onActionOk(dispatchResult.action)
            }
            is ActionDispatcher.DispatchResult.InvalidJson -> {
                logger.e("Promise rejected due to invalid JSON", dispatchResult.error)
                promiseManager.reject(dispatchResult.error)
            }
            ActionDispatcher.DispatchResult.InvalidAction -> {
                logger.e("Promise rejected due to invalid action: $actionName")
                // The unknown name goes into the rejection message, e.g. "open" gives: No action
                // "open" found.
                promiseManager.reject(Throwable("No action \"$actionName\" found."))
            }
        }
    }

    private fun onActionOk(action: Action): Promise<*> {
        return when (action) {
            is Action.DownloadFile -> promiseManager.promise {
                // A present field id is passed with its "__Body__s" suffix stripped, and a null id
                // stays null.
                nativeDownloadManager.enqueue(
                    recordId = action.recordId,
                    fieldType = action.fieldId?.fieldType,
                )
            }
            is Action.ImportContacts -> promiseManager.promise {
                activity.importContacts()
            }
            is Action.NavigateToExternalUri -> promiseManager.promise {
                // External locations open directly and Logout signs the user out; every other
                // match reaches the warning branch.
                when (val location = uriLocationManager.matchLocation(action.uri)) {
                    is Location.External -> activity.showExternalUri(location)

                    is Location.Logout -> sdkManager.logout(activity)
                    else -> {
                        // Unsupported locations are reported, then opened as a plain web link
                        markerScope.markWarn(GlobalMarker.BridgeUnsupportedAction) {
                            attributes(JSONObject().put("action", action.toString()))
                        }
                        activity.showExternalUri(Location.External.Web(action.uri.toURL()))
                    }
                }
            }
        }
    }
}

// Strips the trailing "__Body__s" suffix from a field id
val String.fieldType: String
    get() = replace(Regex("__Body__s$"), "")

/**
 * Reads the entityId query parameter of the download URI, which may be absent.
 */
val Location.Download.recordId
    get() = SfdcId.fromNullable(uri.androidUri.getQueryParameter("entityId"))

/**
 * For example, fieldId "Description__Body__s" gives "Description", and a missing parameter gives
 * null.
 */
val Location.Download.fieldType: String?
    get() = uri.androidUri.getQueryParameter("fieldId")?.fieldType
