/*
 * Answers the chat context menu of a SingleNoticeActivity by handing each chosen action to a
 * shared helper, with the activity's mActivity as context. Message actions (edit, delete, remove
 * preview) go to ChatMessageCache and ChatPagingUtils, document actions go to the Document itself,
 * and text actions go to AppUtils or HandleSharingActivity. The class keeps no state beyond the
 * activity reference, so its callbacks may arrive in any order.
 */
package app.notice2

import android.os.Handler
import android.os.Looper
import android.text.Html
import app.attachments.DismissClickListener
import chatcache.ChatMessageCache
import app.debug.listeners.ClickDispatcher
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.cardfragments.notice.SingleNoticeActivity
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.chat.helperclasses.ChatPagingUtils
import com.bravatix.chat.models.IChatMessage
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import net.BravaTix.R

class ChatMenuCallbacks(
        val activity: SingleNoticeActivity
) : OnContextMenuItemSelected {
    override fun onChatEdit(message: IChatMessage?, position: Int?) {
        // Editing needs the activity's chat fragment; when that is null the edit is silently
        // skipped.
        activity.chatFragment?.let {
            ChatMessageCache.openEditor(it, activity.mActivity, message, "comment")
        }
    }

    override fun onChatDelete(message: IChatMessage?, position: Int?, forEveryone: Boolean) {
        // Deleting for everyone first asks for confirmation, and the delete itself is left to the
        // dialog's ClickDispatcher; a local delete runs at once through ChatPagingUtils with the
        // fragment's sourceIuid.
        if (forEveryone) {
            AppUtils.showAlertDialog(activity.mActivity, null, Html.fromHtml(activity.mActivity?.getString(R.string.dialog_delete_msg_for_everyone_confirm_v2)), activity.mActivity?.getString(R.string.delete), ClickDispatcher(20, activity, message), activity.mActivity?.getString(R.string.cancel), DismissClickListener(3), true, null)
        } else {
            ChatPagingUtils.deleteChat(activity.mActivity, activity.chatFragment?.sourceIuid, message, NoticeViewProvider(activity, 9))
        }
    }

    override fun onForwardSelected(document: Document?, sourceIUID: String?) {
        document?.forwardDocument(activity.mActivity, sourceIUID)
    }

    override fun onSaveToDownloadSelected(document: Document?) {
        document?.saveDocumentToDownloads(activity.mActivity)
    }

    override fun onPrintDocumentSelected(document: Document?) {
        if (document != null && document.isPrintableDocument()) {
            document.printDocument(activity.mActivity, null)
        }
    }

    override fun onTextCopySelected(text: String) {
        AppUtils.showToast(activity.mActivity.getString(R.string.text_copied_to_clipboard))
    }

    override fun onTextForwardSelected(text: String) {
        try {
            HandleSharingActivity.startActivityToForwardText(activity.mActivity, text)
        } catch (e: Exception) {
            e.printStackTrace()
            com.bravatix.utils.AppLogger.logError("ChatAdapter : onTextForwardSelected : starTActivityToForwardText : Error : " + e.message)
        }
    }

    override fun onTextShareSelected(text: String) {
        AppUtils.shareText(activity.mActivity, text)
    }

    override fun onShareAsLinkSelected(text: String) {
        if (AppUtils.isValid(text))
            AppUtils.shareText(activity.mActivity, text)
    }

    override fun onRemoveUrlPreview(message: IChatMessage?) {
        ChatPagingUtils.removePreview(activity, Handler(Looper.getMainLooper()), message)
    }
}
