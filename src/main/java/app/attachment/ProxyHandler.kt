/*
 * One object implements many callback and listener interfaces, and each call casts `target` to
 * whatever class that callback works on, so a `target` of the wrong class throws
 * `ClassCastException`. The `type` fixed at construction picks the branch in `onDataReceived`,
 * `onError`, `onFailure` and `onResponse`; the other callbacks ignore it. For Retrofit results,
 * type 14 updates a `ContactsPickerSection`, and any other type saves a `PaymentGatewayAccount`
 * through a `PaymentRequestCard`. For data callbacks, type 2 sets a header on a view holder, and
 * any other type forwards categories, or their error, to the `ExploreFragment` held by a
 * `MultiHolder`.
 */
package app.attachment

import android.widget.Toast
import com.bravatix.utils.CacheManager
import android.view.View
import androidx.viewbinding.ViewBinding
import app.attachments.SheetListener
import app.cards2.TrainClickListener
import app.dialogs.ResultCallback
import app.identity.cache.IdentityCallback
import app.cards2.PaymentRequestCard
import app.cards2.WebAppCardFragment
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.bravatix.activities.StringResultListener
import com.bravatix.activities.identity.IdentityDetailsActivity
import com.bravatix.datacache.DataCallback
import com.bravatix.datacache.ExtendedDataCallback
import com.bravatix.models.ApiError
import com.bravatix.models.ContactDbManager
import com.bravatix.models.DataFetchStatus
import com.bravatix.models.Document
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.Identity
import com.bravatix.models.MicroAppCategoriesResponse
import com.bravatix.models.PaymentGatewayAccount
import com.bravatix.models.Photo
import com.bravatix.models.UserContactData
import com.bravatix.services.ScreenCaptureFloatingOverlayService
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import app.download.DocumentDownloader
import app.explore.ExploreFragment
import app.group.edit.GroupEditFragment
import app.feed.query.MultiHolder
import app.video.ClickDispatcher
import profile.api.PhotoCallback
import net.BravaTix.BravaTix
import app.contactlist.ContactsPickerSection
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ui.DialogUtils
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashSet
import net.BravaTix.R

/**
 * Multi-purpose handler: [type] selects which behaviour applies and what [target] holds.
 */
class ProxyHandler : ResultCallback, ExtendedDataCallback, SheetListener, PhotoCallback, ViewBinding,
    Callback<Any?>, IdentityCallback, DataCallback, DocumentViewListener, StringResultListener {
    /**
     * Stores both values as given; nothing checks that `target` suits `type`.
     */
    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * Only types 5, 18 and 22 build a target here. Any other type leaves target null until it
     * is assigned.
     */
    constructor(type: Int, marker: Byte) {
        // `marker` is never read; only its `Byte` type tells this overload apart from the `(Any?,
        // Int)` one.
        this.type = type
        when (type) {
            5 -> target = Gson()
            18 -> target = HashMap<Any?, Any?>()
            22 -> target = LinkedHashSet<Any?>()
            else -> target = null
        }
    }

    /**
     * Fixed for the object's life and read only by the callbacks that branch on it.
     */
    @JvmField
    val type: Int
    /**
     * Mutable so callers can supply a target after the `(type, marker)` constructor has left it
     * null.
     */
    var target: Any?

    override fun onFinished() {
        // `saveControllerActive` is cleared before `stopSelf`, so the flag is already false when
        // the service stops.
        val service = target as ScreenCaptureFloatingOverlayService
        service.saveControllerActive = false
        service.stopSelf()
    }

    override fun onSuccess(identity: Identity?) {
        val activity = target as IdentityDetailsActivity
        // The view is filled from the activity's own `identity` field, and the UI is refreshed
        // before the progress dialog is hidden.
        activity.identityView?.fillData(activity.identity)
        activity.refreshUi()
        AppUtils.hideProgressDialog()
    }

    override fun onResult(text: String) {
        (target as TrainClickListener).fragment.dateText.setText(text)
    }

    override fun onShow() {
        val documentView = target as LocationDocumentView
        // A download starts only when the view has a document; with a null `mDocument` nothing
        // happens.
        documentView.mDocument?.let {
            DocumentDownloader.download(0, DocumentLogListener(true, documentView, 1), it)
        }
    }

    override fun onMessage(message: String) {}

    override fun onPhotoLoaded(photo: Photo) {
        val fragment = target as GroupEditFragment
        val contact = fragment.contact
        // Only group contacts keep the photo, which is written both to the database and to the
        // contact object; for any other contact the loaded photo is dropped.
        if (contact.isGroup) {
            ContactDbManager.setPhotoUrl(contact, photo.url)
            contact.photo = photo
        }
    }

    /**
     * Meets the `ViewBinding` contract by handing back `target` itself as the root, so `target`
     * must be a `ShimmerFrameLayout`.
     */
    override fun getRoot(): View {
        return target as ShimmerFrameLayout
    }

    override fun onApiCallCompleted() {}

    override fun onDataReceived(data: Any?, fromCache: Boolean) {
        when (type) {
            // For type 2, data of any class other than `UserContactData` is ignored, and the
            // header changes only when the display name is not empty; exceptions here are printed
            // and swallowed.
            2 -> {
                val viewHolder = target as com.bravatix.adapters.SpaceHeaderViewHolder
                if (data is UserContactData) {
                    try {
                        val contact = data.iContact
                        if (contact != null && AppUtils.isNotEmpty(contact.nameForDisplay)) {
                            viewHolder.headerText = contact.nameForDisplay
                            viewHolder.applyBoldHeader()
                        }
                    } catch (e: Exception) { e.printStackTrace() }
                }
            }
            else -> {
                // Every type other than 2 lands here, so data must be a
                // `MicroAppCategoriesResponse`; a null or different object makes the cast throw.
                val microAppCategoriesResponse = data as MicroAppCategoriesResponse
                val holder = target as MultiHolder
                (holder.primary as ExploreFragment).onCategoriesLoaded(microAppCategoriesResponse)
            }
        }
    }

    /**
     * No branch matches any type, so progress updates have no effect.
     */
    override fun onDataReceivedProgress(progress: Int) {
        when (type) {
        }
    }

    override fun onError(errorCode: String, errorMessage: String, errorJson: String) {
        when (type) {
            2 -> {}
            else -> {
                // An empty `errorJson` means the fragment is never told about the error; otherwise
                // the JSON goes through `CacheManager.get` and is cast to `ApiError`.
                if (!AppUtils.isEmpty(errorJson)) {
                    val error = CacheManager.get(errorJson, false) as ApiError
                    val holder = target as MultiHolder
                    (holder.primary as ExploreFragment).onCategoriesError(error)
                }
            }
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        when (type) {
            // On a network failure the page is first marked as not loading, then given
            // `DataFetchStatus(3)`, the same status `onResponse` sets for an unsuccessful reply,
            // and the throwable is logged last.
            14 -> {
                AppUtils.hideProgressDialog()
                val section = target as ContactsPickerSection
                section.endpoints.onLoadingStateChanged(section.page, false)
                section.endpoints.onFetchStatusChanged(section.page, DataFetchStatus(3))
                AppUtils.logException(t)
            }
            else -> {
                // Other types only log the error code and message, then hide the progress dialog.
                val error = ApiError(t)
                AppLogger.log("VerifyAccount: onFailure. Code: ${error.errorCode}, message: ${error.message}")
                AppUtils.hideProgressDialog()
            }
        }
    }

    override fun onNoDataChanged() {}

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when (type) {
            // The loading flag is cleared for both outcomes; only a successful response triggers
            // `onDataChanged`.
            14 -> {
                AppUtils.hideProgressDialog()
                val section = target as ContactsPickerSection
                section.endpoints.onLoadingStateChanged(section.page, false)
                if (response.isSuccessful) {
                    section.endpoints.onDataChanged()
                } else {
                    section.endpoints.onFetchStatusChanged(section.page, DataFetchStatus(3))
                }
            }
            else -> {
                AppUtils.hideProgressDialog()
                if (!response.isSuccessful) {
                    val error = ApiError(response)
                    AppLogger.log("VerifyAccount: onFailure. Code: ${error.errorCode}, message: ${error.message}, response: ${AppUtils.readErrorBody(response.errorBody())}")
                } else {
                    // A successful reply whose body is null is logged, and nothing is saved.
                    val pga = response.body() as PaymentGatewayAccount?
                    if (pga == null) {
                        AppLogger.log("VerifyAccount: Body null!")
                    } else {
                        val tag = AppLogger.tag
                        val card = target as PaymentRequestCard
                        // The account is saved into the store tied to the card's activity and then
                        // read back from the same store as `paymentAccountMap`.
                        val store = AccountDataStore.getInstance(PaymentRequestCard.getActivityR(card))
                        store.savePaymentGatewayAccount(pga.toHashMap())
                        val acData = store.paymentAccountMap
                        val accountId = acData["account_id"] as String?
                        val pgaJsonStr = PaymentGatewayAccount(acData).toString()
                    }
                }
            }
        }
    }

    /**
     * `s` becomes the error text, and the retry label plus a `ClickDispatcher` built with code 26
     * form the action on the fragment's error state.
     */
    fun showEmptyState(s: String) {
        val fragment = target as WebAppCardFragment
        val message = fragment.getString(R.string.action_try_again)
        val clickListener = ClickDispatcher(fragment, 26)
        val viewModel = EmptyViewModel(s, R.drawable.ic_doc_folder_error, message, clickListener, false)
        fragment.setStateError(viewModel)
    }

    /** The local copy is removed; the view then shows the document as not kept offline. */
    override fun onHide() {
        val documentView = target as LocationDocumentView
        // The file is deleted only when both the document and its downloaded file exist; the
        // refresh runs in every case.
        documentView.mDocument?.getDownloadedDocFile()?.delete()
        documentView.refreshDocument()
    }

    override fun onUpdate() {
        val documentView = target as LocationDocumentView
        documentView.refreshDocument()
    }

    override fun onError(error: ApiError) {
        when (type) {
            // Type 8 reports the error to the user as a long toast; every other type hides the
            // progress dialog and only logs it.
            8 -> DialogUtils.showToast(BravaTix.appContext, Toast.LENGTH_LONG, error.message)
            else -> {
                AppUtils.hideProgressDialog()
                AppLogger.logError("error " + error.message)
            }
        }
    }
}
