package com.obnerex.community.sdk

/**
 * Looks up a key in a map of settings whose keys may differ in case from the one asked for.
 */
class CaselessMapSearch(private val map: Map<String, String>?) {

    /**
     * The value of the first key equal to [key] ignoring case, or null when there is none or no
     * map.
     */
    fun search(key: String): String? =
        map?.entries?.firstOrNull { it.key.equals(key, ignoreCase = true) }?.value
}
