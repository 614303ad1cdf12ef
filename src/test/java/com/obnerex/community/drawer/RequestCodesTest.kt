/*
 * Sets RequestCodes' private counter by reflection to just below Int.MAX_VALUE, then checks that
 * next reaches the maximum and restarts at 1.
 */
package com.obnerex.community.drawer

import org.junit.Assert.assertEquals
import org.junit.Test

class RequestCodesTest {

    @Test
    fun `request codes wrap from the largest int back to 1, never negative`() {
        RequestCodes::class.java.getDeclaredField("current").apply { isAccessible = true }.setInt(null, Int.MAX_VALUE - 1)
        assertEquals(listOf(Int.MAX_VALUE, 1, 2), List(3) { RequestCodes.next })
    }
}
