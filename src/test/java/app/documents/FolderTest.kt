package app.documents

import com.bravatix.models.Document
import documents.ChildFolderFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testhost.Host

/** Job 31: in a card's folder screen a folder is created, a document renamed and moved into it. */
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

        rootFolder.viewModel.createFolder(Document(Document.generateTempDocIuid()), "Receipts")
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
    }
}
