/*
 * Sends error, warning and info messages to the Salesforce hybrid logger under one tag, and
 * appends the same text to the local log file used by feedback and crash reports. Each message is
 * prefixed with the simple name of the calling class, read from the stack trace. The e and w
 * overloads that take an exception redact user IDs in both the message and the stack trace.
 * Construction sets the Mobile SDK and Cordova log levels to INFO.
 */
package com.obnerex.community.logging

import android.util.Log

import com.obnerex.community.feedback.CommunityLocalLogConsumer
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.sfdcid.GdprRedactor
import com.salesforce.androidsdk.analytics.logger.SalesforceLogger
import com.salesforce.androidsdk.phonegap.util.SalesforceHybridLogger

import dagger.Lazy

import java.io.ByteArrayOutputStream
import java.io.PrintStream

import javax.inject.Inject
import javax.inject.Singleton

import org.apache.cordova.LOG

@Singleton
internal class CommunityLogger @Inject constructor(
    private val lazySdkManager: Lazy<CommunitySDKManager>
) : Logger {
    /**
     * Masks user IDs and leaves their last 4 characters visible; only the e and w overloads that
     * take a Throwable use it.
     */
    private val redactor = GdprRedactor.builder()
        .nonRedactedLength(4)
        .anchorNonRedacted(GdprRedactor.Anchor.END)
        .redactUserIdsOnly(true)
        .build()

    /**
     * The unified local log that feedback and crash reports send: each line logged is appended.
     */
    private val logFile by lazy { CommunityLocalLogConsumer.logFile(lazySdkManager.get().appContext) }

    companion object {
        private const val TAG = "CommunityApp"
    }

    init {
        setMobileSdkLogLevel()
        setCordovaLogLevel()
    }

    private fun setMobileSdkLogLevel() {
        SalesforceHybridLogger.setLogLevel(SalesforceLogger.Level.INFO)
    }

    private fun setCordovaLogLevel() {
        LOG.setLogLevel(Log.INFO)
    }

    /**
     * Frame 0 is this method and frame 1 is e, w or i, so it must be called directly from them; a
     * frame class a.b.FooActivity$run$1 yields FooActivity.
     */
    private fun callerClassName(): String = try {
        // Frame 2 is the caller of the logging method
        val stacktrace = Throwable().stackTrace
        // Too few frames, or any failure, gives the placeholder instead of failing the log call.
        if (stacktrace.size < 3) "[Unknown source]" else {
            stacktrace[2]
                .className
                .substringAfterLast('.')
                .substringBefore('$')
        }
    } catch (e: Throwable) {
        "[Unknown source]"
    }

    override fun e(message: String) {
        SalesforceHybridLogger.e(TAG, append("${callerClassName()}: $message"))
    }

    override fun e(message: String, exception: Throwable) {
        SalesforceHybridLogger.e(
            TAG,
            append("${callerClassName()}: ${redactor.redactAll(message)}\n${redactException(exception)}")
        )
    }

    override fun w(message: String) {
        SalesforceHybridLogger.w(TAG, append("${callerClassName()}: $message"))
    }

    override fun w(message: String, exception: Throwable) {
        SalesforceHybridLogger.w(
            TAG,
            append("${callerClassName()}: ${redactor.redactAll(message)}\n${redactException(exception)}")
        )
    }

    override fun i(message: String) {
        SalesforceHybridLogger.i(TAG, append("${callerClassName()}: $message"))
    }

    /**
     * The file gets only the prefixed message, with no stack trace, and nothing is redacted.
     */
    override fun i(message: String, exception: Throwable) {
        SalesforceHybridLogger.i(TAG, append("${callerClassName()}: $message"), exception)
    }

    /**
     * Returns the line unchanged after writing it, so the file and the hybrid logger get identical
     * text.
     */
    private fun append(line: String): String = line.also { logFile.appendText("$it\n") }

    private fun redactException(t: Throwable) =
        ByteArrayOutputStream().also { t.printStackTrace(PrintStream(it)) }.toString()
            .let { redactor.redactAll(it) }
}
