package app.documents

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import app.feed.query.DatabaseProvider
import com.bravatix.models.DocumentDb
import com.bravatix.workers.DocumentUploadWorkerV2
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testhost.Host
import java.io.File

/** Job 32: two files waiting in the documents table are sent by the upload worker; the stand-in stores them and their rows turn uploaded. */
@RunWith(RobolectricTestRunner::class)
class DocumentUploadTest {

    @get:Rule
    val host = Host()

    @Test
    fun twoFilesUploadAndShowTheirStatus() {
        host.signIn("+15550140002")
        val app = RuntimeEnvironment.getApplication()
        val dao = DatabaseProvider.getAppDatabase().folderDao
        for ((iuid, text) in listOf("doc-a" to "first file", "doc-b" to "second file")) {
            val file = File(app.cacheDir, "$iuid.txt").apply { writeText(text) }
            dao.insertDocument(DocumentDb(iuid = iuid, mime_type = "text/plain", name = "$iuid.txt", type = "file", size = file.length(),
                share_url = null, orig = null, hd = null, thumbnail = null, is_live = true, data_hash = null, perms_v2 = null,
                local_uri = file.toURI().toString(), upload_status = "upload_pending", by_user_iuid = null, upload_progress = 0,
                compress_status = null, compress_progress = 0, metadata = null, attached_to_iuid = "card-up", parent_iuid = "card-up",
                file_name_hash = null))
            val worker = TestListenableWorkerBuilder.from(app, DocumentUploadWorkerV2::class.java)
                .setInputData(Data.Builder().putString("key_document_iuid", iuid).putBoolean("key_preserve_document_file", true).build()).build()
            assertEquals(ListenableWorker.Result.success(), worker.startWork().get())
        }

        assertEquals(listOf("upload_success", "upload_success"), listOf("doc-a", "doc-b").map { dao.getDocument(it).upload_status })
        assertEquals(setOf("first file", "second file"), host.backend.documentsIn("card-up").map { it.get("content").asString }.toSet())
    }
}
