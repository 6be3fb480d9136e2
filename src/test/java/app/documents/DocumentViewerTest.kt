package app.documents

import android.view.MotionEvent
import android.webkit.WebView
import app.download.DocumentDownloadListener
import app.download.DocumentDownloader
import com.bravatix.activities.ExoplayerActivity
import com.bravatix.activities.VideoPlayerLauncher
import ly.count.android.sdk.Countly
import net.eltavik.otheractivities.doc_viewer.DocumentViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testhost.Host
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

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

    /**
     * A picture uploaded to the card opens in the full-screen viewer, which loads its hd form from the server and,
     * loaded, shows it at full brightness without the HD spinner. The viewer's opening is counted once, however
     * often the picture is touched.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // drawn as on a device
    fun anUploadedPictureOpensInTheImageViewer() {
        host.signIn("+15553401203")
        val blue = java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB).apply { createGraphics().run { color = java.awt.Color(0x2080FF); fillRect(0, 0, 64, 48) } }
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(blue, "png", it) }.toByteArray()
        val picture = FolderScreen.upload("card-pictures", "blue.png", png, "image/png")
        val screen = FolderScreen.open("card-pictures")
        Host.waitUntilShown(FolderScreen.root(screen), "blue.png")

        FolderScreen.top(screen).handleDocumentClick(picture)
        val opened = viewerOpenings()

        val intent = shadowOf(screen.requireActivity()).nextStartedActivity
        val viewer = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().visible().get()
        val root = viewer.findViewById<android.view.View>(net.BravaTix.R.id.full_screen_root)
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) // a touch on the picture area
            shadowOf(root).onTouchListener.onTouch(root, MotionEvent.obtain(0, 0, action, 10f, 10f, 0))
        for (i in 0 until 200) if (viewerOpenings() == opened) Thread.sleep(25) // the events go out on a background thread
        Thread.sleep(300)
        assertEquals(opened + 1, viewerOpenings())
        val image = viewer.findViewById<android.widget.ImageView>(net.BravaTix.R.id.image)
        for (i in 0 until 400) if (image.drawable == null) { Thread.sleep(25); ShadowLooper.idleMainLooper() }
        assertFalse(Host.shows(viewer.window.decorView, viewer.getString(net.BravaTix.R.string.fs_image_load_error)))
        assertTrue(image.drawable is android.graphics.drawable.BitmapDrawable) // the picture
        assertEquals(android.view.View.INVISIBLE, viewer.findViewById<android.view.View>(net.BravaTix.R.id.hd_download_indicator).visibility)
        val shot = android.graphics.Bitmap.createBitmap(image.width, image.height, android.graphics.Bitmap.Config.ARGB_8888)
        (image.parent as android.view.View).draw(android.graphics.Canvas(shot)) // the shimmer layout over the picture
        assertEquals(0xFF2080FF.toInt(), shot.getPixel(image.width / 2, image.height / 2))
    }

    /** A video the user leaves for another app, and comes back to, goes on where it was. */
    @Test
    fun aVideoLeftAndReturnedToGoesOnWhereItWas() {
        val clip = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").apply { writeText("video") }
        val opener = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        VideoPlayerLauncher.startPlayer(opener, clip.path, null, "local", null, null, null, null)
        val screen = Robolectric.buildActivity(ExoplayerActivity::class.java, shadowOf(opener).nextStartedActivity).setup()
        screen.get().playerView.player!!.seekTo(3000) // the user skips ahead

        screen.pause().stop() // and goes to another app
        screen.restart().resume() // and back

        assertEquals(3000L, screen.get().playerView.player!!.currentPosition)
    }

    /** The viewer openings counted so far (its analytics event). */
    private fun viewerOpenings() = Countly.sharedInstance().events().let { events ->
        synchronized(events) { events.recorded.count { it[0] == "onCreate" && (it[1] as Map<*, *>)["catagory"] == "full_screen_image_activity" } }
    }

    /** A download the user cancels while it runs can be asked for again, and then brings the file. */
    @Test
    fun aCancelledDownloadCanBeStartedAgain() {
        host.signIn("+15550140004")
        val plan = FolderScreen.upload("card-download", "plan.txt", "Plan")
        val iuid = plan.iuid!!
        val cancelled = CountDownLatch(1)
        DocumentDownloader.download(0, object : Events() {
            override fun onStart() = DocumentDownloader.cancelDownload(iuid) // the user cancels it as it runs
            override fun onCancelled() = cancelled.countDown()
        }, plan)
        assertTrue(cancelled.await(10, TimeUnit.SECONDS))
        for (i in 0 until 200) if (DocumentDownloader.downloadTasks.containsKey(iuid)) Thread.sleep(25) // its task ends

        val done = CountDownLatch(1)
        DocumentDownloader.download(0, object : Events() {
            override fun onComplete(file: File, isCached: Boolean) = done.countDown()
        }, plan)
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals("Plan", DocumentDownloader.fileFor(plan).readText())
    }

    private open class Events : DocumentDownloadListener {
        override fun onStart() {}
        override fun onProgress(progress: Int) {}
        override fun onComplete(file: File, isCached: Boolean) {}
        override fun onCancelled() {}
        override fun onStorageError() {}
        override fun onError(error: String) {}
    }
}
