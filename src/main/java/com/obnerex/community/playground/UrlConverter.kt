/*
 * Converts a URL to its string for storage and back on read; null stays null both ways, and a
 * malformed stored string throws on read.
 */
package com.obnerex.community.playground

import io.objectbox.converter.PropertyConverter
import java.net.URL

/**
 * Stores a [URL] as its string form.
 */
class UrlConverter : PropertyConverter<URL, String> {
    override fun convertToDatabaseValue(entityProperty: URL?): String? = entityProperty?.toString()

    override fun convertToEntityProperty(databaseValue: String?): URL? = databaseValue?.let { URL(it) }
}
