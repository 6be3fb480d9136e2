package app.documents

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.testing.TestListenableWorkerBuilder
import app.feed.query.DatabaseProvider
import app.pool.ImageQuality
import com.bravatix.models.DocumentDb
import com.bravatix.workers.DocumentUploadWorkerV2
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import net.BravaTix.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testhost.Host
import testhost.Phone
import testhost.PhoneFiles
import java.io.File

/** Job 32: files waiting in the documents table are sent by the upload worker, and a file picked with Add > File goes up; the stand-in stores them. */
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

    /** Add > File: the file the user picks in the system's picker (a documents provider's content Uri) is uploaded into the folder and listed. */
    @Test
    fun aPickedFileIsUploadedIntoTheFolder() {
        host.signIn("+15550140004")
        val app = Host.freshApp()
        PhoneFiles.install()
        val picked = PhoneFiles.download(File(app.cacheDir, "plan.txt").apply { writeText("Call the plumber") })
        val screen = FolderScreen.open("card-pick")
        val folder = FolderScreen.top(screen)
        folder.showPicker()
        ShadowLooper.idleMainLooper()
        folder.childFragmentManager.findFragmentByTag("doc_bottom_picker")!!.requireView().findViewById<View>(R.id.file_container).performClick()

        val picker = shadowOf(screen.requireActivity()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(screen.requireActivity()).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        Host.waitUntilShown(FolderScreen.root(screen), "plan.txt")
        // The phone is online: the upload work runs, and the stand-in then holds the file.
        for (work in WorkManager.getInstance(app).getWorkInfosByTag("com.bravatix.app_worker_common_tag").get()) {
            if (work.state == WorkInfo.State.ENQUEUED) WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        }
        for (i in 0 until 400) {
            if (host.backend.documentsIn("card-pick").isNotEmpty()) break
            Thread.sleep(25)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(listOf("Call the plumber"), host.backend.documentsIn("card-pick").map { it.get("content").asString })
    }

    /** Add > Gallery, a photo at Medium quality: it is compressed and uploaded into the folder, not lost on the way. */
    @Test
    fun aPhotoPickedAtMediumQualityIsUploaded() {
        host.signIn("+15550140008")
        val app = Host.freshApp()
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        val photo = File(app.cacheDir, "beach.jpg")
        photo.outputStream().use { Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        val screen = FolderScreen.open("card-photo")
        val folder = FolderScreen.top(screen)
        folder.showPicker()
        ShadowLooper.idleMainLooper()
        folder.childFragmentManager.findFragmentByTag("doc_bottom_picker")!!.requireView().findViewById<View>(R.id.gallery_container).performClick()

        // The picker library answers with the chosen photos' paths and the quality the user chose.
        val picker = shadowOf(screen.requireActivity()).nextStartedActivityForResult
        shadowOf(screen.requireActivity()).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putExtra("images", arrayOf(photo.path)).putExtra("images_compress_quality", ImageQuality.MEDIUM))
        for (i in 0 until 400) {
            for (work in WorkManager.getInstance(app).getWorkInfosByTag("com.bravatix.app_worker_common_tag").get()) {
                if (work.state == WorkInfo.State.ENQUEUED) WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
            }
            if (host.backend.documentsIn("card-photo").isNotEmpty()) break
            Thread.sleep(25)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(listOf("beach.jpg"), host.backend.documentsIn("card-photo").map { it.get("name").asString })
    }

    /** Add > Camera, the camera refused: once, nothing more shows (Camera asks again); refused for good, the sheet offers the settings screen. */
    @Test
    fun aCameraRefusedForGoodOffersTheSettings() {
        host.signIn("+15550140006")
        val app = Host.freshApp()
        val phone = Phone(app, host.backend)
        val folder = FolderScreen.top(FolderScreen.open("card-cam"))
        folder.showPicker()
        ShadowLooper.idleMainLooper()
        val camera = folder.childFragmentManager.findFragmentByTag("doc_bottom_picker")!!.requireView().findViewById<View>(R.id.camera_container)
        for (time in 1..2) {
            camera.performClick()
            phone.asks(folder.requireActivity(), shadowOf(folder.requireActivity()).nextStartedActivityForResult)
            phone.answer(false)
            assertEquals("settings offered after refusal $time", time == 2,
                ShadowDialog.getShownDialogs().any { it.isShowing && Host.shows(it.window!!.decorView, "Camera permission was not granted.") })
        }
    }
}
