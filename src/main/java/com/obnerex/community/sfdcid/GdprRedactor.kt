package com.obnerex.community.sfdcid

/**
 * Hides record ids in text: each id found is replaced by '*' except for [nonRedactedLength]
 * characters kept at the [anchor] end. With [redactUserIdsOnly], only user ids (prefix 005) are
 * hidden.
 */
class GdprRedactor private constructor(
    private val nonRedactedLength: Int,
    private val anchor: Anchor,
    private val redactUserIdsOnly: Boolean
) {
    enum class Anchor { START, END }

    private val idPattern: Regex =
        if (redactUserIdsOnly) USER_ID_PATTERN else ID_PATTERN

    fun redactAll(text: String): String =
        idPattern.replace(text) { redact(it.value) }

    private fun redact(id: String): String {
        val kept = nonRedactedLength.coerceIn(0, id.length)
        val hidden = "*".repeat(id.length - kept)
        return when (anchor) {
            Anchor.START -> id.take(kept) + hidden
            Anchor.END -> hidden + id.takeLast(kept)
        }
    }

    class Builder internal constructor() {
        private var nonRedactedLength = 0
        private var anchor = Anchor.END
        private var redactUserIdsOnly = false

        fun nonRedactedLength(length: Int) = apply { nonRedactedLength = length }

        fun anchorNonRedacted(anchor: Anchor) = apply { this.anchor = anchor }

        fun redactUserIdsOnly(userIdsOnly: Boolean) = apply { redactUserIdsOnly = userIdsOnly }

        fun build() = GdprRedactor(nonRedactedLength, anchor, redactUserIdsOnly)
    }

    companion object {
        /**
         * An id is 15 or 18 letters and digits, with at least one digit, standing alone.
         */
        private val ID_PATTERN =
            Regex("(?<![A-Za-z0-9])(?=[A-Za-z]*[0-9])[A-Za-z0-9]{15}(?:[A-Za-z0-9]{3})?(?![A-Za-z0-9])")

        private val USER_ID_PATTERN =
            Regex("(?<![A-Za-z0-9])005[A-Za-z0-9]{12}(?:[A-Za-z0-9]{3})?(?![A-Za-z0-9])")

        fun builder() = Builder()
    }
}
