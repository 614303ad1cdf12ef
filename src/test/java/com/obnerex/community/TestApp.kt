package com.obnerex.community

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import android.content.pm.PackageInfo
import android.os.Looper
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.webview.CommunityWebView
import androidx.browser.customtabs.CustomTabsService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowWebView

/**
 * Starts the app's screens as Android does and runs the main thread until what a test waits for
 * has happened.
 */
object TestApp {

    fun launchMain(intent: Intent = Intent(Intent.ACTION_MAIN), webViewVersion: String = "120.0.6099.0"): ActivityController<CommunitiesWebviewActivity> {
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply {
            packageName = "com.google.android.webview"
            versionName = webViewVersion
        })
        // No browser offers a custom tabs service here: tabs open without a warmed-up session.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        return Robolectric.buildActivity(CommunitiesWebviewActivity::class.java, intent).setup()
    }

    /** Runs the main looper, letting background threads work, until [condition] holds. */
    fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** Prints what [activity]'s screen shows, with [lines] about it, and saves a screenshot to [shot]. */
    fun showScreen(activity: Activity, shot: File, vararg lines: String) {
        val screen = activity.window.decorView
        println("Screen: ${activity.javaClass.simpleName}")
        lines.forEach(::println)
        println("Visible texts: ${visibleTexts(screen).ifEmpty { listOf("(none)") }.joinToString(" | ")}")
        shot.parentFile?.mkdirs()
        Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888).also {
            screen.draw(Canvas(it))
            shot.outputStream().use { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) }
        }
        println("Screenshot: ${shot.absolutePath}")
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    val CommunitiesWebviewActivity.webView: CommunityWebView get() = lazyCommunityWebView.get()

    val CommunitiesWebviewActivity.loadedUrl: String? get() = shadowOf(webView).lastLoadedUrl
}
