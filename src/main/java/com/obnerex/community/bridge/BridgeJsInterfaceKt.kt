@file:JvmName("BridgeJsInterfaceKt")

package com.obnerex.community.bridge

import com.obnerex.community.sfdcid.SfdcId
import com.obnerex.community.uri.Location
import com.obnerex.community.uri.androidUri

// Strips the trailing "__Body__s" suffix from a field id
val String.fieldType: String
    get() = replace(Regex("__Body__s$"), "")

/**
 * Null when the "entityId" query parameter is absent.
 */
val Location.Download.recordId
    get() = SfdcId.fromNullable(uri.androidUri.getQueryParameter("entityId"))

/**
 * Returns "fieldId" without its "__Body__s" suffix, e.g. "Foo__Body__s" becomes "Foo".
 */
val Location.Download.fieldType: String?
    get() = uri.androidUri.getQueryParameter("fieldId")?.fieldType
