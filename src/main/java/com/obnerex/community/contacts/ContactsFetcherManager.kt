/*
 * Turns a contact chosen in the system picker into a remote contact record and reports the outcome
 * as a ContactPickedResult. onContactPicked checks the selection, airplane mode and the built
 * field map first, and each failed check returns its own NotImported case without sending a
 * request. Only then does makeRequest post the map on the IO dispatcher and parse the JSON reply.
 */
package com.obnerex.community.contacts

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.salesforce.androidsdk.rest.ApiVersionStrings
import com.salesforce.androidsdk.rest.ClientManager
import com.salesforce.androidsdk.rest.RestRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactsFetcherManager(private val context: Context, private val clientManager: ClientManager) {

  // Creates a contact record through the REST API; a failed response carries an array of errors.
  internal suspend fun makeRequest(contactFields: Map<String, String>): ImportContactResult =
      withContext(Dispatchers.IO) {
        val client = clientManager.peekRestClient()
        val request = RestRequest.getRequestForCreate(ApiVersionStrings.getVersionNumber(context), "contact",
            contactFields)
        val response = client.sendSync(request)
        val mapper = jacksonObjectMapper()

        if (response.isSuccess) {
          mapper.readValue<ImportContactResult.Ok>(response.asInputStream())
        } else {
          // Only the first error in the array is used, and any others are dropped.
          mapper.readValue<Array<ImportContactResult.Error>>(response.asInputStream())[0]
        }
      }


  suspend fun onContactPicked(data: Intent?): ContactPickedResult {
    // The contact id is the last path segment of the picked URI. A null intent, URI or segment
    // ends the import here.
    val contactId = data?.data?.lastPathSegment
      ?: return ContactPickedResult.NotImported.InvalidContactSelection

    // A missing setting defaults to 0, which counts as online. Only airplane mode is checked here,
    // not other connectivity.
    val isAirplaneModeOn = Settings.System.getInt(context.contentResolver, Settings.System.AIRPLANE_MODE_ON, 0) != 0
    if (isAirplaneModeOn) {
      return ContactPickedResult.NotImported.IsOffline
    }

    val payload = ContactsFetcherPayloadBuilder().buildPayload(context.contentResolver, contactId)

    if (payload.isEmpty()) {
      return ContactPickedResult.NotImported.NoLastName
    }

    return when (val result = makeRequest(payload)) {
      is ImportContactResult.Ok -> ContactPickedResult.Imported(result.id)
      is ImportContactResult.Error ->
        if (result.errorCode == "DUPLICATES_DETECTED") {
          ContactPickedResult.NotImported.DuplicateContact
        } else {
          ContactPickedResult.NotImported.NetworkError(result.message, result.errorCode)
        }
    }
  }
}
