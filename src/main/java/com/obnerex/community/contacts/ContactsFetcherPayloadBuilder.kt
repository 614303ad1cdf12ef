/*
 * Collects Contact field values from one device contact with a single query over the contacts
 * provider's Data table, where each row carries one kind of detail. The row's MIME type picks
 * which columns are copied and under which field names. putFrom adds a value only while its field
 * is still unset, so row order settles conflicts, and the map keeps fields in the order they were
 * first filled.
 */
package com.obnerex.community.contacts

import android.content.ContentResolver
import android.database.Cursor
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import android.provider.ContactsContract.Data

/**
 * Turns a device contact into the fields of a Contact record.
 */
class ContactsFetcherPayloadBuilder {

    /**
     * Reads the contact's data rows from the contacts provider. The first non-blank value of each
     * field wins. A contact without a last name gives an empty map, since a Contact record needs
     * one.
     */
    fun buildPayload(resolver: ContentResolver, contactId: String): Map<String, String> {
        val payload = linkedMapOf<String, String>()

        // A null projection returns every column, which the per-type column names below need. If
        // the provider returns no cursor, the payload stays empty and an empty map results.
        resolver.query(Data.CONTENT_URI, null, "${Data.CONTACT_ID} = ?", arrayOf(contactId), null)?.use { cursor ->
            while (cursor.moveToNext()) {
                when (cursor.valueOf(Data.MIMETYPE)) {
                    StructuredName.CONTENT_ITEM_TYPE -> {
                        payload.putFrom(cursor, "FirstName", StructuredName.GIVEN_NAME)
                        payload.putFrom(cursor, "LastName", StructuredName.FAMILY_NAME)
                    }
                    Email.CONTENT_ITEM_TYPE -> payload.putFrom(cursor, "Email", Email.ADDRESS)
                    Phone.CONTENT_ITEM_TYPE -> payload.putFrom(
                        cursor,
                        when (cursor.valueOf(Phone.TYPE)?.toIntOrNull()) {
                            Phone.TYPE_MOBILE -> "MobilePhone"
                            Phone.TYPE_HOME -> "HomePhone"
                            else -> "Phone"
                        },
                        Phone.NUMBER
                    )
                    StructuredPostal.CONTENT_ITEM_TYPE -> {
                        payload.putFrom(cursor, "MailingStreet", StructuredPostal.STREET)
                        payload.putFrom(cursor, "MailingCity", StructuredPostal.CITY)
                        payload.putFrom(cursor, "MailingState", StructuredPostal.REGION)
                        payload.putFrom(cursor, "MailingPostalCode", StructuredPostal.POSTCODE)
                        payload.putFrom(cursor, "MailingCountry", StructuredPostal.COUNTRY)
                    }
                    Organization.CONTENT_ITEM_TYPE -> {
                        payload.putFrom(cursor, "Title", Organization.TITLE)
                        payload.putFrom(cursor, "Department", Organization.DEPARTMENT)
                    }
                }
            }
        }

        // Example: a contact with only an email and a phone fills those two fields, but an empty
        // map is returned.
        return if (payload.containsKey("LastName")) payload else emptyMap()
    }

    /**
     * getColumnIndex gives -1 for a column the cursor lacks, which becomes null instead of an
     * exception.
     */
    private fun Cursor.valueOf(column: String): String? =
        getColumnIndex(column).takeIf { it >= 0 }?.let { getString(it) }

    private fun MutableMap<String, String>.putFrom(cursor: Cursor, field: String, column: String) {
        cursor.valueOf(column)?.takeIf { it.isNotBlank() }?.let { putIfAbsent(field, it) }
    }
}
