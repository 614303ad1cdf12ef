/*
 * Fills an instrumentation event builder with a playground usage snapshot for a community loaded
 * from the store. PlaygroundUsageSnapshotAction is itself a function on the builder, so it can be
 * passed wherever an (InstrumentationEventBuilder) -> Unit is expected.
 * fillPlaygroundUsageSnapshot creates one and applies it straight away.
 */
package com.obnerex.community.activity

import com.obnerex.community.marker.IsCommunitySelectedUrlSource
import com.obnerex.community.marker.setPlaygroundUsageSnapshot
import com.obnerex.community.playground.ValidCommunity
import com.salesforce.androidsdk.analytics.model.InstrumentationEventBuilder

internal class PlaygroundUsageSnapshotAction(
    private val activity: CommunitiesWebviewActivity,
    private val community: ValidCommunity
) : (InstrumentationEventBuilder) -> Unit {

    override fun invoke(builder: InstrumentationEventBuilder) {

        // urlSource is always LoadedFromStore. orgId is null when there is no account manager or
        // no current user. The user counts as logged in exactly when the SDK manager does not
        // report a guest.
        builder.setPlaygroundUsageSnapshot(
            communityUrl = community.communityUrl,
            loginUrl = community.loginUrl,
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
internal fun CommunitiesWebviewActivity.fillPlaygroundUsageSnapshot(builder: InstrumentationEventBuilder, community: ValidCommunity) =
    PlaygroundUsageSnapshotAction(this, community)(builder)
