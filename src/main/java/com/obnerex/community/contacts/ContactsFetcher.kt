package com.obnerex.community.contacts

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.ContactsContract
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.obnerex.community.R
import com.salesforce.androidsdk.rest.ClientManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Imports a contact the user picks on the device as a Contact record. The activity hands it the
 * results of the picker and of the permission request it starts.
 */
class ContactsFetcher(
    private val activity: Activity,
    clientManager: ClientManager,
    private val scope: CoroutineScope,
) {
    private val contactsFetcherManager = ContactsFetcherManager(activity, clientManager)

    private var permissionResult: CompletableDeferred<Boolean>? = null
    private var pickResult: CompletableDeferred<Intent?>? = null

    /**
     * Runs in the activity's scope, since it starts activities and shows dialogs. Asks for
     * READ_CONTACTS when needed, opens the contact picker and imports the picked contact, showing
     * the outcome. Anything but an import is thrown, with the reason as the message.
     */
    suspend fun importContacts(): ContactPickedResult.Imported = scope.async {
        if (!hasReadContactsPermission() && !requestReadContactsPermission()) {
            showResult(R.string.contactImportError, activity.getString(R.string.permissionNotGranted))
            throw Exception("PermissionNotGranted")
        }

        val data = pickContact()

        val importing = AlertDialog.Builder(activity)
            .setMessage(R.string.importingContacts)
            .setCancelable(false)
            .show()
        val result = try {
            contactsFetcherManager.onContactPicked(data)
        } finally {
            importing.dismiss()
        }

        when (result) {
            is ContactPickedResult.Imported -> {
                showResult(R.string.contacts_success, activity.getString(R.string.contactImportOk))
                result
            }
            is ContactPickedResult.NotImported -> {
                // Nothing is shown for a cancelled or unreadable pick.
                when (result) {
                    ContactPickedResult.NotImported.InvalidContactSelection -> null
                    ContactPickedResult.NotImported.IsOffline -> activity.getString(R.string.contacts_offline)
                    ContactPickedResult.NotImported.NoLastName -> activity.getString(R.string.lastNameRequired)
                    ContactPickedResult.NotImported.DuplicateContact -> activity.getString(R.string.duplicatesDetected)
                    is ContactPickedResult.NotImported.NetworkError ->
                        listOfNotNull(activity.getString(R.string.contacts_error), result.message).joinToString("\n")
                }?.let { showResult(R.string.contactImportError, it) }
                throw Exception(result.toString())
            }
        }
    }.await()

    /**
     * True when the result was the contact picker's.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_PICK_CONTACT) return false
        // A cancelled pick hands on no intent, which counts as an invalid selection.
        pickResult?.complete(if (resultCode == Activity.RESULT_OK) data else null)
        return true
    }

    /**
     * True when the result was the READ_CONTACTS request's.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        if (requestCode != REQUEST_READ_CONTACTS) return false
        // An interrupted request gives empty results, which count as denied.
        permissionResult?.complete(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
        return true
    }

    private fun hasReadContactsPermission() =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED

    private suspend fun requestReadContactsPermission(): Boolean {
        val result = CompletableDeferred<Boolean>().also { permissionResult = it }
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_CONTACTS), REQUEST_READ_CONTACTS)
        return result.await()
    }

    private suspend fun pickContact(): Intent? {
        val result = CompletableDeferred<Intent?>().also { pickResult = it }
        activity.startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_PICK_CONTACT)
        return result.await()
    }

    private fun showResult(title: Int, message: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.contacts_ok, null)
            .show()
    }

    companion object {
        const val REQUEST_PICK_CONTACT = 80
        const val REQUEST_READ_CONTACTS = 81
    }
}
