package com.obnerex.community.ailtn

/**
 * An app session, stored by [SessionManager]; times are in ms since 1970.
 */
data class Session(

    var sessionId: String,

    var startTimeMs: Long,

    var endTimeMs: Long,

    var id: Long = 0
)
