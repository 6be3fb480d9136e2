/*
 * Shows one folder of a card as a swipe-to-refresh list of documents, with a search field, an
 * empty/error panel and a bottom sheet of per-document actions. onCreateView looks up every
 * required view and builds the binding. onViewCreated reads the fragment arguments, creates a
 * per-folder DocumentFolderViewModel together with a FolderViewModel shared through the parent
 * fragment, wires the search field and adapter, and starts collecting the view model's flows,
 * which drive showState. Row clicks go through handleDocumentClick, downloadFile or
 * openDocBottomSheet, and they check a cached map from document iuid to DownloadManager id before
 * opening or downloading again. binding is set in onCreateView and nulled in onDestroyView, and
 * most methods that touch views dereference it with !!.
 */
package documents

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.attachments.AttachmentPickerSheet
import app.attachments.DocumentBottomSheet
import app.attachments.DocumentPlankItem
import com.fenvarix.BaseViewHolder
import com.facebook.shimmer.ShimmerFrameLayout
import com.bravatix.activities.VideoPlayerLauncher
import com.bravatix.adapters.DocumentFolderListAdapter
import com.bravatix.fragments.BaseFragment
import viewers.AppGlobals
import com.bravatix.models.Document
import com.bravatix.models.EmptyViewModel
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import com.bravatix.utils.ContactUtils
import com.bravatix.utils.DocumentCacheManager
import com.bravatix.utils.InsetsUtils
import app.documents.Empty
import app.cyvero.TaggedDispatcher
import app.documents.DocumentFolderViewModelFactory
import app.documents.FocusChangeListener
import app.documents.FolderViewModel
import java.io.File
import kotlinx.coroutines.launch
import layouts.ShimmerLayoutBinding
import app.videocompression.ErrorLogger
import net.BravaTix.BravaTix
import app.dialogs.SwitchingTextWatcher
import ui.DialogUtils
import app.documents.DocumentFolderViewModel
import app.documents.ActionClickListener
import app.documents.DocumentActionListener
import app.documents.DocumentDialogListener
import app.documents.DocumentFolderData
import app.documents.DocumentOptionsListener
import app.documents.FolderStateObserver
import app.documents.OnDocumentAction
import app.documents.ParentStateWatcher
import app.documents.ShareDocumentListener
import com.bravatix.adapters.DocumentItem
import com.fenvarix.PlankFactory
import net.BravaTix.R

class ChildFolderFragment : BaseFragment() {

    /**
     * The options sheet most recently opened by openDocBottomSheet; each new sheet replaces it,
     * and dismissBottomSheet reads it to close the current one.
     */
    var bottomSheet: DocumentBottomSheet? = null
    /**
     * Stays null unless onViewCreated finds both the card iuid and the API endpoint in the
     * arguments.
     */
    var cardIuid: String? = null
    /**
     * When non-null at the end of onViewCreated's successful setup, its handleExternalData is
     * called once.
     */
    var taggedDispatcher: TaggedDispatcher? = null
    /**
     * Initialized only on onViewCreated's success path, so refreshTask, renameDocument and the
     * other delegates throw UninitializedPropertyAccessException if they run after the error path.
     */
    lateinit var viewModel: DocumentFolderViewModel
    /**
     * Non-null from a successful onCreateView until onDestroyView; showState and scrollTask return
     * early when it is null, while most other view methods assume it is set.
     */
    var binding: ChildFolderBinding? = null
    /**
     * Assigned by createAdapter on the success path; onDestroyView checks isInitialized before
     * touching it.
     */
    lateinit var documentFolderListAdapter: DocumentFolderListAdapter
    /**
     * Obtained from the parent fragment's ViewModelProvider, so it is shared by every child folder
     * under the same parent; it supplies the permission strings and the eventChannel signalled
     * before sheets open.
     */
    lateinit var parentViewModel: FolderViewModel
    /**
     * Falls back to "" when the argument is absent; it is passed to the view model factory and,
     * together with folderPath, to every addDocuments call.
     */
    lateinit var folderId: String
    var folderName: String? = null
    /**
     * Same "" fallback as folderId.
     */
    lateinit var folderPath: String
    var isRootFolder = false

    /**
     * One cache instance is shared by the adapter and every DocumentBottomSheet built here;
     * onDestroyView empties its maps and handler queue.
     */
    val mediaCacheManager = DocumentCacheManager()
    val cacheManager: CacheManager = CacheManager.getInstance()

    /**
     * Built on first access, so requireContext() needs the fragment to be attached at that point;
     * after that the same holder and view are reused for every error or empty message.
     */
    val errorViewLazy: Lazy<BaseViewHolder> = lazy {
        PlankFactory.getInstance().createPlankWithListener(18, requireContext(), null)
    }

    /**
     * onDestroyView removes it from mainHandler, so a refresh still pending cannot run against a
     * destroyed view.
     */
    val refreshTask = Runnable { viewModel.refresh() }

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Scrolls to the last adapter position; with 12 items it scrolls to position 11. It returns
     * early once the view is gone, because it is posted and may run later.
     */
    val scrollTask = Runnable {
        val currentBinding = binding ?: return@Runnable
        (currentBinding.recyclerView as RecyclerView).scrollToPosition(documentFolderListAdapter.itemCount - 1)
    }

    /**
     * Posting defers the scroll until the RecyclerView's queued work has run. If binding is
     * already null, the !! throws and the catch only prints it.
     */
    fun postScrollToLoader() {
        try {
            (binding!!.recyclerView as RecyclerView).post(scrollTask)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun renameDocument(document: Document, name: String?) {
        viewModel.renameDocument(document, name)
    }

    /**
     * The positive button, labelled as a retry, runs action; cancel only closes the dialog.
     */
    fun confirmDialog(message: String, action: () -> Unit) {
        AppUtils.showDialog(
            requireContext(),
            null,
            SpannableString(message),
            getString(R.string.action_try_again),
            { _, _ -> action() },
            getString(R.string.doc_action_cancel),
            { _, _ -> },
            true,
            null,
            true
        )
    }

    /**
     * Deleting first clears the stale local copy before the new download begins. File.delete
     * reports failure through its return value, which is ignored here, so only a thrown exception
     * reaches the catch.
     */
    fun downloadAndReplaceDocument(file: File, document: Document) {
        try {
            file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
            com.bravatix.utils.AppLogger.logError("downloadAndReplaceDocument: Crash! Reason: " + e.message)
            AppUtils.logException(mIntouchAccountManager, e)
        }

        // A separate try block lets the download start even when the delete threw; the sheet
        // closes only if downloadDocument returns normally.
        try {
            document.downloadDocument(mActivity)
            dismissBottomSheet()
        } catch (e: Exception) {
            e.printStackTrace()
            com.bravatix.utils.AppLogger.logError("downloadAndReplaceDocument: Crash! Reason: " + e.message)
            AppUtils.logException(mIntouchAccountManager, e)
        }
    }

    /**
     * Builds a fresh action list on every call, so the permissions and download state shown are
     * current at the moment of opening.
     */
    fun openDocBottomSheet(document: Document) {
        // trySend does not suspend; if the channel cannot take the element right away, the signal
        // is dropped and the sheet still opens.
        parentViewModel.eventChannel.trySend(Empty.INSTANCE)

        try {
            // Any exception while building or showing the sheet is logged, and no sheet appears.
            val items = buildDocumentActions(document)
            val sheet = DocumentBottomSheet(mediaCacheManager)
            sheet.items.clear()
            sheet.items.addAll(items)
            sheet.document = document
            bottomSheet = sheet
            sheet.show(childFragmentManager, "document_action_bottom_sheet")
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.log("Exception while opening bottom sheet !!!")
            com.bravatix.utils.AppLogger.logError("openDocBottomSheet: Crash! Reason: " + e.message)
            AppUtils.logException(mIntouchAccountManager, e)
        }
    }

    /**
     * Moves at most five documents per call: with 7 iuids a toast names the limit, the first 5 are
     * moved in list order and the remaining 2 are ignored.
     */
    fun moveDocuments(iuids: ArrayList<String>) {
        val maxFilesToMove = 5
        if (iuids.size > maxFilesToMove) {
            AppUtils.showToast(mActivity.getString(R.string.doc_max_files, maxFilesToMove))

            for (iuid in iuids.subList(0, maxFilesToMove)) {
                viewModel.moveDocument(iuid)
            }
        } else {
            for (iuid in iuids) {
                viewModel.moveDocument(iuid)
            }
        }
    }

    /**
     * Same five-item cap as moveDocuments: with 8 files the toast shows and only files 0 to 4 are
     * added. Every file goes into the folder given by the arguments, not necessarily this
     * fragment's own folder.
     */
    fun addDocuments(
        folderId: String?,
        folderPath: String?,
        files: List<Document>
    ) {
        val maxFilesToUpload = 5
        if (files.size > maxFilesToUpload) {
            AppUtils.showToast(mActivity.getString(R.string.doc_max_files, maxFilesToUpload))
            for (fileInfo in files.subList(0, maxFilesToUpload)) {
                addDocumentToFolder(fileInfo, folderId, folderPath)
            }
        } else {
            for (fileInfo in files) {
                addDocumentToFolder(fileInfo, folderId, folderPath)
            }
        }
    }

    /**
     * This one permission gates the Delete, Manage access and Move entries in
     * buildDocumentActions.
     */
    fun canDelete(): Boolean = parentViewModel.permissions.contains("can_delete")

    /**
     * Skips a missing or hidden sheet, and also skips a sheet whose state is already saved,
     * because DialogFragment.dismiss throws IllegalStateException after onSaveInstanceState.
     */
    fun dismissBottomSheet() {
        val sheet = bottomSheet
        if (sheet != null && sheet.isVisible && !sheet.isStateSaved) {
            sheet.dismiss()
        }
    }

    /**
     * Confirming deletes file and downloads the document again through downloadAndReplaceDocument;
     * cancelling leaves the existing copy in place.
     */
    fun confirmDownload(document: Document, file: File) {
        AppUtils.showConfirmDialog(
            mActivity,
            getString(R.string.doc_download_again_title),
            getString(R.string.doc_download_again_message),
            { _, _ ->
                // Delete the existing copy and download the file again
                downloadAndReplaceDocument(file, document)
            },
            null,
            mActivity.getString(R.string.doc_action_download_again),
            getString(R.string.doc_action_cancel)
        )
    }

    /**
     * There are three paths. With no local file, the download starts at once. With a local file
     * whose iuid is in the download map, a pending, running or paused download only shows a toast.
     * Any other status, or an untracked iuid, asks whether to download again.
     */
    fun downloadFile(document: Document) {
        val downloadedFile = document.downloadedDocFile
        if (downloadedFile == null) {
            try {
                document.iuid
                document.downloadDocument(mActivity)
                dismissBottomSheet()
            } catch (e: Exception) {
                e.printStackTrace()
                com.bravatix.utils.AppLogger.logError("downloadFile: Crash! Reason: " + e.message)
                AppUtils.logException(mIntouchAccountManager, e)
            }
        } else {
            // The cache entry maps document iuids to DownloadManager download ids and may be
            // absent.
            @Suppress("UNCHECKED_CAST")
            val filesBeingDownloaded =
                CacheManager.get("files_being_downloaded:DownloadManager", false) as HashMap<String?, Long>?

            if (filesBeingDownloaded != null && filesBeingDownloaded.isNotEmpty() && filesBeingDownloaded.containsKey(document.iuid)) {
                // getDocumentDownloadStatus returns -1 when the status cannot be read, so that
                // case reaches else and asks to download again.
                when (getDocumentDownloadStatus(document)) {
                    DownloadManager.STATUS_PENDING,
                    DownloadManager.STATUS_RUNNING,
                    DownloadManager.STATUS_PAUSED,
                        -> {
                        DialogUtils.showToast(
                            BravaTix.appInstance,
                            Toast.LENGTH_LONG,
                            getString(R.string.doc_still_downloading)
                        )
                    }

                    else -> {
                        confirmDownload(document, downloadedFile)
                    }
                }
            } else {
                confirmDownload(document, downloadedFile)
            }
        }
    }

    /**
     * The adapter's row callbacks route to the options sheet, downloadFile, handleDocumentClick
     * and showPicker; the picker callback's argument is ignored. It has to run before showState
     * submits a list, since showState uses documentFolderListAdapter.
     */
    fun createAdapter(): DocumentFolderListAdapter {
        documentFolderListAdapter = DocumentFolderListAdapter(
            requireContext(),
            mediaCacheManager,
            { document -> openDocBottomSheet(document) },
            { document -> downloadFile(document) },
            { document -> handleDocumentClick(document) },
            { _ -> showPicker() },
            ShareDocumentListener(1, this)
        )
        // FolderDataObserver receives this fragment and is notified of the adapter's data changes
        // from here on.
        documentFolderListAdapter.registerAdapterDataObserver(FolderDataObserver(this))
        return documentFolderListAdapter
    }

    /** Iuids of all documents currently shown in the list */
    val allDocuments: Set<String>
        get() {
            // Rows that are not DocumentItem are skipped, null iuids are dropped and duplicates
            // collapse in the set. Before the adapter exists, the access throws and the catch
            // returns an empty set.
            return try {
                documentFolderListAdapter.currentList
                    .filterIsInstance<DocumentItem>()
                    .mapNotNull { it.document.iuid }
                    .toSet()
            } catch (e: Exception) {
                ErrorLogger.log(e, "getAllDocuments exception: ")
                emptySet()
            }
        }

    /**
     * Items appear in the order they are added. For example, a non-live, printable image that is
     * not downloaded, with can_delete and a share_url, gets Rename, Delete, Details, Share, Print,
     * Manage access, Save image, Move and Download, which is 9 items. A folder with can_delete and
     * no share_url gets only Delete, Manage access and Move.
     */
    fun buildDocumentActions(document: Document): ArrayList<DocumentPlankItem> {
        val items = ArrayList<DocumentPlankItem>()

        // Rename
        if (!document.isLive && !document.isFolder) {
            items.add(
                DocumentPlankItem(
                    R.drawable.ic_doc_rename,
                    mActivity.getString(R.string.doc_action_rename),
                    { doc -> viewModel.onRenameClick(doc) },
                    false
                )
            )
        }

        // Delete
        if (canDelete()) {
            items.add(
                DocumentPlankItem(
                    R.drawable.ic_doc_delete,
                    mActivity.getString(R.string.doc_action_delete),
                    { doc -> viewModel.onDeleteClick(doc) },
                    false
                )
            )
        }

        // Details
        val details = DocumentPlankItem(
            R.drawable.ic_doc_details,
            mActivity.getString(R.string.doc_action_details),
            { doc -> viewModel.onDetailsClick(doc) },
            false
        )

        // details is built for every document but is listed only for non-folders.
        if (!document.isFolder) {
            items.add(details)
        }

        // Share
        if (!AppUtils.isNullOrEmpty(document.share_url)) {
            items.add(
                DocumentPlankItem(
                    R.drawable.ic_doc_share,
                    mActivity.getString(R.string.doc_action_share),
                    { doc -> viewModel.onShareClick(doc) },
                    false
                )
            )
        }

        // Print document
        if (document.isPrintableDocument && !document.isFolder) {
            items.add(
                DocumentPlankItem(
                    R.drawable.ic_doc_print,
                    mActivity.getString(R.string.doc_action_print),
                    { doc -> viewModel.onPrintClick(doc) },
                    false
                )
            )
        }

        // Manage access
        if (canDelete()) {
            items.add(
                DocumentPlankItem(
                    R.drawable.ic_doc_manage_access,
                    mActivity.getString(R.string.doc_action_manage_access),
                    { doc -> viewModel.onManageAccessClick(doc) },
                    false
                )
            )
        }

        // Live documents and folders get neither save entry; images get save-image, and every
        // other file gets save-file.
        if (!document.isLive && !document.isFolder) {
            if (document.isImage) {
                items.add(
                    DocumentPlankItem(
                        R.drawable.ic_doc_save_image,
                        mActivity.getString(R.string.doc_action_save_image),
                        { doc -> viewModel.onImageActionClick(doc) },
                        false
                    )
                )
            } else {
                items.add(
                    DocumentPlankItem(
                        R.drawable.ic_doc_save_file,
                        mActivity.getString(R.string.doc_action_save_file),
                        { doc -> viewModel.onFileActionClick(doc) },
                        false
                    )
                )
            }
        }

        if (canDelete()) {
            items.add(
                DocumentPlankItem(
                    R.drawable.ic_doc_move,
                    mActivity.getString(R.string.move),
                    { doc -> viewModel.onMoveClick(doc) },
                    false
                )
            )
        }

        // Download, or remove the downloaded copy from the device
        if (!document.isLive && !document.isFolder) {
            // Whether a local copy exists decides between offering a download and offering to
            // remove the copy from the device.
            if (document.downloadedDocFile == null) {
                items.add(
                    DocumentPlankItem(
                        R.drawable.ic_doc_download,
                        mActivity.getString(R.string.doc_action_download),
                        { doc -> downloadFile(doc) },
                        true
                    )
                )
            } else {
                items.add(
                    DocumentPlankItem(
                        R.drawable.ic_doc_remove_local,
                        mActivity.getString(R.string.doc_action_remove_from_device),
                        { doc -> viewModel.onRemoveFromDeviceClick(doc) },
                        true
                    )
                )
            }
        }
        return items
    }

    /**
     * Looks up a single download by id and returns the COLUMN_STATUS value of its first row, one
     * of the DownloadManager.STATUS_* constants.
     */
    fun getDownloadStatus(activity: Activity, downloadId: Long): Int {
        try {
            val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query()
            // 31 matches every download status
            query.setFilterByStatus(31)
            // Combined with the status filter, at most the row for this id is returned.
            query.setFilterById(downloadId)
            // use closes the cursor on every path, including the early return inside it.
            manager.query(query).use { cursor ->
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    if (columnIndex != -1) {
                        return cursor.getInt(columnIndex)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            com.bravatix.utils.AppLogger.logError("getDocDownloadingStatus: Crash! Reason: " + e.message)
            AppUtils.logException(mIntouchAccountManager, e)
        }
        // Returns -1 when there is no row, the status column is missing or the query throws.
        return -1
    }

    /**
     * Returns the DownloadManager status for a document whose iuid is in the download map, and -1
     * when it is not tracked or the lookup fails.
     */
    fun getDocumentDownloadStatus(document: Document): Int {
        try {
            @Suppress("UNCHECKED_CAST")
            val mapDocuments =
                CacheManager.get("files_being_downloaded:DownloadManager", false) as HashMap<String?, Long>?

            if (mapDocuments != null && mapDocuments.isNotEmpty() && mapDocuments.containsKey(document.iuid)) {
                val iuid = document.iuid
                if (!AppUtils.isNullOrEmpty(iuid) && mapDocuments.containsKey(iuid)) {
                    val downloadId = mapDocuments[iuid]!!
                    val downloadStatus = getDownloadStatus(mActivity, downloadId)

                    // A finished download is removed from the map returned by the cache, so that
                    // map no longer reports the document as being downloaded.
                    if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                        mapDocuments.remove(iuid)
                    }

                    return downloadStatus
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            com.bravatix.utils.AppLogger.logError("getDocumentDownloadStatus: Crash! Reason: " + e.message)
            AppUtils.logException(mIntouchAccountManager, e)
        }

        return -1
    }

    fun errorView(): BaseViewHolder = errorViewLazy.value

    /**
     * A document with no local copy is opened directly when it is an image or video, refused with
     * a toast when it is a folder, and otherwise downloaded. A document with a local copy is
     * opened unless its tracked download is still pending, running or paused.
     */
    fun handleDocumentClick(document: Document?) {
        if (document == null) {
            AppLogger.log("handleOnDocPlankClick document is null")
            AppUtils.showToast(getString(R.string.doc_not_found))
            return
        }

        val downloadedFile = document.downloadedDocFile
        if (downloadedFile == null) {
            if (document.isImage) {
                AppGlobals.openImageViewer(
                    requireActivity(),
                    document,
                    null,
                    null, null, null, null
                )
            } else if (document.isVideo) {
                VideoPlayerLauncher.playDocument(
                    requireContext(),
                    document,
                    null,
                    null, null, null
                )
            } else if (document.isFolder) {
                AppUtils.showToast(getString(R.string.doc_folder_not_openable))
            } else {
                downloadFile(document)
            }
            return
        }

        // The safe cast yields null for a missing or differently typed entry, which leads straight
        // to openDocument.
        val filesBeingDownloaded = CacheManager.get("files_being_downloaded:DownloadManager", false) as? HashMap<*, *>

        if (filesBeingDownloaded != null && filesBeingDownloaded.isNotEmpty() && filesBeingDownloaded.containsKey(document.iuid)) {
            when (getDocumentDownloadStatus(document)) {
                DownloadManager.STATUS_PENDING,
                DownloadManager.STATUS_RUNNING,
                DownloadManager.STATUS_PAUSED,
                    -> {
                    DialogUtils.showToast(
                        BravaTix.appInstance,
                        Toast.LENGTH_LONG,
                        getString(R.string.doc_still_downloading)
                    )
                }

                else -> {
                    openDocument(document, downloadedFile)
                }
            }
        } else {
            openDocument(document, downloadedFile)
        }
    }

    // Shows the clear button only while the search field holds non-blank text
    fun updateSearchClear() {
        // Also forces the search field visible. A query of only spaces counts as blank, so "  "
        // keeps the clear button hidden.
        val binding = this.binding!!
        val searchView = binding.searchView as EditText
        searchView.visibility = View.VISIBLE
        val query = searchView.text?.toString() ?: ""
        (binding.closeSearchButton as LinearLayout).visibility =
            if (query.isEmpty() || query.isBlank()) View.GONE else View.VISIBLE
    }

    /**
     * Opening is handed to ContactUtils; a failure is only logged, and the user sees no message.
     */
    fun openDocument(
        document: Document,
        downloadedFile: File
    ) {
        try {
            ContactUtils.openDocument(mActivity, document, downloadedFile, null, null, null, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
            com.bravatix.utils.AppLogger.logError("openDocument: Crash! Reason: " + e.message)
            AppUtils.logException(mIntouchAccountManager, e)
        }
    }

    /**
     * The parent is signalled even when the picker is refused; without can_write the method
     * returns silently.
     */
    fun showPicker() {
        parentViewModel.eventChannel.trySend(Empty.INSTANCE)

        if (!parentViewModel.permissions.contains("can_write")) {
            return
        }

        val options = arrayListOf(
            "gallery", "camera", "video", "file", "folder", "gps_camera", "contact", "location", "scan"
        )

        val listener = DocumentDialogListener(1, this)

        val pickerSheet = AttachmentPickerSheet()
        val bundle = Bundle()
        bundle.putString("key_source", "document_card")
        // The attachment limit passed to the sheet is 999, but addDocuments later caps each upload
        // batch at five.
        bundle.putInt("key_attachment_limit", 999)
        bundle.putStringArrayList("key_options_to_show", options)
        pickerSheet.arguments = bundle
        pickerSheet.attachmentListener = listener
        pickerSheet.show(childFragmentManager, "doc_bottom_picker")
    }

    /**
     * Replaces the list and progress views with the shared error view and turns off
     * pull-to-refresh; showState turns it back on for the empty case.
     */
    fun showError() {
        val binding = this.binding!!
        val containerError = binding.containerError as FrameLayout
        containerError.removeAllViews()
        (errorView().view.parent as? ViewGroup)?.removeView(errorView().view)
        containerError.addView(errorView().view)
        (binding.progressbar as ProgressBar).visibility = View.GONE
        (binding.recyclerView as RecyclerView).visibility = View.GONE
        containerError.visibility = View.VISIBLE
        val swipeRefreshLayout = binding.swipeRefreshLayout as SwipeRefreshLayout
        // Clearing isRefreshing stops a spinner left running from an earlier pull.
        swipeRefreshLayout.isEnabled = false
        swipeRefreshLayout.isRefreshing = false
    }

    fun addDocumentToFolder(fileInfo: Document, folderId: String?, folderPath: String?) {
        viewModel.addDocumentToFolder(fileInfo, folderId, folderPath)
    }

    /**
     * Binds the layout by hand. Each required view is looked up in turn, and missingId is moved
     * forward before each lookup, so the exception names the first view that is absent: if the
     * progress bar is missing, missingId is R.id.progressbar and the message shows that resource
     * name.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_child_folder, container, false)
        var missingId = R.id.child_folder_close_search
        val closeSearchButton = ViewBindings.findChildViewById<LinearLayout>(view, R.id.child_folder_close_search)
        if (closeSearchButton != null) {
            missingId = R.id.child_folder_error
            val containerError = ViewBindings.findChildViewById<FrameLayout>(view, R.id.child_folder_error)
            if (containerError != null) {
                missingId = R.id.child_folder_content
                if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.child_folder_content) != null) {
                    missingId = R.id.progressbar
                    val progressbar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressbar)
                    if (progressbar != null) {
                        missingId = R.id.child_folder_recycler
                        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.child_folder_recycler)
                        if (recyclerView != null) {
                            missingId = R.id.child_folder_search
                            val searchView = ViewBindings.findChildViewById<EditText>(view, R.id.child_folder_search)
                            if (searchView != null) {
                                missingId = R.id.child_folder_shimmer
                                val shimmerView = ViewBindings.findChildViewById<View>(view, R.id.child_folder_shimmer)
                                if (shimmerView != null) {
                                    // Both shimmer placeholders must be ShimmerFrameLayout
                                    // instances, or the casts throw.
                                    val shimmer = ShimmerLayoutBinding(shimmerView as ShimmerFrameLayout, 9)
                                    missingId = R.id.child_folder_shimmer_second
                                    val secondShimmerView = ViewBindings.findChildViewById<View>(view, R.id.child_folder_shimmer_second)
                                    if (secondShimmerView != null) {
                                        val secondShimmer =
                                            ShimmerLayoutBinding(secondShimmerView as ShimmerFrameLayout, 9)
                                        // The inflated root must itself be the SwipeRefreshLayout,
                                        // and it is passed to the binding twice, as root and as
                                        // swipeRefreshLayout.
                                        val root = view as SwipeRefreshLayout
                                        binding = ChildFolderBinding(
                                            root, closeSearchButton, containerError, progressbar,
                                            recyclerView, searchView, shimmer, secondShimmer, root
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; onCreateView then fails instead of returning a
        // partial binding.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending callbacks are removed while binding is still set, because reaching the
        // RecyclerView needs binding!!.
        mainHandler.removeCallbacks(refreshTask)
        (binding!!.recyclerView as RecyclerView).removeCallbacks(scrollTask)
        // After this, scrollTask and showState return early, while the !! dereferences elsewhere
        // throw.
        binding = null

        // Clears queued messages and the iuid-keyed maps so no cached callback reaches views of
        // the destroyed layout.
        mediaCacheManager.mainHandler.removeCallbacksAndMessages(null)
        mediaCacheManager.listenersByIuid.clear()
        mediaCacheManager.documentsByIuid.clear()

        // The adapter exists only if onViewCreated got through its success path.
        if (::documentFolderListAdapter.isInitialized) {
            documentFolderListAdapter.mainHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Setup needs both the card iuid and the API endpoint in the arguments; without either one, no
     * view model is created and the error panel is shown instead.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        InsetsUtils.applyInsets(view)

        // This local shadows the cardIuid property, which is only written inside the if below.
        val cardIuid = requireArguments().getString("extras_card_iuid")
        val apiEndPoint = requireArguments().getString("extras_api_endpoint")

        folderId = requireArguments().getString("extras_folder_id", "")
        folderName = requireArguments().getString("extras_folder_name")
        isRootFolder = requireArguments().getBoolean("extras_is_root_folder", false)
        folderPath = requireArguments().getString("extras_folder_path", "")

        // Everything that uses viewModel or parentViewModel sits inside this branch.
        if (cardIuid != null && apiEndPoint != null) {
            this.cardIuid = cardIuid

            // Parent ViewModel holds the state shared between folders
            parentViewModel = ViewModelProvider(requireParentFragment()).get(
                FolderViewModel::class.java
            )

            // The factory carries the card, endpoint and folder arguments together with the shared
            // parent view model into the per-folder view model.
            val factory = DocumentFolderViewModelFactory(
                cardIuid,
                apiEndPoint,
                folderId,
                folderName,
                isRootFolder,
                folderPath,
                parentViewModel
            )

            viewModel = ViewModelProvider(
                this,
                factory
            ).get(
                DocumentFolderViewModel::class.java
            )

            // A pull on the list calls viewModel.refresh, and the spinner uses a single color.
            val colors = intArrayOf(ContextCompat.getColor(mActivity, R.color.doc_refresh_color))
            val swipeRefreshLayout = binding!!.swipeRefreshLayout as SwipeRefreshLayout
            swipeRefreshLayout.setColorSchemeColors(*colors)
            swipeRefreshLayout.setOnRefreshListener { viewModel.refresh() }

            // Sets the clear button's visibility for the current text before the watcher starts
            // reacting to changes.
            updateSearchClear()
            val searchView = binding!!.searchView as EditText
            searchView.addTextChangedListener(SwitchingTextWatcher(this, 7))
            ContactUtils.hideKeyboardOnDone(requireContext(), searchView, 0)

            // Clear button next to the search field empties the query
            (binding!!.closeSearchButton as LinearLayout).setOnClickListener {
                searchView.setText("")
            }

            // The cursor stays hidden until the first touch; the touch listener then shows it and
            // requests focus.
            searchView.isCursorVisible = false
            searchView.onFocusChangeListener = FocusChangeListener(searchView, this)
            // Returning false on every path lets EditText still handle the touch itself, so taps
            // keep placing the cursor and opening the keyboard.
            searchView.setOnTouchListener { v, _ ->
                if (searchView.isCursorVisible) {
                    return@setOnTouchListener false
                }
                v.performClick()
                searchView.isCursorVisible = true
                searchView.requestFocus()
                false
            }

            // The adapter is set before the layout manager and scroll listener, so it exists
            // before any flow delivers a state.
            val adapter = createAdapter()
            val recyclerView = binding!!.recyclerView as RecyclerView
            recyclerView.adapter = adapter
            val manager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            recyclerView.layoutManager = manager
            // setHasFixedSize tells the RecyclerView that content changes do not change its own
            // size.
            recyclerView.setHasFixedSize(true)
            @Suppress("DEPRECATION")
            recyclerView.setOnScrollListener(DocumentScrollListener(manager, this))

            // Each collector runs in the view lifecycle scope, so it is cancelled when the view is
            // destroyed and no state reaches a null binding.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.shouldScrollToBottom.collect { shouldScroll ->
                    if (shouldScroll) {
                        postScrollToLoader()
                    }
                }
            }
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.uiState.collect { state -> showState(state) }
            }
            viewLifecycleOwner.lifecycleScope.launch {
                FolderStateObserver(this@ChildFolderFragment).observe()
            }
            viewLifecycleOwner.lifecycleScope.launch {
                ParentStateWatcher(this@ChildFolderFragment).watch()
            }

            // Called after the adapter and collectors exist, so data handled here lands in a list
            // that is already wired.
            val dispatcher = taggedDispatcher
            if (dispatcher != null) {
                dispatcher.handleExternalData()
            }
            return
        }

        // Failure path: no view model or adapter is created and only the error panel is shown.
        AppLogger.log("Failed to get card or iContact or apiEndPoint")
        errorView().fillData(EmptyViewModel(getString(R.string.doc_folder_unavailable), R.drawable.ic_doc_folder_error, null, null, false))
        showError()
    }

    /** Shows the folder's list, or its progress, error or empty view. */
    fun showState(state: DocumentFolderData) {
        // States that arrive after onDestroyView are ignored.
        val binding = this.binding ?: return
        val list = state.documentUiData
        (binding.swipeRefreshLayout as SwipeRefreshLayout).isRefreshing = false
        // The pager may have taken this page off and put it back mid-layout, which leaves a layout
        // pending below the page's root that its parents never hear of; the root asks again here.
        (binding.swipeRefreshLayout as SwipeRefreshLayout).requestLayout()
        // An empty list shows the progress bar while loading. When it is not loading, the panel
        // shows state.errorMsg if set, otherwise a no-results text when searching or sorting,
        // otherwise the empty-subfolder text. A non-empty list is always shown, even while
        // loading.
        if (list.isEmpty()) {
            if (state.isLoading) {
                (binding.progressbar as ProgressBar).visibility = View.VISIBLE
                (binding.recyclerView as RecyclerView).visibility = View.GONE
                (binding.containerError as FrameLayout).visibility = View.GONE
                return
            }
            // For example, errorMsg null with isSearchingOrSorting true gives
            // label_no_documents_found.
            val message = state.errorMsg ?: getString(
                if (state.isSearchingOrSorting) R.string.label_no_documents_found else R.string.message_empty_sub_folder
            )
            errorView().fillData(EmptyViewModel(message, R.drawable.ic_doc_folder_error, null, null, false))
            showError()
            (binding.swipeRefreshLayout as SwipeRefreshLayout).isEnabled = true
            return
        }
        (binding.progressbar as ProgressBar).visibility = View.GONE
        (binding.containerError as FrameLayout).visibility = View.GONE
        (binding.recyclerView as RecyclerView).visibility = View.VISIBLE
        (binding.swipeRefreshLayout as SwipeRefreshLayout).isEnabled = true
        // submitList is called only in this branch, so the adapter keeps its previous rows
        // whenever the progress or error view is showing.
        documentFolderListAdapter.submitList(list)
    }

    /** Tells what went wrong; Retry runs the action again. */
    fun showError(message: String?, retry: () -> Unit) {
        // A null message falls back to the generic error text, and Retry passes retry to
        // ActionClickListener.
        AppUtils.showAlertDialog(
            requireContext(), null, message ?: getString(R.string.generic_error_message),
            getString(R.string.btn_retry), ActionClickListener(retry, 0),
            getString(R.string.action_cancel), null, true, null, true
        )
    }

    /** Carries out an option picked in a document's options sheet. */
    fun onDocumentAction(action: OnDocumentAction) {
        // The options sheet is closed before any action runs, so dialogs opened by the action are
        // not layered over it.
        dismissBottomSheet()
        val document = action.document
        when (action.action) {
            OnDocumentAction.RENAME -> DocumentDialogListener(1, this).onDocumentSelected(document)
            OnDocumentAction.DELETE -> DocumentOptionsListener(0, this).onDocumentSelected(document)
            OnDocumentAction.DETAILS -> AppUtils.showAlertDialog(
                requireContext(), document.name, document.getExtraInfo(true),
                getString(android.R.string.ok), null, null, null, true, null, true
            )
            OnDocumentAction.SHARE -> ShareDocumentListener(0, this).onDocumentSelected(document)
            // Printing needs a local copy; without one, this starts the download path instead of
            // printing.
            OnDocumentAction.PRINT ->
                if (document.downloadedDocFile == null) downloadFile(document)
                else document.printDocument(mActivity, null)
            OnDocumentAction.MANAGE_ACCESS -> DocumentActionListener(0, this).onDocumentSelected(document)
            OnDocumentAction.SAVE -> DocumentActionListener(1, this).onDocumentSelected(document)
            OnDocumentAction.REMOVE_FROM_DEVICE -> DocumentOptionsListener(1, this).onDocumentSelected(document)
        }
    }

    /** Drops the documents picked for deleting. */
    fun clearSelection() {
        parentViewModel.clearDeleteState()
    }

    fun refresh() {
        viewModel.refresh()
    }

    /**
     * Delegates the check to DialogUtils with the host activity.
     */
    fun canShowDialog(): Boolean = DialogUtils.canShowDialog(mActivity)

    /**
     * Null whenever the fragment is not attached to an activity.
     */
    val hostActivity: Activity?
        get() = activity

    /**
     * Public alias for dismissBottomSheet.
     */
    fun dismissOptions() {
        dismissBottomSheet()
    }

    /** Files shared into the card from another app (their URIs) go up into this folder. */
    fun onFilesWithUrl(files: List<String?>) {
        // Builds a Document list from the shared file strings, then uploads it through
        // addDocuments with the same five-file cap.
        val documents = ArrayList<Document>()
        for (file in files) {
            // The local URI is set only when addDocumentFromLocalFileToList returns a document.
            Document.addDocumentFromLocalFileToList(documents, file)?.setLocalUriToBeUploaded(file)
        }
        addDocuments(folderId, folderPath, documents)
    }

    /** Shared files with their names (url, name), of one type, go up into this folder. */
    fun onPreFileAttachments(docType: String?, mimeType: String?, filePaths: List<Pair<String, String>>) {
        // Each (url, name) pair becomes a new Document carrying its local URI and name.
        val documents = filePaths.map { (url, name) ->
            Document().apply {
                setLocalUriToBeUploaded(url, name)
                // A null docType or mimeType leaves that field at the Document default.
                if (docType != null) type = docType
                if (mimeType != null) mimetype = mimeType
            }
        }
        // Uploads go into this fragment's own folder, and batches over five are cut to the first
        // five.
        addDocuments(folderId, folderPath, documents)
    }
}
