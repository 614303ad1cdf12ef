package com.obnerex.community.interfaces

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * A way to simplify responding with a simple `{ "ok": true }` or `{ "ok": false, "errorType": "foo" }` JSON response in a type-safe way.
 */
sealed class JsonStatusResult(val ok: Boolean) {
    object Ok : JsonStatusResult(ok = true)
    data class Error<T>(val errorType: T) : JsonStatusResult(ok = false)

    /**
     * Jackson writes this object's properties, so Ok gives only ok and Error also adds errorType.
     */
    @Throws(JsonProcessingException::class)
    fun toJson(mapper: ObjectMapper): String = mapper.writeValueAsString(this)
}
