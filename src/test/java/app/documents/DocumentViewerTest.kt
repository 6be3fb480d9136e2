package app.documents

import android.content.Intent
import android.view.View
import android.webkit.WebView
import app.download.DocumentDownloader
import net.eltavik.otheractivities.doc_viewer.DocumentViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testhost.Host

/** Job 33: a document of the card's folder, tapped, is downloaded; tapped again, it opens in the document viewer. */
@RunWith(RobolectricTestRunner::class)
class DocumentViewerTest {

    @get:Rule
    val host = Host()

    @Test
    fun aDocumentOpensInTheViewer() {
        host.signIn("+15550140003")
        val contact = FolderScreen.contact()
        val plan = FolderScreen.upload(contact.icontact_id!!, "plan.hellomessage", "{\"text\":\"Plan\"}")
        val screen = FolderScreen.open(contact)
        val root = FolderScreen.root(screen)
        Host.waitUntilShown(root, "plan.hellomessage")

        // The first tap downloads it (it is not on the phone yet), the next opens it.
        root.findViewById<View>(net.BravaTix.R.id.doc_card).performClick()
        for (i in 0 until 400) {
            if (DocumentDownloader.isDownloaded(plan)) break
            Thread.sleep(25)
            ShadowLooper.idleMainLooper()
        }
        root.findViewById<View>(net.BravaTix.R.id.doc_card).performClick()

        val started = shadowOf(screen.requireActivity())
        var intent: Intent? = started.nextStartedActivity
        while (intent != null && intent.component?.className != DocumentViewerActivity::class.java.name) intent = started.nextStartedActivity
        assertEquals(plan.iuid, intent!!.getStringExtra("extras_doc_iuid"))
        val viewer = Robolectric.buildActivity(DocumentViewerActivity::class.java, intent).setup().visible().get()
        Host.waitUntilShown(viewer.window.decorView, "plan.hellomessage")
        val page = viewer.findViewById<WebView>(net.BravaTix.R.id.doc_viewer_webview)
        assertEquals("https://render.docs.example/viewer/document/", shadowOf(page).lastLoadedUrl)
        // The page's AndroidBridge holds the downloaded file's content for the renderer.
        assertEquals("{\"text\":\"Plan\"}", viewer.docViewerBridge.requestId)

        // Its Close button shows a word and closes the viewer.
        Host.waitUntilShown(viewer.window.decorView, viewer.getString(net.BravaTix.R.string.doc_close))
        viewer.findViewById<View>(net.BravaTix.R.id.btn_close).performClick()
        assertTrue(viewer.isFinishing)
    }
}
