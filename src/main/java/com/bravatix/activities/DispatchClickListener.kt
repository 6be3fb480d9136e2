/*
 * A single click listener whose behavior is chosen by an integer action code. For each action, obj
 * and argument are cast to different types, so the caller must pass the pairing that action
 * expects or onClick throws ClassCastException. The actions delete attachments from the notice and
 * chat editors, confirm removal of a stored file, confirm a group role change, and show or retry
 * bank-account documents. Any other code is treated as a date/time confirmation for CallAssist.
 * The secondary constructor builds the full-screen action.
 */
package com.bravatix.activities

import analytics.AnalyticsHelper
import android.text.SpannedString
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.attachment.AudioPlayerManager
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.bravatix.R
import com.bravatix.models.Document
import com.bravatix.models.IUserRole
import com.bravatix.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.dispatch4.TypedDispatcher
import ui.DialogUtils
import java.io.File

/**
 * Generic handler for click operation on any object and passes any extra argument to the click method.
 *
 * @param action
 * @property obj
 * @property argument
 */
class DispatchClickListener(val action: Int,
                            val obj: Any,
                            val argument: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        val view = v
        val extra = argument // extra argument
        val target = obj // object on which method is to be used

        // Each branch reads target and extra as different types; a mismatched pairing fails at the
        // cast.
        when (action) {
            DISPATCH_ACTION_DELETE_ATTACHMENT -> {
                val document = target as Document
                val activity = extra as CreateNoticeActivity
                // A document that is still uploading cannot be removed; the user gets a long toast
                // instead.
                if (!document.isUploading) {
                    AudioPlayerManager.playDocument(document)
                    AnalyticsHelper.sendEvent("create_notice", "add_doc_delete", null, null)
                    // Removes the document from the model by iuid, then, if the iuid is non-empty,
                    // marks its pending state in the repository on an IO coroutine.
                    activity.mPostNoticeModel.removeDocument(document.iuid)
                    val iuid = document.iuid
                    if (iuid != null && iuid.isNotEmpty()) {
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            (activity.documentRepository.value as app.feed.query.DocumentDaoImpl).markPendingState(iuid)
                        }
                    }

                    activity.imageDataChanged = true
                    // isDocRemoved is set only when the notice started with documents, so removing
                    // a document added in this session to an empty notice leaves it unset.
                    if (activity.initialDocumentCount > 0) activity.isDocRemoved = true
                    activity.updateButtonColors()
                    activity.refreshAttachmentViews()
                } else {
                    DialogUtils.showToast(activity.mActivity.applicationContext, Toast.LENGTH_LONG, activity.getString(
                            R.string.error_doc_is_being_uploaded))
                }
            }

            DISPATCH_ACTION_DELETE_ATTACHMENT_EDIT_CHAT -> {
                val document = target as Document
                val activity = extra as EditChatActivity
                if (!document.isUploading) {
                    AudioPlayerManager.playDocument(document)
                    AnalyticsHelper.sendEvent("edit_chat", "add_doc_delete", null, null)
                    activity.mIChatModelModel.payload?.mDocuments?.size

                    activity.removeDocument(document)

                    activity.mIChatModelModel.payload?.mDocuments?.size

                    activity.imageDataChanged = true
                    // chatBodyChanged is cleared only when the trimmed message text is empty and
                    // no documents remain; otherwise it keeps its value.
                    if (AppUtils.isEmpty(activity.getMessageEditText().text.trim().toString()))
                        if (AppUtils.isEmptyList(activity.mIChatModelModel.payload?.mDocuments)) {
                            activity.chatBodyChanged = false
                        }
                    activity.updateButtonColors()
                    activity.refreshDocumentViews()
                } else {
                    DialogUtils.showToast(activity.mActivity.applicationContext, Toast.LENGTH_LONG,
                            activity.getString(R.string.error_doc_is_being_uploaded))
                }
            }

            DISPATCH_ACTION_SHARED_USAGE_REMOVE_STORAGE_ITEM ->{
                val activity = target as ManageLocalStorageActivity
                val filePath = extra as File
                // This only asks for confirmation; the deletion is left to DialogClickHandler with
                // code 4 if the user picks delete.
                AppUtils.showSpannedDialog(
                        activity.mActivity,
                        null,
                        SpannedString(activity.getString(R.string.local_storage_manage_delete_conf_msg)),
                        activity.getString(R.string.delete),
                        DialogClickHandler(activity, filePath, 4), activity.mActivity.getString(R.string.cancel),
                        null)
            }

            DISPATCH_ACTION_SET_GROUP_ROLE ->{
                val role = extra as IUserRole
                val activity = target as SetRoleActivity
                try {
                    val groupContact = activity.groupContact
                    // Uses "Member" as the name when no group contact is set.
                    val groupName = if (groupContact != null) groupContact.nameForDisplay else "Member"
                    val item = TypedDispatcher.roleLabel(role, groupName)
                    val roleKeyConfirmButtonText = TypedDispatcher.roleDisplayName(role.key)
                    // The confirm button shows the role's display name; DialogClickHandler with
                    // code 2 handles the choice.
                    AppUtils.showConfirmDialog(
                            activity.mActivity,
                            null,
                            item,
                            DialogClickHandler(activity, role, 2),
                            null,
                            roleKeyConfirmButtonText,
                            activity.getString(R.string.cancel))
                } catch (e: Exception) {
                    // Any failure while building the dialog is printed and swallowed, so no dialog
                    // appears.
                    e.printStackTrace()
                }

            }
            // The clicked view, which may be null, is passed through as the anchor argument.
            DISPATCH_ACTION_NBA_ATTACHMENT_FULLSCREEN -> {
                (extra as BankAccountSubmitDocument).showDocumentFullScreen(target as Document, view)
            }
            // In this action, extra is a View and target is the screen.
            DISPATCH_ACTION_NBA_HANDLE_RETRY_CLICK -> {
                (target as BankAccountSubmitDocument).retryUpload(extra as View, view)
            }

            else -> {
                // Catch-all branch: any code not listed above, including an unknown one, ends up
                // here and is cast to CallAssist.
                CallAssist.onDateTimeConfirm(target as CallAssist, extra as SingleDateAndTimePicker, view)
            }
        }
    }

    /**
     * The argument order swaps here: document becomes obj and the screen becomes argument,
     * matching the full-screen branch's casts.
     */
    constructor(bankAccountSubmitDocument: BankAccountSubmitDocument, document: Document):
            this(DISPATCH_ACTION_NBA_ATTACHMENT_FULLSCREEN, document, bankAccountSubmitDocument)

    companion object {
        const val DISPATCH_ACTION_DELETE_ATTACHMENT = 0x00
        const val DISPATCH_ACTION_DELETE_ATTACHMENT_EDIT_CHAT = 0x01
        const val DISPATCH_ACTION_SHARED_USAGE_REMOVE_STORAGE_ITEM = 0x02
        const val DISPATCH_ACTION_SET_GROUP_ROLE = 0x03

        const val DISPATCH_ACTION_NBA_ATTACHMENT_FULLSCREEN = 0x04
        const val DISPATCH_ACTION_NBA_HANDLE_RETRY_CLICK = 0x05
    }

}
