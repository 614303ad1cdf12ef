@file:JvmName("CommunitySDKManagerKt")

package com.obnerex.community.sdk

import com.salesforce.androidsdk.accounts.UserAccountManager

/**
 * True exactly when a current user account is set.
 */
fun UserAccountManager.isAuthenticated(): Boolean {
    val user = currentUser
    return user != null
}
