package app.documents

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.bravatix.models.ContactsPickerOptions
import com.bravatix.models.IContact
import com.bravatix.models.Name
import com.bravatix.utils.GsonProvider
import documents.ChildFolderFragment
import net.BravaTix.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testhost.Host
import java.io.ByteArrayInputStream

/** Job 32: two contacts and a file picked in a contact's documents card are uploaded into the folder and listed there. */
@RunWith(RobolectricTestRunner::class)
class DocumentUploadTest {

    @get:Rule
    val host = Host()

    @Test
    fun pickedContactsAndAFileAreUploadedAndListed() {
        host.signIn("+15550140002")
        val app = RuntimeEnvironment.getApplication()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val contact = FolderScreen.contact()
        val card = contact.icontact_id!!
        val screen = FolderScreen.open(contact)
        val root = FolderScreen.root(screen)
        Host.waitUntilShown(root, "This folder is empty")
        val folder = FolderScreen.top(screen)

        // Contact: the contacts picker hands back the two picked.
        val picked = listOf("Ann Lee", "Ole Berg").map { IContact().apply { name = Name(it) } }
        pick(folder, R.id.contact_container, ContactsPickerOptions.getSelectedContactsIntent(HashSet(picked)))
        // File: the system's file picker hands back a document of its own.
        val file = Uri.parse("content://com.android.providers.downloads.documents/document/notes.txt")
        shadowOf(app.contentResolver).registerInputStream(file, ByteArrayInputStream("milk".toByteArray()))
        pick(folder, R.id.file_container, Intent().setData(file))

        // The phone is online: the upload work runs.
        for (i in 0 until 400) {
            if (host.backend.documentsIn(card).size == 3) break
            for (work in WorkManager.getInstance(app).getWorkInfosByTag("com.bravatix.app_worker_common_tag").get()) {
                if (work.state == WorkInfo.State.ENQUEUED) WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
            }
            Thread.sleep(25)
            ShadowLooper.idleMainLooper()
        }
        val stored = host.backend.documentsIn(card).associate { it.get("name").asString to it.get("content").asString }
        assertEquals(setOf("Ann Lee.vcard", "Ole Berg.vcard", "notes.txt"), stored.keys)
        // The contact goes up as the app reads it back when it is opened.
        assertEquals("Ole Berg", GsonProvider.getGson().fromJson(stored["Ole Berg.vcard"], IContact::class.java).nameForDisplay)
        assertEquals("milk", stored["notes.txt"])
        // ... and the folder lists them.
        val iuids = host.backend.documentsIn(card).map { it.get("iuid").asString }.toSet()
        for (i in 0 until 400) {
            if (folder.allDocuments == iuids) break
            Thread.sleep(25)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(iuids, folder.allDocuments)
    }

    /** Add > the option, and the picker it starts answers with the result. */
    private fun pick(folder: ChildFolderFragment, option: Int, result: Intent) {
        folder.showPicker()
        ShadowLooper.idleMainLooper()
        folder.childFragmentManager.findFragmentByTag("doc_bottom_picker")!!.requireView().findViewById<View>(option).performClick()
        val activity = shadowOf(folder.requireActivity())
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
        ShadowLooper.idleMainLooper()
    }
}
