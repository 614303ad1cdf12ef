/*
 * Uploads the app's unified local log to App Center as an attachment on a synthetic managed error,
 * so that feedback can be traced to a searchable crash entry. An OkHttp client stamps every
 * request with install-id and app-secret headers taken from the App Center crash configuration.
 * `upload` builds the request body on the IO dispatcher and sends it through `postJson`, then
 * reads the response. Each outcome records the same global marker (normal on success, error
 * otherwise) tagged with the per-upload diagnostic id, logs it, and maps it to an `UploadResult`
 * variant.
 */
package com.obnerex.community.feedback

import android.app.Application
import androidx.core.os.ConfigurationCompat
import com.fasterxml.jackson.module.kotlin.readValue
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.microsoft.appcenter.AppCenter
import com.meltafen.facade.dsl.facade.features.Crashes
import com.meltafen.facades.build.BuildManager
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.library.BuildConfig
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.salesforce.androidsdk.analytics.SalesforceAnalyticsManager
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONObject

@Suppress("EXPERIMENTAL_API_USAGE")
class AppCenterLogUploader(
    private val application: Application,
    private val logger: Logger,
    private val buildManager: BuildManager,
    private val localLogConsumer: LocalLogConsumer,
    markerScope: MarkerScope<GlobalMarker>,
) : MarkerScope<GlobalMarker> by markerScope {
    /**
     * The interceptor runs once per request, so the install id is fetched with a blocking `get()`
     * each time; `upload` runs on `Dispatchers.IO`, which keeps that wait off the main thread.
     */
    private val client = OkHttpClient()
        .newBuilder()
        .addInterceptor {
            it.request()
                .newBuilder()
                .header(
                    "install-id",
                    AppCenter.getInstallId().get().toString()
                )
                .header(
                    "app-secret",
                    when (val crashes = buildManager.facade.features.crashes) {
                        is Crashes.AppCenter -> crashes.key.toString()
                    }
                )
                .build()
                .let(it::proceed)
        }
        .build()

    private val mapper = jacksonObjectMapper().registerKotlinModule()

    /**
     * This is a getter rather than a stored value, so the device attributes are read fresh on
     * every access.
     */
    private val deviceAttributes
        get() = SalesforceAnalyticsManager.getDeviceAppAttributes()

    /**
     * `ownerName` and `appName` are used only to build the search URL returned on success.
     */
    private val ownerName
        get() = when (val crashes = buildManager.facade.features.crashes) {
            is Crashes.AppCenter -> crashes.owner
        }

    private val appName
        get() = when (val crashes = buildManager.facade.features.crashes) {
            is Crashes.AppCenter -> crashes.name
        }

    suspend fun upload(): UploadResult = withContext(Dispatchers.IO) {

        // A new random id is generated for each call, and every marker, log line and result for
        // this upload carries it.
        val diagnosticId = UUID.randomUUID()
        logger.i("About to upload AppCenter log with diagnostic id $diagnosticId")

        // Any throwable from building the body or sending the request is caught below and turned
        // into `UploadResult.Error` carrying the throwable's message.
        val response = try {
            client.postJson("https://in.appcenter.ms/logs?Api-Version=1.0.0") {
                val device = deviceAttributes.let {
                    UploadRequest.Device(
                        BuildConfig.VERSION_NAME,
                        BuildConfig.VERSION_CODE.toString(),
                        it.osName,
                        it.osVersion,
                        it.deviceModel,
                        ConfigurationCompat.getLocales(application.resources.configuration)[0]
                    )
                }
                val timestamp = System.currentTimeMillis()
                // `diagnosticId` is passed twice here and again to the attachment, so the error
                // and its log share one id, which is later the search term in the result URL.
                val managedError = UploadRequest.ManagedError(
                    timestamp,
                    timestamp - android.os.Process.getElapsedCpuTime(),
                    diagnosticId,
                    application.packageName,
                    device,
                    diagnosticId,
                    UploadRequest.ManagedError.ErrorException("UploadLogByFeedback")
                )
                UploadRequest(
                    managedError,
                    UploadRequest.ErrorAttachment(
                        timestamp,
                        diagnosticId,
                        localLogConsumer.consumeUnified(MAX_LOG_SIZE),
                        device
                    )
                )
            }
        } catch (throwable: Throwable) {
            markError(GlobalMarker.FeedBackUploadedAppCenterLogs) {
                attributes(JSONObject().put("diagnosticId", diagnosticId.toString()))
            }
            logger.e("Unable upload AppCenter log with diagnostic id $diagnosticId", throwable)
            return@withContext UploadResult.Error(throwable.message)
        }

        // The body is read once, before the status check, so later steps reuse this string.
        val body = response.body?.string()

        // A non-2xx status returns `Error` with the HTTP reason phrase and skips parsing.
        if (!response.isSuccessful) {
            markError(GlobalMarker.FeedBackUploadedAppCenterLogs) {
                attributes(JSONObject().put("diagnosticId", diagnosticId.toString()))
            }
            logger.e("Unable upload AppCenter log with diagnostic id: ${response.message}")
            return@withContext UploadResult.Error(response.message)
        }

        // A missing body is reported as `ParseError` rather than `Error`.
        if (body == null) {
            markError(GlobalMarker.FeedBackUploadedAppCenterLogs) {
                attributes(JSONObject().put("diagnosticId", diagnosticId.toString()))
            }
            logger.e("Unable upload AppCenter log with diagnostic id $diagnosticId due to an empty response from the endpoint.")
            return@withContext UploadResult.ParseError(IllegalStateException("Empty body."))
        }

        try {
            // A body that cannot be mapped to `AppCenterResponse` throws and lands in the catch
            // below as `ParseError`.
            val appCenterResponse = mapper.readValue<AppCenterResponse>(body)

            if (response.isSuccessful) {
                mark(GlobalMarker.FeedBackUploadedAppCenterLogs) {
                    attributes(JSONObject().put("diagnosticId", diagnosticId.toString()))
                }

                logger.i("Successfully upload AppCenter log with diagnostic id $diagnosticId")
                UploadResult.Ok(
                    diagnosticId,
                    URL(
                        "https://appcenter.ms/orgs/%s/apps/%s/crashes/search?q=%s&filter=".format(
                            ownerName,
                            appName,
                            diagnosticId
                        )
                    )
                )
            } else {
                markError(GlobalMarker.FeedBackUploadedAppCenterLogs) {
                    attributes(JSONObject().put("diagnosticId", diagnosticId.toString()))
                }
                logger.e("Unable upload AppCenter log with diagnostic id $diagnosticId: ${appCenterResponse.status}")
                UploadResult.Error(appCenterResponse.status)
            }
        } catch (throwable: Throwable) {
            markError(GlobalMarker.FeedBackUploadedAppCenterLogs) {
                attributes(JSONObject().put("diagnosticId", diagnosticId.toString()))
            }
            logger.e("Unable upload AppCenter log with diagnostic id $diagnosticId", throwable)
            UploadResult.ParseError(throwable)
        }
    }

    private companion object {
        const val MAX_LOG_SIZE = 7_000_000
    }

}
