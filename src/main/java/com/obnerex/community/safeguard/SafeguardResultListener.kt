/*
 * Called by recover, which awaits onResult before returning or rethrowing.
 */
package com.obnerex.community.safeguard

interface SafeguardResultListener {
    suspend fun onResult(result: SafeguardResult)
}
