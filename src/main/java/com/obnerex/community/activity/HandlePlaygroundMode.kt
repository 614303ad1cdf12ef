package com.obnerex.community.activity

import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.mark
import com.obnerex.community.playground.ValidCommunity

internal suspend fun handlePlaygroundMode(activity: CommunitiesWebviewActivity) = activity.markStoredCommunitySelected()

/**
 * Marks the community as selected once a valid community is stored.
 */
private suspend fun CommunitiesWebviewActivity.markStoredCommunitySelected() {
    val community = playgroundManager.getCommunity()
    // Only a ValidCommunity is marked as selected, with its usage snapshot; any other stored result
    // leaves the marker untouched.
    if (community is ValidCommunity) {
        mark(GlobalMarker.IsCommunitySelected) { fillPlaygroundUsageSnapshot(this, community) }
    }
}
