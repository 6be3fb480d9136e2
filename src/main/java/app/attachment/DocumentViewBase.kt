/*
 * Defines an abstract FrameLayout for a document attachment that stores the document together with
 * the ids of its parent notice or chat message, and can fetch the document again from that parent.
 * For a notice, reloadDocument loads the post through NoticeDbMigrations.loadSinglePost and finds
 * the document by iuid. For a chat, it subscribes through IChatMessageManager.reloadChatDocument
 * and keeps the Disposable so that onDetachedFromWindow can dispose it. reloadOrConfirm reloads
 * silently on its first call and asks the user before any later reload.
 */
package app.attachment

import ui.DialogUtils
import android.content.Context
import android.text.SpannedString
import android.widget.FrameLayout
import listeners.DocumentListener
import app.notice2.NoticeDbMigrations
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.models.Document
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.DocumentCacheManager
import io.reactivex.disposables.Disposable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import net.BravaTix.R

/**
 * Base view for a document attachment: holds the document and its parent notice or chat, and
 * reloads the document from there.
 */
abstract class DocumentViewBase(context: Context): FrameLayout(context) {
    val mContext: Context = context
    var mDocument: Document? = null
    var mParentIuid: String? = null
    var mParentSourceIuid: String? = null
    /**
     * Chooses the reload path: true uses the notice loader and needs only mParentIuid; false uses
     * the chat reload and also needs mParentSourceIuid.
     */
    var mForNotice: Boolean = false
    var docListener: DocumentViewListener? = null
    private var documentSubscription: Disposable? = null
    var mDocumentViewParent: DocumentViewParent? = null
    /**
     * The pool has one thread, so submitted tasks run one at a time in submission order. The pool
     * is created only on first access.
     */
    val mExecutor: ExecutorService  by lazy {
        Executors.newFixedThreadPool(1)
    }
    val mMediaCacheManager: DocumentCacheManager by lazy {
        DocumentCacheManager.instance()
    }

    fun setOnDocumentDownloadListener(listener: DocumentViewListener) { docListener = listener }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a chat reload that is still running.
        documentSubscription?.dispose()
    }

    /**
     * Set by the first reloadOrConfirm call and never reset in this class, so every later call
     * goes through the dialog.
     */
    private var reloadRequested = false
    /**
     * Reloads the document from the notice or chat.
     *
     * If reload has already been requested once, shows a confirmation box first and reloads only when the user confirms.
     */
    fun reloadOrConfirm() {
        if(!reloadRequested) {
            // The first reload passes show = false, so a notice document that is found does not
            // replace mDocument.
            reloadDocument(show = false)
            reloadRequested = true
        } else {
            // The positive button reloads with show = true; the cancel handler does nothing.
            AppUtils.showMessageDialog(
                mContext,
                null,
                SpannedString(mContext.getString(R.string.att_reload_document)),
                mContext.getString(R.string.att_reload),
                { _, _ ->
                    reloadDocument(show = true)
                },
                mContext.getString(R.string.doc_action_cancel),
                { _, _ ->
                },
                true,
                null,
                true
            )

        }
    }

    /**
     * Reloads the parent notice or chat message of this document.
     */
    fun reloadDocument(show: Boolean) {
        val ctx = mContext
        if(mForNotice){
            if(mParentIuid != null){
                NoticeDbMigrations.loadSinglePost(mParentIuid!!, object : DocumentListener {
                    override fun onLoadStart() {}

                    override fun onDocumentsLoaded(documents: List<Document>) {
                        // Matching is by the iuid of the current mDocument; when mDocument is
                        // null, the comparison is made against null.
                        val reloaded = documents.find { it.iuid == mDocument?.iuid }
                        if (reloaded != null) {
                            // Only with show = true does the reloaded copy replace mDocument;
                            // otherwise the load only checks that the document is still in the
                            // notice.
                            if (show) {
                                mDocument = reloaded
                            }
                        } else {
                            // This dialog appears whatever the value of show, unlike the chat
                            // branch when ids are missing.
                            AppLogger.logError("NOTICES | Unable to reload the notice")
                            DialogUtils.showMessageDialog(mContext, null, "Unable to reload the notice document", true)
                        }
                    }

                    override fun onLoadFailed(message: String?) {
                        AppLogger.logError("NOTICES | Unable to reload the notice: $message")
                        DialogUtils.showMessageDialog(mContext, null, "Unable to reload the notice document", true)
                    }

                    override fun onLoadComplete() {}
                })
            } else{
                AppLogger.logError("reloadDoc: unable to reload document. Notice id not found")
                DialogUtils.showMessageDialog(ctx, null, "Could not reload the document\nError code: 100", true)
            }
        } else {
            if(mParentIuid != null && mParentSourceIuid != null){
                // The Disposable is kept so that detaching the view stops the reload; show and
                // this view are handed to ReloadDocumentCallback.
                documentSubscription = IChatMessageManager.reloadChatDocument(mParentIuid!!, mParentSourceIuid!!, ReloadDocumentCallback(
                        show, this
                ))
            } else {
                AppLogger.logError("reloadDoc: unable to reload document. Either chat iuid or source iuid is null. Chat iuid: ${mParentIuid}")
                // The error is always logged, but the dialog appears only when show is true.
                if(show) DialogUtils.showMessageDialog(ctx, null, "Could not reload the document\nError code: 100", true)
            }
        }


    }

    companion object {
        const val STATE_DEFAULT = 0
    }
}
