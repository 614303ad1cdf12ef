package com.obnerex.community.sdk

/**
 * One request to show the dev support dialog, from a shake or the menu key.
 */
object DevDialogRequest
