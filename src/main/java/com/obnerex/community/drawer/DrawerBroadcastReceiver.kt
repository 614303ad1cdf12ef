/*
 * Receives broadcasts that name a drawer action in an extra and dispatches each one on a coroutine
 * to the sandbox manager, or logs it when unrecognised. runAction builds the matching
 * PendingIntent that targets this receiver.
 */
package com.obnerex.community.drawer

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.sandbox.SandboxManager
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DrawerBroadcastReceiver : BroadcastReceiver() {
    companion object {
        const val EXTRA_ACTION = "action"
    }

    enum class Action {
        Unknown,
        SwitchToSandbox,
        DisableSandboxUntilNextLogin
    }

    @Inject
    internal lateinit var logger: Logger

    @Inject
    internal lateinit var sandboxManager: SandboxManager

    override fun onReceive(context: Context?, intent: Intent?) {
        // Injection runs on every broadcast, before the coroutine reads logger or sandboxManager,
        // which would otherwise throw as uninitialised lateinit fields.
        CommunityLibraryInjector.component.inject(this)

        GlobalScope.launch {
            // A missing or unrecognised extra falls back to Unknown
            val action = try {
                // valueOf matches names exactly, so a differently cased name also ends up as
                // Unknown.
                Action.valueOf(intent?.getStringExtra(EXTRA_ACTION) ?: "")
            } catch (e: IllegalArgumentException) {
                Action.Unknown
            }

            onAction(action)
        }
    }

    private suspend fun onAction(action: Action) {
        when (action) {
            Action.SwitchToSandbox -> {
                sandboxManager.switchToSandbox()
            }
            Action.DisableSandboxUntilNextLogin -> {
                sandboxManager.disableSandboxUntilNextLogin()
            }
            Action.Unknown -> {
                logger.w("An unknown action was requested.")
            }
        }
    }
}

/**
 * The optional block runs after the action extra is set, so it can add extras or overwrite that
 * one. Each call takes a new request code, so pending intents for the same action stay distinct
 * instead of one reusing another's extras.
 */
internal fun runAction(action: DrawerBroadcastReceiver.Action, block: (Intent.() -> Unit)? = null): PendingIntent {
    with(CommunityLibraryInjector.component.application) {
        val id = RequestCodes.next
        val intent = Intent(this, DrawerBroadcastReceiver::class.java)
        intent.putExtra(DrawerBroadcastReceiver.EXTRA_ACTION, action.name)
        block?.let { it(intent) }
        return PendingIntent.getBroadcast(this, id, intent, 0)
    }
}
