/*
 * Lists the states a dev dialog can be in.
 */
package com.obnerex.community.sdk

enum class DevDialogStatus {
    Dev, Sandbox, PlaygroundRelease, PlaygroundDev, Disabled
}
