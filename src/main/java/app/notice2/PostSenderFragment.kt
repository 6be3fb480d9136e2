/*
 * Shows a dialog that lists posts whose local status is sending or error, either for one source or
 * for all of them. On view creation it picks a view model and attaches the adapter to a recycler
 * view. It then builds a Room flow over the posts table and collects it while the view lives. The
 * three lazy fields are resolved through PostViewProvider and cast where they are used. The retry
 * extension in this package calls requeueFailedDocuments and getPostRepository.
 */
package app.notice2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.models.Document
import com.bravatix.models.DocumentDb
import app.dialogs.BaseDialogFragment
import app.dialogs.LiveDataObserver
import app.ui.post.PostActions
import app.feed.query.DocumentDaoImpl
import app.feed.query.PostDao
import app.feed.query.PostQuery
import app.background.work.DocumentWorkHelper
import app.documents.DocumentFlowLambda
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch

/**
 * A null or empty iuid selects every post that is sending or failed. A non-empty iuid narrows the
 * list to posts with that source_id.
 */
class PostSenderFragment(
    private val iuid: String?,
    private val initialPostList: List<Post>
) : BaseDialogFragment() {

    lateinit var container: ViewGroup
    private lateinit var btnOk: Button
    private lateinit var sharedNoticeCardViewModel: PostsViewModel
    lateinit var postTitleTextView: TextView

    val recyclerView: Lazy<Any?> =
        lazy(PostViewProvider(0, this))

    val postRepository: Lazy<Any?> =
        lazy(PostViewProvider(1, this))

    val documentStore: Lazy<Any?> =
        lazy(PostViewProvider(2, this))

    lateinit var postSenderStatusAdapter: PostActions

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.sending_cards, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireParentFragment throws IllegalStateException when the dialog has no parent
        // fragment. In that case a view model scoped to this dialog is built from the post
        // repository, instead of sharing the parent's.
        sharedNoticeCardViewModel = try {
            val parentFragment = requireParentFragment()
            ViewModelProvider(parentFragment).get(PostsViewModel::class.java)
        } catch (e: IllegalStateException) {
            val repository = getPostRepository()
            val factory = PostsViewModelFactory(repository, null)
            ViewModelProvider(this, factory).get(PostsViewModel::class.java)
        }

        container = view.findViewById(R.id.recyclerViewParent)
        btnOk = view.findViewById(R.id.btnOk)
        postTitleTextView = view.findViewById(R.id.notice_title)
        postTitleTextView.text = getString(R.string.text_sending_cards)

        btnOk.setOnClickListener { dismiss() }
        postSenderStatusAdapter = PostActions(
            requireContext(),
            PostActionHandler(0, this),
            PostActionHandler(1, this),
        )

        (recyclerView.value as RecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext())
            adapter = postSenderStatusAdapter
        }

        // Observation is tied to viewLifecycleOwner, so updates stop when the view is destroyed.
        sharedNoticeCardViewModel.uiState.observe(viewLifecycleOwner, LiveDataObserver(22, PostActionHandler(2, this)))

        // The argument count passed to acquire must equal the query's placeholders: 3 with the
        // source filter, 2 without it.
        val postListFlow = if (!iuid.isNullOrEmpty()) {
            val postDao = getPostRepository()
            val query = RoomSQLiteQuery.acquire(
                "SELECT * FROM posts WHERE source_id = ? AND (local_status = ? OR local_status = ?)",
                3
            )
            // Room binds arguments from index 1, in the order the placeholders appear in the SQL.
            query.bindString(1, iuid)
            query.bindString(2, "sending")
            query.bindString(3, "error")
            // createFlow runs the query again and emits a new list whenever the posts table
            // changes. It is not run inside a transaction.
            CoroutinesRoom.createFlow(postDao.database, false, arrayOf("posts"), PostQuery(postDao, query, 6))
        } else {
            val postDao = getPostRepository()
            val query = RoomSQLiteQuery.acquire(
                "SELECT * FROM posts WHERE local_status = ? OR local_status = ?",
                2
            )
            query.bindString(1, "sending")
            query.bindString(2, "error")
            CoroutinesRoom.createFlow(postDao.database, false, arrayOf("posts"), PostQuery(postDao, query, 2))
        }

        val flowHandler = DocumentFlowLambda(8, this)
        // Each list the query emits passes through DocumentFlowLambda before it reaches the
        // collector.
        val adapterFlow = postListFlow.transform(flowHandler)

        // Launching in the view lifecycle scope cancels collection when the view is destroyed, so
        // the flow never outlives the dialog's views.
        viewLifecycleOwner.lifecycleScope.launch {
            PostStatusCollector(adapterFlow as Flow<List<Post>>, this@PostSenderFragment).collect()
        }

        postSenderStatusAdapter.registerAdapterDataObserver(LayoutOnRemoveObserver(this))
    }

    // Marks the stored copies of failed documents as pending upload again and re-enqueues them.
    suspend fun requeueFailedDocuments(documents: List<Document>?) {
        // Null or empty input returns before any database access.
        if (documents.isNullOrEmpty()) {
            return
        }

        val failedIuids = ArrayList<DocumentDb>()
        // Documents without an iuid are dropped here, so they are never looked up or queued again.
        val iuids = documents
            .mapNotNull { document -> document.iuid }

        val storedDocuments = (documentStore.value as DocumentDaoImpl).findByIuids(iuids)
        // Only stored rows that report isFailed are collected. For example, three documents with
        // two found in the store and one of them failed give a one-item update and one enqueued
        // document.
        storedDocuments.forEach { storedDocument ->
            if (storedDocument.isFailed()) {
                val iuid = storedDocument.iuid
                val name = storedDocument.name
                failedIuids.add(storedDocument.copy(upload_status = "upload_pending"))
            }
        }

        // Rows are saved as upload_pending before they are handed to DocumentWorkHelper. An empty
        // list still reaches both calls.
        val documentDao = documentStore.value as DocumentDaoImpl
        documentDao.updateDocuments(failedIuids)
        DocumentWorkHelper.enqueueDocuments(failedIuids.map { it.toDocument() })
    }

    /**
     * Casts the lazily provided repository to PostDao. The query flows and the view model factory
     * both use it.
     */
    fun getPostRepository(): PostDao {
        return postRepository.value as PostDao
    }
}
