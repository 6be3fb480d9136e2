/*
 * A single callback object serves five listener interfaces, and the constructor used decides what
 * target and payload hold and which mode applies. Every callback casts target or payload to the
 * type it expects, so an object built for one role throws ClassCastException if it is used for
 * another. The Retrofit callbacks branch on mode: 6 handles the result of scanning numbers from an
 * image in the contacts picker, and any other mode sends an invitation from the common-contacts
 * screen.
 */
package com.bravatix.activities

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.attachment.DocumentResultListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.gson.Gson
import com.bravatix.models.Address
import com.bravatix.models.ApiError
import com.bravatix.models.ContactDbManager
import com.bravatix.models.ContactInfo
import com.bravatix.models.Document
import com.bravatix.models.ExtractedNumberFromImageResponse
import com.bravatix.models.IContact
import com.bravatix.models.Photo
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import app.jalvirix.ContactNavigator
import app.dialogs.UpgradeDialogFragment
import com.bravatix.fullscreenimageview.FullScreenImageActivity
import profile.api.PhotoCallback
import ui.DialogUtils
import java.io.File
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Shared callback; what target and payload hold depends on mode
class MultiCallbackHandler : DocumentResultListener, PhotoCallback, StringSelectionListener,
    Callback<Any?>, SkuDetailsResponseListener {
    @JvmField var target: Any? = null
    var payload: Any? = null
    val mode: Int

    /**
     * The general constructor puts the activity in target and the chat message in payload, with
     * the mode chosen by the caller.
     */
    constructor(activity: AppCompatActivity?, chatMessage: Any?, mode: Int) {
        target = activity
        payload = chatMessage
        this.mode = mode
    }

    /**
     * Uses mode 3; target and payload stay null until they are assigned from outside.
     */
    constructor() {
        mode = 3
    }

    /**
     * The roles are swapped here: the Document goes into target and the activity into payload,
     * with mode 1.
     */
    constructor(target: EditChatActivity, payload: Document) {
        this.target = payload
        this.payload = target
        mode = 1
    }

    /**
     * Requires payload to be an EditChatActivity, so only the Document constructor fits; a null
     * mActivity throws.
     */
    override fun onSuccess(document: Document) {
        VideoPlayerLauncher.playDocument(
            (payload as EditChatActivity).mActivity!!, document, null, null,
            null, document.iuid
        )
    }

    override fun onFailure2(document: Document?) {
        // A null document falls back to the one stored in target, so the image viewer always
        // receives a one-item list.
        val documents = arrayListOf(document ?: target as Document)
        val activity = payload as EditChatActivity
        FullScreenImageActivity.startForResult(activity, documents, activity.deleteDocumentRequestCode)
    }

    override fun onError(apiError: ApiError) {
        // Mode 2 expects a SetRoleActivity and closes it after the toast; every other mode treats
        // target as AddContactV2 and puts its avatar into an error state.
        when (mode) {
            2 -> {
                AppUtils.hideProgressDialog()
                val setRoleActivity = target as SetRoleActivity
                DialogUtils.showToast(setRoleActivity.mActivity, Toast.LENGTH_LONG, apiError.message)
                setRoleActivity.finish()
            }
            else -> {
                AppLogger.error("error in changing photo")
                AppUtils.showApiError(apiError)
                val addContact = target as AddContactV2
                addContact.avatarView!!.setLoading(false)
                addContact.avatarView!!.showError()
            }
        }
    }

    override fun onPhotoLoaded(photo: Photo) {
        photo.toString()
        val addContact = target as AddContactV2
        // Only group contacts are updated; for any other contact the loaded photo is ignored.
        if (addContact.iContact!!.isGroup) {
            addContact.iContact!!.photo = photo
            addContact.avatarView!!.setLoading(false)
            // payload must be the File the photo was loaded from, and it is converted to a Uri for
            // AddContactTask.
            AddContactTask(addContact, 0).execute(Uri.fromFile(payload as File))
            ContactDbManager.setPhotoUrl(addContact.iContact, photo.url)
        }
    }

    override fun onSelected(name: String) {
        // Choosing the placeholder entry, compared without regard to case, clears the country to
        // null instead of storing the placeholder text.
        val mName =
            if ((target as AddContactV2).getString(R.string.address_select_country).equals(name, ignoreCase = true)) null else name
        (payload as Address).setCountry(mName)
    }

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        AppLogger.info("BillingLogs: fetchAndStoreSkuDetailsAsync: onSkuDetailsResponse. Code: " + billingResult.responseCode + ", debug message: " + billingResult.debugMessage)
        val upgradePlans = target as UpgradePlans
        // An empty or null list is only logged; the UI runnable is posted in both cases.
        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
            for (skuDetails in skuDetailsList) {
                // Prices are keyed by sku, so a repeated sku overwrites the earlier price.
                UpgradePlans.getSkuWithLocalizedPlan(upgradePlans)
                    .put(skuDetails.sku, skuDetails.price)
            }
        } else {
            AppLogger.error("BillingLogs: fetchAndStoreSkuDetailsAsync: onSkuDetailsResponse empty or null list")
        }
        upgradePlans.runOnUiThread(UiRunnable(upgradePlans, 8))
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when (mode) {
            6 -> {
                val activity = target as ContactsPickerActivityV2
                // The pending resultHandler is removed first so that it cannot run after a
                // response has arrived.
                activity.mainHandler.removeCallbacks(activity.resultHandler)

                (payload as List<String>).forEach {
                    // The scan files are deleted whatever the response turns out to be.
                    ContactsPickerActivityV2.deleteScanFile(it)
                }
                AppUtils.hideProgressDialog()
                if (response.isSuccessful && response.body() != null) {
                    AppUtils.hideProgressDialog()
                    val resp = response.body() as ExtractedNumberFromImageResponse
                    // Contacts are shown only when the status is exactly "success" and the results
                    // are non-empty; every other outcome falls back to the unsaved-contact dialog.
                    if ("success" == resp.status && resp.results != null && resp.results.isNotEmpty()) {
                        ContactsPickerActivityV2.showContactsDialog(activity, resp.results)
                    } else {
                        activity.showUnsavedContactDialog()
                    }
                } else {
                    activity.showUnsavedContactDialog()
                    try {
                        if (response.errorBody() != null) {
                            AppLogger.error("Error body: " + response.errorBody()!!.string())
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {
                AppUtils.hideProgressDialog()
                val successful = response.isSuccessful
                val activity = target as ShowCommonContactsActivity
                // On an unsuccessful response the payload contact is invited directly. On success
                // the parsed contact is used, and a null parse falls back to the payload contact.
                if (!successful) {
                    activity.sendInvitation(payload as IContact)
                    AppUtils.hideProgressDialog()
                } else {
                    // The body is read as a ResponseBody and parsed with Gson, so an unexpected
                    // body type fails at this cast.
                    val result = AppUtils.responseBodyToString(response.body() as ResponseBody)
                    val contactInfo: ContactInfo? = Gson().fromJson(result, ContactInfo::class.java)
                    activity.sendInvitation(if (contactInfo != null) contactInfo.iContact else payload as IContact)
                }
            }
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        when (mode) {
            6 -> {
                val activity = target as ContactsPickerActivityV2
                activity.mainHandler.removeCallbacks(activity.resultHandler)

                (payload as List<String>).forEach {
                    ContactsPickerActivityV2.deleteScanFile(it)
                }
                AppUtils.hideProgressDialog()
                // A cancelled call is reported as a timeout, while any other failure falls back to
                // the unsaved-contact dialog.
                if (call.isCanceled) {
                    Toast.makeText(
                        activity,
                        "Scanning timed out. Please try again.",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    t.printStackTrace()
                    activity.showUnsavedContactDialog()
                }
            }
            else -> {
                (target as ShowCommonContactsActivity)
                    .sendInvitation(payload as IContact)
                AppUtils.hideProgressDialog()
            }
        }
    }

    /**
     * Requires target to be a BusinessCardFinalize and payload the UpgradeDialogFragment, which is
     * dismissed first; owners are sent to UpgradePlans tagged with the business_cards caller, and
     * anyone else is taken to the owner's contact or, without one, shown a toast.
     */
    fun openChatOrUpgrade() {
        (payload as UpgradeDialogFragment).dismiss()
        val activity = target as BusinessCardFinalize
        if (activity.isOwner) {
            val intent = Intent(activity.mActivity, UpgradePlans::class.java)
            intent.putExtra("caller_id", "business_cards")
            activity.mActivity.startActivity(intent)
        } else {
            val contact = activity.ownerContact
            if (contact != null) {
                ContactNavigator.openContactWithCard(activity.mActivity, contact, "com.bravatix.solochat", false)
            } else {
                AppUtils.showToastMessage("Something went wrong")
            }
        }
    }
}
