package com.obnerex.community.playground

import android.view.View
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
        TestApp.showScreen(selector, File("target-playground/selector-screen.png"),
            "EULA page: ${shadowOf(selector.findViewById<android.webkit.WebView>(R.id.playgroundEulaWebView)).lastLoadedUrl}")
    }
}
