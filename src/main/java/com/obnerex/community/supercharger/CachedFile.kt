package com.obnerex.community.supercharger

/**
 * A stored web response: the body in [file] with what is needed to serve it again, and when it
 * was stored ([createdTime], ms since 1970). [keep] marks a file that is not cleared when expired.
 */
class CachedFile(

    var url: String,

    var file: ByteArray,

    var mimetype: String?,

    var encoding: String?,

    var statusCode: Int,

    var reasonPhrase: String?,

    var keep: Boolean,

    var createdTime: Long,

    var id: Long = 0
)
