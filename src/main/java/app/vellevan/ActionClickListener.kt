/*
 * Runs one of many dialog-click actions, chosen by the kind fixed at construction, on the untyped
 * target object. Each branch casts target to the type that action needs, so whoever builds the
 * listener must pair kind and target correctly. Depending on the branch, the action finishes an
 * activity, dismisses a dialog or popup, pops the back stack, starts background work, or changes
 * group privacy and then pushes the change. No branch reads the clicked button index.
 */
package app.vellevan

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ListPopupWindow
import app.attachment.DeferredAction
import app.attachment.DocumentViewBase
import app.attachment.FileDocumentRunnable
import app.attachment.FileDocumentRunnable2
import app.attachment.DocumentAttachmentView
import app.attachment.ContactDocumentRunnable
import app.attachment.LocationDocumentView
import app.callbacks.DispatchRunnable
import app.common.PermissionUtils
import app.group.edit.GroupEditFragment
import app.group.edit.PrivacyToggleListener
import app.listeners.FlashVerificationFragment
import app.listeners.MessageCodeInputFragment
import app.listeners.PhoneVerificationCodeInputFragment2
import app.login.PhoneVerificationController
import app.login2.Task2
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.vellevan.ReOrderCardsActivity
import com.bravatix.chat.chatfragment.ChatFragment
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.fullscreenimageview.FullScreenImageActivity
import com.bravatix.location.views.LocationViewActivity
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import app.feed.ActivityLogsFragment
import net.BravaTix.R

/**
 * Nothing checks that kind and target match; a target of the wrong class makes the cast in the
 * chosen branch throw ClassCastException at click time.
 */
class ActionClickListener(
    val target: Any,
    val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val activity = target as ReOrderCardsActivity
                // The result is set before finish so the caller receives RESULT_CANCELED when this
                // activity closes.
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
            }
            1 -> {
                dialog?.dismiss()
                val activity = target as DeepLinkDispatcher
                activity.finish()
            }
            // The location-sharing cancel screen this also closed is not in the app.
            2 -> {
                dialog?.dismiss()
            }
            // The runnable gets its own thread rather than running on the main thread that
            // delivers dialog clicks.
            4 -> Thread(DispatchRunnable(target as Document, 11)).start()
            5 -> {
                val fragment = target as FlashVerificationFragment
                fragment.stopVerification()
                // stopVerification has already run at this point. Only the back-stack pop is
                // skipped when there is no binding.
                val presenter = fragment.binding ?: return
                // The presenter's target must be a PhoneVerificationController whose activity is
                // an AppCompatActivity, or the casts throw; popping removes the top back-stack
                // entry.
                val activity = (presenter.target as PhoneVerificationController).activity as AppCompatActivity
                activity.supportFragmentManager.popBackStack()
            }
            6 -> {
                val presenter = (target as MessageCodeInputFragment).presenter
                // A null presenter makes this branch do nothing; kind 7 behaves the same way when
                // codeSubmitter is null.
                if (presenter != null) {
                    presenter.presenter.cancel()
                }
            }
            7 -> {
                val submitter = (target as PhoneVerificationCodeInputFragment2).codeSubmitter
                if (submitter != null) {
                    submitter.presenter.cancel()
                }
            }
            // The dialog is passed on as received, so it may be null.
            8 -> FullScreenImageActivity.onDialogDismiss(
                target as FullScreenImageActivity,
                dialog
            )
            9 -> {
                // Unlike the safe-call branches, a null dialog here throws before the fetch is
                // started.
                dialog!!.dismiss()
                (target as ActivityLogsFragment).runDataFetcherIfNotRunning()
            }
            10 -> {
                dialog?.dismiss()
                val dialogInterface = target as ListPopupWindow
                dialogInterface.dismiss()
            }
            15 -> {
                val view = target as DocumentAttachmentView
                // The deferred action is only queued on the view's executor, and the not-supported
                // toast is shown right away without waiting for it.
                view.mExecutor.execute(DeferredAction(view, 0))
                AppUtils.showToast(view.mContext?.getString(R.string.feature_not_supported))
            }
            16 -> {
                val view = target as ContactDocumentView
                val document = view.mDocument
                // Background work starts only when the document has a downloaded file. A null
                // document or a missing file skips it, but the toast is shown in both cases. Kinds
                // 18 and 19 follow the same pattern.
                if (document?.getDownloadedDocFile() != null) {
                    Thread(ContactDocumentRunnable(view, 4)).start()
                }
                AppUtils.showToast(view.mContext?.getString(R.string.feature_not_supported))
            }
            17 -> (target as DocumentViewBase).reloadDocument(true)
            18 -> {
                val view = target as FileDocumentView
                val document = view.mDocument
                if (document?.getDownloadedDocFile() != null) {
                    Thread(FileDocumentRunnable2(view, 0)).start()
                }
                AppUtils.showToast(view.activity?.getString(R.string.feature_not_supported))
            }
            19 -> {
                val view = target as LocationDocumentView
                val document = view.mDocument
                if (document?.getDownloadedDocFile() != null) {
                    Thread(FileDocumentRunnable(view, 1)).start()
                }
                AppUtils.showToast(view.mContext?.getString(R.string.feature_not_supported))
            }
            20 -> (target as MediaDocumentView).downloadDocument()
            21 -> (target as LocationViewActivity).finish()
            22 -> BaseCardFragment.removeCard(target as BaseCardFragment)
            24 -> (target as Task2).execute()
            25 -> {
                // target must be a non-null Context, and the intent opens the system internal
                // storage settings screen.
                val intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
                (target as Context?)!!.startActivity(intent)
            }
            26 -> (target as GroupEditFragment).bindGroupPermissions()
            27 -> {
                // The PrivacyToggleListener's fragment must be a GroupEditFragment with non-null
                // groupPermissions; otherwise the cast or !! throws before anything changes.
                var fragment = (target as PrivacyToggleListener?)!!.fragment
                fragment = fragment as GroupEditFragment
                fragment.groupPermissions!!.setPrivate()
                // Permissions are changed first and the fragment is told afterwards, so
                // updateGroupPermissions sends the new value.
                fragment.updateGroupPermissions()
            }
            28 -> {
                var fragment = (target as PrivacyToggleListener?)!!.fragment
                fragment = fragment as GroupEditFragment
                fragment.groupPermissions!!.setSemiPrivate()
                fragment.updateGroupPermissions()
            }
            else -> {
                // Every kind not matched above, including unlisted numbers such as 3 or 23, ends
                // here and makes the group public, so it needs the same PrivacyToggleListener
                // target as kinds 27 and 28.
                var fragment = (target as PrivacyToggleListener?)!!.fragment
                fragment = fragment as GroupEditFragment
                fragment.groupPermissions!!.setPublic()
                fragment.updateGroupPermissions()
            }
        }
    }
}
