package com.obnerex.community.feedback

import android.app.Application
import android.content.Context
import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.meltafen.facades.build.BuildManager
import com.obnerex.community.playground.PlaygroundManager
import com.obnerex.community.playground.Uninitialized
import com.obnerex.community.playground.ValidCommunity
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.runBlocking

/**
 * The unified log: a header naming the build and the community, then the latest lines of the
 * app's own log file, which the app's Logger appends to.
 */
class CommunityLocalLogConsumer(
    private val application: Application,
    private val buildManager: BuildManager,
    private val playgroundManager: PlaygroundManager,
) : LocalLogConsumer {

    override fun consumeUnified(maxSize: Int): String {
        val header = listOf(
            "Build type: ${buildManager.facade.buildType ?: "Unknown"}",
            "Community URL: ${communityUrl()}",
            "---",
            "",
        ).joinToString("\n").toByteArray()

        // The header always fits; the log gets what is left, from its end.
        val file = logFile(application)
        val logBytes = if (file.exists()) {
            RandomAccessFile(file, "r").use {
                val size = minOf(it.length(), (maxSize - header.size).coerceAtLeast(0).toLong())
                ByteArray(size.toInt()).also { bytes ->
                    it.seek(it.length() - size)
                    it.readFully(bytes)
                }
            }
        } else {
            ByteArray(0)
        }

        return (header + logBytes).toString(Charsets.UTF_8)
    }

    private fun communityUrl(): String =
        when (val buildTypeX = buildManager.facade.buildTypeX) {
            is BuildTypeX.Playground -> when (val community = runBlocking { playgroundManager.getCommunity() }) {
                is Uninitialized -> "Uninitialized"
                is ValidCommunity -> community.communityUrl.toString()
            }
            is BuildTypeX.Publisher -> buildTypeX.communityServer.url.toString()
        }

    companion object {
        private const val LOG_FILE_NAME = "community.log"

        /**
         * The app's own log lines, one per line, oldest first.
         */
        fun logFile(context: Context): File = File(context.filesDir, LOG_FILE_NAME)
    }
}
