/*
 * Wraps one of several deferred actions, picked by an integer type, as a function with no
 * arguments that returns a value. The two constructor slots are cast inside each branch: one
 * branch opens a contact from JSON, one deletes documents, two start location intent-sender
 * launchers, and one forwards a menu item.
 */
package app.deeplink

import android.content.Intent
import app.documents.FolderFragment
import app.documents.OnDeleteDocumentStatus
import android.app.PendingIntent
import android.view.MenuItem
import androidx.activity.result.IntentSenderRequest
import app.location.LocationFragment
import com.google.android.gms.common.api.Status
import com.google.gson.JsonElement
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.models.IContact
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.GsonProvider
import app.jalvirix.ContactNavigator

// Runs one of several actions, chosen by type, and returns its result.
class DeepLinkFunction(private val type: Int, private val first: Any, private val second: Any) : () -> Any? {
    override fun invoke(): Any? {
        // Type 7 returns the menu handler's result. All other types return Unit.
        return when (type) {
            0 -> {
                val companion = NextGenContactDetailsView.DEFAULT_FLAG
                // The JsonElement is turned into a string and then parsed again into an IContact
                // through the shared Gson instance.
                val contact = GsonProvider.getGson().fromJson((second as JsonElement).toString(), IContact::class.java)
                val context = first as DeepLinkDispatcher
                // CLEAR_TOP together with SINGLE_TOP reuses an instance of the target activity
                // that is already in the task, and closes the activities above it, instead of
                // stacking a new copy.
                val intent = ContactNavigator.createIntentForContact(context, contact).apply {
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                context.startActivity(intent)
                Unit
            }

            2 -> {
                (first as FolderFragment).viewModel.deleteDocuments((second as OnDeleteDocumentStatus).folderId, second.remainingDocumentIuids)
                Unit
            }

            4 -> {
                val resolution = (first as Status).resolution
                // A Status without a resolution launches nothing, and the branch just returns
                // Unit.
                if (resolution != null) {
                    (second as LocationFragment).locationSettingsLauncher.launch(
                        IntentSenderRequest.Builder(resolution).build(),
                    )
                }
                Unit
            }

            // The PendingIntent is wrapped in an IntentSenderRequest so the fragment's result
            // launcher can start it.
            5 -> {
                (first as LocationFragment).stopLocationLauncher.launch(
                    IntentSenderRequest.Builder(second as PendingIntent).build(),
                )
                Unit
            }

            7 -> {
                val companion = NextGenContactDetailsView.DEFAULT_FLAG
                (first as NextGenContactDetailsView).onOptionsItemSelected(second as MenuItem)
            }

            else -> Unit
        }
    }
}
