/*
 * Routes clicks from many views through one listener class: each instance pairs a target object
 * with an integer kind, and onClick casts the target to the type that kind expects and runs that
 * branch. A kind with no branch makes the click do nothing, and a target of the wrong type for its
 * kind throws ClassCastException on click. Most branches act directly on a dialog, fragment,
 * adapter or activity. Kind 5 instead goes through checkServerHealth, which runs a health request
 * on the io scheduler and delivers its result or error to consumers bound to the TextView on the
 * main thread.
 */
package app.callbacks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.background.work.DialogCallback
import com.fenvarix.CardClickListener
import app.chat.observers.RxEventBus
import app.chat.observers.ChatRoomState
import app.consumers.TimedViewConsumer
import ui.DialogUtils
import app.jalvirix.ContactNavigator
import app.dialogs.ButtonHolder
import app.dialogs.CaptchaDialog
import app.dialogs.ConfirmDialogFragment
import app.dialogs.ContactIdDialogFragment
import app.dialogs.DialogMessageFragment
import app.dialogs.InAppDialog
import app.dialogs.DialogHeight
import app.libraries.ElementDispatcher
import app.dialogs.MarkdownInfoDialog
import app.editor.controls.VideoPickerAdapter
import app.feed.FeedAdapter
import app.listeners.ListenerDispatcher
import app.login2.EmailRegisterFragment
import app.login2.PhoneVerifyFragment
import app.login2.RegisterEmailsFragment
import app.login2.RegisterNewUserFragment
import app.login2.VerifiedNumbersFragment
import mainthread.MainThreadScheduler
import app.network.ApiClientManager
import schedulers.RxSchedulers
import app.login2.EmailVerificationFragment
import com.google.gson.JsonObject
import com.bravatix.fullscreenimageview.FullScreenImageActivity
import com.bravatix.models.IContact
import com.bravatix.models.Identity
import com.bravatix.models.WebCardDataModel
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import com.eltavik.helperclasses.AccountDataStore
import net.BravaTix.R

/**
 * A poly-arity view-click dispatcher, dispatching on [kind] within [onClick].
 */
class ClickHandler(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {

    @Suppress("DEPRECATION")
    override fun onClick(view: View?) {
        val target = this.target
        when (kind) {
            5 -> checkServerHealth(target as TextView)
            6 -> {
                val fragment = target as ContactIdDialogFragment
                // If the contact has no mci of its own and is an Identity, the stored account mci
                // is used instead; any other contact type passes the empty value on unchanged.
                try {
                    var iuId = fragment.contact.mci
                    if (AppUtils.isEmptyString(iuId) && fragment.contact is Identity) {
                        iuId = AccountDataStore.getMci()
                    }
                    // Sends the text from inputField with the resolved id, and the result goes to
                    // an ElementDispatcher bound to this fragment with kind 11.
                    fragment.presenter.updateUsername(iuId,
                        fragment.inputField.text.toString(),
                        ElementDispatcher(fragment, 11)
                    )
                } catch (e: Exception) {
                    // The error text and stack trace are produced only while the fragment is
                    // attached, because getString on a detached fragment throws
                    // IllegalStateException.
                    if (fragment.isAdded) {
                        fragment.showError(fragment.getString(R.string.something_went_wrong_))
                        e.printStackTrace()
                    }
                }
            }
            7 -> {
                val fragment = target as ConfirmDialogFragment
                // With no scan manager no dialog is shown, but the fragment is still dismissed
                // below.
                fragment.imageLoader?.let {
                    // Every dialog input comes from the imageLoader object: its activity is both
                    // the host and the source of the strings, and the listener is a
                    // ListenerDispatcher on that same object with kind 18.
                    val activity = it.activity
                    val fragmentManager = it.fragmentManager
                    val size = DialogHeight.LARGE
                    val context: Context = it.activity
                    val title = context.getString(R.string.screen_scan_intro)
                    val positiveText = context.getString(R.string.text_ok)
                    val negativeText = context.getString(R.string.doc_action_cancel)
                    val listener = ListenerDispatcher(it, 18)
                    InAppDialog(activity, "https://links.example/l/announcement", null, title, true, false, null,
                        positiveText, negativeText, size, null, fragmentManager, listener
                    ).showDialog()
                }
                fragment.dismiss()
            }
            8 -> (target as DialogMessageFragment).dismiss()
            9 -> {
                val dialog = target as InAppDialog
                // Both player calls are skipped when player is null, yet playWhenReady is still
                // set on the dialog. seekTo(0, 0L) moves back to the start before playback is
                // requested.
                dialog.player?.seekTo(0, 0L)
                dialog.player?.setPlayWhenReady(true)
                dialog.playWhenReady = true
                // View.GONE hides the tapped view so playback cannot be started a second time.
                view!!.setVisibility(View.GONE)
            }
            10 -> (target as MarkdownInfoDialog).dismiss()
            11 -> (target as CaptchaDialog).dismiss()
            12 -> {
                val fragment = target as ButtonHolder
                val holder = fragment.hostActivity
                // The keyboard is hidden before the connectivity check, so it closes whether or
                // not the load goes ahead.
                DialogUtils.hideSoftKeyboard(holder)
                // When offline, only a long toast is shown and the preview views keep their
                // current state.
                if (!DialogUtils.isNetworkAvailable(holder.applicationContext)) {
                    val context = fragment.hostActivity
                    val string = fragment.getString(R.string.no_internet_connection)
                    DialogUtils.showToast(context, Toast.LENGTH_LONG, string)
                } else {
                    fragment.offlineView?.setVisibility(View.GONE)
                    fragment.doneButton?.setEnabled(true)
                    fragment.previewContainer?.setVisibility(View.VISIBLE)
                    // urlInput must be present and hold text; a null input throws
                    // NullPointerException here.
                    var urlText = (fragment.urlInput?.text?.toString())!!
                    if (!urlText.startsWith("http://", true) && !urlText.startsWith("https://", true)) {
                        urlText = "https://$urlText"
                    }
                    fragment.webView?.loadUrl(urlText)
                    try {
                        val cardModel = WebCardDataModel(urlText)
                        // The model is serialized to JSON and parsed back as a JsonObject, so the
                        // card receives the model's Gson field layout. A failure here is only
                        // logged, and the web view load has already started.
                        fragment.card?.setData(GsonProvider.getInstance().fromJson(GsonProvider.getInstance().toJson(cardModel), JsonObject::class.java))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Clears the field by setting null text; the cast selects the CharSequence overload of
            // setText.
            13 -> (target as EditText).setText(null as CharSequence?)
            14 -> (target as EmailVerificationFragment).dismiss()
            15 -> EmailRegisterFragment.logDeviceInfo(target as EmailRegisterFragment)
            // Kinds 16 and 17 make the same report with the fragment's activity and phone number
            // and differ only in the fragment type.
            16 -> (target as RegisterEmailsFragment).let { AppUtils.reportIssue(it.mActivity, it.phoneNumber) }
            17 -> (target as RegisterNewUserFragment).let { AppUtils.reportIssue(it.mActivity, it.phoneNumber) }
            18 -> VerifiedNumbersFragment.onContinueClick(target as VerifiedNumbersFragment)
            19 -> PhoneVerifyFragment.onContinueClick(target as PhoneVerifyFragment)
            21 -> {
                val state = target as ChatRoomState
                // The state is tagged with event alternate_login before it is posted, and the
                // attribute stays on the shared object after the post.
                state.attributes.put("event", "alternate_login")
                RxEventBus.post(state)
            }
            23 -> {
                val activity = target as FullScreenImageActivity
                if (!activity.isForResult) {
                    activity.finish()
                } else {
                    // The result is set only when the
                    // activity was started for one.
                    activity.setResult(Activity.RESULT_CANCELED, Intent())
                    activity.finish()
                }
            }
            27 -> {
                // The keyboard is hidden from the tapped view first. Reading the view's tag below
                // requires a non-null view.
                AppUtils.hideKeyboard(view)
                val adapter = target as FeedAdapter
                adapter.logFeedAnalytics("click_activity_avatar",
                    "user clicked on avatar in activity plank")
                // A tag that is not an IContact yields null, which is passed on to openContact as
                // it is.
                val contact = view!!.tag as? IContact
                ContactNavigator.openContact(adapter.activity, contact, null, null)
            }
            // Invokes the adapter's camera callback with no arguments; the clicked view is not
            // used.
            28 -> (target as VideoPickerAdapter).onCameraClick.invoke()
        }
    }

    companion object {
        /**
         * The start time is taken before the request and handed to the success consumer along with
         * the TextView and the value 1, and errors from the request go to a DialogCallback with
         * kind 7. Exceptions thrown while building or subscribing are caught and only logged.
         */
        @JvmStatic
        fun checkServerHealth(textView: TextView) {
            try {
                val time = System.currentTimeMillis()
                ApiClientManager.getInstance().api
                    .checkHealth()
                    .subscribeOn(RxSchedulers.io)
                    .observeOn(MainThreadScheduler.get())
                    .subscribe(TimedViewConsumer(textView, time, 1),
                        DialogCallback(textView, 7))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
