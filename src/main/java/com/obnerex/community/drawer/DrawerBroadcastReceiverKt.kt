@file:JvmName("DrawerBroadcastReceiverKt")

package com.obnerex.community.drawer

import android.app.PendingIntent
import android.content.Intent
import com.obnerex.community.dagger.CommunityLibraryInjector

/**
 * Each call gets a fresh request code, so PendingIntents for different actions or extras don't
 * replace one another.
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
