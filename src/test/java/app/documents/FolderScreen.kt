package app.documents

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.cyvero.DocumentsCardFragment
import app.network.ApiClientManager
import com.bravatix.models.IContact
import com.bravatix.models.Document
import com.bravatix.models.DocumentPostBody
import documents.ChildFolderFragment
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** What the document tests share: a file uploaded into a card's root folder, and a contact's documents card. */
object FolderScreen {

    fun upload(card: String, name: String, text: String): Document = upload(card, name, text.toByteArray(), "text/plain")

    fun upload(card: String, name: String, content: ByteArray, type: String): Document {
        val part = MultipartBody.Part.createFormData("data", name, content.toRequestBody(type.toMediaType()))
        return runBlocking { ApiClientManager.getDefaultInstance().apiClientV3.postDocument(DocumentPostBody(null, card, card), part) }
            .body()!!.documents[0]
    }

    /** The documents card of the contact of that id (the card of its documents), as the contact's screen shows it: its FolderFragment. */
    fun open(contactId: String, phone: ActivityController<FragmentActivity> = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible()): FolderFragment {
        val activity = phone.get()
        val contact = IContact().apply { icontact_id = contactId }
        val card = DocumentsCardFragment().apply {
            setCard(DocumentsCardFragment.createDocumentsCard(contact))
            arguments = android.os.Bundle()
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, card).commitNow()
        return card.documentsFragment!!
    }

    fun root(screen: FolderFragment): View = screen.requireActivity().window.decorView

    /** The view under view that shows exactly text. */
    fun find(view: View, text: String): View =
        if (view is android.widget.TextView && text.contentEquals(view.text)) view
        else (0 until ((view as? android.view.ViewGroup)?.childCount ?: 0)).map { (view as android.view.ViewGroup).getChildAt(it) }.first { testhost.Host.shows(it, text) }.let { find(it, text) }

    /** The folder page open on top. */
    fun top(screen: FolderFragment): ChildFolderFragment = screen.childFragmentManager.fragments.filterIsInstance<ChildFolderFragment>().last()
}
