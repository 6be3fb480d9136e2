/*
 * Hosts a stack of ChildFolderFragment pages inside a child container, under a header with an
 * expand toggle. onCreateView finds each required view by id and builds FolderFragmentBinding.
 * onViewCreated then reads the card arguments, builds a DocumentRepository and a FolderViewModel
 * through FolderViewModelFactory, wires the toggle buttons and shows the root page when none
 * exists. The expand arrow lists the view model's folder stack in the scroll view, and
 * collapseFolders undoes this. The scroll view's tag, "expanded" or "collapsed", is the state the
 * two share. binding is non-null only between onCreateView and onDestroyView, and every binding!!
 * here depends on that window.
 */
package app.documents

import documents.ChildFolderFragment
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.callbacks.DispatchRunnable
import com.bravatix.models.DocumentDb
import app.debug.listeners.DispatchingClickListener
import app.cyvero.TaggedDispatcher
import app.feed.query.DatabaseProvider
import app.feed.query.DocumentDao
import app.scheduling.FolderFragmentBinding
import app.ui.binding.ExpandToggleBinding
import app.ui.header.HeaderBinding
import app.ui.header.SelectionBarBinding
import com.bravatix.adapters.DocumentItem
import com.bravatix.R
import com.bravatix.fragments.BaseFragment
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import java.util.ArrayList
import java.util.Stack
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FolderFragment : BaseFragment() {

    /**
     * Set once all views are found in onCreateView and cleared in onDestroyView; any binding!!
     * outside that span throws NullPointerException.
     */
    var binding: FolderFragmentBinding? = null
    lateinit var viewModel: FolderViewModel

    /**
     * Copied into the root ChildFolderFragment when onViewCreated creates it; assigning listener
     * afterwards does not change the page's already copied reference.
     */
    var listener: TaggedDispatcher? = null
    lateinit var cardIuid: String
    /**
     * Both lateinit values are assigned from the arguments in onViewCreated; reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var apiEndPoint: String

    /**
     * Runs on the main thread; any pending post of collapseRunnable to this handler is removed in
     * onDestroyView, before binding becomes null.
     */
    val handler = Handler(Looper.getMainLooper())
    val collapseRunnable = DispatchRunnable(this, 12)

    companion object {

        // Lists the folder path inside the scroll view, or collapses it when it is already expanded.
        fun expandFolders(
            binding: FolderFragmentBinding,
            fragment: FolderFragment,
            folderHierarchy: Stack<FolderUiData>,
        ) {

            // A tag of "expanded" makes this tap collapse. Any other tag, including null before
            // the first tap, leads to expanding.
            if ((binding.scrollView as ScrollView).tag == "expanded") {
                fragment.collapseFolders()
            } else {
                val scrollView = binding.scrollView as ScrollView
                scrollView.tag = "expanded"
                // While expanded, the toggle shows white with an up arrow; collapseFolders
                // restores turquoise and a down arrow.
                val expandToggle = binding.expandToggle as ExpandToggleBinding
                (expandToggle.container as LinearLayout).setBackgroundColor(
                    ContextCompat.getColor(fragment.requireContext(), R.color.white)
                )
                (expandToggle.expandArrow as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.expand_up,
                    0
                )
                // Both the scroll view and the shared container are emptied before rebuilding, so
                // repeated expands do not stack duplicate entries.
                scrollView.removeAllViews()

                fragment.expandedContainer.value.removeAllViews()
                // java.util.Stack iterates from the bottom. A stack of [root, A, B] therefore
                // lists the folder icon, then "A", then "B", top to bottom.
                folderHierarchy.toList().forEachIndexed { _, folderUiData ->
                    val view = when {
                        // The root level shows a 24dp tinted folder icon, and every other level
                        // shows its name as 14sp text with 24dp of bottom padding.
                        folderUiData.isRootFolder -> {
                            ImageView(fragment.requireContext()).apply {
                                layoutParams = LinearLayout.LayoutParams(
                                    AppUtils.dpToPx(24, fragment.requireContext()),
                                    AppUtils.dpToPx(24, fragment.requireContext())
                                ).apply {
                                    gravity = Gravity.CENTER
                                }
                                setImageResource(R.drawable.svg_folder)
                                imageTintList = ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                        fragment.mActivity,
                                        R.color.tr_blue
                                    )
                                )
                            }
                        }

                        else -> {
                            TextView(fragment.requireContext()).apply {
                                text = folderUiData.folderName
                                gravity = Gravity.CENTER
                                setTextColor(
                                    ContextCompat.getColor(
                                        fragment.mActivity,
                                        R.color.tr_black
                                    )
                                )
                                setTextSize(
                                    TypedValue.COMPLEX_UNIT_SP,
                                    14f
                                )
                                setPadding(
                                    0,
                                    0,
                                    0,
                                    AppUtils.dpToPx(24, fragment.requireContext())
                                )
                            }
                        }
                    }
                    // Each entry's listener is built with that entry's own FolderUiData, so a tap
                    // is tied to the level it shows.
                    view.setOnClickListener(
                        DispatchingClickListener(
                            5,
                            fragment,
                            folderUiData
                        )
                    )
                    fragment.expandedContainer.value.addView(view)
                }
                (fragment.expandedContainer.value.parent as? ViewGroup)?.removeView(fragment.expandedContainer.value)
                scrollView.addView(fragment.expandedContainer.value)
            }
        }
    }

    /**
     * Returns null when the container is empty or holds another fragment type; binding!! requires
     * the view to exist.
     */
    fun getCurrentChildFragment(): ChildFolderFragment? {
        return this.childFragmentManager
            .findFragmentById((binding!!.childContainer as FrameLayout).id) as? ChildFolderFragment
    }

    /** The folder page on top, the one the add button acts on. */
    val currentChildFragment: ChildFolderFragment?
        @JvmName("getTopChildFragment")
        get() = childFragmentManager.fragments.lastOrNull { it is ChildFolderFragment } as ChildFolderFragment?

    fun showChildFragment(childFragment: ChildFolderFragment, animate: Boolean) {
        // With animate, the new page slides in and the old one slides out to the left; the pop
        // pair uses the right-hand slides when the back stack unwinds.
        val fragmentTransaction = this.childFragmentManager.beginTransaction().apply {
            if (animate) {
                this.setCustomAnimations(
                    R.anim.horizontal_slide_in_left,
                    R.anim.horizontal_slide_out_left,
                    R.anim.horizontal_slide_in_right,
                    R.anim.horizontal_slide_out_right
                )
            }
            // replace plus addToBackStack means a back press restores the previous page instead of
            // leaving it removed.
            this.replace((binding!!.childContainer as FrameLayout).id, childFragment)
                .addToBackStack(null)
        }
        // commit is asynchronous, so a lookup right after this call may not yet find the new page.
        fragmentTransaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner: the callback is active only while the
        // fragment is started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            FragmentBackPressCallback(this)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_folder, container, false)
        // Each required child is looked up in turn; a missing one is reported by its resource name.
        var id = R.id.header_barrier
        // id always holds the last id tried. When a lookup fails and leaves this block, the throw
        // below names that view; for example, a missing folder_divider gives a message with
        // folder_divider's resource name.
        run views@{
            // The two barriers are only checked for presence and are not kept in the binding.
            if (ViewBindings.findChildViewById<Barrier>(view, id) == null) return@views
            id = R.id.folder_barrier_bottom
            if (ViewBindings.findChildViewById<Barrier>(view, id) == null) return@views
            id = R.id.folder_divider
            val divider = ViewBindings.findChildViewById<View>(view, id) ?: return@views
            id = R.id.folder_expand_toggle
            val toggleView = ViewBindings.findChildViewById<View>(view, id) ?: return@views
            var toggleId = R.id.folder_add_icon
            // The toggle's children are tracked with their own toggleId and throw right away, so
            // the message names the missing inner view, not folder_expand_toggle.
            val expandToggle = run toggle@{
                val addIcon =
                    ViewBindings.findChildViewById<ImageView>(toggleView, toggleId) ?: return@toggle null
                // The cast runs only after the add icon is found, and it throws ClassCastException
                // if the toggle root is not a LinearLayout.
                val toggleContainer = toggleView as LinearLayout
                toggleId = R.id.folder_toggle_icon_first
                val firstIcon =
                    ViewBindings.findChildViewById<ImageView>(toggleView, toggleId) ?: return@toggle null
                toggleId = R.id.folder_toggle_icon_second
                val secondIcon =
                    ViewBindings.findChildViewById<ImageView>(toggleView, toggleId) ?: return@toggle null
                toggleId = R.id.folder_toggle_icon_third
                val thirdIcon =
                    ViewBindings.findChildViewById<ImageView>(toggleView, toggleId) ?: return@toggle null
                toggleId = R.id.folder_expand_arrow
                val expandArrow =
                    ViewBindings.findChildViewById<TextView>(toggleView, toggleId) ?: return@toggle null
                ExpandToggleBinding(toggleContainer, addIcon, firstIcon, secondIcon, thirdIcon, expandArrow)
            } ?: throw NullPointerException(
                "Missing required view with ID: " + toggleView.resources.getResourceName(toggleId)
            )
            id = R.id.folder_header_first
            val firstHeaderView = ViewBindings.findChildViewById<View>(view, id) ?: return@views
            val firstHeader = SelectionBarBinding.bind(firstHeaderView)
            id = R.id.folder_header
            val headerView = ViewBindings.findChildViewById<View>(view, id) ?: return@views
            val header = HeaderBinding.bind(headerView)
            id = R.id.folder_frames
            val framesView = ViewBindings.findChildViewById<View>(view, id) ?: return@views
            var framesId = R.id.folder_frame_first
            // Same pattern as the toggle: framesId names whichever frame was missing when the
            // block yields null.
            val frames = run frames@{
                val firstFrame =
                    ViewBindings.findChildViewById<FrameLayout>(framesView, framesId) ?: return@frames null
                framesId = R.id.folder_frame_second
                val secondFrame =
                    ViewBindings.findChildViewById<FrameLayout>(framesView, framesId) ?: return@frames null
                DualFrameBinding(framesView as LinearLayout, firstFrame, secondFrame, 17)
            } ?: throw NullPointerException(
                "Missing required view with ID: " + framesView.resources.getResourceName(framesId)
            )
            id = R.id.folder_scroll_view
            val scrollView = ViewBindings.findChildViewById<ScrollView>(view, id) ?: return@views
            id = R.id.folder_child_container
            val childContainer = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@views
            id = R.id.folder_group
            val group = ViewBindings.findChildViewById<Group>(view, id) ?: return@views
            val root = view as ConstraintLayout
            // The binding is assigned only after every lookup succeeds, so a partial binding is
            // never stored.
            this.binding = FolderFragmentBinding(
                root,
                divider,
                expandToggle,
                firstHeader,
                header,
                frames,
                scrollView,
                childContainer,
                group,
                3
            )
            // Returning here skips the throw; the throw is reached only when an outer lookup left
            // the block early.
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Callbacks are removed before binding is nulled, so a queued runnable cannot run against
        // a cleared binding.
        handler.removeCallbacks(collapseRunnable)
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils2.disableLayoutTransitions(view)

        // Read the card, endpoint and permissions from the fragment arguments.
        cardIuid = requireArguments().getString("args_card_iuid")!!
        // Each of the three arguments is required; !! throws NullPointerException if one is
        // absent.
        apiEndPoint = requireArguments().getString("args_api_endpoint")!!
        val folderPermissions: ArrayList<String> =
            requireArguments().getStringArrayList("args_card_permissions")!!

        // Repository backing the view model, reading documents for this endpoint.
        val documentDao: DocumentDao = DatabaseProvider.getAppDatabase().folderDao
        // The repository is configured field by field before the view model is made.
        val repository = DocumentRepository()
        repository.apiEndPoint = apiEndPoint
        repository.context = documentDao
        // The map starts empty. transformLatest reruns DocumentFlowLambda for each new map value
        // and cancels any run still going for the previous value.
        val stateFlow = MutableStateFlow(emptyMap<String, List<String>>())
        repository.view = stateFlow
        repository.requestBody =
            stateFlow.transformLatest(DocumentFlowLambda(0, repository)) as Flow<List<DocumentDb>>
        repository.folders = ConcurrentHashMap()

        // The factory is called only when this fragment's ViewModelStore has no FolderViewModel
        // yet; otherwise the existing instance is returned unchanged.
        viewModel =
            ViewModelProvider(
                this,
                FolderViewModelFactory(
                    cardIuid,
                    folderPermissions,
                    repository
                )
            ).get(FolderViewModel::class.java)

        ((binding!!.expandToggle as ExpandToggleBinding).addIcon as ImageView).visibility = if (
            viewModel.permissions.contains(
                "can_write"
            )
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Launched in the view lifecycle scope, so this collection is cancelled when the view is
        // destroyed and restarts with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            collectLifecycleState()
        }
        // The toggle's buttons: add documents to the open folder, sort its list, show the path.
        val toggle = binding!!.expandToggle as ExpandToggleBinding
        toggle.addIcon.setOnClickListener(FolderClickListener(this, 0))
        toggle.firstIcon.setOnClickListener(FolderClickListener(this, 2))
        // The folder stack is read at click time, so the path shown matches the navigation state
        // at that moment.
        toggle.expandArrow.setOnClickListener {
            expandFolders(binding!!, this, viewModel.folderStack.value)
        }

        val header = binding!!.header as HeaderBinding
        (header.tvFolderName as TextView).visibility = View.GONE
        (header.callback as TextView).text = getString(R.string.choose_folder)

        // The root page is added only when the container is empty, so a page the fragment manager
        // restores after recreation is not duplicated. The root uses cardIuid as its folder id, a
        // null name, an empty path and the root flag, and it appears without animation.
        if (getCurrentChildFragment() == null) showChildFragment(
            ChildFolderFragment().also {
                it.arguments = Bundle().apply {
                    putString(
                        "extras_card_iuid",
                        cardIuid
                    )
                    putString(
                        "extras_api_endpoint",
                        apiEndPoint
                    )
                    putString(
                        "extras_folder_id",
                        cardIuid
                    )
                    putString(
                        "extras_folder_name",
                        null
                    )
                    putBoolean(
                        "extras_is_root_folder",
                        true
                    )
                    putString(
                        "extras_folder_path",
                        ""
                    )
                }
                // The dispatcher is set on the instance rather than placed in the arguments
                // bundle, so a page restored by the fragment manager does not receive it here.
                it.taggedDispatcher = listener
            }, animate = false
        )
    }

    /**
     * Created on first access with requireContext, which throws if the fragment is detached. Being
     * a fragment field, the same LinearLayout is reused across expands and across view
     * recreations.
     */
    private val expandedContainer: Lazy<LinearLayout> = lazy {
        LinearLayout(this.requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    /** The selection bar's Select all picks every document the open folder page lists; Unselect all picks none. */
    fun selectOrUnselect(isAllSelected: Boolean) {
        // Returns with no change when there is no top page, adapter or list. Only DocumentItem
        // rows are counted; other row types are skipped.
        val documents = currentChildFragment?.documentFolderListAdapter?.currentList?.filterIsInstance<DocumentItem>() ?: return
        // The flag flips the selection. If isAllSelected is true, the selection is cleared and the
        // flag becomes false. If it is false, all listed documents are selected and the flag
        // becomes true; for example, three DocumentItems give a set of three. A null state stays
        // null.
        viewModel.deleteState.update { state ->
            state?.copy(selectedDocuments = if (isAllSelected) emptySet() else documents.map { it.document }.toSet(), isAllSelected = !isAllSelected)
        }
    }

    fun collapseFolders() {
        val folderBinding = binding!!
        val scrollView = folderBinding.scrollView as ScrollView
        // Repeated calls do nothing once collapsed, while the null tag before any expand still
        // lets the first call run.
        if (scrollView.tag != "collapsed") {
            val expandToggle = folderBinding.expandToggle as ExpandToggleBinding
            (expandToggle.container as LinearLayout).setBackgroundColor(
                ContextCompat.getColor(
                    this.requireContext(),
                    R.color.tr_turquoise
                )
            )
            (expandToggle.expandArrow as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.expand_down,
                0
            )
            scrollView.tag = "collapsed"
            // Clears exactly what expandFolders added: the container from the scroll view and the
            // entries from the container.
            scrollView.removeAllViews()
            expandedContainer.value.removeAllViews()
        }
    }
}
