/*
 * Starts the app as the launcher does and checks what the first screen shows. The launch intent
 * comes from the package manager and must target CommunitiesWebviewActivity. The test waits until
 * the web view has loaded a URL, then checks that URL, that the splash is visible and that the web
 * view is GONE. It finally prints the visible texts and writes a PNG screenshot.
 */
package com.obnerex.community

import android.content.Intent
import android.view.View
import com.obnerex.community.TestApp.loadedUrl
import com.obnerex.community.TestApp.webView
import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.library.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, as the README's start command runs it: the launcher activity of the manifest,
 * through the Application. It prints what the screen shows and saves a screenshot.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun `the main screen opens with the splash and loads the community start page`() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the test right here if the manifest declares no launcher activity.
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(CommunitiesWebviewActivity::class.java.name, launch.component?.className)

        val activity = TestApp.launchMain(launch).get()
        // waitFor idles the main looper every 10 ms and throws AssertionError after its default 10
        // s timeout.
        TestApp.waitFor("the start page") { activity.loadedUrl != null }
        assertEquals("https://mycommunity.example.com/s/", activity.loadedUrl)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.splashContainer).visibility)
        // Loading the start page does not reveal the web view; it stays GONE while the splash is
        // shown.
        assertEquals(View.GONE, activity.webView.visibility)

        // The path is relative to the test's working directory.
        TestApp.showScreen(activity, File("target/main-screen.png"),
            "Web view URL: ${activity.loadedUrl} (${if (activity.webView.isShown) "shown" else "hidden behind the splash"})")
    }
}
