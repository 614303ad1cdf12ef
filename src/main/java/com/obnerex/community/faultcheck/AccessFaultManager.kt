/*
 * Checks whether the signed-in user can reach the REST API by sending one GET to the base sObject
 * path and mapping the reply to an AccessResult. Guest sessions skip the request and get
 * UNCHECKED. performAPIAccessCheck runs the check in the given scope and stores it in accessResult
 * for callers to await, so it must run before accessResult is read. checkApiAccess gives the same
 * result by suspending instead.
 */
package com.obnerex.community.faultcheck

import com.obnerex.community.interfaces.Logger
import com.obnerex.community.sdk.CommunitySDKManager
import com.salesforce.androidsdk.rest.ApiVersionStrings
import com.salesforce.androidsdk.rest.RestRequest
import com.salesforce.androidsdk.rest.RestResponse

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class AccessFaultManager @Inject constructor(
    private val sdkManager: CommunitySDKManager,
    private val logger: Logger
) {
    sealed class AccessResult() {
        object SUCCESS : AccessResult()
        data class FAIL(val code: Int) : AccessResult()
        object NOACCESS : AccessResult()
        object ERROR : AccessResult()
        object UNCHECKED : AccessResult()
    }

    /**
     * Each call to performAPIAccessCheck replaces the previous Deferred, and reading the property
     * before the first call throws.
     */
    lateinit var accessResult: Deferred<AccessResult>
        private set

    private fun buildRequest() = RestRequest(
        RestRequest.RestMethod.GET,
        ApiVersionStrings.getBaseSObjectPath()
    )

    fun performAPIAccessCheck(scope: CoroutineScope) {
        accessResult = scope.async(Dispatchers.IO) {
            if (!sdkManager.isGuest()) {
                testAccessOnEndpoint()
            } else {
                AccessResult.UNCHECKED
            }
        }
    }

    // Alternative to the above async function
    suspend fun checkApiAccess(): AccessResult {
        return withContext(Dispatchers.IO) {
            if (!sdkManager.isGuest()) {
                testAccessOnEndpoint()
            } else {
                AccessResult.UNCHECKED
            }
        }
    }

    private fun testAccessOnEndpoint(): AccessResult {
        return try {
            // A null client from peekRestClient gives a null response, so it ends in ERROR the
            // same way a thrown error does.
            accessResultOf(sdkManager.clientManager.peekRestClient()?.sendSync(buildRequest()))
        } catch (t: Throwable) {
            logger.e("Error testing API access", t)
            accessResultOf(null)
        }
    }

    fun accessResultOf(response: RestResponse?): AccessResult {
        // A null response makes the subject null and falls to else; a failed response with status
        // 403 becomes NOACCESS, and a failed response with status 500 becomes FAIL(500).
        return when (response?.isSuccess) {
            true -> {
                logger.i("API enabled check successful.")
                AccessResult.SUCCESS
            }
            false -> {
                logger.e("API enabled check failed with error: ${response!!.statusCode}")
                val statusCode = response.statusCode
                if(statusCode == 403) {
                    AccessResult.NOACCESS
                } else {
                    AccessResult.FAIL(statusCode)
                }
            }
            else -> {
                logger.e("Unable to test API access")
                AccessResult.ERROR
            }
        }
    }
}
