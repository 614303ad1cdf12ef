package com.obnerex.community.errorcheck

/**
 * Result of a retry: keep loading, or switch to the Playground Activity.
 */
public enum class RetryUntilCommunityLoadedRequest {
    /**
     * Finish the currently active Activity and start the Playground one
     */
    FinishAndStartPlaygroundActivity,

    /**
     * Proceed with loading the Community
     */
    LoadCommunity,
}
