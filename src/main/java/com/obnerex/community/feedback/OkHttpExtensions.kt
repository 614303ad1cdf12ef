package com.obnerex.community.feedback

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

/**
 * Posts body, written as JSON by Jackson, to url. Blocks until the answer arrives.
 */
fun OkHttpClient.postJson(url: String, body: () -> Any): Response =
    newCall(
        Request.Builder()
            .url(url)
            .post(jacksonObjectMapper().writeValueAsString(body()).toRequestBody(jsonMediaType))
            .build()
    ).execute()
