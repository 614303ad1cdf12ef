package com.obnerex.community.marker

/**
 * A marker that was already recorded under the same name before the current set of markers.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Legacy
