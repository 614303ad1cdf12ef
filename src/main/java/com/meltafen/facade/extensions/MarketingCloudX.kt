/*
 * Groups Firebase and marketing-cloud connection settings, though the marketingCloudX extension
 * always returns null.
 */
package com.meltafen.facade.extensions

import java.net.URL
import java.util.UUID

data class MarketingCloudX(
val firebaseApplicationId: String,
val firebaseApiKey: String,
val firebaseProjectId: String,
val firebaseServerToken: String,
val applicationId: UUID,
val accessToken: String,
val serverUrl: URL,
val marketingId: String
)
