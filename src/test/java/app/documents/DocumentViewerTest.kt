package app.documents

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
import testhost.Host

/** Job 33: a downloaded document tapped in the card's folder screen opens in the document viewer. */
@RunWith(RobolectricTestRunner::class)
class DocumentViewerTest {

    @get:Rule
    val host = Host()

    @Test
    fun aDocumentOpensInTheViewer() {
        host.signIn("+15550140003")
        val plan = FolderScreen.upload("card-view", "plan.hellomessage", "{\"text\":\"Plan\"}")
        DocumentDownloader.fileFor(plan).apply { parentFile!!.mkdirs() }.writeText("{\"text\":\"Plan\"}")
        val screen = FolderScreen.open("card-view")
        Host.waitUntilShown(FolderScreen.root(screen), "plan.hellomessage")

        FolderScreen.top(screen).handleDocumentClick(plan)

        val intent = shadowOf(screen.requireActivity()).nextStartedActivity
        assertEquals(DocumentViewerActivity::class.java.name, intent.component!!.className)
        val viewer = Robolectric.buildActivity(DocumentViewerActivity::class.java, intent).setup().visible().get()
        Host.waitUntilShown(viewer.window.decorView, "plan.hellomessage")
        val page = viewer.findViewById<WebView>(net.BravaTix.R.id.doc_viewer_webview)
        assertEquals("https://render.docs.example/viewer/document/", shadowOf(page).lastLoadedUrl)

        // Its Close button shows a word and closes the viewer.
        Host.waitUntilShown(viewer.window.decorView, viewer.getString(net.BravaTix.R.string.doc_close))
        viewer.findViewById<android.view.View>(net.BravaTix.R.id.btn_close).performClick()
        assertTrue(viewer.isFinishing)
    }
}
