/*
 * Classifies the active network using ConnectivityManager's deprecated NetworkInfo. isConnected
 * gives a plain yes or no. connection first checks that a network is up, then looks at its
 * transport, and for a mobile network maps the radio subtype to a generation. Nothing is cached,
 * so each read queries the service again.
 */
package com.obnerex.community.ailtn

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * Tells whether the device is online and over which kind of network, as the connectivity service
 * reports it at the moment of asking.
 */
class NetworkConnectivity(context: Context) {

    /**
     * The service is looked up once, at construction; the given context is not kept as a field.
     */
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    enum class Connection { Unknown, NoConnection, WiFi, TwoG, ThreeG, FourG }

    @Suppress("DEPRECATION")
    val isConnected: Boolean
        get() = connectivityManager.activeNetworkInfo?.isConnected == true

    @Suppress("DEPRECATION")
    val connection: Connection
        get() {
            val info = connectivityManager.activeNetworkInfo
            return when {
                // Order matters: the null and disconnected check runs first, so a Wi-Fi network
                // that is not connected yields NoConnection, not WiFi.
                info == null || !info.isConnected -> Connection.NoConnection
                info.type == ConnectivityManager.TYPE_WIFI -> Connection.WiFi
                // For example, a mobile network with subtype NETWORK_TYPE_HSPA becomes ThreeG; any
                // transport other than Wi-Fi or mobile falls to Unknown.
                info.type == ConnectivityManager.TYPE_MOBILE -> mobileConnection(info.subtype)
                else -> Connection.Unknown
            }
        }

    /**
     * Maps the mobile network type (TelephonyManager.NETWORK_TYPE_*) to its generation.
     */
    private fun mobileConnection(networkType: Int): Connection = when (networkType) {
        TelephonyManager.NETWORK_TYPE_GPRS,
        TelephonyManager.NETWORK_TYPE_EDGE,
        TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_1xRTT,
        TelephonyManager.NETWORK_TYPE_IDEN,
        TelephonyManager.NETWORK_TYPE_GSM -> Connection.TwoG
        TelephonyManager.NETWORK_TYPE_UMTS,
        TelephonyManager.NETWORK_TYPE_EVDO_0,
        TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_EVDO_B,
        TelephonyManager.NETWORK_TYPE_HSDPA,
        TelephonyManager.NETWORK_TYPE_HSUPA,
        TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_EHRPD,
        TelephonyManager.NETWORK_TYPE_HSPAP,
        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> Connection.ThreeG
        // LTE is the only subtype mapped to FourG; any unlisted code, including newer ones, gives
        // Unknown.
        TelephonyManager.NETWORK_TYPE_LTE -> Connection.FourG
        else -> Connection.Unknown
    }
}
