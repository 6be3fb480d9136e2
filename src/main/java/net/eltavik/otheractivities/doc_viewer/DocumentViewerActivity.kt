/*
 * Reads a document file named in the launch intent and shows it in a WebView that loads a remote
 * viewer page, picked by the file's suffix. The page gets the content and permission string
 * through a JavaScript bridge registered as "AndroidBridge". Edited content comes back through
 * updateDocument, which overwrites the local file and uploads it as multipart. Callback objects
 * handle the upload result or error, and failures open a retry or cancel dialog. Back and close go
 * through confirmExit, which asks before discarding when hasUnsavedChanges is set. Subscriptions
 * and pending handler callbacks are released in onDestroy.
 */
package net.eltavik.otheractivities.doc_viewer

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannedString
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import ui.DialogUtils
import docviewer.ConsoleLogChromeClient
import docviewer.DocViewerBridge
import docviewer.ProgressListener
import docviewer.SaveResultCallback
import docviewer.UpdateErrorCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.location.CallbackHandler
import app.network.ApiClientManager
import app.network.ProgressRequestBody
import okhttp3.MultipartBody
import java.io.File

class DocumentViewerActivity: AppCompatActivity() {

    private lateinit var webView: WebView
    /**
     * Built in onCreate with the file content, WebView and permissions, and exposed to page
     * scripts.
     */
    lateinit var docViewerBridge: DocViewerBridge
    private var documentFilePath: String? = null
    private var documentIuid: String? = null
    private var documentName: String? = null
    private var documentContent: String? = null
    /**
     * Used as the permission string when the intent carries no "extras_doc_perms" extra.
     */
    private var documentPerms = "r"

    val logTag = "WebViewLogs"
    /**
     * Holds only the save-timeout runnable from requestSave, which is why updateDocument and
     * onDestroy can clear the whole queue.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Collects upload subscriptions so onDestroy can dispose any still in flight.
     */
    private val disposables = CompositeDisposable()

    // Flag to track if there are unsaved changes
    var hasUnsavedChanges = false
    private var isInitialized = false
    private var hasChanges = false

    // Handle back button press
    override fun onBackPressed() {
        // Routes the system back action through the unsaved-changes check.
        confirmExit()
    }

    private val titleTextView by lazy {
        findViewById<TextView>(R.id.title_view)
    }

    /** Set while the title carries the unsaved-changes mark (" *"). */
    var isTitleMarked = false

    /** Set once the page has handed an edited document to save. */
    var isDocumentUpdated = false

    /** The toolbar title; the bridge callback marks unsaved changes on it. */
    fun getTitleView(): TextView = titleTextView

    // Lazy initialization of the subtitle view
    private val subtitleView by lazy {
        findViewById<TextView>(R.id.subtitle_view)
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doc_viewer)

        // When the path is missing, docFile and documentContent stay null, and the bridge is built
        // with null content.
        val docContentPath = intent.getStringExtra("extras_doc_data_file_path")
        val docFile = docContentPath?.let { path ->
            this.documentFilePath = path
            File(path).also { file ->
                if (!file.exists()) {
                    AppLogger.log(logTag, "Document file doesn't exist")
                } else {
                    // The content is decoded as UTF-8 and only read when the file exists.
                    documentContent = String(file.readBytes(), kotlin.text.Charsets.UTF_8)
                }
            }
        }

        this.intent.getStringExtra("extras_doc_perms")?.let {
            this.documentPerms = it
        } ?: run {
            AppLogger.log(logTag, "Document viewer perms not found")
        }

        this.intent.getStringExtra("extras_doc_iuid")?.let {
            this.documentIuid = it
        } ?: run {
            AppLogger.log(logTag, "Document iuid not found")
        }

        this.intent.getStringExtra("extras_doc_name")?.let {
            this.documentName = it
        } ?: run {
            AppLogger.log(logTag, "Document name not found")
        }

        try {
            webView = findViewById(R.id.doc_viewer_webview)
            webView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.webViewClient = DocumentWebViewClient()
            webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            webView.settings.allowFileAccess = true

            // Initialize the JS bridge
            docViewerBridge = DocViewerBridge(this, documentContent, webView, documentPerms, CallbackHandler(this, 15))
            // Registered before loadUrl so the interface is in place when the viewer page loads.
            webView.addJavascriptInterface(docViewerBridge, "AndroidBridge")

            // Set a custom WebChromeClient
            webView.webChromeClient = ConsoleLogChromeClient()

        } catch (error: Exception) {
            Log.d(logTag, "setUpWebView exception: $error")
        }

        // A name ending in ".excalidraw", such as "plan.excalidraw", picks the first viewer URL;
        // any other name, or no file, picks the document viewer.
        val isExcalidraw = docFile?.name?.endsWith(".excalidraw") ?: false

        webView.loadUrl(
            if (isExcalidraw) {
                "https://render.docs.example/viewer/excalidraw/"
            } else {
                "https://render.docs.example/viewer/document/"
            }
        )

        // Set subtitle
        this.subtitleView.text = intent.getStringExtra("extras_doc_title")

        // Close button click handler
        findViewById<View>(R.id.btn_close).setOnClickListener { onBackPressed() }
    }

    /**
     * Asks the page to send its current content and starts a 30000 ms timer; updateDocument clears
     * the timer when content arrives through the save path.
     */
    fun requestSave() {
        docViewerBridge.loaded = true
        docViewerBridge.sendCommand("REQUEST_SAVE", null)

        // Fallback if no save event arrives within 30 seconds
        val timeoutRunnable = Runnable {
            AppLogger.log(logTag, "Save request timed out, forcing save")
            Toast.makeText(this, "Save timed out, saving document directly", Toast.LENGTH_LONG).show()

        }
        mainHandler.postDelayed(timeoutRunnable, 30000)
    }

    private inner class DocumentWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            Log.d(logTag, "Js: onPageFinished: $url")
        }

        override fun onPageCommitVisible(view: WebView?, url: String?) {
            Log.d(logTag, "Js: onPageCommitVisible: $url")
        }
    }

    private fun hasUnsavedChanges() = hasUnsavedChanges

    fun confirmExit() {
        if (hasUnsavedChanges()) {
            AppUtils.showAlertDialog(
                this@DocumentViewerActivity,
                null,
                SpannedString(getString(R.string.unsaved_changes)),
                getString(R.string.discard),
                DialogClickListener(this),
                getString(R.string.cancel),
                DialogClickListener(this),
                false,
                null,
                true)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Shared by both dialog buttons; only the positive (discard) button closes the activity, and
     * any other button just dismisses the dialog.
     */
    private inner class DialogClickListener(val activity: DocumentViewerActivity): DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, id: Int) {
            if(id == DialogInterface.BUTTON_POSITIVE) {
                activity.finish()
                return
            }
            // Cancel
        }

    }

    /**
     * Does nothing when no file path came with the intent. Otherwise it writes the content to the
     * file first, so the upload reads the edited bytes and the local copy holds the edit even if
     * the upload fails.
     */
    fun updateDocument(content: String, updateRequestId: String?, isToBeShared: Boolean) {
        // Cancels the save timeout posted by requestSave.
        mainHandler.removeCallbacksAndMessages(null)
        documentFilePath?.let { filePath ->
            try {
                Log.d(logTag, "initiateDocumentUpdate: Called with request id: $updateRequestId")

                val documentFile = File(filePath)
                documentFile.writeBytes(content.toByteArray(kotlin.text.Charsets.UTF_8))

                val requestBody = ProgressRequestBody(documentFile, "application/octet-stream", ProgressListener())
                // The form field is "data", and the file name falls back to the local file's name
                // when the intent gave no document name.
                val filePart = MultipartBody.Part.createFormData("data", documentName ?: documentFile.name,
                    requestBody)

                // The progress dialog is shown only for a share that has no request id.
                if(isToBeShared && updateRequestId == null ) {
                    DialogUtils.showProgressDialog(this, null, getString(R.string.preparing_document_to_share), false)
                }

                // The request runs on the IO scheduler, and its results come back on the main
                // thread, where the callbacks can touch the UI.
                val observable = ApiClientManager.getInstance().cachedClient.updateDocument(documentIuid, filePart)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

                // doOnNext and doOnError do the real handling; the empty consumers in subscribe
                // keep an error already handled in doOnError from being raised as unhandled.
                disposables.add(observable
                    .doOnNext(SaveResultCallback(updateRequestId, this, isToBeShared))
                    .doOnError(UpdateErrorCallback(this, content, updateRequestId, isToBeShared))
                    .doOnComplete { }
                    .subscribe({ }, { }))
            } catch (e: Exception) {
                Log.d(logTag, "initiateDocumentUpdate: Exception: $e")

                val errorMessage = ApiError(e).message
                // Synchronous failures, such as writing the file or building the request, get the
                // same dialog as upload errors, and its text comes from ApiError.
                showUpdateError(content, updateRequestId, errorMessage, isToBeShared)
            }
        }
    }

    fun showUpdateError(content: String, requestId: String?, errorMessage: String, isToBeShared: Boolean) {

        // Retry resends the same content, request id and share flag; Cancel closes the viewer.
        AppUtils.showAlertDialog(this, getString(R.string.update_failed),
            SpannedString(errorMessage), getString(R.string.retry_cap),
            RetryClickListener(content, requestId, isToBeShared), getString(R.string.cancel_cap),
            CancelClickListener(this, requestId, errorMessage, isToBeShared), false, null, true)
    }

    private inner class RetryClickListener(val content: String, val requestId: String?, val isToBeShared: Boolean) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Runs the whole update again, including rewriting the file.
                updateDocument(content, requestId, isToBeShared)
            }
        }
    }

    private inner class CancelClickListener(val activity: DocumentViewerActivity, val requestId: String?, val errorMessage: String, val isToBeShared: Boolean) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // Any button on this listener closes the activity, but only the negative button writes
            // the cancellation log.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                AppLogger.log(logTag, "update request ${requestId} has been cancelled by the user because of: ${errorMessage}")
            }
            activity.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing first stops pending upload callbacks from reaching an activity that is being
        // destroyed.
        disposables.dispose()
        mainHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        /** Read by R8's class-init triggers in ChatCallbackAdapter; always 0. */
        const val initialFlag = 0
    }
}
