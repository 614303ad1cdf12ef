package com.obnerex.community.activity

import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.mark
import com.obnerex.community.playground.ValidCommunity
import kotlinx.coroutines.runBlocking

internal suspend fun handlePlaygroundMode(activity: CommunitiesWebviewActivity) = activity.onCreate4()

/**
 * Marks the community as selected once a valid community is stored.
 */
private suspend fun CommunitiesWebviewActivity.onCreate4() {
    val communityJsonObject = playgroundManager.getCommunity()
    // Only a ValidCommunity is opened and marked as selected; any other stored result leaves the
    // marker untouched.
    if (communityJsonObject is ValidCommunity) {
        mark(GlobalMarker.IsCommunitySelected) { runBlocking { open(this@mark, communityJsonObject) } }
    }
}
