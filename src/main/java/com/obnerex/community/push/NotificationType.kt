package com.obnerex.community.push

import com.fasterxml.jackson.annotation.JsonCreator

/**
 * What a community push is about, read from its "notifType" string. Each kind is its own object,
 * so markers can record it by class name. A string naming no known kind reads as [Unknown].
 */
sealed class NotificationType {
    object Mention : NotificationType()
    object Comment : NotificationType()
    object Post : NotificationType()
    object Like : NotificationType()
    object Message : NotificationType()
    object Unknown : NotificationType()

    companion object {
        /**
         * Matching ignores case, so "mention" and "Mention" are both [Mention].
         */
        @JvmStatic
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        fun fromNotifType(notifType: String): NotificationType =
            when (notifType.lowercase()) {
                "mention" -> Mention
                "comment" -> Comment
                "post" -> Post
                "like" -> Like
                "message" -> Message
                else -> Unknown
            }
    }
}
