/*
 * Shows a set of documents passed in through CacheManager and lets the user arrange them, add more
 * media or leave. onCreate reads the cache key from the intent and splits the cached documents
 * into image and video items for a two-column grid and location, audio, contact and document
 * models for a linear list. The "is_media_document_edit" extra decides which adapter and layout
 * the RecyclerView gets. The bottom picker works out its remaining capacity from both adapters'
 * current lists. A result with request code 100 removes the returned document from the media list
 * and loads it on the IO dispatcher.
 */
package com.bravatix.activities.full_doc_edit

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks3.MultiCallback
import app.attachments.AttachmentPickerSheet
import app.attachment.AudioPlayerManager
import ui.DialogUtils
import app.feed.query.DocumentDao
import app.selnotra.DocumentItem
import app.selnotra.DocumentListAdapter
import app.selnotra.DocumentListItem
import app.selnotra.DocumentModel
import app.selnotra.DocumentReorderCallback
import app.selnotra.ImageDocumentListAdapter
import app.selnotra.loadDocument
import app.selnotra.PlaceholderItem
import com.fenvarix.DocumentRetryListener
import com.bravatix.R
import com.bravatix.activities.BaseActivity
import com.bravatix.models.Document
import com.bravatix.repository.AppDatabaseV2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.CacheManager
import com.bravatix.utils.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FullDocumentEditActivity : BaseActivity() {

    /**
     * Both adapters are filled in onCreate but only one is attached, so getMediaDocuments and
     * getOtherDocuments still count both kinds when the picker limit is computed.
     */
    var mediaAdapter: ImageDocumentListAdapter? = null
    var documentAdapter: DocumentListAdapter? = null

    /**
     * Read from "extras_source" and passed to the picker as "key_source", which falls back to
     * "post" when this is null.
     */
    var source: String? = null

    val recyclerView: RecyclerView by lazy { findViewById(R.id.recycler_view) }
    val placeholderView: View by lazy { findViewById(R.id.placeholder_view) }
    val repository: DocumentDao by lazy { AppDatabaseV2.getInstance().folderDao }

    private val selectionListener = DocumentRetryListener { _ -> }

    /**
     * Kept as one field so the same instance can be set on a new picker sheet in showBottomPicker
     * and reattached to a restored one in onCreate.
     */
    val pickerListener = MultiCallback(this, 3)

    companion object {
        // Lives in the companion object, so it is shared by every instance, and destroying any
        // instance empties it.
        @JvmField
        val documentCache = HashMap<String, ArrayList<upload.DocumentUploadListener>>()

        /** The edited documents, handed back through CacheManager under "icache_document_key". */
        @JvmStatic
        fun getDocumentsFromIntent(data: Intent?): List<Document> =
            (CacheManager.get(data?.getStringExtra("icache_document_key") ?: "", true) as? List<*>)
                ?.filterIsInstance<Document>() ?: emptyList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_document_edit)

        window.statusBarColor = Color.parseColor("#121212")
        window.navigationBarColor = Color.parseColor("#121212")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) window.navigationBarDividerColor =
            Color.parseColor("#414447")
        // Clears the light-bar flags so icons stay light on the dark bars; the navigation flag
        // needs API 26, so older versions clear only the status bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR).inv()
        else window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR).inv()


        // Back and done both only call finish; no result intent is set here.
        val toolbar = findViewById<View>(R.id.doc_edit_back)
        toolbar.setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.doc_edit_add_more).setOnClickListener {
            showBottomPicker()
        }
        findViewById<View>(R.id.doc_edit_done).setOnClickListener {
            finish()
        }

        source = intent?.getStringExtra("extras_source")

        val icacheKey = intent?.getStringExtra("icache_document_key")

        // A recreated sheet found by the "bottom_picker" tag has lost its listener field, so it is
        // reattached before any early return below can skip it.
        if (savedInstanceState != null) {
            supportFragmentManager.findFragmentByTag("bottom_picker")?.let { fragment ->
                if (fragment is AttachmentPickerSheet) {
                    fragment.attachmentListener = pickerListener
                }
            }
        }

        // Returning here leaves both adapters null, so the document getters yield empty lists.
        if (icacheKey.isNullOrEmpty()) {
            AppLogger.log("icache key not found in the intent extras")
            showEmptyState("Documents not found!")
            return
        }

        try {
            // A missing entry or a non-list value fails this cast and is handled by the catch
            // below, which shows the critical-update message.
            val documents = CacheManager.get(icacheKey, true) as List<Document>
            if (documents.isEmpty()) {
                AppLogger.log("No documents found in the cache")
                showEmptyState(getString(R.string.documents_none_found))
                return
            }

            val documentItems = mutableListOf<DocumentListItem>()
            val documentModels = mutableListOf<DocumentModel>()

            placeholderView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            val isMediaDocumentEdit = intent.getBooleanExtra("is_media_document_edit", false)
            if (isMediaDocumentEdit) {
                val multipleSelectionOverlay =
                    findViewById<View>(R.id.doc_edit_add_more)
                multipleSelectionOverlay.visibility = View.VISIBLE
            }
            recyclerView.setHasFixedSize(true)
            mediaAdapter = ImageDocumentListAdapter(
                this,
                selectionListener,
                null
            )
            // Documents that match neither this filter nor the one below appear in neither
            // adapter.
            val imageAndVideoList = documents.filter { it.isImage() || it.isVideo() }
            val imageList = imageAndVideoList.map { DocumentItem(it) }
            documentItems += imageList
            // The PlaceholderItem is always last, so three images give a list of four with the
            // placeholder at index 3.
            documentItems.add(documentItems.size, PlaceholderItem)
            mediaAdapter?.submitList(documentItems)

            documentAdapter = DocumentListAdapter(
                this,
                { _ ->
                },
                selectionListener
            )

            val documentList =
                documents.filter { it.isLocation() || it.isAudio() || it.isContact() || it.isDocument() }
            documentModels += documentList.map { DocumentModel(it) }.toMutableList()
            documentAdapter?.submitList(documentModels)


            // Only the chosen adapter is attached; the media case uses a two-column grid.
            recyclerView.adapter = if (isMediaDocumentEdit) mediaAdapter else documentAdapter
            recyclerView.layoutManager =
                if (isMediaDocumentEdit) GridLayoutManager(this, 2) else LinearLayoutManager(this)

            // The touch helper is attached to whichever adapter was chosen above.
            val itemTouchHelper =
                ItemTouchHelper(DocumentReorderCallback(this))
            itemTouchHelper.attachToRecyclerView(recyclerView)
            observeDocumentStates(documents)
        } catch (e: Exception) {
            AppLogger.log("exception in onCreate: $e")
            showEmptyState(getString(R.string.critical_update_failed_message))
        }
    }

    /**
     * Reuses the placeholder layout, swapping in the error icon and message and hiding its
     * settings button.
     */
    fun showEmptyState(message: String) {
        placeholderView.findViewById<ImageView>(R.id.qr_permission_icon)
            .setImageResource(R.drawable.ic_doc_folder_error)
        placeholderView.findViewById<TextView>(R.id.qr_permission_message).text = message
        placeholderView.findViewById<View>(R.id.qr_permission_settings).visibility = View.GONE
        placeholderView.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 100 with RESULT_OK is handled; the document arrives as JSON under
        // "intent_key_doc".
        if (requestCode == 100 && resultCode == RESULT_OK) {
            val docString = data?.getStringExtra("intent_key_doc")
            val document: Document? = GsonProvider.getInstance().fromJson(docString, Document::class.java)
            // A missing extra makes Gson return null, which ends handling here.
            if (document == null) {
                return
            }
            // A document that is still uploading only shows a toast and is neither played nor
            // removed.
            if(document.isUploading){
                DialogUtils.showToast(mActivity.applicationContext, Toast.LENGTH_LONG, getString(R.string.upload_wait))
                return
            }
            AudioPlayerManager.playDocument(document)
            // A document without an iuid is played but stays in the media list.
            document.iuid?.let { iuid ->
                removeMediaDocument(iuid)

                // Running in lifecycleScope cancels the load if the activity is destroyed first.
                lifecycleScope.launch(Dispatchers.IO) {
                    loadDocument(this@FullDocumentEditActivity, iuid)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        documentCache.clear()
    }

    /**
     * The limit counts both lists; for example, 5 media items and 3 other documents leave 20 - 8 =
     * 12 further attachments.
     */
    fun showBottomPicker() {
        val selectedDocuments = getMediaDocuments()
        val allDocuments = getOtherDocuments() + selectedDocuments

        val optionToShow = arrayListOf<String>()
        optionToShow += "gallery"
        optionToShow += "camera"
        optionToShow += "video"

        val sheet = AttachmentPickerSheet()
        sheet.arguments = Bundle().apply {
            putString("key_source", source ?: "post")
            // total count is limited to 20
            putInt("key_attachment_limit", 20 - allDocuments.size)
            putStringArrayList("key_options_to_show", optionToShow)
        }
        sheet.attachmentListener = pickerListener
        sheet.show(supportFragmentManager, "bottom_picker")
    }

    /**
     * Observes the repository rows for the documents that have an iuid, bound to this activity's
     * lifecycle; documents without an iuid are left out.
     */
    fun observeDocumentStates(documents: List<Document>) {
        val iuids = documents.mapNotNull { it.iuid }
        val liveData = repository.getDocumentsByIuids(iuids)
        liveData.observe(this) {
        }
    }

    fun getOtherDocuments():List<Document>{
        // Keeps only DocumentModel entries and unwraps their documents; a null adapter gives an
        // empty list.
        return documentAdapter?.getCurrentList()?.mapNotNull {
            (it as? DocumentModel)?.document
        } ?: emptyList()
    }

    fun getMediaDocuments():List<Document>{
        // The cast drops the PlaceholderItem, so only real image and video documents are returned.
        return mediaAdapter?.getCurrentList()?.mapNotNull {
            (it as? DocumentItem)?.document
        } ?: emptyList()
    }

    /**
     * Removes the first media item whose document has this iuid; the placeholder never matches,
     * and a miss or a null adapter changes nothing.
     */
    fun removeMediaDocument(documentIuid: String) {
        val documents = mediaAdapter?.getCurrentList() ?: return
        val index = documents.indexOfFirst {
            (it as? DocumentItem)?.document?.iuid == documentIuid
        }

        if (index != -1) {
            val currentList = mediaAdapter?.getCurrentList() ?: return
            // Builds a mutable copy and submits that, so the list the adapter currently holds is
            // not changed in place.
            val updatedList = currentList.toMutableList().apply {
                removeAt(index)
            }
            mediaAdapter?.submitList(updatedList)
        }
    }
}
