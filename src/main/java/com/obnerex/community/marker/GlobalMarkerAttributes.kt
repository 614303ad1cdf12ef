/*
 * Extensions on InstrumentationEventBuilder that attach context attributes to marker events. Each
 * one turns its typed arguments into string, boolean, UUID or URL values and passes them to
 * setAttributes as key-value pairs.
 */
package com.obnerex.community.marker

import com.obnerex.community.errorcheck.UxCheck
import com.obnerex.community.push.NotificationType
import com.obnerex.community.uri.Location
import com.salesforce.androidsdk.analytics.model.InstrumentationEventBuilder

import java.net.URI
import java.net.URL
import java.util.UUID

import kotlin.reflect.KFunction

// Attributes that give context to marker events.

fun InstrumentationEventBuilder.setPlaygroundUsageSnapshot(
    communityUrl: URL,
    loginUrl: URL,
    urlSource: IsCommunitySelectedUrlSource,
    orgId: String?,
    isUserLoggedIn: Boolean
) {
    // A null orgId is recorded as orgId:not_logged_in, so the OrgID key is always present.
    setAttributes(
        "CommunityURL" to communityUrl.toString(),
        "LoginURL" to loginUrl.toString(),
        "OrgID" to (orgId ?: "orgId:not_logged_in"),
        "UrlSource" to urlSource.name,
        "UserLoggedIn" to isUserLoggedIn
    )
}

fun InstrumentationEventBuilder.setColdStart(
    wasProcessCreated: Boolean,
    isConnected: Boolean
) {
    // offlineLaunch is the negation of isConnected, so true means there was no connection at
    // launch.
    setAttributes(
        "wasAppCreated" to wasProcessCreated,
        "offlineLaunch" to !isConnected
    )
}

fun InstrumentationEventBuilder.setAppCenterDiagnosticId(
    id: UUID
) {
    setAttributes("diagnosticId" to id)
}

fun InstrumentationEventBuilder.setErrorReason(reason: String) {
    setAttributes("reason" to reason)
}

fun InstrumentationEventBuilder.setErrorReason(throwable: Throwable) {
    // Falls back to the simple class name when message is null; an anonymous class has no simple
    // name, which gives the string null.
    val reason: String = throwable.message ?: throwable::class.simpleName.toString()
    setAttributes("reason" to reason)
}

fun InstrumentationEventBuilder.setUxCheckProblem(problem: UxCheck.HadProblem) {
    setAttributes("problem" to problem::class.simpleName.toString())
}

fun InstrumentationEventBuilder.setJavaScriptCallbackFunction(
    function: KFunction<*>
) {
    setAttributes("functionName" to function.name)
}

fun InstrumentationEventBuilder.setExternalLocation(
    location: Location.External
) {
    // Web locations record their url and Other locations record their uri.
    setAttributes(
        "location" to when (location) {
            is Location.External.Web -> location.url
            is Location.External.Other -> location.uri
        }
    )
}

fun InstrumentationEventBuilder.setCommunityUrl(url: URL) {
    setAttributes(
        "url" to url.query.let { query ->
            when {
                query == null || query.isBlank() -> url
                else -> url.toURI().let { uri ->
                    URI(
                        uri.scheme,
                        uri.authority,
                        uri.path,
                        null,
                        null
                    ).toString() + " (query hidden)"
                }
            }
        }
    )
}

fun InstrumentationEventBuilder.setPushNotificationType(notificationType: NotificationType) {
    setAttributes("type" to notificationType::class.simpleName.toString())
}
