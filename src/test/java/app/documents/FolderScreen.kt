package app.documents

import android.app.Activity
import android.view.View
import app.contactdetails.PhoneSetup
import app.cyvero.DocumentsCardFragment
import app.jalvirix.ContactNavigator
import app.network.ApiClientManager
import com.bravatix.models.IContact
import com.bravatix.models.Document
import com.bravatix.models.DocumentPostBody
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import documents.ChildFolderFragment
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testhost.Host
import testhost.PhoneContactsProvider

/** What the document tests share: a contact saved on the phone, a file uploaded into a card's root folder, and the contact's documents card. */
object FolderScreen {

    /** A contact saved on the phone; its documents card is the card of its id. */
    fun contact(): IContact {
        PhoneContactsProvider.install()
        return PhoneSetup.save(RuntimeEnvironment.getApplication(), "Rita", "Gomez", "+15550126202")
    }

    fun upload(card: String, name: String, text: String): Document {
        val part = MultipartBody.Part.createFormData("data", name, text.toRequestBody("text/plain".toMediaType()))
        return runBlocking { ApiClientManager.getDefaultInstance().apiClientV3.postDocument(DocumentPostBody(null, card, card), part) }
            .body()!!.documents[0]
    }

    /**
     * The contact's screen opened as the app opens it, and its Documents tab tapped (the card is
     * behind the feature switch feature_documents, which nothing in the app switches on): the
     * card's FolderFragment once its root folder page is open.
     */
    fun open(contact: IContact): FolderFragment {
        val app = RuntimeEnvironment.getApplication()
        forgetFeatureFlags()
        app.getSharedPreferences("com.bravatix.feature_flags", 0).edit().putBoolean("feature_documents", true).commit()
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        ContactNavigator.openContact(list, contact, null, null)
        val details = Robolectric.buildActivity(NextGenContactDetailsView::class.java, shadowOf(list).nextStartedActivity).setup().visible().get()
        Host.waitUntilShown(details.window.decorView, "Documents")
        forgetFeatureFlags() // the next test's Application reads its own switches
        val tabs = details.tabLayout
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Documents" }.select()
        for (i in 0 until 400) {
            val card = details.supportFragmentManager.fragments.filterIsInstance<DocumentsCardFragment>().firstOrNull()
            val screen = card?.documentsFragment
            if (screen != null && screen.isAdded && screen.childFragmentManager.fragments.any { it is ChildFolderFragment && it.isResumed }) return screen
            Thread.sleep(25)
            ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS)
        }
        throw AssertionError("the Documents tab shows no folder")
    }

    private fun forgetFeatureFlags() {
        val kept = features.FeatureFlags::class.java.getDeclaredField("instance")
        kept.isAccessible = true
        kept.set(null, null)
    }

    fun root(screen: FolderFragment): View = screen.requireActivity().window.decorView

    /** The folder page open on top. */
    fun top(screen: FolderFragment): ChildFolderFragment = screen.childFragmentManager.fragments.filterIsInstance<ChildFolderFragment>().last()
}
