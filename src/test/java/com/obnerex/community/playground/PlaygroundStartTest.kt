package com.obnerex.community.playground

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnerex.community.AppTestRunner
import com.obnerex.community.TestApp
import com.obnerex.community.TestApp.loadedUrl
import com.obnerex.community.activity.PlaygroundSelectorActivity
import com.obnerex.community.library.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The playground build's start, as the README's start command runs it: on a new install the main
 * screen hands over to the community selector. It prints what the selector shows and saves a
 * screenshot.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlaygroundStartTest {

    @Test
    fun `the first launch finishes the main screen, loading nothing, and opens the selector`() {
        val app = RuntimeEnvironment.getApplication()
        val main = TestApp.launchMain(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
        assertTrue(main.isFinishing)
        assertNull(main.loadedUrl)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PlaygroundSelectorActivity::class.java.name, next.component?.className)

        val selector = Robolectric.buildActivity(PlaygroundSelectorActivity::class.java, next).setup().get()
        TestApp.waitFor("the EULA") { selector.findViewById<View>(R.id.playgroundEula).isShown }
        val screen = selector.window.decorView
        println("Screen: ${selector.javaClass.simpleName}")
        println("Visible texts: ${visibleTexts(screen).joinToString(" | ")}")
        println("EULA page: ${shadowOf(selector.findViewById<android.webkit.WebView>(R.id.playgroundEulaWebView)).lastLoadedUrl}")
        val shot = File("target-playground/selector-screen.png").apply { parentFile.mkdirs() }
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
}
