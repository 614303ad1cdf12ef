/*
 * Holds a sandbox's last known status and an id that defaults to zero.
 */
package com.obnerex.community.sandbox

data class Sandbox(

    var lastStatus: SandboxManager.Status,

    var id: Long = 0
)
