package com.obnerex.community.bridge

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.webview.CommunityWebView

import dagger.Lazy

import java.util.UUID

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Runs native work for the page and settles the page's promise with its outcome.
 *
 * The page keeps each promise under the id of the [Promise] it got back, and the outcome reaches
 * it as `window._NativePromises.resolve(id, value)` (value as JSON, null for none) or
 * `window._NativePromises.reject(id, {"name": …, "message": …})`, evaluated in the web view.
 */
class BridgePromiseManager(
    private val activity: CommunitiesWebviewActivity,
    private val lazyWebView: Lazy<CommunityWebView>
) {
    companion object {
        private const val PAGE_PROMISES = "window._NativePromises"
    }

    private val mapper = jacksonObjectMapper()

    /**
     * Runs [block] in the activity's scope, on the main thread, and resolves the promise with its
     * result, or rejects it with what it throws.
     */
    fun promise(block: suspend () -> Any?): Promise<*> {
        val promise = Promise<Any?>(UUID.randomUUID().toString())
        activity.launch {
            val value = try {
                mapper.writeValueAsString(block().takeUnless { it is Unit })
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                settle(promise, "reject", t.toJson())
                return@launch
            }
            settle(promise, "resolve", value)
        }
        return promise
    }

    /**
     * A promise rejected with [error].
     */
    fun reject(error: Throwable): Promise<*> {
        val promise = Promise<Nothing>(UUID.randomUUID().toString())
        activity.launch { settle(promise, "reject", error.toJson()) }
        return promise
    }

    private fun settle(promise: Promise<*>, outcome: String, json: String) {
        lazyWebView.get().evaluateJavascript("$PAGE_PROMISES.$outcome(${JSONObject.quote(promise.id)}, $json);", null)
    }

    private fun Throwable.toJson(): String = JSONObject()
        .put("name", this::class.java.simpleName)
        .put("message", message ?: toString())
        .toString()
}
