package com.obnerex.community.app

import android.widget.Toast
import com.obnerex.community.dagger.CommunityLibraryInjector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows this text as a short toast, from any thread, with the application as context.
 */
suspend fun String.toast() {
    withContext(Dispatchers.Main) {
        Toast.makeText(CommunityLibraryInjector.component.application, this@toast, Toast.LENGTH_SHORT).show()
    }
}
