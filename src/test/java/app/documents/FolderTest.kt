package app.documents

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.attachment.AudioPlayerManager
import net.BravaTix.R
import documents.ChildFolderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testhost.Host

/**
 * Job 31: in a contact's documents card a folder is created from the picker, and one inside it; a document's options (its row's
 * button) rename it, move it into the folder (the move bar's Move there) and delete it; a long press selects one,
 * whose selection bar deletes it.
 */
@RunWith(RobolectricTestRunner::class)
class FolderTest {

    @get:Rule
    val host = Host()

    @Test
    fun aDocumentIsRenamedMovedAndDeletedFromItsOptionsAndASelectionIsDeleted() {
        host.signIn("+15553401201")
        val card = "card-docs"
        FolderScreen.upload(card, "notes.txt", "milk")
        FolderScreen.upload(card, "todo.txt", "bread")
        val screen = FolderScreen.open(card)
        val root = FolderScreen.root(screen)
        Host.waitUntilShown(root, "notes.txt")
        val rootFolder = FolderScreen.top(screen)

        newFolder(rootFolder, "Receipts")
        Host.waitUntilShown(root, "Receipts")

        option(rootFolder, "notes.txt", "Rename")
        val rename = ShadowDialog.getLatestDialog() as AlertDialog
        rename.findViewById<EditText>(R.id.input_field)!!.setText("milk.txt")
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.waitUntilShown(root, "milk.txt")

        option(rootFolder, "milk.txt", "Move")
        row(rootFolder, "Receipts").findViewById<View>(R.id.doc_card).performClick()
        val receipts = host.backend.documentsIn(card).first { it.get("type").asString == "folder" }.get("iuid").asString
        var opened: ChildFolderFragment? = null
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            opened = screen.childFragmentManager.fragments.filterIsInstance<ChildFolderFragment>().firstOrNull { it.isAdded && it.folderId == receipts }
            if (opened?.view != null) break
            Thread.sleep(25)
        }
        screen.requireView().findViewById<View>(R.id.move_bar_button).performClick()
        Host.waitUntilShown(opened!!.requireView(), "milk.txt")
        assertEquals(listOf("milk.txt"), host.backend.documentsIn(receipts).map { it.get("name").asString })

        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS) // the move bar closes a second after the move

        // Delete asks first.
        option(opened, "milk.txt", "Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.waitUntilShown(opened.requireView(), opened.getString(R.string.message_empty_sub_folder))
        assertEquals(0, host.backend.documentsIn(receipts).size)

        // A folder made in the open folder is kept inside it.
        newFolder(opened, "Scans")
        Host.waitUntilShown(opened.requireView(), "Scans")
        assertEquals(listOf("Scans"), host.backend.documentsIn(receipts).map { it.get("name").asString })

        // Back in the card's folder, a long press selects todo.txt; the selection bar's Delete deletes it.
        screen.childFragmentManager.popBackStack()
        Host.waitUntilShown(root, "todo.txt")
        row(FolderScreen.top(screen), "todo.txt").findViewById<View>(R.id.doc_container).performLongClick()
        Host.waitUntilShown(root, screen.getString(R.string.one_selected))
        screen.requireView().findViewById<View>(R.id.folder_frame_second).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        for (i in 0 until 400) if (host.backend.documentsIn(card).size > 1) { Thread.sleep(25); ShadowLooper.idleMainLooper() }
        assertEquals(listOf("Receipts"), host.backend.documentsIn(card).map { it.get("name").asString })
    }

    /** An audio document's options play it; their close button stops it, and it does not start again. */
    @Test
    fun anAudioDocumentsCloseStopsItsPlayback() {
        host.signIn("+15553401202")
        val memo = FolderScreen.upload("card-audio", "memo.mp3", ByteArray(64), "audio/mpeg")
        val screen = FolderScreen.open("card-audio")
        Host.waitUntilShown(FolderScreen.root(screen), "memo.mp3")
        val folder = FolderScreen.top(screen)
        folder.openDocBottomSheet(memo)
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            if (folder.childFragmentManager.findFragmentByTag("document_action_bottom_sheet")?.view?.isAttachedToWindow == true) break
            Thread.sleep(25)
        }
        val sheet = folder.childFragmentManager.findFragmentByTag("document_action_bottom_sheet")!!.requireView()
        sheet.findViewById<View>(R.id.play_button).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue("playing", AudioPlayerManager.player!!.playWhenReady)
        sheet.findViewById<View>(R.id.close_button).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse("stopped", AudioPlayerManager.player!!.playWhenReady)
        AudioPlayerManager.release()
    }

    /** A document's options are open when the screen is made anew (the phone turned): they come back, with the document. */
    @Test
    fun aDocumentsOptionsComeBackWhenTheScreenIsMadeAnew() {
        host.signIn("+15553401204")
        val notes = FolderScreen.upload("card-turn", "notes.txt", "milk")
        val phone = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible()
        val screen = FolderScreen.open("card-turn", phone)
        Host.waitUntilShown(FolderScreen.root(screen), "notes.txt")
        FolderScreen.top(screen).openDocBottomSheet(notes)
        ShadowLooper.idleMainLooper()
        phone.recreate()
        val card = phone.get().supportFragmentManager.fragments[0].childFragmentManager.findFragmentByTag("document_card_fragment") as FolderFragment
        val sheet = FolderScreen.top(card).childFragmentManager.findFragmentByTag("document_action_bottom_sheet")!!
        assertTrue(Host.shows(sheet.requireView(), "notes.txt"))
    }

    /** The card's screen is left and shown again (its view made anew) with its folder path expanded: the path expands again, and one root page stays. */
    @Test
    fun aFolderScreenShownAgainExpandsItsPathAndKeepsOneRootPage() {
        host.signIn("+15553401202")
        val card = "card-docs-again"
        FolderScreen.upload(card, "notes.txt", "milk")
        val screen = FolderScreen.open(card)
        Host.waitUntilShown(FolderScreen.root(screen), "notes.txt")
        screen.binding!!.expandToggle.expandArrow.performClick()
        screen.parentFragmentManager.beginTransaction().detach(screen).commitNow()
        screen.parentFragmentManager.beginTransaction().attach(screen).commitNow()
        ShadowLooper.idleMainLooper()
        screen.binding!!.expandToggle.expandArrow.performClick()
        assertEquals(1, screen.childFragmentManager.backStackEntryCount)
    }

    /** An empty folder's screen is left and shown again (its view made anew): it still says the folder is empty. */
    @Test
    fun anEmptyFolderShownAgainStillSaysSo() {
        host.signIn("+15553401203")
        val screen = FolderScreen.open("card-empty")
        val empty = screen.getString(R.string.message_empty_sub_folder)
        Host.waitUntilShown(FolderScreen.root(screen), empty)
        screen.parentFragmentManager.beginTransaction().detach(screen).commitNow()
        screen.parentFragmentManager.beginTransaction().attach(screen).commitNow()
        Host.waitUntilShown(FolderScreen.root(screen), empty)
    }

    /** Add > New folder > the name > Create, as the user does. */
    private fun newFolder(page: ChildFolderFragment, name: String) {
        page.showPicker()
        ShadowLooper.idleMainLooper()
        val picker = page.childFragmentManager.findFragmentByTag("doc_bottom_picker")!!.requireView()
        assertTrue(Host.shows(picker, page.getString(R.string.doc_new_folder_title)))
        picker.findViewById<View>(R.id.folder_container).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.doc_name_input)!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** The row of the folder page that shows that name. */
    private fun row(page: ChildFolderFragment, name: String): View {
        val list = page.requireView().findViewById<RecyclerView>(R.id.child_folder_recycler)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { Host.shows(it, name) }
    }

    /** The row's options button opens the document's options; the one with that word is tapped. */
    private fun option(page: ChildFolderFragment, name: String, option: String) {
        row(page, name).findViewById<View>(R.id.doc_action_icon).performClick()
        for (i in 0 until 400) {   // the sheet is added by a posted transaction, then shown in its window
            ShadowLooper.idleMainLooper()
            if (page.childFragmentManager.findFragmentByTag("document_action_bottom_sheet")?.view?.isAttachedToWindow == true) break
            Thread.sleep(25)
        }
        var item: View = FolderScreen.find(page.childFragmentManager.findFragmentByTag("document_action_bottom_sheet")!!.requireView(), option)
        while (!item.isClickable) item = item.parent as View
        item.performClick()
        ShadowLooper.idleMainLooper()
    }
}
