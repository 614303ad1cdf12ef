/*
 * Holds four millisecond delays as one value; @Parcelize generates its Parcelable implementation
 * from the constructor properties.
 */
package com.obnerex.community.splash

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SplashTiming(
    val firstStillLoadingDelayMs: Long,
    val secondStillLoadingDelayMs: Long,
    val loadTimeoutDelayMs: Long,
    val timerDelayMs: Long
) : Parcelable
