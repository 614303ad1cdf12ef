package com.obnerex.community.app

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Whether the device has a network to reach the internet through.
 */
enum class Connectivity { Connected, Disconnected }

/**
 * The device's connectivity: the current state first, then each change of the default network,
 * for as long as the flow is collected.
 */
fun Application.networkConnectivityFlow(): Flow<Connectivity> = callbackFlow {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            trySend(Connectivity.Connected)
        }

        override fun onLost(network: Network) {
            trySend(Connectivity.Disconnected)
        }
    }
    @Suppress("DEPRECATION")
    trySend(
        if (connectivityManager.activeNetworkInfo?.isConnected == true) Connectivity.Connected
        else Connectivity.Disconnected
    )
    connectivityManager.registerDefaultNetworkCallback(callback)
    awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
}.distinctUntilChanged()
