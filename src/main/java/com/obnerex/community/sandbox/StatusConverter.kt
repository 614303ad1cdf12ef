/*
 * Stores SandboxManager.Status in ObjectBox as its integer id, reading null values back as
 * Unknown.
 */
package com.obnerex.community.sandbox

import io.objectbox.converter.PropertyConverter

class StatusConverter : PropertyConverter<SandboxManager.Status, Int> {
    override fun convertToDatabaseValue(entityProperty: SandboxManager.Status?): Int =
        entityProperty?.id ?: SandboxManager.Status.Unknown.id

    override fun convertToEntityProperty(databaseValue: Int?): SandboxManager.Status {
        if (databaseValue == null) {
            return SandboxManager.Status.Unknown
        }
        // An id matching no status also reads as Unknown instead of failing; if ids repeat, the
        // first in declaration order wins.
        return SandboxManager.Status.values().firstOrNull { it.id == databaseValue }
            ?: SandboxManager.Status.Unknown
    }
}
