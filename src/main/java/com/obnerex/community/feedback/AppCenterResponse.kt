package com.obnerex.community.feedback

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * AppCenter's answer to an upload; only its status is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AppCenterResponse(val status: String)
