/*
 * Handles one click whose effect is fixed by the `action` code given at construction. Code 0 saves
 * the contact, and the path depends on its state. In identity mode, a changed identity is sent
 * with `updateIdentity` and the reply goes to `ContactUpdateObserver` mode 0. A changed group
 * contact has its photo deleted and is sent with `updateData`, and `AddContactCallback2` mode 1
 * handles the reply. Any other contact needs contacts permission before `saveContact` runs. Code 1
 * goes back, code 2 clears the name, and any other code opens the emoji picker.
 */
package com.bravatix.activities

import android.view.View
import android.widget.Toast

import com.bravatix.models.GenericPutModel
import com.bravatix.models.Identity
import com.bravatix.models.Name
import com.bravatix.restapi2.BravaTixApiClient2

import net.BravaTix.BravaTix
import net.BravaTix.R
import app.network.ApiClientFactory
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.eltavik.helperclasses.AccountDataStore
import app.attachments.EmojiPickerBottomSheet
import schedulers.RxSchedulers
import ui.DialogUtils

class AddContactClickListener3(val contactActivity: AddContactV2, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {

        when (action) {
            0 -> {
                // Any progress dialog still showing is dismissed first, so each save path starts
                // with no progress shown and opens its own.
                DialogUtils.dismissProgress(contactActivity.mActivity)

                if (contactActivity.isIdentityMode) {
                    when {
                        // While a cover upload is still running, the save is refused and a
                        // progress message asks the user to wait.
                        contactActivity.isCoverUploading -> {
                            DialogUtils.showProgressMessage(contactActivity.mActivity, Toast.LENGTH_LONG, "Uploading cover photo, Please wait...")
                        }
                        else -> {
                            try {
                                // If `iContact` is null, `!!` throws here; the catch prints it and
                                // returns without saving or alerting.
                                val name = contactActivity.iContact!!.name
                                // An unchanged name counts as nothing edited: an alert is shown
                                // and no request is sent.
                                if (!name.isDirty) {
                                    DialogUtils.showAlertDialog(contactActivity.mActivity, null, contactActivity.mActivity.applicationContext.getString(R.string.alert_message_for_no_data_edited),
                                        null)
                                    return
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                return
                            }
                            val api: BravaTixApiClient2 = ApiClientFactory.createApiClient(contactActivity.mActivity.applicationContext, AccountDataStore.getSyncToken(), true, false)
                            val contact = contactActivity.iContact
                            // Only an `Identity` is sent; any other contact type passes this
                            // branch silently with no request.
                            if (contact is Identity) {
                                DialogUtils.showProgressDialog(contactActivity.mActivity, contactActivity.mActivity.getString(R.string.title_saving_contact),
                                    contactActivity.mActivity.getString(R.string.please_wait), false)
                                // The request runs on the io scheduler and its result is delivered
                                // on the main scheduler, where `ContactUpdateObserver` can update
                                // the screen.
                                api.updateIdentity(contact.iuid, GenericPutModel(contact))
                                    .subscribeOn(RxSchedulers.io)
                                    .observeOn(RxSchedulers.main)
                                    .subscribe(ContactUpdateObserver(contactActivity, 0))
                            }
                        }
                    }
                } else {
                    when {
                        // A group contact stops in this branch, so the permission check and
                        // `saveContact` below never run for it; if `isGroupContact` is false, the
                        // empty else leaves it unsaved.
                        contactActivity.iContact!!.isGroup -> try {
                            when {
                                contactActivity.isGroupContact -> {
                                    contactActivity.iContact.also { iC ->
                                        if (null != iC && iC.isGroup) {
                                            val name = contactActivity.iContact!!.name
                                            // As in identity mode, an unedited name only shows the
                                            // alert and returns.
                                            if (!name.isDirty) {
                                                DialogUtils.showAlertDialog(contactActivity.mActivity, null,
                                                    contactActivity.mActivity.applicationContext.getString(R.string
                                                        .alert_message_for_no_data_edited), null)
                                                return
                                            } else {
                                                try {
                                                    // A failure to show the progress dialog is only
                                                    // printed, and the save still goes ahead.
                                                    DialogUtils.dismissProgress(contactActivity.mActivity)
                                                    DialogUtils.showProgressDialog(contactActivity.mActivity, null,
                                                        contactActivity.getString(R.string
                                                            .title_saving_contact), false)
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                                try {
                                                    // The local photo is deleted before the update is
                                                    // sent, and a failed delete does not stop the
                                                    // update.
                                                    AppUtils.deleteContactPhoto(contactActivity.iContact!!.photo)
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                                val api: BravaTixApiClient2 = ApiClientFactory.createApiClient(BravaTix.appContext, AccountDataStore.getSyncToken(), false, false)
                                                val groupContact = contactActivity.iContact
                                                val callback = AddContactCallback2(contactActivity, 1)
                                                // If the contact became null since the checks above,
                                                // only a log line is written, and the progress
                                                // dialog shown above stays open.
                                                if (groupContact == null) {
                                                    AppLogger.log("Icontact cant be null")
                                                } else {
                                                    // Sent with enqueue. AddContactCallback2 mode 1
                                                    // handles the response.
                                                    api.updateData(groupContact.mci, GenericPutModel(groupContact))
                                                        .enqueue(callback as retrofit2.Callback<okhttp3.ResponseBody>)
                                                }
                                            }
                                        }
                                    }
                                }
                                else -> {
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Without contacts permission, a request is raised and the save is not
                        // retried here; the user must click again after granting it.
                        !AppUtils2.hasPermissions(contactActivity.mActivity, AppUtils2.contactPermissions) -> {
                            AppUtils2.requestContactsPermissions(null, contactActivity.mActivity)
                        }
                        else -> {
                            contactActivity.saveContact()
                        }
                    }
                }
            }
            1 -> {
                // Action 1 behaves exactly like the system back key on the activity.
                contactActivity.onBackPressed()
            }
            2 -> {
                try {
                    // Action 2 replaces the name with a new empty `Name`; if `iContact` is null,
                    // the exception is printed and nothing changes.
                    contactActivity.iContact!!.also { iC ->
                        iC.setName(Name())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                // Every action code other than 0, 1 and 2 opens the emoji picker sheet under the
                // tag "emoji_picker".
                contactActivity.supportFragmentManager.also { fm ->
                    EmojiPickerBottomSheet().show(fm, "emoji_picker")
                }
            }
        }
    }
}
