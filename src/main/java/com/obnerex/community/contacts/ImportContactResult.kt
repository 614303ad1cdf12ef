package com.obnerex.community.contacts

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The REST API's answer to creating a contact: the new record, or one of the errors it lists.
 */
sealed class ImportContactResult {
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Ok(val id: String) : ImportContactResult()

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Error(val message: String?, val errorCode: String) : ImportContactResult()
}
