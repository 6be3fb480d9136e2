package app.migration

import app.feed.query.DatabaseProvider
import com.bravatix.models.DocumentDb
import com.bravatix.repository.AppDatabaseV2
import net.BravaTix.BravaTix
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An update finds the database of the previous version (25): opening it migrates it and keeps its rows. */
@RunWith(RobolectricTestRunner::class)
class RoomMigrationTest {

    @Test
    fun olderDatabaseIsMigratedWhenTheAppStarts() {
        val app = RuntimeEnvironment.getApplication() as BravaTix
        val db = DatabaseProvider.getOrCreateAppDatabase(app)
        db.documentDao().insertDocument(DocumentDb(
            iuid = "doc-1", mime_type = "image/png", name = "receipt.png", type = "image", size = 42L,
            share_url = null, orig = null, hd = null, thumbnail = null, is_live = true, data_hash = null,
            perms_v2 = null, local_uri = null, upload_status = "uploaded", by_user_iuid = null, upload_progress = 0,
            compress_status = null, compress_progress = 0, metadata = null, attached_to_iuid = null,
            parent_iuid = "folder-1", file_name_hash = null
        ))
        // What version 25 had: no folder cache, no upload retries
        db.openHelper.writableDatabase.run {
            execSQL("DROP TABLE folder_cache")
            execSQL("ALTER TABLE documents DROP COLUMN retries")
            version = 25
        }
        db.close()
        AppDatabaseV2.INSTANCE = null

        app.onCreate()
        val migrated = DatabaseProvider.getOrCreateAppDatabase(app)
        assertEquals(26, migrated.openHelper.readableDatabase.version)
        assertEquals("receipt.png", migrated.documentDao().getDocument("doc-1").name)
        migrated.openHelper.readableDatabase.query("SELECT retries FROM documents").use {
            it.moveToFirst()
            assertEquals(-1, it.getInt(0))
        }
    }
}
