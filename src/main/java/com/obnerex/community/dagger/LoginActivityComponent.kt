package com.obnerex.community.dagger

import com.obnerex.community.activity.CommunitiesLoginActivity

import dagger.Component

/**
 * Injects the login activity from the bindings CommunityLibraryComponent exposes. It has no
 * module of its own.
 */
@Component(dependencies = [CommunityLibraryComponent::class])
interface LoginActivityComponent {
    fun inject(injected: CommunitiesLoginActivity)
}
