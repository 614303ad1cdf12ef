/*
 * Reports whether the signed-in user holds a given org permission by running a SOQL query against
 * UserPermissionAccess through the SDK's REST client. The public checkPermission finds the current
 * account and its client, then hands off to the private overload. That overload runs on the IO
 * dispatcher, sends the request synchronously and maps the outcome to a Status. HTTP failures,
 * parse failures and unexpected record counts come back as ParseError values instead of being
 * thrown.
 */
package com.obnerex.community.permissions

import android.app.Application
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.obnerex.community.sdk.CommunitySDKManager
import com.salesforce.androidsdk.rest.ApiVersionStrings
import com.salesforce.androidsdk.rest.RestClient
import com.salesforce.androidsdk.rest.RestRequest
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Custom user permission management for a community
 */
internal class CommunityPermissionManager(
    private val application: Application,
    private val sdkManager: CommunitySDKManager
) : PermissionManager {

    /** Given a [client] and [permission], determine if the user has access to that feature in their org */
    private suspend fun checkPermission(client: RestClient, permission: PermissionManager.Permission): PermissionManager.Status = withContext(Dispatchers.IO) {
        // since permissions are a salesforce feature, we can use a SOQL query on a restClient
        val request = RestRequest.getRequestForQuery(
            ApiVersionStrings.getVersionNumber(application),
            "SELECT ${permission.key} FROM UserPermissionAccess"
        )
        val response = client.sendSync(request)
        if (response.isSuccess) {
            try {
                // parse the JSON response using Jackson
                val mapper = ObjectMapper().registerKotlinModule()
                // The deserializer captures the requested permission's key, so the mapper and
                // module are built fresh on each call.
                val module = SimpleModule().addDeserializer(Record::class.java, RecordDeserializer(permission))
                mapper.registerModule(module)
                val result = mapper.readValue(response.asInputStream(), Response::class.java)
                // Exactly one record is expected for the current user; for example, a response
                // with zero records yields a ParseError reporting 0 records.
                return@withContext if (result.records.size == 1) {
                    if (result.records[0].permission) PermissionManager.Status.Allowed else PermissionManager.Status.NotAllowed
                } else {
                    PermissionManager.Status.ParseError(IllegalStateException("The JSON response had ${result.records.size} records, so the permission could not be determined."))
                }
            } catch (ex: Throwable) {
                // This also covers a record missing the permission key, where the node lookup
                // gives null and the boolean read fails.
                return@withContext PermissionManager.Status.ParseError(IllegalStateException(ex))
            }
        } else {
            // The body is never read on this path, so it is consumed here to release the response.
            response.consumeQuietly()
            return@withContext PermissionManager.Status.ParseError(IOException("Fetching permission failed with HTTP ${response.statusCode}"))
        }
    }

    override suspend fun checkPermission(permission: PermissionManager.Permission): PermissionManager.Status {
        val userAccountManager = sdkManager.userAccountManager
        // With no current user, it returns before any client lookup or network call.
        val account = userAccountManager.currentUser ?: return PermissionManager.Status.NotLoggedIn
        val client = sdkManager.clientManager.peekRestClient(account)
        return checkPermission(client, permission)
    }

    /**
     * Only totalSize, done and records are mapped; any other top-level fields in the query
     * response are skipped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private data class Response(
        @JsonProperty val totalSize: Int,
        @JsonProperty val done: Boolean,
        @JsonProperty val records: List<Record>
    )

    /** Result from the SOQL query, of the form { permission: true|false } */
    private data class Record(val permission: Boolean)

    /** Reads a [Record] out of the SOQL result using the key of a given [Permission] */
    private class RecordDeserializer(private val permission: PermissionManager.Permission) : StdDeserializer<Record>(Record::class.java) {
        override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Record {
            val codec = p!!.codec!!
            val root: JsonNode = codec.readTree(p)
            // Jackson's booleanValue returns false for a node that is present but not a JSON
            // boolean, which then reads as NotAllowed.
            return Record(root[permission.key].booleanValue())
        }
    }
}
