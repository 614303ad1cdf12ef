/*
 * Holds the app-wide MarkerManager, built on first access, so the injector component must already
 * exist by then.
 */
package com.obnerex.community.marker

import com.obnerex.community.dagger.CommunityLibraryInjector

object GlobalMarkerScope : MarkerScope<GlobalMarker> {

    override val markerManager: MarkerManager<GlobalMarker> = MarkerManager(
        CommunityLibraryInjector.component.application,
        lazy { CommunityLibraryInjector.component.sdkManager }
    )
}
