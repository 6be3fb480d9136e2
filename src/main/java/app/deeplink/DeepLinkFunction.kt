package app.deeplink

import dialogs.DialogHandle
import dialogs.DialogManager
import documents.FolderScreen
import documents.DeleteDocumentsRequest
import feed.FeedRepository
import feed.FeedScope
import feed.FeedFilter
import android.app.PendingIntent
import android.content.Context
import android.view.MenuItem
import androidx.activity.result.IntentSenderRequest
import androidx.lifecycle.viewModelScope
import location.LocationScreen
import com.google.android.gms.common.api.Status
import com.google.gson.JsonElement
import com.bravatix.chat.helperclasses.ChatsPagingSource
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.models.IContact
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.GsonProvider
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.feed.query.DatabaseProvider
import cardactions.CardActionJob
import cardactions.CardActionsScreen
import cardactions.CardLinkAction
import app.jalvirix.ContactNavigator

// Runs one of several actions, chosen by type, and returns its result.
class DeepLinkFunction(private val type: Int, private val first: Any, private val second: Any) : () -> Any? {
    override fun invoke(): Any? {
        // Types 3, 6 and 7 return a repository, a paging source and the menu handler's result. All
        // other types return Unit.
        return when (type) {
            0 -> {
                val companion = NextGenContactDetailsView.DEFAULT_FLAG
                // The JSON element is turned back into a string and parsed into an IContact.
                val contact = GsonProvider.getGson().f(IContact::class.java, (second as JsonElement).toString()) as IContact
                val context = first as DeepLinkDispatcher
                val intent = ContactNavigator.createIntentForContact(context, contact).apply {
                    addFlags(536870912)
                    addFlags(67108864)
                }
                context.startActivity(intent)
                Unit
            }

            // The progress handle may still be null, and the manager is dismissed either way.
            1 -> {
                ((first as Ref.ObjectRef<*>).element as DialogHandle?)?.dismiss()
                (second as DialogManager).dismiss(false)
                Unit
            }

            2 -> {
                (first as FolderScreen).viewModel.deleteDocuments((second as DeleteDocumentsRequest).folderId, second.remainingDocumentIuids)
                Unit
            }

            3 -> FeedRepository(DatabaseProvider.getDatabase().getFeedDao(), first as FeedScope, second as FeedFilter)
            4 -> {
                val resolution = (first as Status).resolution
                // Without a resolution, nothing is launched.
                if (resolution != null) {
                    (second as LocationScreen).locationSettingsLauncher.launch(
                        IntentSenderRequest.Builder(resolution).build(),
                    )
                }
                Unit
            }

            5 -> {
                (first as LocationScreen).stopLocationLauncher.launch(
                    IntentSenderRequest.Builder(second as PendingIntent).build(),
                )
                Unit
            }

            6 -> ChatsPagingSource.Companion.createPagingSource(first as Context, second as String)
            7 -> {
                val companion = NextGenContactDetailsView.DEFAULT_FLAG
                (first as NextGenContactDetailsView).onOptionsItemSelected(second as MenuItem)
            }

            else -> {
                val viewModel = (first as CardActionsScreen).mViewModel
                val action = second as CardLinkAction
                val card = action.card
                // The job runs in viewModelScope, so it is cancelled when the view model is
                // cleared.
                val scope = viewModel.viewModelScope
                val value = action.value
                val label = action.label
                scope.launch(block = CardActionJob(viewModel, card, label, value, null) as suspend CoroutineScope.() -> Unit)
                Unit
            }
        }
    }
}
