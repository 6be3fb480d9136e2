package com.bravatix.repository

import com.bravatix.models.DocumentDb
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Room database opens with the schema its generated code creates; a document row comes back. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseV2Test {

    @Test
    fun documentWrittenThroughItsDaoIsReadBack() {
        val db = AppDatabaseV2.getInstance(RuntimeEnvironment.getApplication())
        val document = DocumentDb(
            iuid = "doc-1", mime_type = "image/png", name = "receipt.png", type = "image", size = 42L,
            share_url = null, orig = null, hd = null, thumbnail = null, is_live = true, data_hash = null,
            perms_v2 = null, local_uri = "file:///receipt.png", upload_status = "upload_pending",
            by_user_iuid = null, upload_progress = 0, compress_status = null, compress_progress = 0,
            metadata = null, attached_to_iuid = null, parent_iuid = "folder-1", file_name_hash = null
        )

        db.documentDao().insertDocument(document)

        val stored = db.documentDao().getDocument("doc-1")
        assertEquals("receipt.png", stored.name)
        assertEquals("folder-1", stored.parent_iuid)
        assertEquals(listOf("doc-1"), db.documentDao().getPendingDocuments().map { it.iuid })
    }
}
