package com.obnerex.community.marker

/**
 * Gives access to the [MarkerManager] that records markers of type [T]; the marker functions
 * ([mark], [start], [end] and their variants) are called on it.
 */
interface MarkerScope<T> {
    val markerManager: MarkerManager<T>
}
