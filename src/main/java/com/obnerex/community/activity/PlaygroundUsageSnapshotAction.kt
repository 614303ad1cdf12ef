package com.obnerex.community.activity

import com.obnerex.community.marker.IsCommunitySelectedUrlSource
import com.obnerex.community.marker.setPlaygroundUsageSnapshot
import com.obnerex.community.playground.PlaygroundCommunity
import com.obnerex.community.playground.ValidCommunity
import com.salesforce.androidsdk.analytics.model.InstrumentationEventBuilder

internal class PlaygroundUsageSnapshotAction(
    private val activity: CommunitiesWebviewActivity,
    private val community: PlaygroundCommunity
) : (InstrumentationEventBuilder) -> Unit {

    override fun invoke(builder: InstrumentationEventBuilder) {

        // Throws ClassCastException if the community is not a ValidCommunity.
        val c = community as ValidCommunity
        builder.setPlaygroundUsageSnapshot(
            communityUrl = c.communityUrl,
            loginUrl = c.loginUrl,
            urlSource = IsCommunitySelectedUrlSource.LoadedFromStore,
            orgId = activity.sdkManager.userAccountManager?.currentUser?.orgId,
            isUserLoggedIn = !activity.sdkManager.isGuest()
        )
    }
}

/**
 * Fills the event of the community just opened from the store with the playground's usage
 * snapshot.
 */
internal fun CommunitiesWebviewActivity.open(builder: InstrumentationEventBuilder, community: ValidCommunity) =
    PlaygroundUsageSnapshotAction(this, community)(builder)
