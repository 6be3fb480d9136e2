/*
 * Shows a list of images, videos or cached photos in a full-screen pager, with an overlay that a
 * tap toggles and a popup menu of actions. The companion launchers put a URL or file path straight
 * into the intent, or store a Photo or a Document list in CacheManager and pass only the generated
 * key. onCreate reads those extras back into one mixed list and hands it to setupPager, which
 * builds one FullScreenImageFragment per entry. The menu actions all read the fragment at the
 * pager's current item from the shared fragments list, so that list must stay in the same order as
 * the pages. Viewer, sender and parent identifiers taken from the intent decide which actions the
 * menu shows.
 */
package com.bravatix.fullscreenimageview

import analytics.AnalyticsHelper
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupMenu
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import app.attachment.DocumentViewParent
import app.callbacks.ClickHandler
import app.vellevan.ActionClickListener
import app.vellevan.DismissClickListener
import app.download.DocumentDownloader
import app.fullscreen.ActivityViewLookup
import app.fullscreen.ActivityWorkCoroutine
import app.fullscreen.ActivityWorkCoroutineAlt
import app.fullscreen.FullScreenImageFragment
import app.fullscreen.PageChangeListener
import app.fullscreen.SaveBitmapCoroutine
import app.fullscreen.ProcessBitmapCoroutine
import app.fullscreen.TaskCallback
import ui.DialogUtils
import app.debug.listeners.DispatchingClickListener
import app.documents.TouchListener
import com.bravatix.activities.BaseActivity
import com.bravatix.adapters.homescreenv2.adapters.CardPagerAdapter
import com.bravatix.models.Document
import com.bravatix.models.Photo
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import com.bravatix.utils.GsonProvider
import com.bravatix.utils.AppUtils2
import java.util.InputMismatchException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.BravaTix.BravaTix

/**
 * A simple activity to display images in full screen mode.
 */
class FullScreenImageActivity : BaseActivity() {

    /**
     * These are static entry points and handlers. Each one takes the activity as a parameter and
     * works on that instance's fragments, pager and fields.
     */
    companion object {
        /**
         * This is the default selected page when the intent has no position extra, and the
         * fallback that onCreate uses when the position is negative.
         */
        const val zeroValue = 0

        /**
         * Launch this full screen mode image activity with a file path.
         *
         * @param activity
         * @param url
         */
        @JvmStatic
        fun start(activity: Context, url: String?) {
            // The value goes under the filePath extra, not the url extra. onCreate adds it to the
            // page list as a plain string, so it becomes a single page.
            val intent = Intent(
                activity,
                FullScreenImageActivity::class.java
            )
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, and this method accepts any Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("com.bravatix.intent.extras.filePath", url)
            activity.startActivity(
                intent,
                ActivityOptions.makeCustomAnimation(
                    activity,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                ).toBundle()
            )
        }

        /**
         * Shows the documents from the edit screens, with the delete action; the document the user
         * deletes comes back as JSON under "intent_key_doc" with requestCode.
         */
        @JvmStatic
        fun startForResult(activity: Activity, documents: ArrayList<Document>, requestCode: Int) {
            // The list is not put in the intent. Only its CacheManager key is, and onCreate reads
            // the list back with CacheManager.get under the keyToDocumentsArrayObject extra.
            val key = AppUtils.generateUniqueKey()
            CacheManager.put(documents, key)
            val intent = Intent(activity, FullScreenImageActivity::class.java)
            intent.putExtra("com.bravatix.intent.extras.keyToDocumentsArrayObject", key)
            // With this flag set, configureMenuVisibility leaves only delete visible. The delete
            // branch of onMenuItemClicked returns the document as JSON through setResult and then
            // finishes.
            intent.putExtra("com.bravatix.intent.extras.is_for_edit_screen", true)
            // Starting for a result makes callingActivity non-null, so isForResult is true in the
            // launched activity.
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Shows the documents from position on; the viewer's role, the sender and the parent decide
         * which actions the menu offers.
         */
        @JvmStatic
        fun showDocuments(context: Context, documents: ArrayList<Document>, position: Int, viewer: IViewer?,
                          senderIuid: String?, parentIuid: String?, parentSourceIuid: String?, caller: DocumentViewParent?) {
            // The whole list is cached under a fresh key. onCreate keeps only the Document entries
            // that are images or videos.
            val key = AppUtils.generateUniqueKey()
            CacheManager.put(documents, key)
            val intent = Intent(context, FullScreenImageActivity::class.java)
            intent.putExtra("com.bravatix.intent.extras.keyToDocumentsArrayObject", key)
            // The position is not adjusted for entries dropped by that filter. Example: with three
            // documents where the middle one is neither image nor video, position 2 leaves two
            // pages, and setupPager clamps the selection to page 1.
            intent.putExtra("com.bravatix.intent.extras.keyToDocumentsSelectedPosition", position)
            intent.putExtra("extras_caller", caller)
            // The three viewer values are written only together. If any one is missing, none is
            // written, onCreate's three-way hasExtra check fails, and configureMenuPermissions
            // takes its default branch.
            if (viewer?.role?.abbr != null && viewer.user?.getUser_iuid() != null && senderIuid != null) {
                intent.putExtra("com.bravatix.intent.extras.parcelable.iviewer_abbr", viewer.role?.abbr)
                intent.putExtra("com.bravatix.intent.extras.parcelable.iviewer_iuid", viewer.user?.getUser_iuid())
                intent.putExtra("com.bravatix.intent.extras.parcelable.image.sender_iuid", senderIuid)
            }
            // The parent ids are written even when they are null. onCreate then reads them back as
            // null, and setupPager leaves them out of the fragment arguments.
            intent.putExtra("com.bravatix.intent.extras.parcelable.image.parent_iuid", parentIuid)
            intent.putExtra("com.bravatix.intent.extras.parcelable.image.parent_source_iuid", parentSourceIuid)
            // An Activity context can start the activity in its own task. Any other context needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Caches the photo under a generated key and launches this activity with that key, so that
         * the activity can pick up the photo from the cache once it is loaded.
         *
         * @param photo
         */
        @JvmStatic
        fun startWithPhoto(context: Context, photo: Photo?) {
            // This has the same fade-in and fade-out launch as start, but it passes the photo
            // through the cache instead of the intent.
            val intent = Intent(
                context,
                FullScreenImageActivity::class.java
            )
            // With a null photo no key is written. onCreate then finds no source, shows the
            // nothing-to-show toast and finishes.
            if (photo != null) {
                val keyToPhoto = AppUtils.generateUniqueKey()
                CacheManager.put(photo, keyToPhoto)
                intent.putExtra("com.bravatix.intent.extras.keyToDrawableObject", keyToPhoto)
            }
            // This assignment replaces all flags with FLAG_ACTIVITY_NEW_TASK, rather than adding
            // to them as start does.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(
                intent,
                ActivityOptions.makeCustomAnimation(
                    context,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                ).toBundle()
            )
        }

        /**
         * Shows the popup menu with the actions for the currently displayed image.
         */
        @JvmStatic
        fun showMenu(activity: FullScreenImageActivity, view: View) {
            try {
                // The popup uses activity.mActivity as its context and is anchored to the view
                // that was tapped.
                val menu = PopupMenu(activity.mActivity, view)
                menu.inflate(R.menu.menu_full_screen_image)
                // The order matters. Visibility runs last so that, on the edit screen, it
                // overrides what the rotate and permission steps turned on and leaves only item
                // R.id.delete visible.
                activity.configureRotateItem(menu)
                activity.configureMenuPermissions(menu)
                activity.configureMenuVisibility(menu)
                // The boolean that onMenuItemClicked returns becomes the listener's handled result
                // for the item.
                menu.setOnMenuItemClickListener { item -> onMenuItemClicked(activity, item) }
                menu.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Toggles the overlay when the image area is touched.
         */
        @JvmStatic
        fun handleTouch(activity: FullScreenImageActivity, event: MotionEvent?) {
            // Only ACTION_DOWN toggles, so one tap flips the overlay once rather than again on
            // move and up events. A hidden overlay reports isShown false and becomes visible, and
            // a shown one is hidden.
            try {
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    activity.getOverlayView()
                    activity.setOverlayVisible(!activity.getOverlayView().isShown)
                }
            } catch (e: Exception) {
            }
        }

        /**
         * Every branch indexes fragments by the pager's currentItem, which relies on setupPager
         * having added the fragments in page order. Delete, rotate, share link and unknown ids
         * return false, while forward, save and share fall through to return true.
         */
        @JvmStatic
        fun onMenuItemClicked(activity: FullScreenImageActivity, item: MenuItem): Boolean {
            val fragments = activity.fragments
            when (item.itemId) {
                R.id.delete -> {
                    try {
                        // The current page's document is serialized with the shared Gson instance.
                        // The caller receives it under intent_key_doc with RESULT_OK, and the
                        // activity finishes.
                        val document = fragments[activity.getViewPager().currentItem].document
                        val json = GsonProvider.getInstance().toJson(document)
                        val intent = Intent()
                        intent.putExtra("intent_key_doc", json)
                        activity.setResult(Activity.RESULT_OK, intent)
                        activity.finish()
                    } catch (e: Exception) {
                        AppLogger.logError("Error while removing document in full screen mode, error: " + e.message)
                    }
                    return false
                }

                R.id.forward -> {
                    try {
                        val document = fragments[activity.getViewPager().currentItem].document
                        // Pages built from a URL, a path or a Photo may have no document, and the
                        // safe call then does nothing.
                        document?.forwardDocument(activity.mActivity, activity.parentIuid)
                    } catch (e: Exception) {
                        AppLogger.logError("Error while forwarding the image/video in fullscreen, error: " + e.message)
                    }
                }

                R.id.menu_rotate -> {
                    try {
                        // The rotate item is only visible when the current page has a bitmap or a
                        // gif file and is not a video, as configureRotateItem decides.
                        fragments[activity.getViewPager().currentItem].rotateGif()
                    } catch (e: Exception) {
                        AppLogger.logError("Error while performing onclick on rotate image button, error: " + e.message)
                    }
                    return false
                }

                R.id.menu_save_to_device -> {
                    // The save work is the ActivityWorkCoroutine block, launched on the main
                    // dispatcher in lifecycleScope, so it is cancelled when the activity is
                    // destroyed.
                    activity.lifecycleScope.launch(
                        Dispatchers.Main,
                        block = ActivityWorkCoroutine(activity)
                    )
                }

                R.id.share -> {
                    try {
                        // Sources are tried in this order: decoded bitmap, then the gif file
                        // turned into a content Uri, then a download of the document, then a
                        // toast. Example: a GIF page with no bitmap but a gifFile goes straight to
                        // shareImage with that file's Uri.
                        val bitmap = fragments[activity.getViewPager().currentItem].bitmap
                        val document = fragments[activity.getViewPager().currentItem].document
                        val file = fragments[activity.getViewPager().currentItem].gifFile
                        if (bitmap != null) {
                            activity.lifecycleScope.launch(
                                Dispatchers.Main,
                                block = ProcessBitmapCoroutine(activity, bitmap)
                            )
                        } else {
                            val uri = if (file != null) AppUtils2.getFileUri(activity.mActivity, file) else null
                            if (uri != null) {
                                activity.shareImage(uri)
                            } else if (document != null) {
                                try {
                                    // The document is handed to DocumentDownloader with a
                                    // TaskCallback bound to this activity, which receives the
                                    // download outcome.
                                    DocumentDownloader.download(1, TaskCallback(activity, 0), document)
                                } catch (e: Exception) {
                                    // A download failure is logged here. The outer catch below
                                    // only sees failures from the fragment lookups and the bitmap
                                    // launch.
                                    AppLogger.logError(
                                        "Error while downloading and share image in full-scren activity, error: " + e.message
                                    )
                                }
                            } else {
                                DialogUtils.showToast(
                                    activity.mActivity.applicationContext,
                                    Toast.LENGTH_LONG,
                                    activity.getString(R.string.image_not_available)
                                )
                            }
                        }
                    } catch (e: Exception) {
                        AppLogger.logError("Error while sharing the image, error: " + e.message)
                    }
                }

                // configureMenuPermissions makes this item visible only when share_url is non-null
                // and the "s" permission check passes. The null check still guards pages without a
                // document.
                R.id.share_link -> {
                    try {
                        val document = fragments[activity.getViewPager().currentItem].document
                        if (document != null) {
                            AppUtils.shareLink(activity.mActivity, document.share_url)
                        }
                    } catch (e: Exception) {
                        AppLogger.logError("Error while sharing the image/video as link in fullscreen, error: " + e.message)
                    }
                    return false
                }

                else -> return false
            }
            // Returning true marks the click as consumed for forward, save and share.
            return true
        }

        @JvmStatic
        fun onDialogDismiss(activity: FullScreenImageActivity, dialog: DialogInterface?) {
            // The dialog is dismissed before AppUtils.openAppSettings is called with the activity
            // context.
            dialog?.dismiss()
            AppUtils.openAppSettings(activity.mActivity)
        }

        /**
         * Saves the currently displayed image or document to the device.
         */
        @JvmStatic
        suspend fun saveImage(activity: FullScreenImageActivity) {
            // The save source is chosen in this order: the document through DocumentDownloader,
            // then the fragment's bitmap written on the IO dispatcher, then a toast saying the
            // image is not available.
            val pager = activity.getViewPager()
            val fragments = activity.fragments
            val bitmap = fragments[pager.currentItem].bitmap
            val fragment = fragments[pager.currentItem]
            // A null or blank name, or a failure reading the name, gives 10 random characters plus
            // ".jpg". The name is only used in the bitmap branch.
            val fileName: String? = try {
                val name = fragment.fileName
                if (name != null && !name.isBlank()) {
                    fragment.fileName
                } else {
                    AppUtils.randomString(10) + ".jpg"
                }
            } catch (e: Exception) {
                AppUtils.randomString(10) + ".jpg"
            }
            val document = fragments[pager.currentItem].document
            if (document != null) {
                // Saving a document needs the network, so without it the method shows a toast and
                // saves nothing.
                if (!DialogUtils.isNetworkAvailable(activity.mActivity)) {
                    val context: Context? = activity.mActivity
                    DialogUtils.showToast(context, Toast.LENGTH_LONG, context?.getString(R.string.msg_no_internet))
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !AppUtils2.hasStoragePermission(activity.mActivity)) {
                    AppUtils2.requestStoragePermission(null, activity.mActivity)
                } else {
                    DocumentDownloader.saveToDevice(activity.mActivity, document)
                }
            } else if (bitmap != null) {
                // withContext suspends saveImage until SaveBitmapCoroutine finishes writing on the
                // IO dispatcher.
                withContext(Dispatchers.IO, SaveBitmapCoroutine(fileName, activity, bitmap))
            } else {
                DialogUtils.showToast(
                    activity.mActivity.applicationContext,
                    Toast.LENGTH_LONG,
                    activity.getString(R.string.image_not_available)
                )
            }
        }
    }

    /** True when the opener waits for a result (started with startForResult). */
    val isForResult: Boolean get() = callingActivity != null

    /**
     * This is set only when the abbreviation, viewer id and sender id extras are all present. If
     * any is null, configureMenuPermissions uses its default menu.
     */
    var viewerAbbr: String? = null
    private var viewerIuid: String? = null
    private var senderIuid: String? = null
    private var parentIuid: String? = null
    private var parentSourceIuid: String? = null
    /**
     * This is true only when launched through startForResult. It switches the menu to delete-only.
     */
    private var isForEditScreen = false
    /**
     * The caller is copied into every fragment's arguments by setupPager.
     */
    private var caller: DocumentViewParent? = null
    /**
     * Holds one fragment per page, where index equals pager position. setupPager fills it, and the
     * menu, rotate and save code read it.
     */
    val fragments = ArrayList<FullScreenImageFragment>()

    /**
     * Each view is resolved by ActivityViewLookup on the first .value access and then cached for
     * the life of the activity.
     */
    private val overlayView = lazy(ActivityViewLookup(this, 0))
    private val viewPager = lazy(ActivityViewLookup(this, 1))
    val hiddenLazy = lazy(ActivityViewLookup(this, 2))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.trackEvent("full_screen_image_activity", "onCreate", null, null)
        // Leaving the orientation unspecified lets the system pick it, instead of any fixed
        // orientation the base class or manifest might set.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContentView(R.layout.activity_full_screen_image)
        // Setting FLAG_FULLSCREEN in both the flags and the mask turns on full-screen mode without
        // touching other window flags.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val closeBtn = findViewById<View>(R.id.close_btn)
        closeBtn.setOnClickListener(ClickHandler(this, 23))

        // getting caller and viewer data
        try {
            // If the extra is not a DocumentViewParent, the as? cast gives null and caller stays
            // null.
            if (intent.hasExtra("extras_caller")) {
                if ((intent.getSerializableExtra("extras_caller") as? DocumentViewParent).also {
                        caller = it
                    } == null
                ) {
                    try {
                        val obj: Any? = intent.getSerializableExtra("extras_caller")
                        caller = if (obj is DocumentViewParent) obj else null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // All three extras must be present, matching how showDocuments writes them together or
            // not at all.
            if (intent.hasExtra("com.bravatix.intent.extras.parcelable.iviewer_abbr") && intent.hasExtra(
                    "com.bravatix.intent.extras.parcelable.iviewer_iuid"
                ) && intent.hasExtra(
                    "com.bravatix.intent.extras.parcelable.image.sender_iuid"
                )
            ) {
                viewerAbbr = intent.getStringExtra("com.bravatix.intent.extras.parcelable.iviewer_abbr")
                viewerIuid = intent.getStringExtra("com.bravatix.intent.extras.parcelable.iviewer_iuid")
                senderIuid = intent.getStringExtra("com.bravatix.intent.extras.parcelable.image.sender_iuid")
            }
            if (intent.hasExtra("com.bravatix.intent.extras.parcelable.image.parent_iuid")) {
                parentIuid = intent.getStringExtra("com.bravatix.intent.extras.parcelable.image.parent_iuid")
            }
            if (intent.hasExtra("com.bravatix.intent.extras.parcelable.image.parent_source_iuid")) {
                parentSourceIuid =
                    intent.getStringExtra("com.bravatix.intent.extras.parcelable.image.parent_source_iuid")
            }
            // getBooleanExtra defaults to false, so only the startForResult path turns on the
            // edit-screen menu.
            if (intent.hasExtra("com.bravatix.intent.extras.is_for_edit_screen")) {
                isForEditScreen =
                    intent.getBooleanExtra("com.bravatix.intent.extras.is_for_edit_screen", false)
            }
        } catch (e: Exception) {
            AppLogger.logError("Error while getting viewer data: " + e.message)
        }
        // The lookup is nullable, so a layout without more_actions simply gets no menu button.
        val moreActions = findViewById<View?>(R.id.more_actions)
        if (moreActions != null) {
            moreActions.setOnClickListener(DispatchingClickListener(8, this, moreActions))
        }
        // Touches anywhere on the root are routed through TouchListener.
        findViewById<View>(R.id.full_screen_root).setOnTouchListener(TouchListener(this, 1))
        if (intent != null) {
            try {
                // This list mixes String, Photo and Document entries, and each one becomes one
                // page. The order is URL, file path, cached photo, then the cached image and video
                // documents.
                val documents = ArrayList<Any>()
                val toBeViewedUrl = intent.getStringExtra("com.bravatix.intent.extras.url")
                val toBeViewedFilePath =
                    intent.getStringExtra("com.bravatix.intent.extras.filePath")
                val imageViewDrawableKey =
                    intent.getStringExtra("com.bravatix.intent.extras.keyToDrawableObject")
                val keyToDocumentsArray =
                    intent.getStringExtra("com.bravatix.intent.extras.keyToDocumentsArrayObject")
                val keyToDocumentsSelectedPosition = intent.getIntExtra(
                    "com.bravatix.intent.extras.keyToDocumentsSelectedPosition",
                    zeroValue
                )

                // Fetching in order which we need to be checked, Web url -> FilePath -> Drawable Object
                try {
                    // Each source sits in its own try block, so a failure reading one is ignored
                    // and the later sources are still added.
                    if (!AppUtils.isEmpty(toBeViewedUrl)) {
                        documents.add(toBeViewedUrl as Any)
                    }
                } catch (e: Exception) {
                }
                try {
                    if (!AppUtils.isEmpty(toBeViewedFilePath)) {
                        documents.add(toBeViewedFilePath as Any)
                    }
                } catch (e: Exception) {
                }
                try {
                    if (!AppUtils.isEmpty(imageViewDrawableKey)) {
                        // The photo is accepted only if the cached object is a Photo. Any other
                        // type or a missing entry adds nothing.
                        val obj = CacheManager.get(imageViewDrawableKey, false)
                        if (obj is Photo) {
                            documents.add(obj)
                        }
                    }
                } catch (e: Exception) {
                }
                try {
                    if (!AppUtils.isEmpty(keyToDocumentsArray)) {
                        val arrayEntries =
                            CacheManager.get(keyToDocumentsArray, false)
                        // Only an ArrayList is read. The filter keeps Document items that are
                        // images or videos and drops everything else, including nulls.
                        if (arrayEntries is ArrayList<*>) {
                            val itemsFiltered = arrayEntries
                                .filter { item: Any? ->
                                    item is Document && (item.isImage || item.isVideo)
                                }

                            // filtered list is having data, save all data in original list
                            if (!AppUtils.isEmptyList(itemsFiltered)) {
                                // The cast holds because the filter above kept only Document
                                // instances.
                                for (d in itemsFiltered as List<Document>) {
                                    documents.add(d as Any)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
                when {
                    // When no source gave an entry, the activity shows a toast and finishes
                    // without building the pager.
                    documents.isEmpty() -> {
                        AppUtils.showToast(getString(R.string.fullscreen_nothing_to_show))
                        finish()
                    }

                    else -> {
                        // A negative position becomes 0 here, so setupPager's negative-position
                        // exception is not reached from onCreate.
                        setupPager(
                            documents,
                            if (keyToDocumentsSelectedPosition >= 0) keyToDocumentsSelectedPosition else zeroValue
                        )
                    }
                }

            } catch (e: Exception) {
                // A failure while building the pages is only printed, and the activity stays open
                // with whatever the pager has.
                e.printStackTrace()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only request code 200 is handled. Other codes just go to the superclass.
            200 -> {
                // A single denied result shows the dialog and returns, so the work below runs only
                // when every result is granted. Example: results [GRANTED, DENIED] show the
                // dialog. An empty result array skips the loop and launches the work.
                for (permResult in grantResults) {
                    if (permResult == PackageManager.PERMISSION_DENIED) {
                        try {
                            val msg = getString(
                                R.string.storage_permission_denied,
                                mActivity.getString(R.string.app_name)
                            )
                            // The dialog text includes the app name, and it has an OK button
                            // handled by ActionClickListener and a cancel button handled by
                            // DismissClickListener.
                            AppUtils.showAlertDialog(
                                mActivity,
                                null,
                                SpannableString.valueOf(msg),
                                getString(R.string.text_ok),
                                ActionClickListener(
                                    this, 8
                                ),
                                getString(R.string.doc_action_cancel),
                                DismissClickListener(
                                    18
                                ),
                                false,
                                null
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppLogger.logError("FullScreenImageActivity : onRequestPermissionsResult : on storage permission error : Error : " + e.message)
                        }
                        return
                    }
                }
                // When all results are granted, the ActivityWorkCoroutineAlt block is launched on
                // the main dispatcher in lifecycleScope.
                lifecycleScope.launch(
                    Dispatchers.Main,
                    block = ActivityWorkCoroutineAlt(this)
                )
            }
        }
    }

    /**
     * Returns overlay views for full screen mode
     *
     * @return
     */
    fun getOverlayView(): View {
        // The lazily resolved value is cast to View. Callers such as handleTouch and
        // setOverlayVisible catch the exception if the cast fails.
        return overlayView.value as View
    }

    fun getViewPager(): FullScreenImageViewPager {
        // The cast fails if the lookup returned anything but a FullScreenImageViewPager. Every
        // menu action indexes fragments through this pager's currentItem.
        return viewPager.value as FullScreenImageViewPager
    }

    /**
     * Shows or hides the overlay with a transition.
     *
     * @param visible
     */
    fun setOverlayVisible(visible: Boolean) {
        try {
            // The transition is scoped to the overlay, which must be a ViewGroup. Otherwise the
            // cast throws, and the error is logged without changing visibility.
            TransitionManager.beginDelayedTransition(getOverlayView() as ViewGroup)
            // GONE removes the overlay from layout, and isShown then reports false, which is what
            // handleTouch checks on the next tap.
            getOverlayView().visibility = if (visible) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logError(e.message)
        }
    }

    /**
     * On non-edit screens this hides only delete and leaves the other items as the rotate and
     * permission steps set them.
     */
    private fun configureMenuVisibility(menu: PopupMenu) {
        try {
            if (isForEditScreen) {
                menu.menu.findItem(R.id.delete).isVisible = true
                menu.menu.findItem(R.id.menu_rotate).isVisible = false
                menu.menu.findItem(R.id.menu_save_to_device).isVisible = false
                menu.menu.findItem(R.id.share_link).isVisible = false
                menu.menu.findItem(R.id.share).isVisible = false
                menu.menu.findItem(R.id.forward).isVisible = false
            } else {
                menu.menu.findItem(R.id.delete).isVisible = false
            }
        } catch (e: Exception) {
            AppLogger.logError("error while setting up delete button, error: " + e.message)
        }
    }

    /**
     * Method will use the following method to configure the rotate button on the actions.
     *
     * @param popupMenu
     */
    private fun configureRotateItem(popupMenu: PopupMenu?) {
        try {
            // A null menu throws at the !! operator. The catch logs it, and no item is changed.
            val rotateItem = popupMenu!!.menu.findItem(R.id.menu_rotate)
            // Rotate starts hidden, is shown when the page has a bitmap or gif file, and is hidden
            // again for videos. Example: a video page with a thumbnail bitmap keeps rotate hidden.
            rotateItem.isVisible = false
            val fragmentList = fragments
            // An invalid pager index throws here, and rotate then stays hidden from the line
            // above.
            val bitmap = fragmentList[getViewPager().currentItem].bitmap
            val gifImage = fragmentList[getViewPager().currentItem].gifFile
            val document = fragmentList[getViewPager().currentItem].document
            var isVideo = false
            if (document != null) {
                isVideo = document.isVideo
            }
            if (bitmap != null || gifImage != null) {
                rotateItem.isVisible = true
            }
            if (isVideo) {
                rotateItem.isVisible = false
            }
        } catch (e: Exception) {
            AppLogger.logError("Error while setting up rotate image button, error: " + e.message)
        }
    }

    private fun configureMenuPermissions(menu: PopupMenu) {
        try {
            /*
             * if viewer data hasn't been passed, show the share image option by default and hide forwarding option.
             */
            if (viewerAbbr == null || viewerIuid == null || senderIuid == null) {
                /*
                 * hiding the forward image option
                 */
                menu.menu.findItem(R.id.forward).isVisible = false
                menu.menu.findItem(R.id.share_link).isVisible = false
                /*
                 * showing the share image option
                 */
                menu.menu.findItem(R.id.share).isVisible = true
                menu.menu.findItem(R.id.menu_save_to_device).isVisible = true
                return
            }

            val fragmentList = fragments
            // This is null for pages built from a URL, a path or a Photo.
            val document = fragmentList[getViewPager().currentItem].document
            /*
             * by default, we hide the forwarding option
             */
            menu.menu.findItem(R.id.forward).isVisible = false
            /*
             * by default, we hide the share link image option
             */
            menu.menu.findItem(R.id.share_link).isVisible = false
            // Without a document, forward and share link stay hidden, and share and save keep
            // their inflated visibility.
            if (document != null) {
                // Forward is visible exactly when the "f" permission check passes for this viewer
                // and sender.
                menu.menu.findItem(R.id.forward).isVisible =
                    document.checkPermissionForImageDocument(
                        viewerAbbr,
                        viewerIuid,
                        senderIuid,
                        "f"
                    )
                // Share is only ever hidden here, never shown. A failed "s" check or any video
                // hides it, and otherwise it keeps its inflated visibility.
                if (!document.checkPermissionForImageDocument(
                        viewerAbbr,
                        viewerIuid,
                        senderIuid,
                        "s"
                    ) || document.isVideo
                ) {
                    menu.menu.findItem(R.id.share).isVisible = false
                }
                // Share link needs both a non-null share_url and a passing "s" permission check.
                if (document.share_url != null && document.checkPermissionForImageDocument(
                        viewerAbbr,
                        viewerIuid,
                        senderIuid,
                        "s"
                    )
                ) {
                    menu.menu.findItem(R.id.share_link).isVisible = true
                }
                // A failed "d" check hides save to device.
                if (!document.checkPermissionForImageDocument(
                        viewerAbbr,
                        viewerIuid,
                        senderIuid,
                        "d"
                    )
                ) {
                    menu.menu.findItem(R.id.menu_save_to_device).isVisible = false
                }
                // The title is set even when the item was hidden above. Videos get the save-file
                // label and images the save-image label.
                menu.menu.findItem(R.id.menu_save_to_device).title =
                    if (document.isVideo) getString(R.string.doc_action_save_file) else getString(
                        R.string.doc_action_save_image
                    )
            }
        } catch (e: Exception) {
            AppLogger.logError("Error while checking img permissions, error: " + e.message)
        }
    }

    fun shareImage(imagePath: Uri) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_STREAM, imagePath)
        shareIntent.type = "image/*"
        // The animation options are built from the application context BravaTix.appContext rather
        // than this activity.
        startActivity(
            Intent.createChooser(shareIntent, "Share Image"),
            ActivityOptions.makeCustomAnimation(
                BravaTix.appContext,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            ).toBundle()
        )
    }

    /**
     * Method will be used to set up the pager details into the view.
     *
     * @param documents
     */
    fun setupPager(documents: ArrayList<Any>, toBeSelectedPosition: Int) {
        // This check sits outside the try block, so a negative position throws to the caller.
        // onCreate's outer catch only prints it.
        if (toBeSelectedPosition < 0) throw InputMismatchException("Invalid input. ToBeSelectedPosition must not be less than zero.")
        try {
            // Each entry is cached again under a new key, and the fragment receives only that key
            // in its arguments, not the object itself.
            for (i in documents) {
                val parentIuid =
                    parentIuid
                val parentSourceIuid =
                    parentSourceIuid
                val caller = caller
                FullScreenImageFragment()
                    .also { fragment ->
                        val keyToPhoto = AppUtils.generateUniqueKey()
                        CacheManager.put(i, keyToPhoto)
                        val arguments = Bundle()
                        arguments.putString(
                            "extras_img_cache_key",
                            keyToPhoto
                        )
                        // Parent ids and caller are added only when they are non-null, so a
                        // fragment may get an arguments bundle without them.
                        if (parentIuid != null) {
                            arguments.putString(
                                "extras_parent_iuid",
                                parentIuid
                            )
                        }
                        if (parentSourceIuid != null) {
                            arguments.putString(
                                "extras_parent_source_iuid",
                                parentSourceIuid
                            )
                        }
                        if (caller != null) {
                            arguments.putSerializable("extras_caller", caller)
                        }
                        fragment.arguments = arguments
                    }
                    .let { fragments.add(it) }
            }
            // This list can only be empty when documents was empty. The activity then shows the
            // same nothing-to-show toast as onCreate and finishes.
            if (fragments.isEmpty()) {
                val errorMsg = getString(R.string.fullscreen_nothing_to_show)
                AppUtils.showToast(errorMsg)
                finish()
                return
            }
            try {
                // The adapter uses supportFragmentManager and starts with fresh item, title and
                // position collections and an empty parentId.
                val pagerAdapter =
                    CardPagerAdapter(supportFragmentManager)
                pagerAdapter.items = ArrayList()
                pagerAdapter.titles = ArrayList()
                pagerAdapter.positionsById = HashMap()
                pagerAdapter.parentId = ""
                for (fragment in fragments) {
                    pagerAdapter.items.add(fragment)
                    // Every title is null, one per fragment, so items and titles keep the same
                    // length.
                    pagerAdapter.titles.add(null)
                    pagerAdapter.notifyDataSetChanged()
                }
                getViewPager().addOnPageChangeListener(PageChangeListener(this))
                // A limit equal to the page count keeps every page's fragment alive. The menu
                // actions rely on this to read bitmap, gifFile and document from any page.
                getViewPager().offscreenPageLimit = fragments.size
                getViewPager().adapter = pagerAdapter
                getViewPager().post { //handling the exception where selected document position is >= to the number of pages available.
                    // The selection runs in a posted task after the adapter is attached. A
                    // position at or past the page count selects the last page. Example: position
                    // 5 with 3 fragments selects page 2.
                    if (toBeSelectedPosition >= fragments.size) getViewPager().currentItem =
                        fragments.size - 1 else getViewPager().currentItem = toBeSelectedPosition
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
