/*
 * Resolves a record id into what a download needs: a data URL on the user's community host, a
 * title, and either a file extension or a content type. findFile picks a lookup by the id's
 * prefix. Each lookup fetches a few fields through the REST client on the IO dispatcher, parses
 * them with Jackson and builds the URL of the record's binary field. Outcomes, thrown exceptions
 * included, come back as a FindDownloadableResult and are recorded on the
 * NativeDownloadsFoundFileMetadata marker.
 */
package com.obnerex.community.downloads

import android.content.Context
import com.fasterxml.jackson.annotation.JsonAnySetter
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.markError
import com.obnerex.community.marker.setErrorReason
import com.obnerex.community.sfdcid.SfdcId
import com.salesforce.androidsdk.accounts.UserAccount
import com.salesforce.androidsdk.rest.ApiVersionStrings
import com.salesforce.androidsdk.rest.RestClient
import com.salesforce.androidsdk.rest.RestRequest
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The entity type is derived from the record id's key prefix.
val SfdcId.entityType: EntityType
    get() = when {
        // Prefixes are checked case-insensitively in this order, so an id starting "068" maps to
        // ContentVersion, and any unmatched prefix gives Unknown.
        startsWith("069", true) -> EntityType.ContentDocument
        startsWith("068", true) -> EntityType.ContentVersion
        startsWith("00P", true) -> EntityType.Attachment
        startsWith("ka", true) -> EntityType.KnowledgeArticle
        else -> EntityType.Unknown
    }

internal class DownloadRequestProcessor(
    private val context: Context,
    private val userAccount: UserAccount,
    private val restClient: RestClient,
    markerScope: MarkerScope<GlobalMarker>
) : MarkerScope<GlobalMarker> by markerScope {

    /**
     * Shared by every retrieve call. The Kotlin module lets Jackson fill the constructor
     * parameters of the response classes.
     */
    internal val mapper: ObjectMapper = jacksonObjectMapper()

    /**
     * A throwable from any lookup is caught, recorded and returned as Error. This includes the
     * requireNotNull failure for a knowledge article given without fieldType.
     */
    suspend fun findFile(id: SfdcId, fieldType: String? = null): FindDownloadableResult {
        return try {
            when (id.entityType) {
                EntityType.ContentDocument -> {
                    findContentDocument(id).also { mark(GlobalMarker.NativeDownloadsFoundFileMetadata) }
                }
                EntityType.ContentVersion -> {
                    findContentVersion(id).also { mark(GlobalMarker.NativeDownloadsFoundFileMetadata) }
                }
                EntityType.Attachment -> {
                    findAttachment(id).also { mark(GlobalMarker.NativeDownloadsFoundFileMetadata) }
                }
                EntityType.KnowledgeArticle -> {
                    requireNotNull(fieldType) { "Expected a field with knowledge article record: $id" }
                    findKnowledgeArticle(id, fieldType).also { mark(GlobalMarker.NativeDownloadsFoundFileMetadata) }
                }
                // Unknown ids make no network call and come back as Unsupported, with the id in
                // the error reason.
                EntityType.Unknown -> {
                    FindDownloadableResult.Unsupported(id).also {
                        markError(GlobalMarker.NativeDownloadsFoundFileMetadata) {
                            setErrorReason("UnknownEntityType: $id")
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            markError(GlobalMarker.NativeDownloadsFoundFileMetadata) {
                setErrorReason(t)
            }
            FindDownloadableResult.Error(t)
        }
    }

    /**
     * Makes two requests: the version record yields the article's object type, which is then
     * queried for the field's name and content type. With fieldType "Doc", the fields are
     * Doc__Name__s and Doc__ContentType__s, and the body is read from Doc__Body__s.
     */
    private suspend fun findKnowledgeArticle(id: SfdcId, fieldType: String): FindDownloadableResult.Downloadable {
        val knowledgeArticleVersion = restClient.retrieve<KnowledgeArticleVersion>("KnowledgeArticleVersion", id, "ArticleType")
        val objectType = knowledgeArticleVersion.articleType
        val knowledgeArticle = restClient.retrieve<KnowledgeArticle>(objectType, id, "${fieldType}__Name__s", "${fieldType}__ContentType__s")
        return FindDownloadableResult.Downloadable(
            isAttachment = true,
            url = getDataUrl(objectType, id, "${fieldType}__Body__s"),
            fileExtension = knowledgeArticle.contentType,
            title = knowledgeArticle.name
        )
    }

    /**
     * A content document is downloaded through its latest published version, which costs one
     * request before findContentVersion runs.
     */
    private suspend fun findContentDocument(id: SfdcId): FindDownloadableResult.Downloadable {
        val contentDocument = restClient.retrieve<ContentDocument>("ContentDocument", id, "LatestPublishedVersionId")
        return findContentVersion(contentDocument.latestPublishedVersionId)
    }

    /**
     * isAttachment is false because FileExtension holds an extension, not a MIME type.
     * FindDownloadableResult maps it to a type and appends it to the title.
     */
    private suspend fun findContentVersion(id: SfdcId): FindDownloadableResult.Downloadable {
        val objectType = "ContentVersion"
        val fileValues = restClient.retrieve<FileValues.DownloadFileValues>(objectType, id, "Title", "FileExtension")
        return FindDownloadableResult.Downloadable(
            isAttachment = false,
            url = getDataUrl(objectType, id, "VersionData"),
            fileExtension = fileValues.fileExtension,
            title = fileValues.title
        )
    }

    /**
     * Attachments report a ContentType, so isAttachment is true and the name is used as the file
     * name unchanged.
     */
    private suspend fun findAttachment(id: SfdcId): FindDownloadableResult.Downloadable {
        val objectType = "Attachment"
        val fileValues = restClient.retrieve<FileValues.AttachmentFileValues>(objectType, id, "Name", "ContentType")
        return FindDownloadableResult.Downloadable(
            isAttachment = true,
            url = getDataUrl(objectType, id, "Body"),
            fileExtension = fileValues.contentType,
            title = fileValues.name
        )
    }

    /**
     * Builds the URL of a record's binary field on the user's community host.
     */
    private fun getDataUrl(objectType: String, id: SfdcId, binaryField: String): URL {
        val unformattedBaseUrl = userAccount.communityUrl ?: error("An authenticated user is required.")
        val baseUrl = unformattedBaseUrl.trimEnd('/')
        // Reuses the path of a field-less retrieve request for "id/binaryField", so the data URL
        // carries the same API version as the metadata calls.
        val path = retrieveRequest(objectType, "$id/$binaryField").path
        return URL("$baseUrl$path")
    }

    sealed class FileValues {
        @JsonIgnoreProperties(ignoreUnknown = true)
        class DownloadFileValues(
            @JsonProperty("FileExtension") val fileExtension: String,
            @JsonProperty("Title") val title: String
        ) : FileValues()

        @JsonIgnoreProperties(ignoreUnknown = true)
        class AttachmentFileValues(
            @JsonProperty("ContentType") val contentType: String,
            @JsonProperty("Name") val name: String
        ) : FileValues()
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class KnowledgeArticleVersion(
        @JsonProperty("ArticleType") val articleType: String
    )

    /**
     * The field names depend on fieldType, so the any-setter captures them by suffix. If either
     * field is absent, reading its lateinit property throws, and findFile reports that as Error.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class KnowledgeArticle {
        lateinit var contentType: String
        lateinit var name: String

        @JsonAnySetter
        fun setAll(key: String, value: JsonNode) {
            when {
                key.endsWith("__Name__s") -> name = value.textValue()
                key.endsWith("__ContentType__s") -> contentType = value.textValue()
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class ContentDocument(
        @JsonProperty("LatestPublishedVersionId") val latestPublishedVersionId: SfdcId
    )

    /**
     * Inline and reified so that the target type reaches readValue. The blocking sendSync runs on
     * the IO dispatcher, and its body stream is parsed straight into T.
     */
    private suspend inline fun <reified T> RestClient.retrieve(objectType: String, id: SfdcId, vararg fields: String) = withContext(Dispatchers.IO) {
        mapper.readValue<T>(sendSync(retrieveRequest(objectType, id.toString(), *fields)).asInputStream())
    }

    private fun retrieveRequest(objectType: String, path: String, vararg fields: String) = RestRequest.getRequestForRetrieve(
        ApiVersionStrings.getVersionNumber(context),
        objectType,
        path,
        fields.toList()
    )
}
