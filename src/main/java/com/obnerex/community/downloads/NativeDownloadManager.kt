package com.obnerex.community.downloads

import com.obnerex.community.sfdcid.SfdcId

/**
 * Downloads a record's file to the device. fieldType names the knowledge article field holding
 * the file, and is null for the other record types.
 */
interface NativeDownloadManager {
    suspend fun enqueue(recordId: SfdcId, fieldType: String?)
}
