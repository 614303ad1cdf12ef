/*
 * Tests two sets of playground rules: how a text field's content is read as a community URL, and
 * when PlaygroundManager still wants the selector and how it replaces the placeholder URL.
 * TextAsUrlTest runs on a plain Application because it only needs a view. PlaygroundManagerTest
 * goes through the injected manager, whose state carries from one step to the next within the
 * test.
 */
package com.obnerex.community.playground

import android.app.Application
import android.widget.EditText
import com.obnerex.community.AppTestRunner
import com.obnerex.community.activity.TextAsUrlValidation
import com.obnerex.community.activity.Validation
import com.obnerex.community.activity.textAsUrl
import com.obnerex.community.dagger.CommunityLibraryInjector
import java.net.InetAddress
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// A plain Application: the field's rule needs a view, not the app's start.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TextAsUrlTest {

    @Test
    fun `a field's text is an https URL, the prefix added when not typed, or empty or invalid`() {
        val field = EditText(RuntimeEnvironment.getApplication())
        // Returns the URL as a string on Ok and the validation result itself otherwise, so one
        // assertEquals covers both outcomes.
        fun check(text: String) = field.apply { setText(text) }.textAsUrl.let { if (it is Validation.Ok) it.value.toString() else it }
        // Blank text, or the prefix alone in either case, counts as empty.
        for (empty in listOf("", "  ", "https://", "HTTPS://")) assertEquals(empty, TextAsUrlValidation.Empty, check(empty))
        assertEquals("https://example.com/s/", check(" example.com/s/ "))
        assertEquals("https://example.com/s/", check("HTTPS://example.com/s/"))
        // An http URL is refused rather than upgraded to https.
        for (invalid in listOf("not a url", "http://example.com/s/")) assertEquals(invalid, TextAsUrlValidation.InvalidUrl, check(invalid))
    }
}

@RunWith(AppTestRunner::class)
class PlaygroundManagerTest {

    @Test
    fun `the selector is due until a community is stored and the EULA accepted, and only the placeholder becomes the community`() = runBlocking {
        val manager = CommunityLibraryInjector.component.playgroundManager
        val site = "https://${InetAddress.getLoopbackAddress().hostAddress}"
        val placeholder = "https://publisher-playground-placeholder"
        assertTrue(manager.shouldAcceptEula())
        assertTrue(manager.shouldSetCommunity())
        // With no community stored, replacing the placeholder throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { runBlocking { manager.replacePlaceholderUrlIfNeeded(placeholder) {} } }

        // Storing a community alone is not enough; the selector stays due until the EULA is
        // accepted too.
        manager.setCommunity(URL("$site/s/"), URL("$site/"), "Playground Community")
        assertTrue(manager.shouldSetCommunity())
        manager.acceptEula()
        assertFalse(manager.shouldAcceptEula())
        assertFalse(manager.shouldSetCommunity())

        val loaded = mutableListOf<String>()
        // The placeholder URL is replaced by the stored community URL, and any other URL is passed
        // through unchanged.
        manager.replacePlaceholderUrlIfNeeded(placeholder) { loaded += it.toString() }
        manager.replacePlaceholderUrlIfNeeded("$site/s/topic") { loaded += it.toString() }
        assertEquals(listOf("$site/s/", "$site/s/topic"), loaded)
    }
}
