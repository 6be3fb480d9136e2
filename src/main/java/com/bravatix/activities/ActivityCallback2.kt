/*
 * Routes callbacks from many listener interfaces to a single host object held in target, with kind
 * choosing which host type a handler casts target to when one interface serves several screens.
 * Every handler casts target to a concrete activity, dialog listener or model and then reads or
 * changes its fields directly, so a kind paired with a target of another type fails with a
 * ClassCastException at the cast. Some handlers ignore kind and always assume one host; the
 * profile editing handlers, for example, always cast to ProfileEditActivity. Many paths end by
 * finishing the host activity or hiding the shared progress dialog through AppUtils.
 */
package com.bravatix.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import capture.ScreenCaptureLauncher
import ui.DialogUtils
import connection.api.ConnectionCallback
import app.core.ActivityResultReceiver
import app.dialogs.DialogCallbacks
import app.dialogs.SelectionCallback
import app.pager.CropListener
import app.pager.PlankContainerLayout
import com.google.gson.Gson
import com.bravatix.datacache.DataCallback
import com.bravatix.datacache.ExtendedDataCallback
import com.bravatix.fragments.OnIndexChangedListener
import com.bravatix.models.Address
import com.bravatix.models.ApiError
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.ContactDbManager
import com.bravatix.models.Email
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.Event
import com.bravatix.models.Organization
import com.bravatix.models.PaymentGatewayAccount
import com.bravatix.models.Phone
import com.bravatix.models.SectionedRecyclerViewModel
import com.bravatix.models.Social
import com.bravatix.models.UserContactData
import com.bravatix.models.Website
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import com.bravatix.utils.ReportLogListener
import com.iuser.models.UsernameUpdateResponseModel
import com.model.GroupPresets
import com.fenvarix.PlankFactory
import com.fenvarix.SectionedViewHolder
import com.bravatix.adapters.PresetAdapter
import com.bravatix.adapters.CheckableContactAdapter
import com.eltavik.helperclasses.AccountDataStore

import java.util.ArrayList
import java.util.HashSet

import net.BravaTix.BravaTix
import net.BravaTix.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * target is the host that every handler casts and mutates. kind is checked against the values 4,
 * 6, 7, 9, 10, 13, 17 and 20, and any other value falls into each handler's else branch.
 */
class ActivityCallback2(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : Callback<Any>, OnIndexChangedListener, CropListener, ReportLogListener, ConnectionCallback,
    DialogCallbacks, StringSelectionListener, StringResultListener,
    SelectionCallback, ActivityResultReceiver, DataCallback, ExtendedDataCallback {

    /**
     * Logs the removal for every index, but only index 1 changes the layout. When the custom
     * fields container exists, collectElementsFromViews runs while the plank is still attached,
     * and only then is the plank removed. If the container is missing, nothing else happens.
     */
    override fun onAllocatorSelected(allocatorIndex: Int, plank: PlankContainerLayout) {
        val activity = target as ProfileEditActivity
        activity.logRemoveAction(plank)

        when (allocatorIndex) {
            1 -> {
                val parentView: ViewGroup? = activity.findViewById<LinearLayout>(R.id.custom_fields_container)
                parentView?.let {
                    activity.collectElementsFromViews()
                    // Remove the view
                    parentView.removeView(plank)
                }
            }
        }
    }
    /**
     * Resets the spinner to position 0. For kind 7 the dialog's tag is a FormViewHolder and its
     * spinner is reset; for any other kind the tag itself must be a Spinner.
     */
    override fun onDone() {
        when (kind) {
            7 -> {
                val dialog = target as CustomPositionSelectListener
                (dialog.tag as FormViewHolder).spinner.setSelection(0)
                return
            }
            else -> {
                val dialog = target as CustomPositionSelectListener
                (dialog.tag as Spinner).setSelection(0)
                return
            }
        }
    }

    /**
     * Stores the chosen label on the model in target: kind 9 means an Email, 10 a Website and 13
     * an Address, and every other kind is treated as a Social.
     */
    override fun onSelected(str: String) {
        when (kind) {
            9 -> {
                AppLogger.tag
                (target as Email).label = str
                return
            }
            10 -> {
                AppLogger.tag
                (target as Website).label = str
                return
            }
            13 -> {
                AppLogger.tag
                (target as Address).label = str
                return
            }
            else -> {
                AppLogger.tag
                (target as Social).label = str
                return
            }
        }
    }

    /**
     * Uses the same tag layout as onDone to find the spinner, then passes the typed text to
     * selectOrAddSpinnerItem on the dialog's contact.
     */
    override fun onText(input: String) {
        when (kind) {
            7 -> {
                val dialog = target as CustomPositionSelectListener
                dialog.contact.selectOrAddSpinnerItem((dialog.tag as FormViewHolder).spinner, input)
                return
            }
            else -> {
                val dialog = target as CustomPositionSelectListener
                dialog.contact.selectOrAddSpinnerItem(dialog.tag as Spinner, input)
                return
            }
        }
    }

    /**
     * The picked date string is written as the startDate of the Event held in the listener's tag.
     */
    override fun onResult(date: String) {
        ((target as AccountOrDatePickerClickListener).tag as Event).startDate = date
    }

    /**
     * Removes the key from elementsMap whenever that map exists. With a null element nothing else
     * happens and nothing is saved. With a non-null element, the contact is marked dirty and
     * serialized with Gson into the account manager even if the element matched none of the seven
     * types and nothing was removed from either contact.
     */
    override fun onValueSet(element: Any?, elementKey: String) {
        val activity = target as ProfileEditActivity
        val elementsMap = activity.profileContact.elementsMap
        if (elementsMap != null) {
            AppLogger.tag
            elementsMap.remove(elementKey)
        }
        if (element != null) {
            // Drop the element from both working copies of the contact
            if (element is Phone) {
                activity.updatedContact.removePhoneElement(elementKey)
                activity.displayedContact.removePhoneElement(elementKey)
            } else if (element is Email) {
                activity.updatedContact.removeEmailElement(elementKey)
                activity.displayedContact.removeEmailElement(elementKey)
            } else if (element is Address) {
                activity.updatedContact.removeAddressElement(elementKey)
                activity.displayedContact.removeAddressElement(elementKey)
            } else if (element is Organization) {
                activity.updatedContact.removeOrganizationElement(elementKey)
                activity.displayedContact.removeOrganizationElement(elementKey)
            } else if (element is Website) {
                activity.updatedContact.removeWebsiteElement(elementKey)
                activity.displayedContact.removeWebsiteElement(elementKey)
            } else if (element is Social) {
                activity.updatedContact.removeSocialElement(elementKey)
                activity.displayedContact.removeSocialElement(elementKey)
            } else if (element is Event) {
                activity.updatedContact.removeEventElement(elementKey)
                activity.displayedContact.removeEventElement(elementKey)
            }
            activity.profileContact.setDirty(true)
            val json = Gson().toJson(activity.profileContact)
            activity.mIntouchAccountManager.setUserProfile(json)
        }
    }

    /**
     * The view is registered first. The scroll is posted as a task instead of run directly, so it
     * runs on a later pass of the UI thread's message queue. If the scroll view is missing, the
     * click is only logged.
     */
    override fun onViewClicked(position: Int, view: View) {
        val activity = target as ProfileEditActivity
        activity.registerFieldView(view)
        val scrollView = activity.findViewById<ScrollView>(R.id.scroll_view)
        if (scrollView != null) {
            scrollView.post(ScrollToLastChildTask(view, scrollView, position, 1))
        } else {
            AppLogger.error("scroll view is null")
        }
    }

    override fun onSelectionChanged(
        cards: ArrayList<*>,
        otherCards: ArrayList<*>,
        moreCards: ArrayList<*>,
        flag: Boolean,
        extraCards: ArrayList<*>
    ) {
        // Served BusinessCardFinalize's card selection; nothing passes this callback to it.
    }

    /**
     * Sends the picker's task to the background, then hands the result code and data to
     * ScreenCaptureLauncher with the mode string "INVITE_MODE".
     */
    override fun handleResult(resultCode: Int, data: Intent?) {
        val activity = target as ContactsPickerActivityV2
        activity.moveTaskToBack(true)
        ScreenCaptureLauncher.startCapture(activity, resultCode, data, "INVITE_MODE")
    }

    /**
     * Shares its body with onNoDataChanged: both outcomes only dismiss the progress dialog.
     */
    override fun onApiCallCompleted() {
        AppUtils.hideProgressDialog()
    }

    override fun onNoDataChanged() {
        AppUtils.hideProgressDialog()
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        // Served the username check, ContactOptionsButtomSheetActivity and CreateInstamojoAccount,
        // which are not in the tree; no caller passes them.
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // Served the username check, ContactOptionsButtomSheetActivity and CreateInstamojoAccount,
        // which are not in the tree; no caller passes them.
    }

    override fun onSuccess(response: ConnectionResponse) {
        // Reloaded SetOwnRoleActivity's contact with LoadContactTask, which is not in the tree; no
        // caller passes this callback to that screen.
    }

    /**
     * A null error is ignored. Otherwise the error message is shown in a dialog on the
     * SetOwnRoleActivity's mActivity.
     */
    override fun onFailure(error: ApiError?) {
        if (error != null) {
            DialogUtils.showErrorDialog((target as SetOwnRoleActivity).mActivity, Toast.LENGTH_LONG, error.message)
        }
    }

    /**
     * Kind 17 returns a single picked contact to the caller of ContactPickActivity. Every other
     * kind refreshes the multi-select state of SelectContactsActivity.
     */
    fun onContactsSelected(ids: HashSet<Long>) {
        when (kind) {
            17 -> {
                ids.toString()
                AppLogger.tag
                val activity = target as ContactPickActivity
                // Exactly one id is accepted. Zero or several ids are only logged, and the
                // activity stays open with no result set.
                if (ids.size == 1) {
                    val iterator = ids.iterator()
                    if (iterator.hasNext()) {
                        val l = iterator.next()
                        val builder = Uri.Builder()
                        // The URI is built with the authority "net.BravaTix.contacts" and the
                        // contact's icontact_id as its single path segment. The id comes from the
                        // local database lookup, not from the raw selected id.
                        if (l != null) {
                            val contact = ContactDbManager.getById(null, l)
                            builder.authority("net.BravaTix.contacts").appendPath(contact?.icontact_id ?: "")
                        }
                        val contactUri = builder.build()
                        contactUri.toString()
                        val intent = activity.intent
                        // The scanned card id from the launching intent is echoed back. It is -1
                        // when the intent or the extra is missing.
                        val extraIntState = if (intent != null) intent.getIntExtra("com.bravatix.intent.extras.scanned_card_id", -1) else -1
                        val resultIntent = Intent()
                        resultIntent.data = contactUri
                        resultIntent.putExtra("com.bravatix.intent.extras.scanned_card_id", extraIntState)
                        resultIntent.putExtra("com.bravatix.intent.extras.extra_data_key", activity.dataKey)
                        // The caller reads the contact URI from data.
                        activity.setResult(Activity.RESULT_OK, resultIntent)
                        activity.finish()
                    } else {
                        AppLogger.error("Iterator has none next.")
                    }
                } else {
                    AppLogger.error("More than 1 IContact received")
                }
                return
            }
            else -> {
                val size = ids.size
                val selectActivity = target as SelectContactsActivity
                val tabStrip = selectActivity.tabs.tabStrip
                // The tab strip needs at least two children, because index 1 is the selected tab.
                // With childCount 1, the check 1 >= 1 is true and the method throws.
                if (1 >= tabStrip.childCount) {
                    throw IllegalArgumentException("Position index out of bounds")
                }
                // The selected tab's count text is formatted with the set size; for example, 3 ids
                // put "3" into label_tab_selected.
                tabStrip.getChildAt(1).findViewById<TextView>(R.id.tab_text_count).text = selectActivity.getString(R.string.label_tab_selected, size.toString())
                selectActivity.selectionFragment.showSelectedContacts(ids)
                val adapter = selectActivity.contactsFragment.listView.adapter
                // The checked ids are pushed only into a CheckableContactAdapter. Any other
                // adapter is left as it is.
                if (adapter is CheckableContactAdapter) {
                    adapter.checkedIds = ids
                    adapter.notifyDataSetChanged()
                }
                // The list is rebuilt from scratch as decimal strings, so the id 42 is stored as
                // "42". Null entries are skipped.
                selectActivity.selectedContactIds.clear()
                for (id in ids) {
                    if (id != null) {
                        selectActivity.selectedContactIds.add(id.toLong().toString())
                    }
                }
                return
            }
        }
    }

    override fun onIndexChanged(index: Int) {
        // index is compared with a view id, so only the settings button opens the system location
        // settings screen. Any exception thrown by startActivity, such as no activity being able
        // to handle the action, is logged instead of crashing.
        if (R.id.settings_btn == index) {
            val mActivity = (target as EmergencyActivity).mActivity
            try {
                mActivity.startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
            } catch (e: Exception) {
                AppLogger.error("activity not found")
                e.printStackTrace()
            }
        }
    }

    /**
     * Kind 4 ignores the error. Kind 6 logs it and shows a generic error toast while keeping the
     * screen open. Every other kind finishes the TerminalExceptionActivity.
     */
    override fun onError() {
        when (kind) {
            4 -> {
            }
            6 -> {
                AppLogger.info("AccountAccessErrorLogs", "Failed to submit report")
                AppUtils.showToast((target as AccountAccessErrorActivity).getString(R.string.usbc_error_likely))
            }
            else -> {
                (target as TerminalExceptionActivity).finish()
                return
            }
        }
    }

    /**
     * Each branch finishes a screen: the ReportProblemActivity's mActivity for kind 4, the
     * AccountAccessErrorActivity for kind 6, and the TerminalExceptionActivity for any other kind.
     */
    override fun onComplete3() {
        when (kind) {
            4 -> {
                (target as ReportProblemActivity).mActivity.finish()
                return
            }
            6 -> {
                AppLogger.info("AccountAccessErrorLogs", "Report submitted")
                (target as AccountAccessErrorActivity).finish()
                return
            }
            else -> {
                (target as TerminalExceptionActivity).finish()
                return
            }
        }
    }

    override fun onDataReceived(data: Any?, fromCache: Boolean) {
        when (kind) {
            // The progress bar is hidden before the null check, so a null result leaves an empty
            // presets container. Sections are appended without clearing presetsContainer first, so
            // each call adds its own set.
            20 -> {
                val groupPresets = data as GroupPresets?
                AppLogger.debug("dataCallback: data received. fromCache: " + fromCache)
                val activity = target as GroupPresetsActivity
                activity.progressBar.visibility = View.GONE
                if (groupPresets != null) {
                    AppLogger.debug("showGroupPresets: showing group presets: $groupPresets")
                    for (presetCategory in groupPresets.categories) {
                        PlankFactory.getInstance()
                        // Each category gets a plank of type 53, filled with the category label, a
                        // 2-column grid and a PresetAdapter over that category's presets.
                        val plank = PlankFactory.getInstance().createPlankForActivity(53, null, activity) as SectionedViewHolder
                        plank.fillData(
                            SectionedRecyclerViewModel(
                            presetCategory.label, GridLayoutManager(activity, 2),
                            PresetAdapter(
                                presetCategory.presets,
                                activity
                            )
                        ))
                        activity.presetsContainer.addView(plank.view)
                    }
                }
                return
            }
            else -> {
                // For the SetRoleActivity path, received data reports its permissions to
                // operationCallback, while a null result calls onGranted instead. The activity
                // finishes in both cases, and also when no callback is set.
                val userData = data as UserContactData?
                AppUtils.hideProgressDialog()
                val activity2 = target as SetRoleActivity
                if (activity2.operationCallback != null) {
                    if (userData != null) {
                        activity2.operationCallback!!.onPermissionUpdated(userData.permissions)
                    } else {
                        activity2.operationCallback!!.onGranted()
                    }
                }
                activity2.finish()
                return
            }
        }
    }

    override fun onDataReceivedProgress(progress: Int) {
        // No kind has a branch here, so progress updates and the cancellation in onCancelled are
        // ignored.
        when (kind) {
        }
    }

    override fun onCancelled() {
        when (kind) {
        }
    }

    override fun onError(errorCode: String?, errorMessage: String?, subErrorCode: String?) {
        when (kind) {
            20 -> {
                AppLogger.error("dataCallback: error while loading data from cache: " + errorMessage + ", errorCode: " + errorCode)
                val activity = target as GroupPresetsActivity
                activity.progressBar.visibility = View.GONE
                // The error container is cleared before the new plank is added, so repeated errors
                // do not stack up.
                activity.errorContainer.removeAllViews()
                PlankFactory.getInstance()
                val createPlankWithListener = PlankFactory.getInstance().createPlankWithListener(18, activity, null)
                val spannableStringBuilder = SpannableStringBuilder()
                var message = errorMessage
                // A null errorMessage falls back to the generic usbc_error_likely string.
                if (message == null) {
                    message = activity.getString(R.string.usbc_error_likely)
                }
                spannableStringBuilder.append(SpannableString(message))
                val isNetworkAvailable = DialogUtils.isNetworkAvailable(activity)
                // The generic error icon is shown when the network is available, and the network
                // error icon is shown when it is not.
                val i = if (isNetworkAvailable) R.drawable.generic_error else R.drawable.network_error
                val buttonText = activity.getString(R.string.aea_btn_retry)
                // The retry button gets a GroupPresetsClickListener created with the activity and
                // the value 1.
                val listener = GroupPresetsClickListener(activity, 1)
                createPlankWithListener.fillData(EmptyViewModel(spannableStringBuilder, i, buttonText, listener, false))
                activity.errorContainer.addView(createPlankWithListener.view)
                return
            }
            else -> {
                // For SetRoleActivity an error ends the same way as a null result in
                // onDataReceived: onGranted is called if a callback is set, and the activity
                // finishes.
                AppUtils.hideProgressDialog()
                val activity2 = target as SetRoleActivity
                if (activity2.operationCallback != null) {
                    activity2.operationCallback!!.onGranted()
                }
                activity2.finish()
                return
            }
        }
    }
}
