package app.documents

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import net.BravaTix.R
import documents.ChildFolderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testhost.Host

/** Job 31: in a contact's documents card a folder is created from the picker, a document renamed and moved into it. */
@RunWith(RobolectricTestRunner::class)
class FolderTest {

    @get:Rule
    val host = Host()

    @Test
    fun folderIsCreatedAndADocumentRenamedAndMovedIntoIt() {
        host.signIn("+15550140001")
        val card = "card-docs"
        val notes = FolderScreen.upload(card, "notes.txt", "milk")
        val screen = FolderScreen.open(card)
        val root = FolderScreen.root(screen)
        Host.waitUntilShown(root, "notes.txt")
        val rootFolder = FolderScreen.top(screen)

        // Add > New folder > "Receipts" > Create, as the user does.
        rootFolder.showPicker()
        ShadowLooper.idleMainLooper()
        val picker = rootFolder.childFragmentManager.findFragmentByTag("doc_bottom_picker")!!.requireView()
        assertTrue(Host.shows(picker, rootFolder.getString(R.string.doc_new_folder_title)))
        picker.findViewById<View>(R.id.folder_container).performClick()
        ShadowLooper.idleMainLooper()
        val name = ShadowDialog.getLatestDialog() as AlertDialog
        name.findViewById<EditText>(R.id.doc_name_input)!!.setText("Receipts")
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.waitUntilShown(root, "Receipts")
        rootFolder.renameDocument(notes, "milk.txt")
        Host.waitUntilShown(root, "milk.txt")
        rootFolder.viewModel.onMoveClick(notes)
        val receipts = host.backend.documentsIn(card).first { it.get("type").asString == "folder" }.get("iuid").asString
        screen.viewModel.eventChannel.trySend(OpenFolder(receipts, "Receipts", "Receipts/"))
        var opened: ChildFolderFragment? = null
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            opened = screen.childFragmentManager.fragments.filterIsInstance<ChildFolderFragment>().firstOrNull { it.isAdded && it.folderId == receipts }
            if (opened != null) break
            Thread.sleep(25)
        }
        opened!!.moveDocuments(arrayListOf(notes.iuid!!))
        Host.waitUntilShown(opened.requireView(), "milk.txt")

        assertEquals(listOf("milk.txt"), host.backend.documentsIn(receipts).map { it.get("name").asString })
        assertEquals(listOf("Receipts"), host.backend.documentsIn(card).map { it.get("name").asString })

        // Its options read as words, one each; Delete asks first.
        assertEquals(listOf("Rename", "Delete", "Details", "Manage access", "Save to downloads", "Move", "Download"), opened.buildDocumentActions(notes).map { it.label })
        opened.viewModel.onDeleteClick(notes)
        ShadowLooper.idleMainLooper()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Delete", ask.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
    }
}
