/*
 * Bridges WebView browser-chrome events for a Cordova-based community web view: console output
 * goes to the injected logger, geolocation prompts are answered from Android location permissions,
 * and image file-chooser requests open a system chooser that also offers the camera. The image
 * path keeps the page's pending callback and a temporary photo file's URI in fields, so the
 * chooser's activity result has to be passed to onImageFileSelected before the page gets its files
 * and the URI grants are revoked. Any other chooser request falls through to
 * SystemWebChromeClient, with its params wrapped in MimeTypeFileParams.
 */
package com.obnerex.community.webview

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
import android.content.pm.PackageManager
import android.content.pm.PackageManager.MATCH_DEFAULT_ONLY
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.dagger.WebActivityComponent
import com.obnerex.community.intent.Intended
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.uri.UriLocationManager
import com.salesforce.androidsdk.hybrid.R

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import javax.inject.Inject

import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.engine.SystemWebChromeClient
import org.json.JSONException

@WebActivityComponent.WebActivity
class CommunityWebChromeClient @Inject constructor(
        private val activity: CommunitiesWebviewActivity,
        private val logger: Logger,
        private val uriLocationManager: UriLocationManager,
        parentEngine: CommunityWebViewEngine
) : SystemWebChromeClient(parentEngine) {

    @Inject
    lateinit var sdkManager: CommunitySDKManager

    /**
     * The engine's Cordova interface is read when it is first used, not when the client is built.
     */
    private val cordovaInterface: CordovaInterface by lazy { parentEngine.cordovaInterface }

    /**
     * Holds the page's pending chooser callback. It is non-null only between
     * showFileChooserWithCameraOption and onImageFileSelected.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * createImageFile first sets this to the bare absolute path, and the caller then overwrites it
     * with a "file:" prefix. It is the fallback result when the chooser returns no URIs.
     */
    private var cameraPhotoPath: String? = null
    /**
     * A FileProvider content URI with read and write access granted to camera apps.
     * onImageFileSelected revokes that access and clears this field.
     */
    private var tempPhotoFileUri: Uri? = null

    /**
     * Returning true tells the WebView the message was handled, so only the logger records it.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        consoleMessage?.run {
            logger.i("${messageLevel()}: ${message()} (${sourceId()}:${lineNumber()})")
        }
        return true
    }

    /**
     * This is the older overload, which gets the message parts as separate arguments.
     */
    override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
        logger.i("$message ($sourceID:$lineNumber)")
    }

    override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
    ) {
        if (cordovaInterface.hasPermission(ACCESS_COARSE_LOCATION) && cordovaInterface.hasPermission(ACCESS_FINE_LOCATION)) {
            // The second argument allows the origin, and false for the third means the choice is
            // not retained across prompts.
            callback(origin, true, false)
            return
        }

        val permissionRequests = arrayOf(
                ACCESS_COARSE_LOCATION,
                ACCESS_FINE_LOCATION)
        // The anonymous CordovaPlugin exists only to receive this one permission result, which is
        // matched by PERMISSIONS_REQUEST_CODE_LOCATION.
        cordovaInterface.requestPermissions(
                object : CordovaPlugin() {
                    @Throws(JSONException::class)
                    override fun onRequestPermissionResult(
                            requestCode: Int,
                            permissions: Array<String>?,
                            grantResults: IntArray?
                    ) {
                        if (requestCode == PERMISSIONS_REQUEST_CODE_LOCATION) {
                            // Access is granted only if both results come back in the requested
                            // order and both are granted. For example, results of [GRANTED,
                            // DENIED] lead to a denial.
                            if (permissions != null &&
                                    permissions.size == permissionRequests.size &&
                                    grantResults != null &&
                                    grantResults.size == permissionRequests.size &&
                                    ACCESS_COARSE_LOCATION == permissions.getOrNull(0) &&
                                    ACCESS_FINE_LOCATION == permissions.getOrNull(1) &&
                                    PackageManager.PERMISSION_GRANTED == grantResults.getOrNull(0) &&
                                    PackageManager.PERMISSION_GRANTED == grantResults.getOrNull(1)
                            ) {
                                callback(origin, true, false)
                            } else {
                                // The generic error toast is shown only when the system says no
                                // rationale should be shown for coarse location.
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                        cordovaInterface.activity,
                                        ACCESS_COARSE_LOCATION)
                                ) {
                                    Toast.makeText(
                                            cordovaInterface.activity,
                                            cordovaInterface.activity.getString(R.string.sf__generic_error),
                                            Toast.LENGTH_LONG)
                                            .show()
                                }
                                callback(origin, false, false)
                            }
                        }
                    }
                },
                PERMISSIONS_REQUEST_CODE_LOCATION,
                permissionRequests
        )
    }


    override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
    ): Boolean {
        // createIntent can yield null, and then the request goes to the default handler.
        val contentIntent = fileChooserParams?.createIntent()
        return if (contentIntent != null && Intended(contentIntent).toGetImageFile) {
            showFileChooserWithCameraOption(filePathCallback, contentIntent)
        } else {
            super.onShowFileChooser(
                    webView,
                    filePathCallback,
                    fileChooserParams?.let { MimeTypeFileParams(it) }
            )
        }
    }

    private fun showFileChooserWithCameraOption(
            filePathCallback: ValueCallback<Array<Uri>>?,
            contentIntent: Intent?
    ): Boolean {
        // Any earlier callback still pending is answered with null, so that request completes
        // before the new callback replaces it.
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Ensure that there's a camera activity to handle the intent
        val initialIntents = if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
            // Create the File where the photo should go
            createImageFile()?.let { photoFile ->
                // Continue only if the File was successfully created

                cameraPhotoPath = "file:" + photoFile.absolutePath
                // The authority is built from the app's sanitized_app_name string. getUriForFile
                // throws if no matching FileProvider is declared.
                tempPhotoFileUri = FileProvider.getUriForFile(
                        activity,
                        "com.obnerex.community.${activity.getString(com.obnerex.community.library.R.string.sanitized_app_name)}.fileprovider",
                        photoFile)
                // Every activity that can handle the capture intent gets access, because the user
                // may pick any of them from the chooser.
                activity.packageManager.queryIntentActivities(takePictureIntent, MATCH_DEFAULT_ONLY).forEach {
                    activity.grantUriPermission(
                            it.activityInfo.packageName,
                            tempPhotoFileUri,
                            FLAG_GRANT_WRITE_URI_PERMISSION or FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoFileUri)
                // If the image file can't be created, the initial-intents array stays empty and
                // the chooser offers only the content picker.
                arrayOf(takePictureIntent)
            } ?: emptyArray<Intent>()
        } else {
            emptyArray<Intent>()
        }

        val content = Intent(Intent.ACTION_GET_CONTENT)
        content.addCategory(Intent.CATEGORY_OPENABLE)
        content.type = "image/*"

        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent ?: content)
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents)
        try {
            // The chooser's result comes back to the activity under INPUT_FILE_REQUEST_CODE.
            ActivityCompat.startActivityForResult(
                    activity,
                    chooserIntent,
                    INPUT_FILE_REQUEST_CODE,
                    null
            )
        } catch (e: ActivityNotFoundException) {
            logger.e("No activity found to handle chooser intent", e)
        }

        // Returning true promises the WebView that filePathCallback will be invoked later.
        return true
    }

    /**
     * Creates a uniquely named JPEG in cacheDir/temporary_images, named JPEG_<yyyyMMdd_HHmmss>_
     * plus a random suffix from createTempFile. It returns null if the folder can't be made or the
     * file can't be created.
     */
    private fun createImageFile(): File? {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val mediaStorageDir = File(
            activity.cacheDir.absolutePath + File.separator + "temporary_images"
        )

        if (!mediaStorageDir.exists()) {
            // mkdir creates only the last folder level, which works because cacheDir is its
            // parent.
            if (!mediaStorageDir.mkdir()) {
                logger.e("Failed to make temp image subdirectory: ${mediaStorageDir.absolutePath}")
                return null
            }
        }

        var imageFile: File? = null
        try {
            imageFile = File.createTempFile("JPEG_${timeStamp}_", ".jpg", mediaStorageDir)
            cameraPhotoPath = imageFile.absolutePath
        } catch (e: IOException) {
            logger.e("Unable to create Image File", e)
        }
        return imageFile
    }

    /**
     * Delivers the chooser result to the page, clears the pending callback and revokes the
     * camera's URI access.
     */
    fun onImageFileSelected(resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // parseResult reads the URIs from the result intent. It can return null, as when a
            // camera app writes to EXTRA_OUTPUT and returns no data.
            val uriResults: Array<Uri>? = WebChromeClient.FileChooserParams.parseResult(resultCode, intent)
            logger.i("Receive file chooser URL: $uriResults")
            // If parseResult returns null, the result is the single URI
            // "file:/…/temporary_images/JPEG_…jpg" built from cameraPhotoPath.
            filePathCallback?.onReceiveValue(uriResults ?: arrayOf(Uri.parse(cameraPhotoPath)))
        } else {
            logger.i("Failed to select image file")
            // Passing null tells the page the selection was cancelled.
            filePathCallback?.onReceiveValue(null)
        }
        filePathCallback = null

        tempPhotoFileUri?.let {
            // The same read/write flags that were granted before the chooser opened are revoked
            // here.
            activity.revokeUriPermission(it, FLAG_GRANT_WRITE_URI_PERMISSION or FLAG_GRANT_READ_URI_PERMISSION)
            tempPhotoFileUri = null
        }
    }

    companion object {
        /**
         * The hosting activity must route results with this code to onImageFileSelected.
         */
        const val INPUT_FILE_REQUEST_CODE = 1523
        /**
         * This code is passed to Cordova with the location request and checked in the result
         * handler.
         */
        private const val PERMISSIONS_REQUEST_CODE_LOCATION = 60
    }
}
