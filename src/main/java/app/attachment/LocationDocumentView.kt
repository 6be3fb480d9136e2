/*
 * Shows a location document inside an inflated layout and keeps it in step with its upload and
 * download. The constructor inflates layoutId and finds the child views. When useMotion is set, it
 * also sizes item_view in the MotionLayout's start and end constraint sets. bindDocument stores
 * the document and its listeners in shared fields, hands pending or failed uploads to
 * refreshDocument, and then shows the location name from a local file or starts a download.
 * refreshDocument either starts the upload itself or, when skipDownload is set, registers
 * uploadCallbacks with DocumentUploadRegistry under the document's iuid. Location-name and
 * registration work is posted through runOnMainThread.
 */
package app.attachment

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.processing.concurrent.DocumentViewTask
import androidx.constraintlayout.motion.widget.MotionLayout
import app.document.upload.UploadManager
import app.download.DocumentDownloader
import app.fullscreen.TaskCallback
import app.feed.DocumentLongClickListener
import com.fenvarix.DocumentRetryListener
import com.fenvarix.ReplySelectionListener2
import com.bravatix.R
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.models.Document
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import android.content.DialogInterface
import callbacks.AttachmentCallback
import app.videocompression.ErrorLogger
import java.io.File

/**
 * Document View Constructor
 */
class LocationDocumentView(
  context: Activity,
  viewer: IViewer?,
  isSelfDocument: Boolean? = false,
  parentIuid: String? = null,
  skipDownload: Boolean = false,
  layoutId: Int = R.layout.cd_doc_view_media,
  useMotion: Boolean = false,
) : DocumentViewBase(context) {

  private var thumbnailView: ImageView? = null
  var titleView: TextView? = null
  internal var subtitleView: TextView? = null
  @JvmField
  var locationView: TextView? = null
  private var itemView: View? = null

  internal var mDocViewCallbacks: AttachmentCallback? = null

  var contextMenuListener: OnContextMenuItemSelected? = null
  val items: ArrayList<DocumentMenuItem> = arrayListOf()

  val isSelfDocument: Boolean
  var viewer: IViewer?
  internal val viewContext: Context?
  internal var skipDownload: Boolean
  val parentIuid: String?
  var interactive: Boolean = true
  var optionMenuVisible: Boolean = true
  var chatUploadFailed: Boolean = false
  internal var uploadRetryListener: DocumentRetryListener? = null
  /**
   * One UploadCallbacks instance serves both UploadManager.startUpload and the registry
   * registration, so either path reports to the same object.
   */
  private val uploadCallbacks = UploadCallbacks(this, 3)
  private var motionLayoutView: MotionLayout? = null
  val motionLayout: MotionLayout?
    get() = motionLayoutView
  var replyListener: ReplySelectionListener2? = null

  /**
   * Inflation and view lookup failures are only printed, so the view fields can stay null after
   * construction.
   */
  init {
    try {
      val inflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
      inflater.inflate(layoutId, this)
      findViews()
    } catch (e: Exception) {
      e.printStackTrace()
    }
    this.viewContext = context
    this.viewer = viewer
    // A null isSelfDocument is stored as false.
    this.isSelfDocument = isSelfDocument ?: false
    this.parentIuid = parentIuid
    this.skipDownload = skipDownload

    // With useMotion, the start set collapses item_view to zero height and width with an 8dp end
    // margin. The end set gives it 72dp height, a width of 272dp or 312dp, and start margins of
    // 8dp for the item and 16dp for the icon.
    if (useMotion) {
      try {
        motionLayoutView?.apply {
          getConstraintSet(R.id.start)?.apply {

            constrainHeight(R.id.item_view, 0)
            constrainWidth(R.id.item_view, 0)
            getConstraint(R.id.item_view).layout.endMargin = AppUtils.dpToPx(8, getContext())
          }
        }

        motionLayoutView?.apply {
          getConstraintSet(R.id.end)?.apply {

            constrainHeight(R.id.item_view, AppUtils.dpToPx(72, getContext()))

            // Wider item on screens wider than 360dp
            var widthDp = 272
            // display_width is read from CacheManager and converted with pxToDp. A converted value
            // of 411 picks 312dp, while exactly 360 keeps 272dp because the test is strict. A null
            // or non-Int value makes the cast throw, which is caught and leaves 272dp.
            try {
              val defaultWidth =
                AppUtils.pxToDp(getContext(), CacheManager.get("display_width", false) as Int)
              if (defaultWidth > 360f) {
                widthDp = 312
              }
            } catch (e: Exception) {
              e.printStackTrace()
            }
            constrainWidth(R.id.item_view, AppUtils.dpToPx(widthDp, getContext()))

            getConstraint(R.id.item_view).layout.startMargin = AppUtils.dpToPx(8, getContext())
            getConstraint(R.id.document_location_icon).layout.startMargin =
              AppUtils.dpToPx(16, getContext())
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    // When the download listener's onShow fires, the location name is refreshed from the
    // document's downloaded file; hide and update events are ignored.
    setOnDocumentDownloadListener(object : DocumentViewListener {
      override fun onShow() = setLocationName(mDocument?.downloadedDocFile)
      override fun onHide() {}
      override fun onUpdate() {}
    })
  }

  /**
   * Registration needs both an iuid and mDocumentViewParent; if either is null, nothing is
   * registered and no error is raised.
   */
  fun setUpUploadingStateLambda() {
    mDocument?.iuid?.let { iuid ->
      mDocumentViewParent?.let { parent ->
        DocumentUploadRegistry.registerDocumentUploadListener(iuid,
          parent,
          uploadCallbacks)
      }
    }
  }

  /**
   * Long presses on the item go to DocumentLongClickListener with kind 6. bindDocument calls this
   * on itemView for each binding that gets past its same-iuid check.
   */
  private fun setupContextMenuOptions(view: View?) {
    view?.setOnLongClickListener(DocumentLongClickListener(this, 6))
  }

  /**
   * The motion_layout lookup sits in its own try, so a failure there does not stop the remaining
   * child views from being found.
   */
  private fun findViews() {
    try {
      motionLayoutView = findViewById(R.id.motion_layout)
    } catch (e: Exception) {
      e.printStackTrace()
    }
    itemView = findViewById(R.id.item_view)
    thumbnailView = findViewById(R.id.document_location_icon)
    titleView = findViewById(R.id.document_title)
    subtitleView = findViewById(R.id.document_subtitle_one)
    locationView = findViewById(R.id.document_subtitle_location)
    try {
      itemView?.setOnClickListener(DocumentLogsClickListener(this, 0))
    } catch (e: Exception) {
      AppLogger.log("LocationDocumentLogs Exception: $e")
      e.printStackTrace()
    }
  }

  /**
   * Returns early once downloadedDocFile is set, so a second call does not start another download;
   * errors are logged rather than thrown.
   */
  fun downloadDocument() {
    try {
      if (mDocument?.downloadedDocFile != null) return
      val document = mDocument
      val context = viewContext
      document?.downloadDocument(context)
      AppUtils.showToast(context?.getString(R.string.doc_download_started_msg))
    } catch (e: Exception) {
      ErrorLogger.logException(e, "exception while downloading the img document: ")
    }
  }

  fun showDialog() {
    try {
      val context = viewContext
      AppUtils.showAlertDialog(
        context,
        null,
        SpannedString(context?.getString(R.string.dlg_title_document_send)),
        context?.getString(R.string.button_yes),
        // Yes hands the document back to the retry listener, which sends it again.
        DialogInterface.OnClickListener { _, _ -> uploadRetryListener?.retry(mDocument) },
        context?.getString(R.string.button_no),
        DialogDismissListener(29),
        true,
        null,
        true
      )
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Posting to the main looper lets this be called from any thread. bindDocument first passes a
   * null file, before the real file is known.
   */
  fun setLocationName(docFile: File?) {
    runOnMainThread(DocumentViewTask(25, this, docFile))
  }

  fun getDocument(): Document? = mDocument

  /**
   * Three outcomes: a document with a non-empty iuid and skipDownload false starts an upload and
   * returns; skipDownload true posts setUpUploadingStateLambda to the main thread; any other case
   * does nothing.
   */
  fun refreshDocument() {
    try {
      if (mDocument != null) {
        if (!AppUtils.isEmpty(mDocument?.iuid) && !skipDownload) {
          UploadManager.startUpload(mDocument!!, uploadCallbacks)
          return
        }
      }
      if (skipDownload) {
        try {
          runOnMainThread { setUpUploadingStateLambda() }
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Copies only docUploadDownloadState from another Document instance; when mDocument is null, the
   * safe call makes this a no-op.
   */
  fun syncUploadState(document: Document) {
    if (mDocument?.docUploadDownloadState != document.docUploadDownloadState) {
      mDocument?.docUploadDownloadState = document.docUploadDownloadState
    }
  }

  /**
   * The var chatUploadFailed already generates a JVM setter named setChatUploadFailed, so this
   * function needs another JVM name to avoid a signature clash.
   */
  @JvmName("markChatUploadFailed")
  fun setChatUploadFailed(chatUploadFailed: Boolean) {
    this.chatUploadFailed = chatUploadFailed
    AppLogger.TAG
  }

  fun setContextMenuItemSelectedListener(contextMenuItemSelectedLis: OnContextMenuItemSelected?) {
    this.contextMenuListener = contextMenuItemSelectedLis
  }

  fun setOnReplySelectedListener(mListener: ReplySelectionListener2?) {
    this.replyListener = mListener
  }

  fun setOptionMenuVisibility(visible: Boolean) {
    this.optionMenuVisible = visible
    AppLogger.TAG
  }

  /**
   * Bind the document to this view.
   *
   * @param document Document to show.
   */
  fun bindDocument(
    document: Document,
    callbacks: AttachmentCallback?,
    notice: Boolean,
    parentIuid: String? = null,
    parentSourceIuid: String? = null,
    skipDownload: Boolean? = null,
    listener: DocumentRetryListener? = null,
    docViewParent: DocumentViewParent?,
    interactive: Boolean = true,
  ) {

    // Rebinding a document with the same iuid returns at once, keeping the old callbacks and
    // flags. A different iuid first resets the title to the unknown-name string and clears the
    // location text. With nothing bound yet, or a null current iuid, no reset happens.
    mDocument?.iuid?.let { currentIuid ->
      if (currentIuid == document.iuid) {
        return
      }

      AppUtils.setText(titleView, viewContext?.getString(R.string.contact_name_unknown))

      AppUtils.setText(locationView, "")
    }

    mDocumentViewParent = docViewParent

    // A null listener or a null skipDownload keeps the previous value instead of clearing it.
    if (listener != null) {
      uploadRetryListener = listener
    }

    if (skipDownload != null) {
      this.skipDownload = skipDownload
    }
    mDocument = document
    mDocViewCallbacks = callbacks
    mForNotice = notice
    this.interactive = interactive
    mParentIuid = parentIuid
    mParentSourceIuid = parentSourceIuid
    val currentDocument = mDocument
    // Only documents waiting to be uploaded, or whose upload failed, go through refreshDocument
    // here.
    if (currentDocument != null && (currentDocument.isToBeUploaded() || currentDocument.isUploadFailed())) {
      refreshDocument()
    }
    setupContextMenuOptions(itemView)
    if (mDocument != null) {
      if (mDocument?.isLocation()!!) {
        // The name is first set with a null file. If a file exists at localUri, it replaces that
        // and ends the method. Otherwise DocumentDownloader fetches the document and is given
        // TaskCallback kind 4.
        setLocationName(null)
        try {
          mDocument?.let {
            if (!AppUtils.isEmpty(it.localUri)) {
              val file = File(it.localUri)
              if (file.exists()) {
                setLocationName(file)
                return
              }
            }
            DocumentDownloader.download(0, TaskCallback(this, 4), mDocument!!)
          }
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
    }
  }

  companion object {
    /**
     * A new Handler on the main looper is built for each call; even when called from the main
     * thread, the runnable is queued rather than run immediately.
     */
    fun runOnMainThread(runnable: Runnable) {
      try {
        Handler(Looper.getMainLooper()).post(runnable)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }
}
