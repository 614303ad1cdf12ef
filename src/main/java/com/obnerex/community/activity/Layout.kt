package com.obnerex.community.activity

/**
 * The part of the playground selector screen that is shown.
 */
internal enum class Layout {
    None,
    CommunitySelection,
    Eula
}
