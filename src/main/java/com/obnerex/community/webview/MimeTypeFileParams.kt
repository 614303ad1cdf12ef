package com.obnerex.community.webview

import android.content.Intent
import android.webkit.MimeTypeMap
import android.webkit.WebChromeClient.FileChooserParams

import java.util.Locale

/**
 * The page's file chooser request with its accept types as MIME types. A page may accept file
 * extensions (".pdf") and several types at once, while the platform's intent takes only the first
 * accept type as its MIME type. Extensions the platform does not know are left out; with no type
 * left, any file may be picked.
 */
class MimeTypeFileParams(private val params: FileChooserParams) : FileChooserParams() {

    private val mimeTypes: Array<String> = params.acceptTypes.orEmpty()
        .flatMap { it.split(',') }
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .mapNotNull { type ->
            if (type.startsWith(".")) {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.substring(1).lowercase(Locale.US))
            } else {
                type
            }
        }
        .distinct()
        .toTypedArray()

    override fun getMode(): Int = params.mode

    override fun getAcceptTypes(): Array<String> = mimeTypes

    override fun isCaptureEnabled(): Boolean = params.isCaptureEnabled

    override fun getTitle(): CharSequence? = params.title

    override fun getFilenameHint(): String? = params.filenameHint

    override fun createIntent(): Intent = Intent(Intent.ACTION_GET_CONTENT).apply {
        addCategory(Intent.CATEGORY_OPENABLE)
        type = mimeTypes.singleOrNull() ?: "*/*"
        if (mimeTypes.size > 1) {
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }
        if (mode == MODE_OPEN_MULTIPLE) {
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
    }
}
