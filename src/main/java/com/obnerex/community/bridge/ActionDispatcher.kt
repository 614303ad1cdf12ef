package com.obnerex.community.bridge

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.module.kotlin.KotlinFeature
import com.fasterxml.jackson.module.kotlin.kotlinModule

/**
 * Turns a bridge call from the page into an [Action].
 */
class ActionDispatcher {

    sealed class DispatchResult {
        data class Ok(val action: Action) : DispatchResult()
        data class InvalidJson(val error: Throwable) : DispatchResult()
        object InvalidAction : DispatchResult()
    }

    // Singleton support reads Action.ImportContacts as the object itself.
    private val mapper = JsonMapper.builder()
        .addModule(kotlinModule { enable(KotlinFeature.SingletonSupport) })
        .build()

    /**
     * The action names the page uses, each with the type its data is read as.
     */
    private val actions = mapOf(
        "downloadFile" to Action.DownloadFile::class.java,
        "importContacts" to Action.ImportContacts::class.java,
        "navigateToExternalUri" to Action.NavigateToExternalUri::class.java
    )

    fun dispatch(actionName: String, actionData: String): DispatchResult {
        val type = actions[actionName] ?: return DispatchResult.InvalidAction
        return try {
            DispatchResult.Ok(mapper.readValue(actionData, type))
        } catch (e: JsonProcessingException) {
            DispatchResult.InvalidJson(e)
        }
    }
}
