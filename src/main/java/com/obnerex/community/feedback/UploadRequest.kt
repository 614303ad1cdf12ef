package com.obnerex.community.feedback

import android.util.Base64
import com.fasterxml.jackson.annotation.JsonInclude
import com.microsoft.appcenter.AppCenter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * A log container in AppCenter's ingestion format: a handled error and the local log attached
 * to it. Jackson writes it as {"logs": [{"type": "managedError", …}, {"type": "errorAttachment", …}]}.
 */
class UploadRequest(managedError: ManagedError, attachment: ErrorAttachment) {

    val logs: List<Any> = listOf(managedError, attachment)

    @JsonInclude(JsonInclude.Include.NON_NULL)
    class Device(
        val appVersion: String,
        val appBuild: String,
        val osName: String?,
        val osVersion: String?,
        val model: String?,
        val locale: Locale?,
    ) {
        val sdkName = "appcenter.android"
        val sdkVersion: String = AppCenter.getSdkVersion()
        /**
         * In minutes, for example 60 for UTC+1.
         */
        val timeZoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000
    }

    /**
     * A non-fatal error of this process. sid is the session the error belongs to.
     */
    class ManagedError(
        timestamp: Long,
        appLaunchTimestamp: Long,
        val id: UUID,
        val processName: String,
        val device: Device,
        val sid: UUID,
        val exception: ErrorException,
    ) {
        val type = "managedError"
        val timestamp = isoDate(timestamp)
        val appLaunchTimestamp = isoDate(appLaunchTimestamp)
        val processId = android.os.Process.myPid()
        val fatal = false

        class ErrorException(val type: String)
    }

    /**
     * Text attached to the error errorId; the text travels Base64-encoded.
     */
    class ErrorAttachment(
        timestamp: Long,
        val errorId: UUID,
        data: String,
        val device: Device,
    ) {
        val type = "errorAttachment"
        val id: UUID = UUID.randomUUID()
        val timestamp = isoDate(timestamp)
        val contentType = "text/plain"
        val fileName = "log.txt"
        val data: String = Base64.encodeToString(data.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }

    private companion object {
        /**
         * For example 2024-01-31T12:00:00.000Z.
         */
        fun isoDate(timeMs: Long): String =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(Date(timeMs))
    }
}
