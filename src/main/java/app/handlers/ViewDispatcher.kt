package app.handlers

import app.pager.TabColorizer
import actions.Action
import analytics.Analytics
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import animation.FadeListener
import auth.LoginCallback
import auth.LoginResult
import com.facebook.widget.LoginButton
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.bravatix.activities.DocumentOpener
import com.bravatix.adapters.OptionAdapter
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.IContact
import com.bravatix.utils.AppUtils
import common.Helpers
import contacts.ContactSaveRequest
import contacts.ContactSaver
import contacts.SubmitRequest
import dismiss.DismissClickListener
import documents.DocumentListener
import fields.SpinnerField
import fields.TextInputListener
import listeners.ContactSaveListener
import merge.MergeClickListener
import save.SaveCallback
import save.SaveResultHandler
import shared.SharedUtils
import showcase.ShowcaseView
import targets.Target
import tasks.TaskTracker
import viewer.ViewerHost

class ViewDispatcher : ContactSaveListener, SaveCallback, LoginCallback, OnCompleteListener<Any?>, DocumentListener, TextInputListener,
    TabColorizer {
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null

    /**
     * Argument order is swapped here: first goes to secondary and second to primary. The
     * three-argument constructor keeps the order and ignores the flag.
     */
    constructor(first: Any?, second: Any?) {
        this.secondary = first
        this.primary = second
    }

    constructor()

    constructor(first: Any?,
                second: Any?,
                flag: Boolean) {
        this.primary = first
        this.secondary = second
    }

    constructor(activity: Activity) {
        secondary = activity
        val showcaseView = ShowcaseView(activity)
        primary = showcaseView
        showcaseView.setTarget(Target.NONE)
    }

    override fun onSuccess(document: Document) {
        val host: ViewerHost = primary as ViewerHost
        DocumentOpener.open(host.activity, document, null, null, null, document.iuid)
    }

    override fun onDone() {
        // Completing and cancelling both restore the earlier selection.
        SpinnerField.restoreSelection(secondary as SpinnerField, primary as AdapterView<*>)
    }

    override fun showEmptyMessage(model: EmptyViewModel?) {
        AppUtils.dismissProgressDialog()
        val handler: SaveResultHandler = secondary as SaveResultHandler
        val context: Context = (handler.saver as ContactSaver).context
        Helpers.showToast(context, 0, context.getString(2131952273))
        val listener = (handler.saver as ContactSaver).listener
        // The listener is optional, and the toast is shown either way.
        if (listener != null) listener.onSaveFinished()
    }

    override fun onFacebookLogin(result: LoginResult) {
        val loginButton: LoginButton = (secondary as LoginButton)
        val currentToken = loginButton.b.e()
        // Identity comparison, not equals. The event is only logged for that exact instance.
        if (primary === currentToken) {
            if (loginButton.h != null) {
                Analytics.logEvent("registration_1a", "tap_btn_reg_with_fb", null, null)
            }
        }
    }

    override fun onFailure2(document: Document?) {
        val host: ViewerHost = primary as ViewerHost
        // Falls back to the stored document when none is passed.
        SharedUtils.openDocuments(host.activity, arrayListOf(document ?: secondary as Document), host.options)
    }

    fun show(): ShowcaseView {
        val decorView: ViewGroup = (secondary as Activity).window.decorView as ViewGroup
        val showcaseView: ShowcaseView = primary as ShowcaseView
        decorView.addView(showcaseView)
        // The view is attached even when already fired, and then just hidden. The fade-in runs
        // alpha 0 to 1 over fadeDuration.
        if (!showcaseView.prefs.hasFired()) {
            val onFadedIn = Action(showcaseView, 23)
            val animator: ObjectAnimator = ObjectAnimator.ofFloat(showcaseView, "alpha", 0f, 1f)
            animator.setDuration(showcaseView.fadeDuration).addListener(FadeListener(onFadedIn, 1))
            animator.start()
        } else {
            showcaseView.visibility = View.GONE
        }
        return showcaseView
    }

    override fun onText(text: String?) {
        // Empty text leaves the spinner untouched.
        if (!AppUtils.isEmpty(text)) {
            val field: SpinnerField = secondary as SpinnerField
            val form = field.form
            val spinnerView: AdapterView<*> = primary as AdapterView<*>
            // The spinner's tag must hold the form view's Int id, or the cast throws.
            val view: View? = form.findViewById(spinnerView.tag as Int)
            if (view != null) {
                val spinner = view.findViewById<Spinner>(2131363723)
                val adapter = spinnerView.adapter
                // The typed text replaces the adapter's last option and becomes the selection and
                // the stored form value.
                if (adapter is OptionAdapter) {
                    val lastIndex = adapter.count - 1
                    adapter.setItem(lastIndex, text)
                    spinner.setSelection(lastIndex)
                    field.form.values.put(view.id, text)
                    field.selectedValue = text
                }
            }
        }
    }

    override fun showDuplicateContacts(status: Int, items: ArrayList<*>?, firstFlag: Boolean, secondFlag: Boolean) {
        AppUtils.dismissProgressDialog()
        val contacts = (primary as ContactSaveRequest).contacts
        // Duplicates are existing contacts whose SMS number exactly equals one of the new
        // contacts' numbers. Contacts with empty numbers never match.
        val duplicates: HashSet<IContact> = HashSet<IContact>()
        val handler: SaveResultHandler = secondary as SaveResultHandler
        if (contacts != null && !contacts.isEmpty()) {
            val existingContacts = (handler.saver as ContactSaver).existingContacts
            if (existingContacts != null && !existingContacts.isEmpty()) {
                val phoneNumbers: HashSet<String> = HashSet<String>()
                for (contact in contacts as ArrayList<IContact>) {
                    val phoneNumber: String? = contact.phoneNumberForSendingSms
                    if (!AppUtils.isEmpty(phoneNumber)) {
                        phoneNumbers.add(phoneNumber!!)
                    }
                }
                for (contact in (handler.saver as ContactSaver).existingContacts as HashSet<IContact>) {
                    val phoneNumber: String? = contact.phoneNumberForSendingSms
                    if (!AppUtils.isEmpty(phoneNumber) && phoneNumbers.contains(phoneNumber)) {
                        duplicates.add(contact)
                    }
                }
            }
        }

        if (!duplicates.isEmpty()) {
            val saver: ContactSaver = handler.saver as ContactSaver
            val context: Context = saver.context
            val label: String = context.getString(2131951667)
            val size = duplicates.size
            val builder: StringBuilder
            val suffixResId: Int
            // The count picks the singular or plural wording. The builder's leading text is
            // inserted into the formatted message together with the count and label.
            if (size == 1) {
                builder = StringBuilder(" ")
                suffixResId = 2131952717
            } else {
                builder = StringBuilder("s ")
                suffixResId = 2131952286
            }
            val suffix: String = builder.append(context.getString(suffixResId)).toString()
            val message: String = context.getString(2131952714, size, suffix, label)
            val positiveListener = MergeClickListener(15, saver, duplicates)
            val negativeListener = DismissClickListener(saver, 2)
            val spannedMessage = SpannedString(message)
            val positiveText: String = context.getString(2131952427)
            val negativeText: String = context.getString(2131952353)
            AppUtils.showAlertDialog(saver.context, "", spannedMessage, positiveText, positiveListener, negativeText, negativeListener)
        } else {
            val context: Context = (handler.saver as ContactSaver).context
            Helpers.showToast(context, 0, context.getString(2131952273))
            val listener = (handler.saver as ContactSaver).listener
            if (listener != null) listener.onSaveFinished()
        }
    }

    override fun onCancelled() {
        SpinnerField.restoreSelection(secondary as SpinnerField, primary as AdapterView<*>)
    }

    override fun onComplete(task: Task<Any?>) {
        val tracker: TaskTracker = (primary as TaskTracker)
        val completionSource: TaskCompletionSource<*> = secondary as TaskCompletionSource<*>
        // pendingSources is guarded by tracker.lock, so removal must hold it.
        synchronized(tracker.lock) {
            tracker.pendingSources.remove(completionSource)
        }
    }

    fun onApiError(error: ApiError) {
        val request = secondary as SubmitRequest
        if (request.callback != null) {
            request.response.setDataFailure(error.message)
            request.callback.onResult(request.requestCode, request.response)
        }
        (primary as View).isEnabled = true
    }
}
