package com.obnerex.community.contacts

/**
 * Outcome of importing the contact picked on the device.
 */
sealed class ContactPickedResult {
    /**
     * id is the new Contact record's id.
     */
    data class Imported(val id: String) : ContactPickedResult()

    sealed class NotImported : ContactPickedResult() {
        data object InvalidContactSelection : NotImported()
        data object IsOffline : NotImported()
        data object NoLastName : NotImported()
        data object DuplicateContact : NotImported()
        data class NetworkError(val message: String?, val errorCode: String) : NotImported()
    }
}
