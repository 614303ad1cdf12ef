/*
 * Where the community URL came from; its name is recorded as UrlSource.
 */
package com.obnerex.community.marker

enum class IsCommunitySelectedUrlSource { EnteredManually, LoadedFromStore }
