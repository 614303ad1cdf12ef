package com.obnerex.community.activity

import android.util.Patterns
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import java.net.URL

internal val EditText.textAsUrl: Validation<URL>
    get() {
        val input = text?.trim().toString().run {
            if (!startsWith("https://", ignoreCase = true)) {
                "https://$this"
            } else {
                this
            }
        }
        return when {
            input.isEmpty() ->
                TextAsUrlValidation.Empty
            input.equals("https://",ignoreCase = true) ->
                TextAsUrlValidation.Empty
            else ->
                try {
                    // The whole string must match the WEB_URL pattern, and any exception thrown
                    // while building the URL is also reported as InvalidUrl.
                    if (Patterns.WEB_URL.matcher(input).matches()) {
                        Validation.Ok(URL(input))
                    } else {
                        TextAsUrlValidation.InvalidUrl
                    }
                } catch (t: Throwable) {
                    TextAsUrlValidation.InvalidUrl
                }
        }
    }

internal fun TextInputLayout.loopUrlMode(isReadyBlock: () -> Unit) {
    // The layout must already contain its EditText.
    val editText = this.editText ?: throw IllegalStateException(
        "This method must be called after an EditText has been added to this TextInputLayout."
    )

    this.prefixText = "https://"
    this.endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT

    // TODO: Unregister this listener
    editText.setOnFocusChangeListener { _, hasFocus ->
        if (!hasFocus) {
            // Losing focus strips any scheme the user typed, because the prefix already shows it.
            removeSchema(editText)
        }
    }

    // The block runs before the first strip, so any text it puts in the field is stripped too.
    isReadyBlock()

    removeSchema(editText)
}

fun removeSchema(editText: EditText) {
    val text = editText.text
    // With limit 2, only the first "://" splits the text, and text without one gives a single part
    // and is left unchanged.
    val parts = text.split("://", ignoreCase = false, limit = 2)
    if (parts.size == 2) {
        editText.setText(text.replace(0, parts.first().length + 3, ""))
    }
}
