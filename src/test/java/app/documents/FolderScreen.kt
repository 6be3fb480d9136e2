package app.documents

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.network.ApiClientManager
import com.bravatix.models.Document
import com.bravatix.models.DocumentPostBody
import documents.ChildFolderFragment
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric

/** What the document tests share: a file uploaded into a card's root folder, and the card's folder screen. */
object FolderScreen {

    fun upload(card: String, name: String, text: String): Document {
        val part = MultipartBody.Part.createFormData("data", name, text.toRequestBody("text/plain".toMediaType()))
        return runBlocking { ApiClientManager.getDefaultInstance().apiClientV3.postDocument(DocumentPostBody(null, card, card), part) }
            .body()!!.documents[0]
    }

    /** The card's FolderFragment, as DocumentsCardFragment starts it, shown in an activity. */
    fun open(card: String): FolderFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()
        val screen = FolderFragment().apply {
            arguments = android.os.Bundle().apply {
                putString("args_card_iuid", card)
                putString("args_api_endpoint", "documents/$card/")
                putStringArrayList("args_card_permissions", arrayListOf("can_write", "can_delete"))
            }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        return screen
    }

    fun root(screen: FolderFragment): View = screen.requireActivity().window.decorView

    /** The folder page open on top. */
    fun top(screen: FolderFragment): ChildFolderFragment = screen.childFragmentManager.fragments.filterIsInstance<ChildFolderFragment>().last()
}
