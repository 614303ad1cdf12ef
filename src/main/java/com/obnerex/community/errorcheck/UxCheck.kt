/*
 * Models the outcome of a check as a closed set of Parcelable values, so it can cross Android
 * component boundaries, for example inside an Intent or Bundle. Outcomes that carry no data are
 * singletons that write a single marker int, and their creators return that same instance instead
 * of building a new one. SuccessAfterProblem wraps one HadProblem and relies on that problem's own
 * CREATOR to write and read it, so each HadProblem subtype needs a working CREATOR for the wrapper
 * to round-trip.
 */
package com.obnerex.community.errorcheck

import android.os.Parcel
import android.os.Parcelable

/**
 * Possible results of a UX check.
 */
public sealed class UxCheck : Parcelable {

    /**
     * To be returned from a UX checker when the check was successful.
     */
    public object Success : UxCheck() {
        /**
         * No file descriptors are written, so the content flags are zero.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The marker carries no data; it only lets createFromParcel tell a written Success
            // apart from a zero read.
            parcel.writeInt(1)
        }

        @JvmField
        @Suppress("RedundantNullableReturnType")
        public val CREATOR: Parcelable.Creator<Success> = object : Parcelable.Creator<Success> {
            // Any nonzero int yields the singleton, so identity checks such as === Success still
            // hold after a round trip; a zero yields null.
            override fun createFromParcel(parcel: Parcel): Success? =
                if (parcel.readInt() != 0) Success else null

            // The array starts filled with nulls, which the Parcelable.Creator contract allows.
            override fun newArray(size: Int): Array<out Success?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * To be returned from a UX checker when the check succeeded after a problem.
     *
     * @property lastProblem The latest problem encountered in the UX checker
     */
    @Suppress("RedundantNullableReturnType")
    public data class SuccessAfterProblem(
        val lastProblem: HadProblem,
    ) : UxCheck() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // writeParcelable records the concrete class name before the object's own data, which
            // is how readParcelable later finds the matching HadProblem CREATOR.
            parcel.writeParcelable(lastProblem, flags)
        }

        public companion object {
            /**
             * Placed in the companion so it becomes a static field on SuccessAfterProblem itself
             * rather than on the companion class.
             */
            @JvmField
            public val CREATOR: Parcelable.Creator<SuccessAfterProblem> = object : Parcelable.Creator<SuccessAfterProblem> {
                // The class loader of SuccessAfterProblem resolves the nested HadProblem class; if
                // the read returns null, the !! throws a NullPointerException instead of producing
                // a wrapper with no problem.
                override fun createFromParcel(parcel: Parcel): SuccessAfterProblem? {
                    return SuccessAfterProblem(
                        lastProblem = parcel.readParcelable(SuccessAfterProblem::class.java.classLoader)!!
                    )
                }

                override fun newArray(size: Int): Array<out SuccessAfterProblem?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * To be returned from a UX checker when the check failed.
     */
    public sealed class HadProblem : UxCheck {

        /**
         * Shared by the four problem objects, which each supply only writeToParcel and CREATOR.
         */
        override fun describeContents(): Int = 0

        /**
         * The JavaScript callback was not invoked.
         */
        public object JavaScriptCallbackNotInvoked : HadProblem() {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            @JvmField
            @Suppress("RedundantNullableReturnType")
            public val CREATOR: Parcelable.Creator<JavaScriptCallbackNotInvoked> = object : Parcelable.Creator<JavaScriptCallbackNotInvoked> {
                // Works like Success: a marker of 1 round-trips to this same object, and 0 gives
                // null.
                override fun createFromParcel(parcel: Parcel): JavaScriptCallbackNotInvoked? =
                    if (parcel.readInt() != 0) JavaScriptCallbackNotInvoked else null

                override fun newArray(size: Int): Array<out JavaScriptCallbackNotInvoked?> = arrayOfNulls(size)
            }
        }

        /**
         * The network connectivity was lost.
         */
        public object NetworkConnectivityLost : HadProblem() {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            @JvmField
            @Suppress("RedundantNullableReturnType")
            public val CREATOR: Parcelable.Creator<NetworkConnectivityLost> = object : Parcelable.Creator<NetworkConnectivityLost> {
                override fun createFromParcel(parcel: Parcel): NetworkConnectivityLost? =
                    if (parcel.readInt() != 0) NetworkConnectivityLost else null

                override fun newArray(size: Int): Array<out NetworkConnectivityLost?> = arrayOfNulls(size)
            }
        }

        /**
         * The WebKit version is too low.
         */
        public object WebKitVersionTooLow : HadProblem() {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            @JvmField
            @Suppress("RedundantNullableReturnType")
            public val CREATOR: Parcelable.Creator<WebKitVersionTooLow> = object : Parcelable.Creator<WebKitVersionTooLow> {
                override fun createFromParcel(parcel: Parcel): WebKitVersionTooLow? =
                    if (parcel.readInt() != 0) WebKitVersionTooLow else null

                override fun newArray(size: Int): Array<out WebKitVersionTooLow?> = arrayOfNulls(size)
            }
        }

        /**
         * There is no access to the API.
         */
        public object NoAPIAccess : HadProblem() {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            @JvmField
            @Suppress("RedundantNullableReturnType")
            public val CREATOR: Parcelable.Creator<NoAPIAccess> = object : Parcelable.Creator<NoAPIAccess> {
                override fun createFromParcel(parcel: Parcel): NoAPIAccess? =
                    if (parcel.readInt() != 0) NoAPIAccess else null

                override fun newArray(size: Int): Array<out NoAPIAccess?> = arrayOfNulls(size)
            }
        }

        /**
         * Private, so only the objects nested in HadProblem can extend it.
         */
        private constructor()
    }

    /**
     * Private, so only classes nested inside UxCheck can call it and extend UxCheck.
     */
    private constructor()
}
