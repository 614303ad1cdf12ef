/*
 * After a one-second pause, picks which UX check to retry with, preferring NoAPIAccess when the
 * awaited access result is NOACCESS. It then passes that check to retryUntilCommunityLoaded, whose
 * callback either finishes into the playground activity or reloads the community.
 */
package com.obnerex.community.activity

import com.obnerex.community.errorcheck.RetryUntilCommunityLoadedRequest
import com.obnerex.community.errorcheck.UxCheck
import com.obnerex.community.faultcheck.AccessFaultManager
import kotlinx.coroutines.delay

internal suspend fun handleFinishWithCheck(activity: CommunitiesWebviewActivity, uxCheck: UxCheck) =
    activity.retryAfterAccessCheck(uxCheck)

private suspend fun CommunitiesWebviewActivity.retryAfterAccessCheck(uxCheck: UxCheck) {
    delay(1000L)
    // The await suspends here until the access check has a result.
    val accessFaultUxCheck = if (accessFaultManager.accessResult.await() is AccessFaultManager.AccessResult.NOACCESS) {
        // prefer the no perm message if given
        UxCheck.HadProblem.NoAPIAccess
    } else {
        uxCheck
    }
    // Any other retry request is ignored.
    uxCheckManager.retryUntilCommunityLoaded(accessFaultUxCheck) { retryRequest ->
        when (retryRequest) {
            RetryUntilCommunityLoadedRequest.FinishAndStartPlaygroundActivity -> startPlaygroundActivity(FinishOption.FinishActivity)
            RetryUntilCommunityLoadedRequest.LoadCommunity -> loadCommunity()
            else -> { /* do nothing */
            }
        }
    }
}
