package com.obnerex.community.sdk

import android.app.Activity
import android.content.Intent

import com.obnerex.community.activity.PlaygroundSelectorActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opens the playground community selector in place of the front activity. Without a front
 * activity it is started from the application in a new task.
 */
internal class StartPlaygroundSelectorAction(
    private val devActionManager: DevActionManager,
    private val activity: Activity?,
) : suspend () -> Unit {

    override suspend fun invoke() {
        withContext(Dispatchers.Main) {
            val context = activity ?: devActionManager.application
            context.startActivity(Intent(context, PlaygroundSelectorActivity::class.java).apply {
                if (activity == null) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
            // The selector starts a new community activity once a community is chosen.
            activity?.finish()
        }
    }
}
