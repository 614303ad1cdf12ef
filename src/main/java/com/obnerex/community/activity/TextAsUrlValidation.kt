/*
 * Failure results of textAsUrl: the field was blank, or its text is not a valid web URL.
 */
package com.obnerex.community.activity

import java.net.URL

sealed class TextAsUrlValidation : Validation<URL>() {
    object Empty : TextAsUrlValidation()
    object InvalidUrl : TextAsUrlValidation()
}
