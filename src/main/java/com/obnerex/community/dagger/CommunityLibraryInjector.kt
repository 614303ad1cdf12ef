package com.obnerex.community.dagger

/**
 * Holds the app-wide component for the classes that the system creates, such as receivers and
 * activities. CommunitiesApp sets it in onCreate, before anything reads it.
 */
object CommunityLibraryInjector {
    lateinit var component: CommunityLibraryComponent
}
