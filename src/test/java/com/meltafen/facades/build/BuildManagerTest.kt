/*
 * Robolectric tests of the facade that BuildManager produces. One test checks that its build type
 * casts to Publisher and that it carries community, login and sandbox server URLs and an AppCenter
 * crashes key. Another checks that an unknown build type name throws IllegalArgumentException, and
 * that removing the servers makes reading the community server fail with a message that names it.
 * A third checks that a string resolves through the checked-in R id.
 */
package com.meltafen.facades.build

import android.app.Application
import com.meltafen.facade.dsl.facade.features.Crashes
import com.meltafen.facade.extensions.BuildTypeX
import com.meltafen.facade.extensions.buildTypeX
import com.meltafen.facade.extensions.loginUrl
import com.obnerex.community.R
import java.net.URL
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// A plain Application: these checks need the resources, not the app's start.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuildManagerTest {

    /**
     * JUnit builds a new test instance for each test method, so each test reads a facade from its
     * own BuildManager.
     */
    private val facade = BuildManager().facade

    @Test
    fun `the shipped facade is a Publisher build with its servers and crashes key`() {
        val publisher = facade.buildTypeX as BuildTypeX.Publisher
        assertEquals(URL("https://mycommunity.example.com/s/"), publisher.communityServer.url)
        // The expected login URL is the community server URL without its /s/ path.
        assertEquals(URL("https://mycommunity.example.com"), publisher.communityServer.loginUrl)
        // The sandbox server may be null; null would not equal the expected URL, so this assertion
        // then fails.
        assertEquals(URL("https://mycommunity-sandbox.example.com/s/"), publisher.sandboxServer?.url)
        assertEquals(
            UUID.fromString("6f1c7a52-3b0e-4d8a-9c55-2e7b1d4f8a90"),
            (facade.features.crashes as Crashes.AppCenter).key
        )
    }

    @Test
    fun `an unknown build type is refused and a facade without servers names the community server`() {
        assertThrows(IllegalArgumentException::class.java) { facade.copy(buildType = "Nightly").buildTypeX }
        // Only the servers are cleared on a copy, so the build type still resolves to Publisher
        // and the failure comes from reading communityServer.
        val noServers = facade.copy(features = facade.features.copy(servers = null))
        val error = assertThrows(Exception::class.java) {
            (noServers.buildTypeX as BuildTypeX.Publisher).communityServer
        }
        // The !! fails the test on an exception that has no message.
        assertTrue(error.message!!.contains("community server"))
    }

    @Test
    fun `the app resolves a string through the checked-in R id`() {
        assertEquals("Retry", RuntimeEnvironment.getApplication().getString(R.string.ux_check_recover_retry))
    }
}
