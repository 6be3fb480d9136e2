/*
 * Runs one screen that creates or edits a contact, a group contact or an identity, and then hands
 * the result to a local save task or a remote API. onCreate reads the launching intent's action
 * and extras to pick a case and loads or builds an IContact with its primary IRawContact.
 * populateViews then rebuilds the form from those two objects, and onResume rebuilds it again each
 * time the screen comes back. Each bind*View method inflates or reuses a row, tags it with the
 * model object it edits and attaches listeners that write back into that same object, so the
 * models hold the edited state rather than the views. saveContact removes blank entries and
 * chooses between the local task and a remote PUT. Photo, cover, note, contact-pick and map
 * results arrive through onActivityResult and change the same models.
 */
package com.bravatix.activities

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import app.network.ApiClientFactory
import app.network.ApiClientManager
import com.google.gson.Gson
import com.brilerix.ImageCropActivity
import com.bravatix.adapters.homescreenv2.adapters.StringListAdapter
import com.bravatix.models.Address
import com.bravatix.models.ApiError
import com.bravatix.models.ContactDb
import com.bravatix.models.ContactDbManager
import com.bravatix.models.Cover
import com.bravatix.models.Email
import com.bravatix.models.Event
import com.bravatix.models.GenericPutModel
import com.bravatix.models.IContact
import com.bravatix.models.IContactsCache
import com.bravatix.models.IRawContact
import com.bravatix.models.Identity
import com.bravatix.models.Name
import com.bravatix.models.Note
import com.bravatix.models.Organization
import com.bravatix.models.Phone
import com.bravatix.models.Photo
import com.bravatix.models.PhotoUploadData
import com.bravatix.models.PhotoUploadModel
import com.bravatix.models.Social
import com.bravatix.models.Website
import com.bravatix.restapi2.BravaTixApiClient2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.CacheManager
import com.bravatix.utils.GsonProvider
import com.bravatix.views.AvatarImageViewWithAddPhoto
import com.bravatix.views.EditTextWithClearButton
import com.eltavik.helperclasses.AccountDataStore
import listeners.EventEditorHolder
import app.location.ui.LocationUiData
import mainthread.MainThreadScheduler
import net.BravaTix.BravaTix
import net.BravaTix.R
import io.reactivex.disposables.Disposable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import schedulers.RxSchedulers
import profile.api.UserApiService
import ui.DialogUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

open class AddContactV2 : BaseActivity2() {
    @JvmField var organizationCompactView: View? = null
    @JvmField var coverStatusText: TextView? = null
    @JvmField var coverButton: View? = null
    @JvmField var contentContainer: LinearLayout? = null
    @JvmField var inflater: LayoutInflater? = null
    @JvmField var avatarView: AvatarImageViewWithAddPhoto? = null
    @JvmField var coverImage: ImageView? = null
    /**
     * Holds the cover URL that loadCoverPhoto last loaded. It is compared with iContact.coverPhoto
     * so the image reloads only when that value changes; it starts as null, so a contact whose
     * cover is also null never triggers a load.
     */
    @JvmField var coverPhotoUrl: String? = null
    @JvmField var closeButton: View? = null
    @JvmField var loadingView: View? = null
    @JvmField var bottomView: View? = null
    /**
     * The contact being edited. In the EDIT_CONTACT and identity paths it is a serialized deep
     * copy of the cached object, so edits do not reach the cache entry until the contact is saved.
     */
    @JvmField var iContact: IContact? = null
    /**
     * Primary raw contact of iContact. Every phone, email, website, event, social, address and
     * note row binds to lists read from it, and saveContact copies the name and organization into
     * it before saving.
     */
    @JvmField var rawContact: IRawContact? = null
    /**
     * Intent action string. Several branches rewrite it to ADD_CONTACT or EDIT_CONTACT, and
     * populateViews and the note result compare it with EDIT_CONTACT, ignoring case, to decide
     * whether blank rows and notes are shown.
     */
    @JvmField var action: String? = null
    @JvmField var nameSection: View? = null
    @JvmField var organizationFullView: View? = null
    /**
     * Gates the last branch of uploadPhoto, which runs AddContactTask mode 0 on the picked file.
     * createEmptyContact clears it, and at the end of onCreate the is.new.contact extra overrides
     * it when present.
     */
    @JvmField var useLocalPhotoUpload = true
    /**
     * Set only in the identity branch of onCreate. It sends avatar uploads to the identity
     * endpoint, hides the context row, adds the about-me editor and shows the cover change button.
     */
    @JvmField var isIdentityMode = false
    /**
     * When true, each field row shows its visibility switch. It is set for group contacts and for
     * the default identity.
     */
    @JvmField var isDefaultOrGroup = false
    /**
     * True for group contacts. uploadPhoto then goes through UserApiService, and populateViews
     * leaves out the notes block.
     */
    @JvmField var isGroupContact = false
    /**
     * Counter that gives each newly inflated address row a distinct tag string. It is reset to 0
     * before the addresses of rawContact are bound.
     */
    @JvmField var addressViewIndex = 0
    @JvmField var isNameExpanded = false
    @JvmField var isOrganizationExpanded = false
    /**
     * Stays true while no website, event, social, address or note entry has been found. It is not
     * reset at the start of populateViews, so its value carries over between rebuilds; bindNotes
     * sets it back to true when there are no notes.
     */
    @JvmField var isNoExtraFields = true
    /**
     * Read only in populateViews. While it is false, the 'add more' row is appended when no extra
     * fields exist and the action is not EDIT_CONTACT.
     */
    @JvmField var isAddButtonShown = false
    /**
     * Set here on a cropped photo result and on a note editor result. onBackPressed asks for
     * confirmation only while this is true.
     */
    @JvmField var hasUnsavedChanges = false
    @JvmField var isCoverUploading = false
    /**
     * Holds the subscription from the latest remote photo upload or delete, and onDestroy disposes
     * it. A new subscription replaces the field, so only the most recent one is held.
     */
    @JvmField var uploadDisposable: Disposable? = null
    /**
     * Read from the launching intent. When true, saveContact always takes the remote PUT path.
     */
    @JvmField var isRemoteOnly = false
    /**
     * The name fields live outside contentContainer, so they survive each populateViews rebuild.
     * This flag makes bindNameFields attach their text watchers only on the first call while still
     * refreshing their text on every call.
     */
    private var nameWatchersAdded = false
    /**
     * These four objects are created once and reused: discardListener by the back-press dialog,
     * photoUploadCallback by the identity photo upload, noteClickListener by every note row and
     * permissionCallback by the permission result.
     */
    @JvmField val discardListener: AddContactChoiceListener = AddContactChoiceListener(this, 1)
    @JvmField val photoUploadCallback: AddContactCallback2 = AddContactCallback2(this, 2)
    @JvmField val noteClickListener: AddContactClickListener = AddContactClickListener(this, 1)
    @JvmField val permissionCallback: AddContactCallback = AddContactCallback(this, 0)

    fun loadCoverPhoto() {
        val contact = iContact
        // Checking the stored URL first keeps an unchanged cover from reloading on every
        // populateViews call, which runs on each resume.
        if (contact != null && !Objects.equals(coverPhotoUrl, contact.coverPhoto)) {
            coverPhotoUrl = iContact!!.coverPhoto
            Photo.loadImageWithThumbnail(BravaTix.instance, coverImage, iContact, null)
        }
        // The dim-gray color filter is applied on every call, whether or not a new image was
        // loaded.
        coverImage!!.setColorFilter(ContextCompat.getColor(mActivity, R.color.dim_gray))

        coverButton = findViewById(R.id.addcontactv2_cover_change_button)
        val view = coverButton
        // coverButton is looked up again here. Only identity mode makes it visible and gives it a
        // click listener; otherwise its visibility stays as the layout defines it.
        if (isIdentityMode) {
            view!!.visibility = View.VISIBLE
            coverButton!!.setOnClickListener(AddContactClickListener(this, 0))
        }
    }

    /**
     * Builds or refreshes one email row. Pass null as view to inflate a fresh
     * contact_field_container, or pass an existing row to rebind it. A null email is replaced by a
     * new Email(null, null) that is not added to rawContact. The returned row is tagged with the
     * Email it edits.
     */
    fun bindEmailView(view: View?, email: Email?, isFirst: Boolean): View {
        val rootView = if (view == null) inflater!!.inflate(R.layout.contact_field_container,
            null) else view
        val icon = rootView.findViewById<ImageView>(R.id.contact_field_icon)
        val label = rootView.findViewById<Spinner>(R.id.contact_field_label)
        val type = rootView.findViewById<Spinner>(R.id.contact_field_type)
        val value = rootView.findViewById<EditText>(R.id.contact_field_value)
        val clearButton = rootView.findViewById<View>(R.id.contact_field_edit_button)
        val addButton = rootView.findViewById<View>(R.id.contact_field_add_button)
        type.visibility = View.GONE
        // Only the row flagged isFirst keeps an add button. A reused row whose add button is
        // already INVISIBLE stays invisible, the first row's button otherwise becomes VISIBLE, and
        // other rows have it GONE.
        if (!isFirst) {
            addButton.visibility = View.GONE
        } else if (addButton.visibility != View.INVISIBLE) {
            addButton.visibility = View.VISIBLE
        } else {
            addButton.visibility = View.INVISIBLE
        }
        val mEmail = email ?: Email(null, null)
        mEmail.toString()
        rootView.tag = mEmail
        value.hint = mActivity.getString(R.string.email)
        value.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        icon.setImageDrawable(
            ContextCompat.getDrawable(mActivity, R.drawable.ic_custom_email))
        // labelList wraps the resource array. The adapter starts with it, and the label selection
        // below may replace the adapter's items with a longer copy.
        val labelList = listOf<String>(*resources.getStringArray(R.array.contact_field_labels))
        val adapter = StringListAdapter(mActivity, labelList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        label.adapter = adapter
        val visibilityContainer =
            rootView.findViewById<View>(R.id.contact_field_visibility_container)
        // A model visibility value of 1 means the switch is checked and shows 'visible'; any other
        // value means unchecked. The listener is attached before isChecked is set, so setting the
        // initial state also passes through VisibilityToggleListener whenever the checked state
        // changes.
        if (isDefaultOrGroup) {
            val visibilitySwitch =
                rootView.findViewById<SwitchCompat>(R.id.contact_field_visibility_switch)
            val visibilityText = rootView.findViewById<TextView>(R.id.contact_field_visibility)
            if (visibilitySwitch != null) {
                visibilitySwitch.setOnCheckedChangeListener(
                    VisibilityToggleListener(this,
                        mEmail, visibilityText, 2)
                )
                if (mEmail.visibility.toInt() == 1) {
                    visibilityText.text = getString(R.string.visible)
                    visibilitySwitch.isChecked = true
                } else {
                    visibilityText.text = getString(R.string.not_visible)
                    visibilitySwitch.isChecked = false
                }
            }
        } else {
            visibilityContainer.visibility = View.GONE
        }
        clearButton.setOnClickListener(ContactEditClickListener(
            this, mEmail, rootView, isFirst, 1))
        // The text watcher is attached before setText below, so filling the field from the model
        // also fires it once.
        value.addTextChangedListener(ContactFieldTextWatcher(this,
            clearButton,
            mEmail,
            isFirst,
            addButton, 1))
        // An empty address clears the field explicitly. This matters when a reused row still shows
        // text from its earlier binding.
        if (!AppUtils.isEmpty(mEmail.address)) {
            value.setText(mEmail.address)
        } else {
            value.setText(null as String?)
        }
        addButton.setOnClickListener(AddFieldClickListener(this, rootView, addButton, 1))
        val editorHolder = EventEditorHolder(mActivity, label)
        editorHolder.editMode = true
        editorHolder.listener = ActivityFinishListener(mEmail, 9)
        label.onItemSelectedListener = editorHolder
        // A known label other than 'Custom' selects its existing index. For an unknown label, or
        // 'Custom' itself, a copy of the list gets the label at position 0: with n resource labels
        // and a stored label 'Gym', the adapter holds n+1 items and index 0 is selected.
        if (!AppUtils.isEmpty(mEmail.label)) {
            labelList.size
            if (labelList.contains(mEmail.label) && "Custom" != mEmail.label) {
                val i = labelList.indexOf(mEmail.label)
                if (i != -1) label.setSelection(i)
            } else {
                // Unknown labels are shown as an extra first entry
                mEmail.label
                val list = ArrayList(labelList)
                list.add(0, mEmail.label)
                synchronized(label) {
                    (label.adapter as StringListAdapter).setItems(list)
                    label.setSelection(list.indexOf(mEmail.label))
                }
            }
        }
        return rootView
    }

    /**
     * Follows the email row pattern, but the value is a date TextView that shows formattedDate and
     * sends its clicks, with the event, to AddFieldClickListener3. The label choices come from
     * event_drop_down_item.
     */
    fun bindEventView(view: View?, event: Event?, isFirst: Boolean): View {
        val rootView = if (view == null) inflater!!.inflate(R.layout.contact_field_event_container,
            null) else view
        val icon = rootView.findViewById<ImageView>(R.id.contact_field_icon)
        val label = rootView.findViewById<Spinner>(R.id.contact_field_label)
        val type = rootView.findViewById<Spinner>(R.id.contact_field_type)
        val value = rootView.findViewById<TextView>(R.id.contact_field_event_date)
        val clearButton = rootView.findViewById<View>(R.id.contact_field_edit_button)
        val addButton = rootView.findViewById<View>(R.id.contact_field_add_button)
        type.visibility = View.GONE
        if (!isFirst) {
            addButton.visibility = View.GONE
        } else if (addButton.visibility != View.INVISIBLE) {
            addButton.visibility = View.VISIBLE
        } else {
            addButton.visibility = View.INVISIBLE
        }
        // A null event becomes a detached Event(). addNewEvent is the path that also sets its type
        // from its label and stores it in rawContact.
        val mEvent = event ?: Event()
        mEvent.toString()
        rootView.tag = mEvent
        value.hint = this.mActivity.getString(R.string.event_hint)
        if (!AppUtils.isEmpty(mEvent.formattedDate)) {
            value.setText(mEvent.formattedDate)
        } else {
            value.setText(null as String?)
        }
        icon.setImageDrawable(ContextCompat.getDrawable(this.mActivity,
            R.drawable.ic_custom_event))
        val labelList = listOf<String>(
            *resources.getStringArray(R.array.event_drop_down_item))
        val adapter = StringListAdapter(mActivity, labelList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        label.adapter = adapter
        val visibilityContainer = rootView.findViewById<View>(R.id.contact_field_visibility_container)
        if (isDefaultOrGroup) {
            val visibilitySwitch = rootView.findViewById<SwitchCompat>(R.id.contact_field_visibility_switch)
            val visibilityText = rootView.findViewById<TextView>(R.id.contact_field_visibility)
            if (visibilitySwitch != null) {
                visibilitySwitch.setOnCheckedChangeListener(
                    VisibilityToggleListener(
                        this,
                        mEvent,
                        visibilityText,
                        3))
                if (mEvent.visibility.toInt() == 1) {
                    visibilitySwitch.isChecked = true
                    visibilityText.text = getString(R.string.visible)
                } else {
                    visibilitySwitch.isChecked = false
                    visibilityText.text = getString(R.string.not_visible)
                }
            }
        } else {
            visibilityContainer.visibility = View.GONE
        }
        value.setOnClickListener(AddFieldClickListener3(this, value, mEvent, 1))
        clearButton.setOnClickListener(ContactEditClickListener(
            this, mEvent, rootView, isFirst, 3))
        addButton.setOnClickListener(AddFieldClickListener(this, rootView, addButton, 3))
        val mActivity = this.mActivity
        val editorHolder = EventEditorHolder()
        editorHolder.dateInputField = null
        editorHolder.context = mActivity
        editorHolder.spinner = label
        editorHolder.editMode = true
        editorHolder.listener = ActivityFinishListener(mEvent, 12)
        label.onItemSelectedListener = editorHolder
        // Same label rule as the email row: known labels other than 'Custom' are selected in
        // place, and others are placed at index 0 of a copied list.
        if (!AppUtils.isEmpty(mEvent.label)) {
            labelList.size
            if (labelList.contains(mEvent.label) && "Custom" != mEvent.label) {
                val i = labelList.indexOf(mEvent.label)
                if (i != -1) label.setSelection(i)
            } else {
                mEvent.label
                val list = ArrayList(labelList)
                list.add(0, mEvent.label)
                synchronized(label) {
                    list.size
                    adapter.setItems(list)
                    label.setSelection(list.indexOf(mEvent.label))
                }
            }
        }
        return rootView
    }

    /**
     * Fills the five structured name fields and the display-name field from iContact.name,
     * creating and attaching an empty Name when there is none. updateNameForDisplayCache runs
     * before nameForDisplay is read further down.
     */
    fun bindNameFields() {
        val name: Name = iContact!!.name ?: Name().also { iContact!!.setName(it) }
        name.updateNameForDisplayCache()
        try {
            name.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // addWatchers is captured before the flag flips, so it is true only on the first call. The
        // watchers get codes 0 to 5 in field order: prefix, first, middle, last, suffix, display
        // name.
        val addWatchers = !nameWatchersAdded
        nameWatchersAdded = true
        (nameSection!!.findViewById<View>(R.id.contact_name_prefix) as EditTextWithClearButton).also { vPrefix ->
            vPrefix.setHint(getString(R.string.name_prefix))
            if (addWatchers) vPrefix.addTextWatcher(AddContactTextWatcher(this, 0))
            // Empty values are written as null so a field that showed an older value is cleared on
            // rebuild.
            if (!AppUtils.isEmpty(name.prefix)) {
                vPrefix.setText(name.prefix)
            } else {
                vPrefix.setText(null as String?)
            }
        }
        (nameSection!!.findViewById<View>(R.id.contact_name_first_name) as EditTextWithClearButton).also { vFirst ->
            vFirst.setHint(getString(R.string.name_first_name))
            if (addWatchers) vFirst.addTextWatcher(AddContactTextWatcher(this, 1))
            if (!AppUtils.isEmpty(name.givenName)) {
                vFirst.setText(name.givenName)
            } else {
                vFirst.setText(null as String?)
            }
        }
        (nameSection!!.findViewById<View>(R.id.contact_name_middle_name) as EditTextWithClearButton).also { vMiddle ->
            vMiddle.setHint(getString(R.string.name_middle_name))
            if (addWatchers) vMiddle.addTextWatcher(AddContactTextWatcher(this, 2))
            if (!AppUtils.isEmpty(name.middleName)) {
                vMiddle.setText(name.middleName)
            } else {
                vMiddle.setText(null as String?)
            }
        }
        (nameSection!!.findViewById<View>(R.id.contact_name_last_name) as EditTextWithClearButton).also { vLast ->
            vLast.setHint(getString(R.string.name_last_name))
            if (addWatchers) vLast.addTextWatcher(AddContactTextWatcher(this, 3))
            if (!AppUtils.isEmpty(name.familyName)) {
                vLast.setText(name.familyName)
            } else {
                vLast.setText(null as String?)
            }
        }
        (nameSection!!.findViewById<View>(R.id.contact_name_suffix) as EditTextWithClearButton).also { vSuffix ->
            vSuffix.setHint(getString(R.string.name_suffix))
            if (addWatchers) vSuffix.addTextWatcher(AddContactTextWatcher(this, 4))
            if (!AppUtils.isEmpty(name.suffix)) {
                vSuffix.setText(name.suffix)
            } else {
                vSuffix.setText(null as String?)
            }
        }
        (findViewById<View>(R.id.contact_name_for_display) as EditTextWithClearButton).also { vNameForDisplay ->
            vNameForDisplay.setHint(getString(R.string.name_name_for_display_hint))
            name.nameForDisplay
            if (!AppUtils.isEmpty(name.nameForDisplay)) {
                vNameForDisplay.setText(name.nameForDisplay)
            } else {
                vNameForDisplay.setText(null as String?)
            }
            // The display-name clear button gets a listener that empties the field and then
            // forwards the click to AddContactClickListener3 code 2. setOnClickListener replaces
            // any listener the view had put on that button.
            val clearListener = AddContactClickListener3(this, 2)
            val clearButton = vNameForDisplay.clearButton
            clearButton?.setOnClickListener { v ->
                vNameForDisplay.setText(null as String?)
                clearListener.onClick(v)
            }
            if (addWatchers) vNameForDisplay.addTextWatcher(AddContactTextWatcher(this, 5))
        }
        // isNameExpanded chooses which of the two name layouts is visible. The click listener on
        // add_contact_name_fields is attached again on every call.
        val compactView = findViewById<View>(R.id.add_contact_name_compact_view)
        if (isNameExpanded) {
            nameSection!!.visibility = View.VISIBLE
            compactView.visibility = View.GONE
        } else {
            nameSection!!.visibility = View.GONE
            compactView.visibility = View.VISIBLE
        }
        findViewById<View>(R.id.add_contact_name_fields).setOnClickListener(
            AddContactClickListener(this, 3))
    }

    /**
     * Rebuilds the notes list inside the given block: it clears contact_field_notes, then inflates
     * one contact_field_note row per note. An empty notes list sets isNoExtraFields back to true
     * and returns, which affects the later 'add more' decision in populateViews. Any exception,
     * such as a null view or rawContact, is caught and printed, and the block keeps the rows built
     * so far.
     */
    fun bindNotes(view: View?) {
        try {
            val notes = rawContact!!.notes
            val notesContainer = view!!.findViewById<LinearLayout>(R.id.contact_field_notes)
            notesContainer.removeAllViews()
            notes.size
            if (notes.size == 0) {
                isNoExtraFields = true
                return
            }
            for (mNote in notes) {
                if (isNoExtraFields) {
                    isNoExtraFields = false
                }
                mNote.note
                val noteView: View? = inflater!!.inflate(R.layout.contact_field_note, null)
                if (noteView != null) {
                    val note = mNote.note
                    val noteTextView = noteView.findViewById<TextView>(R.id.contact_field_note)
                    if (noteTextView != null) {
                        if (!AppUtils.isEmpty(note)) {
                            noteTextView.text = note
                        } else {
                            noteTextView.visibility = View.GONE
                        }
                    } else {
                        AppLogger.error("textview not found")
                    }
                    noteView.tag = mNote
                    noteView.setOnClickListener(noteClickListener)
                    val editButton = noteView.findViewById<View>(R.id.note_edit_button)
                    if (editButton != null) {
                        // The edit button carries the note's position, which the note editor
                        // result later passes to removeNote or updateNote. indexOf returns the
                        // position of the first equal note.
                        val noteIndex = notes.indexOf(mNote)
                        editButton.setOnClickListener(NoteEditClickListener(this, mNote, noteIndex))
                    } else {
                        AppLogger.error("edit note button not found")
                    }
                }
                notesContainer.addView(noteView)
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Appends a blank Email to rawContact and returns it for binding. A missing list is replaced
     * by a new one before setEmails. If rawContact is null, the exception is caught and the Email
     * is still returned, not attached to any list.
     */
    fun addNewEmail(): Email {
        val mEmail = Email(null, null)
        try {
            var emails = rawContact!!.email
            if (emails == null) {
                emails = ArrayList()
            }
            emails.add(mEmail)
            rawContact!!.setEmails(emails)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        return mEmail
    }

    /**
     * Like addNewEmail but for a given address. Empty or null input adds nothing.
     */
    fun addEmail(value: String?) {
        try {
            if (!AppUtils.isEmpty(value)) {
                val email = Email(value, null)
                var emails = rawContact!!.email
                if (emails == null) {
                    emails = ArrayList()
                }
                emails.add(email)
                rawContact!!.setEmails(emails)
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * The event's type is set from whatever getEventTypeFromLabel returns for its initial label
     * before the event is stored, so a blank event starts with a type that matches its label.
     */
    fun addNewEvent(): Event {
        val event = Event()
        try {
            var events = rawContact!!.event
            if (events == null) {
                events = ArrayList()
            }
            event.setEventType(event.getEventTypeFromLabel())
            events.add(event)
            rawContact!!.setEvents(events)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        return event
    }

    /**
     * Blank phones get the localized 'other' string as their third constructor argument, unlike
     * the detached Phone(null) used in bindPhoneView. The phone is returned even if attaching
     * fails, so callers such as onCreate can set the number directly on it.
     */
    fun addNewPhone(): Phone {
        val phone = Phone(null as String?, null as String?, getString(R.string.other))
        try {
            var phones = rawContact!!.phone
            if (phones == null) {
                phones = ArrayList()
            }
            phones.add(phone)
            rawContact!!.setPhones(phones)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        return phone
    }

    /**
     * Phone rows are the only rows that show both spinners: a label from contact_field_labels and
     * a type from phone_type. Both spinner listeners write through PhoneFieldValueSetter, with
     * code 0 for the label and code 1 for the type, and stored values are matched to both lists
     * ignoring case.
     */
    fun bindPhoneView(view: View?, phone: Phone?, isFirst: Boolean): View {
        val rootView = if (view == null) inflater!!.inflate(R.layout.contact_field_container,
            null) else view
        val icon = rootView.findViewById<ImageView>(R.id.contact_field_icon)
        val label = rootView.findViewById<Spinner>(R.id.contact_field_label)
        val type = rootView.findViewById<Spinner>(R.id.contact_field_type)
        val value = rootView.findViewById<EditText>(R.id.contact_field_value)
        val clearButton = rootView.findViewById<View>(R.id.contact_field_edit_button)
        val addButton = rootView.findViewById<View>(R.id.contact_field_add_button)
        val mPhone = phone ?: Phone(null as String?)
        mPhone.toString()
        rootView.tag = mPhone
        value.hint = mActivity.getString(R.string.phone)
        value.inputType = InputType.TYPE_CLASS_PHONE
        icon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_custom_phone))
        val labelList = listOf<String>(*resources.getStringArray(R.array.contact_field_labels))
        val labelAdapter = StringListAdapter(mActivity, labelList)
        labelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        label.adapter = labelAdapter
        val typeList = listOf<String>(*resources.getStringArray(R.array.phone_type))
        val typeAdapter = StringListAdapter(mActivity, typeList)
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        type.adapter = typeAdapter
        if (!isFirst) {
            addButton.visibility = View.GONE
        } else if (addButton.visibility != View.INVISIBLE) {
            addButton.visibility = View.VISIBLE
        } else {
            addButton.visibility = View.INVISIBLE
        }
        val visibilityContainer =
            rootView.findViewById<View>(R.id.contact_field_visibility_container)
        if (isDefaultOrGroup) {
            val visibilitySwitch = rootView.findViewById<SwitchCompat>(R.id.contact_field_visibility_switch)
            if (visibilitySwitch != null) {
                val visibilitySwitchText = rootView.findViewById<TextView>(R.id.contact_field_visibility)
                // Phones use PhoneCheckedChangeListener instead of VisibilityToggleListener. As in
                // the other rows, the checked state follows visibility == 1.
                visibilitySwitch.setOnCheckedChangeListener(
                    PhoneCheckedChangeListener(this,
                        mPhone,
                        visibilitySwitchText))
                if (mPhone.visibility.toInt() == 1) {
                    visibilitySwitch.isChecked = true
                    visibilitySwitchText.text = getString(R.string.visible)
                } else {
                    visibilitySwitchText.text = getString(R.string.not_visible)
                    visibilitySwitch.isChecked = false
                }
            }
        } else {
            visibilityContainer.visibility = View.GONE
        }
        val clearClickListener = ContactEditClickListener(
            this, mPhone, rootView, isFirst, 0)
        clearButton.setOnClickListener(clearClickListener)
        addButton.setOnClickListener(AddFieldClickListener(this, rootView, addButton, 0))
        value.addTextChangedListener(ContactFieldTextWatcher(this,
            clearButton,
            mPhone,
            isFirst,
            addButton, 0))
        val phoneLabel = EventEditorHolder(mActivity, label)
        phoneLabel.editMode = true
        phoneLabel.listener = PhoneFieldValueSetter(mPhone, 0)
        label.onItemSelectedListener = phoneLabel
        val phoneType = EventEditorHolder(mActivity, type)
        // The type spinner's holder is the only one in this file with editMode set to false.
        phoneType.editMode = false
        phoneType.listener = PhoneFieldValueSetter(mPhone, 1)
        type.onItemSelectedListener = phoneType
        if (!AppUtils.isEmpty(mPhone.phoneNumber)) {
            value.setText(mPhone.phoneNumber)
        } else {
            value.setText(null as String?)
        }
        if (!AppUtils.isEmpty(mPhone.phoneLabel)) {
            labelList.size
            val currentLabel = mPhone.phoneLabel
            // Labels are matched ignoring case; unknown or "Custom" labels get an extra first entry
            val isKnownLabel = labelList.any { it.equals(currentLabel, ignoreCase = true) }
            // Example: a stored label 'work' matches the resource entry 'Work' and selects that
            // index without changing the adapter, while a stored 'Gym' is inserted at index 0. The
            // 'Custom' exclusion compares case-sensitively, so a stored 'custom' is treated as a
            // known label and selects the existing entry.
            if (isKnownLabel && "Custom" != mPhone.phoneLabel) {
                val currentLabel1 = mPhone.phoneLabel
                val labelIndex = labelList.indexOfFirst { it.equals(currentLabel1, ignoreCase = true) }
                if (labelIndex != -1) {
                    label.setSelection(labelIndex)
                }
            } else {
                mPhone.phoneLabel
                val list = ArrayList(labelList)
                list.add(0, mPhone.phoneLabel)
                synchronized(label) {
                    (label.adapter as StringListAdapter).setItems(list)
                    label.setSelection(list.indexOf(mPhone.phoneLabel))
                }
            }
        }
        // The type is selected only when the stored type matches an entry, ignoring case;
        // otherwise the spinner keeps its default position. A null phoneType matches no entry.
        val currentType = mPhone.phoneType
        if (typeList.any { it.equals(currentType, ignoreCase = true) }) {
            mPhone.phoneType
            val currentType2 = mPhone.phoneType
            val typeIndex = typeList.indexOfFirst { it.equals(currentType2, ignoreCase = true) }
            if (typeIndex != -1) {
                type.setSelection(typeIndex)
                return rootView
            }
            AppLogger.error("subLabel not found")
            return rootView
        }
        return rootView
    }

    /**
     * Binds three full organization fields and one compact company field to a single Organization,
     * creating and attaching an empty one when iContact has none. Both company fields read
     * organization.company, and all four watchers receive that same object, with codes 0 to 3.
     */
    fun bindOrganization() {
        val organization: Organization = iContact!!.organization
            ?: Organization(null, null, null, null, null, null).also { iContact!!.setOrganization(it) }
        (organizationFullView!!.findViewById<View>(R.id.organization_name_field) as EditTextWithClearButton).also { vOrgName ->
            vOrgName.setHint(getString(R.string.organization_name))
            vOrgName.addTextWatcher(OrganizationTextWatcher(this, organization, 0))
            if (!AppUtils.isEmpty(organization.company)) {
                vOrgName.setText(organization.company)
            } else {
                vOrgName.setText(null as String?)
            }
        }
        (organizationFullView!!.findViewById<View>(R.id.organization_title_field) as EditTextWithClearButton).also { vOrgTitle ->
            vOrgTitle.setHint(getString(R.string.organization_title))
            vOrgTitle.addTextWatcher(OrganizationTextWatcher(this, organization, 1))
            if (!AppUtils.isEmpty(organization.position)) {
                vOrgTitle.setText(organization.position)
            } else {
                vOrgTitle.setText(null as String?)
            }
        }
        (organizationFullView!!.findViewById<View>(R.id.organization_department_field) as EditTextWithClearButton).also { vOrgDept ->
            vOrgDept.setHint(getString(R.string.organization_department))
            vOrgDept.addTextWatcher(OrganizationTextWatcher(this, organization, 2))
            if (!AppUtils.isEmpty(organization.department)) {
                vOrgDept.setText(organization.department)
            } else {
                vOrgDept.setText(null as String?)
            }
        }
        (organizationCompactView!!.findViewById<View>(R.id.organization_name_compact_field) as EditTextWithClearButton).also { vOrgNameCompat ->
            vOrgNameCompat.setHint(getString(R.string.organization_name))
            vOrgNameCompat.addTextWatcher(OrganizationTextWatcher(this, organization, 3))
            if (!AppUtils.isEmpty(organization.company)) {
                vOrgNameCompat.setText(organization.company)
            } else {
                vOrgNameCompat.setText(null as String?)
            }
        }
        // As with the name section, a flag picks either the full or the compact layout, and the
        // click listener on add_contact_organization_fields is attached again on every call.
        if (isOrganizationExpanded) {
            organizationFullView!!.visibility = View.VISIBLE
            organizationCompactView!!.visibility = View.GONE
        } else {
            organizationFullView!!.visibility = View.GONE
            organizationCompactView!!.visibility = View.VISIBLE
        }
        findViewById<View>(R.id.add_contact_organization_fields).setOnClickListener(
            AddContactClickListener(this, 4))
    }

    /**
     * The avatar view is looked up and wired only once. Later calls just pass it the current
     * iContact, which onActivityResult relies on after it sets a new photo.
     */
    fun bindAvatar() {
        if (avatarView == null) {
            val photo = findViewById<View>(R.id.add_contact_avatar) as AvatarImageViewWithAddPhoto
            avatarView = photo
            photo.allowHdAvatar = true
            photo.initialize()
            avatarView!!.setOnPhotoAttachedListener(AddContactPhotoHandler(this))
            avatarView!!.setOnRetryClickListener(AddContactCallback2(this, 0))
        }
        avatarView!!.setIContact(iContact)
    }

    /**
     * Social rows show networkId, use the social_drop_down_item labels and the generic web icon,
     * and send edits through ContactFieldTextWatcher code 3.
     */
    fun bindSocialView(view: View?, social: Social?, isFirst: Boolean): View {
        val rootView = if (view == null) inflater!!.inflate(R.layout.contact_field_container,
            null) else view
        val icon = rootView.findViewById<ImageView>(R.id.contact_field_icon)
        val label = rootView.findViewById<Spinner>(R.id.contact_field_label)
        val type = rootView.findViewById<Spinner>(R.id.contact_field_type)
        val value = rootView.findViewById<EditText>(R.id.contact_field_value)
        val clearButton = rootView.findViewById<View>(R.id.contact_field_edit_button)
        val addButton = rootView.findViewById<View>(R.id.contact_field_add_button)
        type.visibility = View.GONE
        if (!isFirst) {
            addButton.visibility = View.GONE
        } else if (addButton.visibility != View.INVISIBLE) {
            addButton.visibility = View.VISIBLE
        } else {
            addButton.visibility = View.INVISIBLE
        }
        val mSocial = social ?: Social(null, null, null)
        mSocial.toString()
        rootView.tag = mSocial
        value.hint = mActivity.getString(R.string.social)
        icon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.web))
        val labelList = listOf<String>(*resources.getStringArray(R.array.social_drop_down_item))
        val adapter = StringListAdapter(mActivity, labelList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        label.adapter = adapter
        val visibilityContainer =
            rootView.findViewById<View>(R.id.contact_field_visibility_container)
        if (isDefaultOrGroup) {
            val visibilitySwitch =
                rootView.findViewById<SwitchCompat>(R.id.contact_field_visibility_switch)
            val visibilityText = rootView.findViewById<TextView>(R.id.contact_field_visibility)
            if (visibilitySwitch != null) {
                visibilitySwitch.setOnCheckedChangeListener(
                    VisibilityToggleListener(this,
                        mSocial, visibilityText, 1))
                if (mSocial.visibility.toInt() == 1) {
                    visibilitySwitch.isChecked = true
                    visibilityText.text = getString(R.string.visible)
                } else {
                    visibilitySwitch.isChecked = false
                    visibilityText.text = getString(R.string.not_visible)
                }
            }
        } else {
            visibilityContainer.visibility = View.GONE
        }
        clearButton.setOnClickListener(ContactEditClickListener(
            this, mSocial, rootView, isFirst, 4))
        value.addTextChangedListener(ContactFieldTextWatcher(this,
            clearButton,
            mSocial,
            isFirst,
            addButton, 3))
        if (!AppUtils.isEmpty(mSocial.networkId)) {
            value.setText(mSocial.networkId)
        } else {
            value.setText(null as String?)
        }
        addButton.setOnClickListener(AddFieldClickListener(this, rootView, addButton, 5))
        val editorHolder = EventEditorHolder(mActivity, label)
        editorHolder.editMode = true
        editorHolder.listener = ActivityFinishListener(mSocial, 14)
        label.onItemSelectedListener = editorHolder
        // Here 'Custom' gets no special case, and unknown labels go one place before the end: with
        // resource items [A, B, C] and a stored label X, the adapter becomes [A, B, X, C] and
        // index 2 is selected.
        if (!AppUtils.isEmpty(mSocial.label)) {
            labelList.size
            if (labelList.contains(mSocial.label)) {
                val i = labelList.indexOf(mSocial.label)
                if (i != -1) label.setSelection(i)
            } else {
                // Unknown labels are inserted before the last entry
                mSocial.label
                val list = ArrayList(labelList)
                list.add(list.size - 1, mSocial.label)
                synchronized(label) {
                    val oldAdapter = label.adapter as StringListAdapter
                    list.size
                    oldAdapter.setItems(list)
                    label.setSelection(list.indexOf(mSocial.label))
                }
            }
        }
        return rootView
    }

    /**
     * Rebuilds the whole form from iContact and rawContact. It empties contentContainer, binds the
     * name, organization, context or identity parts, avatar and cover, then appends rows in a
     * fixed order: about-me, phones, emails, websites, events, socials, addresses, notes and the
     * 'add more' row. It runs at the end of onCreate, on every onResume, and earlier in two insert
     * branches, so it has to give the same result when called repeatedly.
     */
    fun populateViews() {
        DialogUtils.hideKeyboard(mActivity)
        contentContainer!!.removeAllViews()
        // A missing contact is replaced by an empty one and the action is set to ADD_CONTACT.
        // createEmptyContact also fills rawContact, so the rawContact == null branches below run
        // only for a contact that has no primary raw contact.
        if (iContact == null) {
            AppLogger.error("mIContact is null, setting new contact manually")
            createEmptyContact()
            action = "bravatix.intent.action.ADD_CONTACT"
        }
        bindNameFields()
        bindOrganization()
        if (!isIdentityMode) {
            bindContext()
        } else {
            findViewById<View?>(R.id.add_contact_more)?.visibility = View.GONE
        }
        bindAvatar()
        loadCoverPhoto()
        if (isIdentityMode) {
            val aboutMeView =
                inflater!!.inflate(R.layout.add_contact_v2_aboutme_view, null)
            val aboutMeEdittext = aboutMeView.findViewById<EditText>(R.id.aboutme_edit_text)
            aboutMeEdittext.setText(iContact!!.getAbout_me())
            aboutMeEdittext.addTextChangedListener(AddContactTextWatcher(this, 7))
            contentContainer!!.addView(aboutMeView)
        }
        // Phones and emails always get at least one row. An empty list gets a blank entry from
        // addNewPhone or addNewEmail, which is stored in rawContact. Only the item at the last
        // index is bound with isFirst true, so the add button sits on the bottom row of each
        // group.
        if (rawContact == null) {
            AppLogger.error("iRawContact is null")
            contentContainer!!.addView(bindPhoneView(null, addNewPhone(), true))
        } else {
            val phones = rawContact!!.phone
            phones.size
            if (phones.size == 0) {
                contentContainer!!.addView(bindPhoneView(null, addNewPhone(), true))
            } else {
                for (phone in phones) {
                    if (phones.indexOf(phone) == phones.size - 1) {
                        contentContainer!!.addView(bindPhoneView(null, phone, true))
                    } else {
                        contentContainer!!.addView(bindPhoneView(null, phone, false))
                    }
                }
            }
        }
        if (rawContact == null) {
            AppLogger.error("iRawContact is null")
            contentContainer!!.addView(bindEmailView(null, addNewEmail(), true))
        } else {
            val emails = rawContact!!.email
            emails.size
            if (emails.size == 0) {
                contentContainer!!.addView(bindEmailView(null, addNewEmail(), true))
            } else {
                for (email in emails) {
                    if (emails.indexOf(email) == emails.size - 1) {
                        contentContainer!!.addView(bindEmailView(null, email, true))
                    } else {
                        contentContainer!!.addView(bindEmailView(null, email, false))
                    }
                }
            }
        }
        if (rawContact == null) {
            AppLogger.error("iRawContact is null")
            contentContainer!!.addView(bindWebsiteView(null, addNewWebsite(), true))
        } else {
            val websites = rawContact!!.website
            websites.size
            // Websites, events, socials and addresses get a blank row when empty only if an
            // earlier list has already cleared isNoExtraFields or the action is EDIT_CONTACT. The
            // lists are checked in order, so a contact with no websites but one event gets no
            // blank website row, yet gets blank social and address rows once the event clears the
            // flag.
            if (AppUtils.isListEmpty(websites)) {
                if (!isNoExtraFields || "bravatix.intent.action.EDIT_CONTACT".equals(action,
                        ignoreCase = true)
                ) {
                    contentContainer!!.addView(bindWebsiteView(null, addNewWebsite(), true))
                }
            } else {
                // A blank row added by addNewWebsite also lands in rawContact, so the next rebuild
                // sees a non-empty list here and clears the flag. This is one way later rebuilds
                // can show more blank rows than the first one.
                isNoExtraFields = false
                for (website in websites) {
                    if (websites.indexOf(website) == websites.size - 1) {
                        contentContainer!!.addView(bindWebsiteView(null, website, true))
                    } else {
                        contentContainer!!.addView(bindWebsiteView(null, website, false))
                    }
                }
            }
        }
        if (rawContact == null) {
            AppLogger.error("iRawContact is null")
            contentContainer!!.addView(bindEventView(null, addNewEvent(), true))
        } else {
            val events = rawContact!!.event
            events.size
            if (AppUtils.isListEmpty(events)) {
                if (!isNoExtraFields || "bravatix.intent.action.EDIT_CONTACT".equals(action,
                        ignoreCase = true)
                ) {
                    contentContainer!!.addView(bindEventView(null, addNewEvent(), true))
                }
            } else {
                isNoExtraFields = false
                for (event in events) {
                    if (events.indexOf(event) == events.size - 1) {
                        contentContainer!!.addView(bindEventView(null, event, true))
                    } else {
                        contentContainer!!.addView(bindEventView(null, event, false))
                    }
                }
            }
        }
        if (rawContact == null) {
            AppLogger.error("iRawContact is null")
            contentContainer!!.addView(bindSocialView(null, addNewSocial(), true))
        } else {
            val social = rawContact!!.social
            social.size
            if (AppUtils.isListEmpty(social)) {
                if (!isNoExtraFields || "bravatix.intent.action.EDIT_CONTACT".equals(action,
                        ignoreCase = true)
                ) {
                    contentContainer!!.addView(bindSocialView(null, addNewSocial(), true))
                }
            } else {
                isNoExtraFields = false
                for (mSocial in social) {
                    if (social.indexOf(mSocial) == social.size - 1) {
                        contentContainer!!.addView(bindSocialView(null, mSocial, true))
                    } else {
                        contentContainer!!.addView(bindSocialView(null, mSocial, false))
                    }
                }
            }
        }
        if (rawContact == null) {
            AppLogger.error("iRawContact is null")
            contentContainer!!.addView(bindAddressView(null, addNewAddress(), true))
        } else {
            // The counter restarts so that row tags count from address_view_0 on each rebuild that
            // has a raw contact.
            addressViewIndex = 0
            val addresses = rawContact!!.address
            addresses.size
            if (AppUtils.isListEmpty(addresses)) {
                if (!isNoExtraFields || "bravatix.intent.action.EDIT_CONTACT".equals(action,
                        ignoreCase = true)
                ) {
                    contentContainer!!.addView(bindAddressView(null, addNewAddress(), true))
                }
            } else {
                isNoExtraFields = false
                for (mAddress in addresses) {
                    if (addresses.indexOf(mAddress) == addresses.size - 1) {
                        contentContainer!!.addView(bindAddressView(null, mAddress, true))
                    } else {
                        contentContainer!!.addView(bindAddressView(null, mAddress, false))
                    }
                }
            }
        }
        // The add-note row is always inflated, but it is added only when extra fields exist or the
        // action is EDIT_CONTACT, and never for identities or group contacts. Its click listener
        // gets a null note and index -1 for a new note.
        val addNoteView = inflater!!.inflate(R.layout.contact_field_note_add, null)
        addNoteView.setOnClickListener(NoteEditClickListener(this, null, -1))
        val shouldAddNotes = !isNoExtraFields || "bravatix.intent.action.EDIT_CONTACT".equals(
            action, ignoreCase = true)
        if (shouldAddNotes && !isIdentityMode && !isGroupContact) {
            bindNotes(addNoteView)
            contentContainer!!.addView(addNoteView)
        }
        // Runs after bindNotes, which sets isNoExtraFields back to true when there are no notes.
        // Example: for ADD_CONTACT with one website and no notes, the website clears the flag, the
        // notes block is added, bindNotes sets the flag to true again, and the 'add more' row
        // appears as well.
        if (!isAddButtonShown && isNoExtraFields && !"bravatix.intent.action.EDIT_CONTACT".equals(
                action, ignoreCase = true)
        ) {
            val addButton = inflater!!.inflate(R.layout.contact_v2_add_more, null)
            contentContainer!!.addView(addButton)
            addButton.setOnClickListener(AddContactClickListener(this, 2))
        }
    }

    /**
     * Same row pattern as the email row, bound to Website.address with contact_field_labels. Label
     * matching treats 'Custom' as unknown and places such labels at index 0.
     */
    fun bindWebsiteView(view: View?, website: Website?, isFirst: Boolean): View {
        val rootView = if (view == null) inflater!!.inflate(R.layout.contact_field_container,
            null) else view
        val icon = rootView.findViewById<ImageView>(R.id.contact_field_icon)
        val label = rootView.findViewById<Spinner>(R.id.contact_field_label)
        val type = rootView.findViewById<Spinner>(R.id.contact_field_type)
        val value = rootView.findViewById<EditText>(R.id.contact_field_value)
        val clearButton = rootView.findViewById<View>(R.id.contact_field_edit_button)
        val addButton = rootView.findViewById<View>(R.id.contact_field_add_button)
        type.visibility = View.GONE
        if (!isFirst) {
            addButton.visibility = View.GONE
        } else if (addButton.visibility != View.INVISIBLE) {
            addButton.visibility = View.VISIBLE
        } else {
            addButton.visibility = View.INVISIBLE
        }
        val mWebsite = website ?: Website()
        mWebsite.toString()
        rootView.tag = mWebsite
        value.hint = mActivity.getString(R.string.social)
        icon.setImageDrawable(
            ContextCompat.getDrawable(mActivity, R.drawable.ic_custom_website))
        val labelList = listOf<String>(*resources.getStringArray(R.array.contact_field_labels))
        val adapter = StringListAdapter(mActivity, labelList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        label.adapter = adapter
        clearButton.setOnClickListener(ContactEditClickListener(
            this, mWebsite, rootView, isFirst, 2))
        val visibilityContainer =
            rootView.findViewById<View>(R.id.contact_field_visibility_container)
        if (isDefaultOrGroup) {
            val visibilitySwitch =
                rootView.findViewById<SwitchCompat>(R.id.contact_field_visibility_switch)
            val visibilityText = rootView.findViewById<TextView>(R.id.contact_field_visibility)
            if (visibilitySwitch != null) {
                visibilitySwitch.setOnCheckedChangeListener(
                    VisibilityToggleListener(this,
                        mWebsite, visibilityText, 4))
                if (mWebsite.visibility.toInt() == 1) {
                    visibilitySwitch.isChecked = true
                    visibilityText.text = getString(R.string.visible)
                } else {
                    visibilitySwitch.isChecked = false
                    visibilityText.text = getString(R.string.not_visible)
                }
            }
        } else {
            visibilityContainer.visibility = View.GONE
        }
        value.addTextChangedListener(ContactFieldTextWatcher(this,
            clearButton,
            mWebsite,
            isFirst,
            addButton, 2))
        if (!AppUtils.isEmpty(mWebsite.address)) {
            value.setText(mWebsite.address)
        } else {
            value.setText(null as String?)
        }
        addButton.setOnClickListener(AddFieldClickListener(this, rootView, addButton, 2))
        val editorHolder = EventEditorHolder(mActivity, label)
        editorHolder.editMode = true
        editorHolder.listener = ActivityFinishListener(mWebsite, 10)
        label.onItemSelectedListener = editorHolder
        if (!AppUtils.isEmpty(mWebsite.label)) {
            labelList.size
            if (labelList.contains(mWebsite.label) && "Custom" != mWebsite.label) {
                val i = labelList.indexOf(mWebsite.label)
                if (i != -1) label.setSelection(i)
            } else {
                mWebsite.label
                val list = ArrayList(labelList)
                list.add(0, mWebsite.label)
                synchronized(label) {
                    val oldAdapter = label.adapter as StringListAdapter
                    list.size
                    oldAdapter.setItems(list)
                    label.setSelection(list.indexOf(mWebsite.label))
                }
            }
        }
        return rootView
    }

    /**
     * Removes blank entries from rawContact before saving: phones without a number, emails and
     * websites without an address, events without a startDate, socials without a networkId and
     * notes without text. Each list sits in its own try, so a failure in one list, for example a
     * null list, still lets the others be processed. Lists are changed in place through their
     * iterators and then set back.
     */
    fun removeEmptyEntries() {
        try {
            val list = rawContact!!.phone
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                if (AppUtils.isEmpty(iterator.next().phoneNumber)) iterator.remove()
            }
            rawContact!!.setPhones(list)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        try {
            val list = rawContact!!.email
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                if (AppUtils.isEmpty(iterator.next().address)) iterator.remove()
            }
            rawContact!!.setEmails(list)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        try {
            val list = rawContact!!.event
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                if (AppUtils.isEmpty(iterator.next().startDate)) iterator.remove()
            }
            rawContact!!.setEvents(list)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        try {
            val list = rawContact!!.website
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                if (AppUtils.isEmpty(iterator.next().address)) iterator.remove()
            }
            rawContact!!.setWebsite(list)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        try {
            val list = rawContact!!.social
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                if (AppUtils.isEmpty(iterator.next().networkId)) iterator.remove()
            }
            rawContact!!.setSocial(list)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        try {
            val list = rawContact!!.address
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val address = iterator.next()
                val street1 = address.street1
                val street2 = address.street2
                val city = address.city
                val zip = address.zip
                val state = address.state
                val country = address.country
                // Only street1, street2, city, zip, state and country are tested. An address that
                // holds only a label, locality or coordinates therefore counts as empty and is
                // removed.
                if (AppUtils.isEmpty(street1) && AppUtils.isEmpty(street2) && AppUtils.isEmpty(
                        city) && AppUtils.isEmpty(zip) && AppUtils.isEmpty(state) && AppUtils.isEmpty(
                        country)
                ) {
                    iterator.remove()
                }
            }
            rawContact!!.setAddresses(list)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        try {
            val list = rawContact!!.notes
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                if (AppUtils.isEmpty(iterator.next().note)) iterator.remove()
            }
            rawContact!!.setNotes(list)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Appends a blank Social to rawContact's social list and returns it.
     */
    fun addNewSocial(): Social {
        val social = Social(null, null, null)
        try {
            val socials = rawContact!!.social
            socials.add(social)
            rawContact!!.setSocial(socials)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        return social
    }

    /**
     * Same pattern as addNewEmail for websites: a missing list is replaced, and the blank Website
     * is returned even if attaching it fails.
     */
    fun addNewWebsite(): Website {
        val website = Website()
        try {
            var sites = rawContact!!.website
            if (sites == null) {
                sites = ArrayList()
            }
            sites.add(website)
            rawContact!!.setWebsite(sites)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        return website
    }

    /**
     * Sends a newly cropped avatar to one of four destinations, checked in this order: identity,
     * group contact, editable remote person contact, and finally the local AddContactTask when
     * useLocalPhotoUpload is set. If none applies, nothing is uploaded here and the photo stays
     * only on the in-memory contact. The first three destinations put the avatar into its loading
     * state before sending.
     */
    fun uploadPhoto(file: File, filePath: String) {
        if (isIdentityMode) {
            val contact = iContact
            if (contact is Identity) {
                val iuid = contact.iuid
                // If building the multipart part throws, the identity request is still sent, with
                // a null part.
                var imagePart: MultipartBody.Part?
                try {
                    val name = file.name
                    imagePart = MultipartBody.Part.createFormData("data", name,
                        File(filePath).asRequestBody("image/*".toMediaTypeOrNull()))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    imagePart = null
                }
                // The JSON photo's data field holds the multipart part name 'data', the same name
                // given to createFormData above.
                val photo = Photo()
                photo.setData("data")
                avatarView!!.setLoading(true)
                ApiClientManager.getInstance().plainClient.attachPhotoToIdentity(
                    "identities/$iuid/photo/",
                    PhotoUploadModel(photo), imagePart
                ).enqueue(photoUploadCallback as Callback<Identity>)
            }
        } else if (isGroupContact) {
            // Group contacts upload the file path through UserApiService, with
            // MultiCallbackHandler code 4 holding the file.
            try {
                avatarView!!.setLoading(true)
                UserApiService().updatePhoto(iContact!!.mci, filePath, MultiCallbackHandler(this, file, 4))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else if (iContact!!.isRemoteAndNonReadOnlyPersonContact()) {
            // This branch uploads the photo's in-memory bytes instead of reading the file. It
            // therefore depends on onActivityResult setting the photo on iContact before calling
            // here, and it sends nothing when photoData is null.
            try {
                avatarView!!.setLoading(true)
                val iContactId = iContact!!.getIcontact_id()
                val photo = iContact!!.photo
                val uploadData = PhotoUploadData()
                val photoData: ByteArray? = photo.photoData
                if (photoData != null) {
                    try {
                        val imagePart = MultipartBody.Part.createFormData("photo1", "photo1",
                            photoData.toRequestBody("image/*".toMediaTypeOrNull()))
                        photo.setData("photo1")
                        uploadData.setPhotoJson(photo)
                        uploadData.setSource("remote_contact_edit")
                        // In RxJava the position of subscribeOn in the chain does not matter, so
                        // the request runs on the io scheduler and AddContactCallback codes 3
                        // (success) and 4 (error) run on the main thread.
                        uploadDisposable = ApiClientManager.getInstance().cachedClient
                            .uploadPhotoForIContact(iContactId, uploadData, imagePart)
                            .observeOn(MainThreadScheduler.mainThread())
                            .subscribeOn(RxSchedulers.io)
                            .subscribe(AddContactCallback(this, 3), AddContactCallback(this, 4))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else if (useLocalPhotoUpload) {
            // Local contacts pass the file's Uri to AddContactTask mode 0.
            AddContactTask(this, 0).execute(Uri.fromFile(file))
        }
    }

    /**
     * Same pattern as addNewEmail for addresses: a missing list is replaced, and the blank Address
     * is returned even if attaching it fails.
     */
    fun addNewAddress(): Address {
        val address = Address()
        try {
            var addresses = rawContact!!.address
            if (addresses == null) {
                addresses = ArrayList()
            }
            addresses.add(address)
            rawContact!!.setAddresses(addresses)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        return address
    }

    /**
     * Address rows hold five text fields, a label spinner, a country spinner and a map link. A
     * freshly inflated row is tagged 'AddContactV2:address_view_N' from addressViewIndex, which
     * then advances; a reused row keeps its tag.
     */
    fun bindAddressView(view: View?, address: Address?, isFirst: Boolean): View {
        val rootView = if (view == null) {
            inflater!!.inflate(R.layout.contact_field_address, null).also { aView ->
                aView.tag = "AddContactV2:address_view_$addressViewIndex"
                aView.tag as String
                addressViewIndex++
            }
        } else {
            view
        }
        val label = rootView.findViewById<Spinner>(R.id.contact_field_label)
        val country = rootView.findViewById<Spinner>(R.id.contact_field_address_country)
        val street1Field = rootView.findViewById<EditText>(R.id.contact_field_address_street_1)
        val street2Field = rootView.findViewById<EditText>(R.id.contact_field_address_street_2)
        val cityField = rootView.findViewById<EditText>(R.id.contact_field_address_city)
        val zipField = rootView.findViewById<EditText>(R.id.contact_field_address_zip)
        val stateField = rootView.findViewById<EditText>(R.id.contact_field_address_state)
        val clearButton = rootView.findViewById<View>(R.id.contact_field_edit_button)
        val addButton = rootView.findViewById<View>(R.id.contact_field_add_button)
        val mapSearchView = rootView.findViewById<TextView>(R.id.contact_field_use_map_text)
        // For the first row, the add button becomes VISIBLE only when the address already holds
        // data; a blank first address keeps it INVISIBLE.
        if (!isFirst) {
            addButton.visibility = View.GONE
        } else if (addButton.visibility != View.INVISIBLE && address!!.isDirty()) {
            addButton.visibility = View.VISIBLE
        } else {
            addButton.visibility = View.INVISIBLE
        }
        // A null address becomes a detached Address(null, null, null).
        val mAddress = address ?: Address(null, null, null)
        val labelList = listOf<String>(*resources.getStringArray(R.array.contact_field_labels))
        val labelAdapter = StringListAdapter(mActivity, labelList)
        label.adapter = labelAdapter
        val countryList = listOf<String>(*resources.getStringArray(R.array.country_list))
        val countryListAdapter = StringListAdapter(mActivity, countryList)
        // Only the label adapter gets the dropdown item layout; the country adapter keeps its
        // default dropdown view.
        labelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        country.adapter = countryListAdapter
        val visibilityContainer =
            rootView.findViewById<View>(R.id.contact_field_visibility_container)
        if (isDefaultOrGroup) {
            val visibilitySwitch =
                rootView.findViewById<SwitchCompat>(R.id.contact_field_visibility_switch)
            val visibilityText = rootView.findViewById<TextView>(R.id.contact_field_visibility)
            if (visibilitySwitch != null) {
                visibilitySwitch.setOnCheckedChangeListener(
                    VisibilityToggleListener(this,
                        mAddress, visibilityText, 0))
                if (mAddress.visibility.toInt() == 1) {
                    visibilitySwitch.isChecked = true
                    visibilityText.text = getString(R.string.visible)
                } else {
                    visibilitySwitch.isChecked = false
                    visibilityText.text = getString(R.string.not_visible)
                }
            }
        } else {
            visibilityContainer.visibility = View.GONE
        }
        clearButton.setOnClickListener(ClearAddressClickListener(
            this, mAddress, rootView, isFirst, clearButton))
        // All five watchers share one Address and receive the same add and clear buttons, with
        // codes 0 to 4 in field order: street1, street2, city, zip, state.
        street1Field.addTextChangedListener(AddressTextWatcher(this,
            mAddress,
            isFirst,
            addButton,
            clearButton, 0))
        street2Field.addTextChangedListener(AddressTextWatcher(this,
            mAddress,
            isFirst,
            addButton,
            clearButton, 1))
        cityField.addTextChangedListener(AddressTextWatcher(this,
            mAddress,
            isFirst,
            addButton,
            clearButton, 2))
        zipField.addTextChangedListener(AddressTextWatcher(this,
            mAddress,
            isFirst,
            addButton,
            clearButton, 3))
        stateField.addTextChangedListener(AddressTextWatcher(this,
            mAddress,
            isFirst,
            addButton,
            clearButton, 4))
        // Field text is restored for an address that has a label or holds data; other addresses
        // show blank fields.
        if (!AppUtils.isEmpty(mAddress.label) || mAddress.isDirty()) {
            // The text is set after the watchers are attached, so restoring an address also passes
            // each value through its watcher.
            street1Field.setText(mAddress.street1)
            street2Field.setText(mAddress.street2)
            cityField.setText(mAddress.city)
            zipField.setText(mAddress.zip)
            stateField.setText(mAddress.state)
            // The label is selected here and again by the block at the end of this method, which
            // also handles labels missing from the resource list.
            label.setSelection(labelAdapter.items.indexOf(mAddress.label), true)
            country.setSelection(countryListAdapter.items.indexOf(mAddress.country), true)
        } else {
            street1Field.setText(null as String?)
            street2Field.setText(null as String?)
            cityField.setText(null as String?)
            zipField.setText(null as String?)
            stateField.setText(null as String?)
        }
        addButton.setOnClickListener(AddFieldClickListener(this, rootView, addButton, 4))
        val labelHolder = EventEditorHolder(mActivity, label)
        labelHolder.editMode = true
        labelHolder.listener = ActivityFinishListener(mAddress, 13)
        label.onItemSelectedListener = labelHolder
        val countryHolder = EventEditorHolder(mActivity, country)
        // The country spinner reports changes to MultiCallbackHandler code 5 together with this
        // address, and its holder leaves editMode at its default.
        countryHolder.listener = MultiCallbackHandler(this, mAddress, 5)
        country.onItemSelectedListener = countryHolder
        // The map link passes this row and its label spinner to GroupPresetsClickListener2 code 0.
        mapSearchView.setOnClickListener(GroupPresetsClickListener2(
            this, rootView, label, 0))
        // Unknown labels go one place before the last entry, as in social rows, and 'Custom' has
        // no special case.
        if (!AppUtils.isEmpty(mAddress.label)) {
            labelList.size
            if (labelList.contains(mAddress.label)) {
                val i = labelList.indexOf(mAddress.label)
                if (i != -1) label.setSelection(i)
            } else {
                mAddress.label
                val list = ArrayList(labelList)
                list.add(list.size - 1, mAddress.label)
                synchronized(label) {
                    val oldAdapter = label.adapter as StringListAdapter
                    list.size
                    oldAdapter.setItems(list)
                    label.setSelection(list.indexOf(mAddress.label))
                }
            }
        }
        return rootView
    }

    /**
     * Looks up the fixed views of add_contact_layout_v2, shows the bottom bar, hides the loading
     * view and stores the layout inflater used by every row binder. The save button goes to
     * AddContactClickListener3 code 1 and the close button to code 0. onCreate wraps this call in
     * a try, so a failed lookup leaves the later fields null.
     */
    fun bindViews() {
        val saveButton = findViewById<View>(R.id.organization_save_btn)
        closeButton = findViewById(R.id.close_add_contact_btn)
        loadingView = findViewById(R.id.add_contact_loading_view)
        bottomView = findViewById(R.id.add_contact_bottom_view)
        bottomView!!.visibility = View.VISIBLE
        loadingView!!.visibility = View.GONE
        inflater = mActivity.layoutInflater
        nameSection = findViewById(R.id.add_contact_name_layout)
        coverStatusText = findViewById(R.id.addcontactv2_cover_status)
        coverButton = findViewById(R.id.addcontactv2_cover_change_button)
        organizationCompactView = findViewById(R.id.add_contact_organization_link_layout)
        organizationFullView = findViewById(R.id.add_contact_organization)
        contentContainer = findViewById(R.id.add_contact_container)
        saveButton.setOnClickListener(AddContactClickListener3(this, 1))
        closeButton!!.setOnClickListener(AddContactClickListener3(this, 0))
    }

    /**
     * Replaces iContact with a new person contact under a fresh unique key and attaches one new
     * raw contact from createRawContact, which also becomes rawContact. It clears
     * useLocalPhotoUpload, so a contact built here gets a cropped photo uploaded only by the
     * earlier branches of uploadPhoto.
     */
    fun createEmptyContact() {
        useLocalPhotoUpload = false
        val zero = 0L
        iContact = IContact(
            zero, null, zero, false, AppUtils.generateUniqueKey(), "person", null, null, null, null, null,
            null, null, null, null, null, null, zero, zero, zero, false, null, null, null, null, null,
            true, false, null, true, null, null, null, null)
        rawContact = createRawContact()
        val rawContacts = ArrayList<IRawContact>()
        rawContacts.add(rawContact!!)
        iContact!!.setIRawContacts(rawContacts)
    }

    /**
     * Shows the contact's context text and emoji. A non-empty emoji is drawn into a bitmap; when
     * there is no emoji, or drawing throws or gives null, the generic blurb icon is used instead.
     */
    fun bindContext() {
        val emojiIcon = findViewById<View>(R.id.add_contact_context_emoji) as ImageView
        val emoji = iContact!!.getContext_emoji()
        val text = iContact!!.getContext()
        if (AppUtils.isNotEmpty(emoji)) {
            val mActivity: Context = this.mActivity
            var emojiBitmap: Bitmap? = null
            try {
                // Render the emoji into a bitmap through a throwaway TextView
                val emojiTextView = TextView(mActivity)
                emojiTextView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                emojiTextView.text = emoji
                // The text size is 24sp converted to pixels with the display's scaled density; at
                // a scale of 3 the emoji is drawn at a text size of 72px.
                emojiTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    24.0f,
                    mActivity.resources.displayMetrics))
                emojiBitmap = AppUtils2.getBitmapFromView(emojiTextView)
            } catch (e: Exception) {
            }
            if (emojiBitmap != null) {
                emojiIcon.setImageBitmap(emojiBitmap)
            } else {
                emojiIcon.setImageDrawable(ContextCompat.getDrawable(this.mActivity,
                    R.drawable.ic_custom_blurb))
            }
        } else {
            emojiIcon.setImageDrawable(ContextCompat.getDrawable(this.mActivity,
                R.drawable.ic_custom_blurb))
        }
        (findViewById<View>(R.id.add_context_input) as EditText).also { contextInput ->
            contextInput.addTextChangedListener(AddContactTextWatcher(this, 6))
            // The context watcher, code 6, is attached before setText, so restoring the saved text
            // also passes through it.
            if (!AppUtils.isEmpty(iContact!!.getContext())) {
                contextInput.setText(text)
            } else {
                contextInput.setText(null as String?)
            }
        }
        // The emoji icon's clicks go to AddContactClickListener3 code 3.
        emojiIcon.setOnClickListener(AddContactClickListener3(this, 3))
    }

    /**
     * Rebuilds the form on every resume, including the first one right after onCreate. When
     * returning from another activity, onActivityResult runs before onResume, so model changes
     * made there show up in this rebuild.
     */
    final override fun onResume() {
        super.onResume()
        populateViews()
    }

    /**
     * Disposes only the subscription held in uploadDisposable. Retrofit calls enqueued elsewhere
     * in this class are not tracked here.
     */
    final override fun onDestroy() {
        super.onDestroy()
        val disposable = uploadDisposable
        if (disposable != null) {
            disposable.dispose()
        }
    }

    /**
     * Only request code 192 is handled. The permission names and permissionCallback go to
     * AppUtils2.handlePermissionResult, and the grant results are not passed on.
     */
    final override fun onRequestPermissionsResult(i: Int, ss: Array<String>, `is`: IntArray) {
        super.onRequestPermissionsResult(i, ss, `is`)
        if (i == 192) {
            AppUtils2.handlePermissionResult(ss, null, mActivity, null, permissionCallback)
        }
    }

    /**
     * Sets up the layout, sizes the header, then uses the intent action to decide which contact to
     * edit and how photos are uploaded. A failed lookup leaves iContact null, and the final
     * populateViews replaces it with an empty contact.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Starts at 3 so the identity action, which maps to actionIndex itself in the when below,
        // ends up in case 3.
        var actionIndex = 3
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_contact_layout_v2)
        coverImage = findViewById<View?>(R.id.addcontactv2_cover_image) as ImageView?
        val displayWidth: Int = try {
            // The display width comes from a cached value. A missing or non-Int entry throws,
            // which is caught and turned into 0, so the screen width is measured instead.
            CacheManager.getInstance()
            CacheManager.get("display_width", false) as Int
        } catch (ignore: Exception) {
            AppLogger.error("Exception while getting display displayWidth from cache")
            ignore.printStackTrace()
            0
        }
        val infoContainer =
            findViewById<View>(R.id.addcontactv2_info_container) as View?
        if (infoContainer == null) {
            AppLogger.error("info container is null, something wrong!")
        } else if (displayWidth > 0) {
            // The top padding is 24dp plus a third of the width minus 44dp. On a 1080px-wide
            // display at density 3 that is 72 + 360 - 132 = 300px.
            val expectedHeight = displayWidth / 3
            infoContainer.setPadding(0,
                AppUtils.dpToPx(24, BravaTix.instance) + expectedHeight - AppUtils.dpToPx(44,
                    BravaTix.instance), 0, 0)
        } else {
            val expectedHeight = AppUtils.getScreenWidth(mActivity) / 3
            infoContainer.setPadding(0,
                AppUtils.dpToPx(24, BravaTix.instance) + expectedHeight - AppUtils.dpToPx(44,
                    BravaTix.instance), 0, 0)
        }
        try {
            bindViews()
        } catch (ignore: Exception) {
            AppLogger.error("error while binding ui elements")
            ignore.printStackTrace()
        }
        val intent = getIntent()
        try {
            if (intent != null) {
                val extras = intent.extras
                if (extras != null) {
                    // Each extra is read, turned into a string and then discarded. The surrounding
                    // try keeps an extra that fails to load from stopping onCreate.
                    val iterator = extras.keySet().iterator()
                    while (iterator.hasNext()) {
                        Objects.toString(extras.get(iterator.next()))
                    }
                }
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
            AppLogger.error("Exception while dumping intent. Not doing anything.")
        }
        if (intent != null) {
            isRemoteOnly = intent.getBooleanExtra("AddContactV2:is_remote_only_contact", false)
        }
        this.action = intent.action
        // Fragment results under the key 'emoji' go to AddContactCallback2 code 3.
        supportFragmentManager.setFragmentResultListener("emoji",
            this,
            AddContactCallback2(this, 3))
        if (!AppUtils.isEmpty(this.action)) {
            // Maps actions to cases: 0 INSERT_OR_EDIT, 1 EDIT_CONTACT, 2 the platform ACTION_EDIT,
            // 3 identity edit, 4 the platform ACTION_INSERT_OR_EDIT, 5 ADD_CONTACT, 6 the platform
            // ACTION_INSERT. Any other action gives -1, which falls to the else branch and an
            // empty contact.
            actionIndex = when (this.action!!) {
                "bravatix.intent.action.INSERT_OR_EDIT" -> 0
                "bravatix.intent.action.EDIT_CONTACT" -> 1
                Intent.ACTION_EDIT -> 2
                "bravatix.intent.action.edit_identity" -> actionIndex
                Intent.ACTION_INSERT_OR_EDIT -> 4
                "bravatix.intent.action.ADD_CONTACT" -> 5
                Intent.ACTION_INSERT -> 6
                else -> -1
            }
            var contactName: String? = null
            var rawContactId: Long? = null
            when (actionIndex) {
                // Starts a blank contact, filled in with the number extra when one is given,
                // renders it, and then offers the add_contact_choice dialog.
                0 -> {
                    val numberToAdd = getIntent().getStringExtra("addContactV2.number.to.add")
                    createEmptyContact()
                    if (!AppUtils.isEmpty(numberToAdd)) {
                        addNewPhone().setPhoneNumber(numberToAdd)
                    }
                    populateViews()
                    getIntent().getStringExtra("addContactV2.number.to.add")
                    val builder = AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle)
                    builder.setItems(R.array.add_contact_choice, AddContactChoiceListener(this, 0))
                    builder.show()
                }
                // Loads the cached contact named by the key extra. A missing key or cache entry is
                // reported and leaves iContact null.
                1 -> {
                    useLocalPhotoUpload = true
                    val key = intent.getStringExtra("addContactV2.iContact.to.edit")
                    if (AppUtils.isEmpty(key)) {
                        AppUtils.reportError(null, null,
                            "empty key in intent in add contact v2 for action bravatix.intent.action.EDIT_CONTACT")
                    } else {
                        val iContactFromCache = IContactsCache.getInstance().get(key)
                        if (iContactFromCache == null) {
                            AppUtils.reportError(null, null,
                                "empty icontact from cache in add contact v2 with key " + key
                                        + " for action bravatix.intent.action.EDIT_CONTACT")
                        } else {
                            val primaryRawContact = iContactFromCache.primaryIRawContact
                            if (primaryRawContact != null) {
                                rawContactId = primaryRawContact.rawContactId
                            }
                            // Edit a deep copy so the cached contact stays untouched until saved
                            val mContact = deepCopy(iContactFromCache) as IContact?
                            iContact = mContact
                            if (mContact != null) {
                                val copiedRawContact = mContact.primaryIRawContact
                                rawContact = copiedRawContact
                                // The id taken from the cached original is written onto the copy's
                                // primary raw contact, so the copy carries that id even if the
                                // field does not survive serialization.
                                if (copiedRawContact != null && rawContactId != null) {
                                    copiedRawContact.setRawContactId(rawContactId)
                                }
                            } else {
                                val cachedRawContact = iContactFromCache.primaryIRawContact
                                if (cachedRawContact != null) {
                                    rawContact = cachedRawContact.clone()
                                }
                            }
                            // Group contacts turn on both the visibility switches and the group
                            // upload path.
                            if (iContact!!.isGroup()) {
                                isDefaultOrGroup = true
                                isGroupContact = true
                            }
                        }
                    }
                }
                // Handles an external edit Uri. This app's own authority names an iContact id in
                // the first path segment, which is looked up in the cache and then in the local
                // database; the platform contacts authority is resolved by numeric id. If nothing
                // is found, an empty contact is created and the action becomes ADD_CONTACT;
                // otherwise the action stays EDIT_CONTACT.
                2 -> {
                    useLocalPhotoUpload = true
                    this.action = "bravatix.intent.action.EDIT_CONTACT"
                    val uri = intent.data
                    if (uri != null) {
                        val auth = uri.authority!!
                        if (auth == "net.BravaTix.contacts") {
                            uri.toString()
                            var iContactId: String? = null
                            try {
                                iContactId = uri.pathSegments[0]
                                iContact = IContactsCache.getInstance().get(iContactId)
                            } catch (ignore: Exception) {
                                AppLogger.error("excpetion while reading data from intent")
                            }
                            if (iContact == null && iContactId != null) {
                                AppLogger.warn("IContact not found in cache. Querying local DB for iContactId: $iContactId")
                                val iContactDb: ContactDb? = ContactDbManager.getByIContactId(null, iContactId)
                                if (iContactDb != null) {
                                    iContact = iContactDb.toIContactWithRawContacts()
                                }
                            }
                        } else if (auth == "com.android.contacts") {
                            // ContentUris.parseId gives -1 for a Uri without a last segment, and a
                            // non-numeric segment is caught and also mapped to -1. The value is
                            // still passed to getIContactForContactId as a string.
                            val parseId: Long = try {
                                ContentUris.parseId(uri)
                            } catch (ex: NumberFormatException) {
                                AppLogger.error("Caught an illegal format trying to parse uri --> $uri")
                                -1L
                            }
                            iContact = ContactDbManager.getIContactForContactId(parseId.toString())
                        }
                    } else {
                        AppLogger.error("Input uri is not contacts uri. uri: $uri")
                    }
                    val contact = iContact
                    if (contact != null) {
                        rawContact = contact.primaryIRawContact
                    } else {
                        createEmptyContact()
                        this.action = "bravatix.intent.action.ADD_CONTACT"
                    }
                }
                // Identity edit: the cached object is deep-copied and must be an Identity,
                // otherwise an IllegalStateException ends onCreate. A missing cache entry leaves
                // iContact null and isIdentityMode false, so populateViews falls back to an empty
                // contact. Only the default identity gets visibility switches.
                3 -> {
                    val key = intent.getStringExtra("addContactV2.iContact.to.edit")
                    val contact = deepCopy(IContactsCache.getInstance().get(key)) as IContact?
                    iContact = contact
                    if (contact != null) {
                        if (contact !is Identity) {
                            throw IllegalStateException("IContact is not type of identity in identity edit mode")
                        }
                        val identity = contact
                        isIdentityMode = true
                        rawContact = contact.primaryIRawContact
                        if (identity.isDefault()) {
                            isDefaultOrGroup = true
                        }
                    }
                }
                // Collects phone, email and name from a platform insert-or-edit intent, builds an
                // empty contact with them, renders it and shows the add_contact_choice dialog
                // together with the phone number.
                4 -> {
                    var phoneNumber: String? = null
                    try {
                        phoneNumber = intent.getStringExtra("phone")
                        if (AppUtils.isEmpty(phoneNumber)) {
                            try {
                                @Suppress("UNCHECKED_CAST")
                                for (values in intent.extras!!.get("data") as ArrayList<ContentValues>) {
                                    // Without a 'phone' extra, every entry of the 'data' list is
                                    // visited and each overwrites phoneNumber, so the last entry's
                                    // data1 value wins.
                                    phoneNumber = values.get("data1") as String?
                                }
                            } catch (ignore: Exception) {
                                ignore.printStackTrace()
                            }
                        }
                    } catch (ignore: Exception) {
                        ignore.printStackTrace()
                    }
                    var email: String? = null
                    try {
                        email = intent.getStringExtra("email")
                        addEmail(email)
                    } catch (ignore: Exception) {
                        ignore.printStackTrace()
                    }
                    try {
                        contactName = intent.getStringExtra("name")
                    } catch (ignore: Exception) {
                        ignore.printStackTrace()
                    }
                    createEmptyContact()
                    if (!AppUtils.isEmpty(phoneNumber)) {
                        addNewPhone().setPhoneNumber(phoneNumber)
                    }
                    if (!AppUtils.isEmpty(email)) {
                        addEmail(email)
                    }
                    if (!AppUtils.isEmpty(contactName)) {
                        iContact!!.setName(Name(contactName))
                    }
                    populateViews()
                    val builder = AlertDialog.Builder(mActivity, R.style.AppCompatAlertDialogStyle)
                    builder.setItems(R.array.add_contact_choice, DialogOptionClickListener(
                        this,
                        phoneNumber, 0))
                    builder.show()
                }
                // Plain add: an empty contact with local photo upload turned off.
                5 -> {
                    useLocalPhotoUpload = false
                    createEmptyContact()
                }
                // Unlike case 4, every data1 entry in the 'data' list becomes its own phone. A
                // 'name' extra becomes a Name built from that one string.
                6 -> {
                    this.action = "bravatix.intent.action.ADD_CONTACT"
                    useLocalPhotoUpload = false
                    createEmptyContact()
                    try {
                        val phoneExtra = intent.getStringExtra("phone")
                        if (!AppUtils.isEmpty(phoneExtra)) {
                            addNewPhone().setPhoneNumber(phoneExtra)
                        } else {
                            try {
                                @Suppress("UNCHECKED_CAST")
                                for (values in intent.extras!!.get("data") as ArrayList<ContentValues>) {
                                    val number = values.get("data1") as String?
                                    addNewPhone().setPhoneNumber(number)
                                }
                            } catch (ignore: Exception) {
                                ignore.printStackTrace()
                            }
                        }
                        val nameExtra = intent.getStringExtra("name")
                        if (!AppUtils.isEmpty(nameExtra)) {
                            iContact!!.setName(Name(nameExtra))
                        }
                    } catch (ignore: Exception) {
                        ignore.printStackTrace()
                    }
                }
                else -> {
                    useLocalPhotoUpload = false
                    createEmptyContact()
                }
            }
            try {
                // When the is.new.contact extra is present it overrides the branch's choice.
                // startEditContact puts true, so useLocalPhotoUpload ends up false even for
                // EDIT_CONTACT, which had set it to true.
                if (intent.hasExtra("addContactV2.is.new.contact")) {
                    useLocalPhotoUpload = !intent.getBooleanExtra("addContactV2.is.new.contact", false)
                }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
        } else {
            useLocalPhotoUpload = false
            createEmptyContact()
        }
        try {
            // Renders the chosen contact. The onResume that follows renders it once more.
            populateViews()
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Validates and saves the edited contact. The name and organization are copied onto rawContact
     * first, and a name that is not dirty stops the save with the empty_contact message, so a
     * contact with only a phone number is refused. After blank entries are removed, local contacts
     * get any missing raw-contact ids and go to AddContactTask mode 1; remote-only or editable
     * remote person contacts are sent as a PUT of the whole IContact.
     */
    fun saveContact() {
        try {
            val mName = iContact!!.name
            mName?.updateNameForDisplayCache()
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        // A contact without a raw contact gets a fresh one here so the copies below have a target.
        if (rawContact == null) {
            rawContact = createRawContact()
            val rawContacts = ArrayList<IRawContact>()
            rawContacts.add(rawContact!!)
            iContact!!.setIRawContacts(rawContacts)
        }
        try {
            rawContact!!.setName(iContact!!.name)
            // The raw contact's organization list always holds exactly one entry, iContact's
            // organization.
            val organizations = ArrayList<Organization>()
            organizations.add(iContact!!.organization)
            rawContact!!.setOrganization(organizations)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        try {
            if (!rawContact!!.name.isDirty()) {
                val mActivity: Context = this.mActivity
                DialogUtils.showMessageDialog(mActivity, null, mActivity.applicationContext
                    .getString(R.string.empty_contact), null)
                return
            }
        } catch (ignore: Exception) {
            // An exception while checking the name also ends the save, with no message shown.
            ignore.printStackTrace()
            return
        }
        try {
            // Each getter and each entry's toString is called and the result discarded. Exceptions
            // are caught and the save continues.
            iContact!!.getNameString()
            iContact!!.organizationName
            iContact!!.organizationPosition
            iContact!!.organizationDepartment
            val photo = iContact!!.photo
            if (photo != null) {
                photo.toString()
            }
            for (phone in rawContact!!.phone) phone.toString()
            for (email in rawContact!!.email) email.toString()
            for (site in rawContact!!.website) site.toString()
            for (event in rawContact!!.event) event.toString()
            for (social in rawContact!!.social) social.toString()
            for (address in rawContact!!.address) address.toString()
            for (note in rawContact!!.notes) note.toString()
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        // Blank entries are removed only after the name check, so a refused save leaves the blank
        // rows in place for further editing.
        removeEmptyEntries()
        if (!isRemoteOnly && !iContact!!.isRemoteAndNonReadOnlyPersonContact()) {
            val contact = iContact
            if (contact != null) {
                val rawContacts = contact.getIRawContacts()
                if (rawContacts != null) {
                    for (mRawContact in rawContacts) {
                        // Only raw contacts with an empty irawcontact id get a new one; existing
                        // ids are kept.
                        if (mRawContact != null && AppUtils.isEmpty(mRawContact.getIrawcontact_id())) {
                            mRawContact.setIrawcontact_id(IRawContact.generateIRawContactId())
                        }
                    }
                }
            }
            AddContactTask(this, 1).execute(null, null, null)
            return
        }
        // The progress dialog stays up until ContactUpdateObserver code 1 handles the result. If
        // subscribe itself throws, the dialog is dismissed here and a toast is shown.
        DialogUtils.showProgressDialog(this.mActivity, "Updating contact...", "Please wait...", false)
        AccountDataStore.getInstance(this.mActivity).context
        val token = AccountDataStore.getSyncToken()
        val mActivity = this.mActivity
        val gson = GsonProvider.gsonLazy.value
        val updateCall = ApiClientFactory.createClientWithGson(mActivity, token, true, false, gson as Gson, 60)
            .editRemoteContact(iContact!!.getIcontact_id(), GenericPutModel(iContact))
        try {
            updateCall
                .subscribeOn(RxSchedulers.io)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(ContactUpdateObserver(this, 1))
        } catch (ex: Exception) {
            AppUtils.dismissProgressDialog()
            ex.printStackTrace()
            DialogUtils.showToast(BravaTix.instance, Toast.LENGTH_LONG, "Error while updating contact. Please try again later.")
        }
    }

    override fun onBackPressed() {
        DialogUtils.hideKeyboard(mActivity)
        // With unsaved changes, the discard/keep dialog appears and discardListener handles the
        // choice; without them the activity simply finishes.
        if (hasUnsavedChanges) {
            AppUtils.showConfirmDialog(mActivity,
                null,
                getString(R.string.discard_change_message),
                discardListener,
                null,
                BravaTix.instance.getString(R.string.discard),
                BravaTix.instance.getString(R.string.keep))
        } else {
            finish()
        }
    }

    /**
     * Each request code is checked in its own if, and only a result code of -1 (RESULT_OK) is
     * acted on. Model changes made here are shown by the populateViews call in the following
     * onResume, except for the note result, which rebuilds the notes block itself.
     */
    final override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        super.onActivityResult(i, i2, intent)
        // 2008: cropped avatar photo
        if (i == 2008 && intent != null && i2 == -1) {
            val uri = intent.getParcelableExtra<Uri>("cropped_image_uri")
            if (uri != null) {
                hasUnsavedChanges = true
                uri.toString()
                // A Uri that cannot be mapped to a file path stops processing with a toast; by
                // then hasUnsavedChanges is already set.
                val filePath = AppUtils.getFilePathFromUri(this.mActivity.contentResolver, uri)
                com.bravatix.utils.AppLogger.info("CropPhotoLogs AddContact File path from uri: " + filePath)
                if (filePath == null) {
                    AppUtils.showToast(getString(R.string.choose_smaller_image))
                    AppLogger.error("PhotoCropLogs file path is null")
                    return
                }
                val file = File(filePath)
                // The photo is set on both iContact and rawContact before uploadPhoto runs,
                // because the remote branch of uploadPhoto reads the photo back from iContact.
                val photo = Photo(uri, AppUtils.getMimeType(filePath))
                photo.fillDataFromUri(this.mActivity)
                if (iContact != null) {
                    iContact!!.setPhoto(photo)
                }
                if (rawContact != null) {
                    rawContact!!.setPhoto(photo)
                }
                bindAvatar()
                uploadPhoto(file, filePath)
            }
        }
        // 2003: picked cover image, sent on to cropping
        if (i == 2003 && intent != null && i2 == -1) {
            // Only the first picked item is used. Its string form is parsed back into a Uri and
            // sent to ImageCropActivity, whose result comes back as request 2009.
            val pickedItems = intent.getParcelableArrayListExtra<Parcelable>("intent.data.documentPicker.parcelable")
            if (pickedItems != null) {
                val parcelables =
                    intent.getParcelableArrayListExtra<Parcelable>("intent.data.documentPicker.parcelable")!!
                        .toTypedArray()
                if (parcelables.isNotEmpty()) {
                    val mActivity = this.mActivity
                    val contentUri = Uri.parse(parcelables[0].toString())
                    val cropIntent = Intent(mActivity, ImageCropActivity::class.java)
                    cropIntent.putExtra("ImageCropActivity:imageUri", contentUri)
                    startActivityForResult(cropIntent, 2009)
                }
            }
        }
        var address: Address? = null
        // 1601: result of the note editor
        if (i == 1601 && i2 == -1) {
            hasUnsavedChanges = true
            try {
                val deleteNote = intent!!.getBooleanExtra("editNoteActivity.delete.note", false)
                val note = intent.getParcelableExtra<Note>("editNoteActivity.update.note")
                val isNewNote = intent.getBooleanExtra("editNoteActivity.new.note", true)
                val noteIndex = intent.getIntExtra("editNoteActivity.index", -1)
                // Three outcomes: a delete removes the note at the stored index; a new note is
                // added only when its text is non-empty, otherwise the current list is kept; an
                // existing note is replaced at its index.
                val notes = if (deleteNote) {
                    rawContact!!.removeNote(noteIndex)
                } else {
                    if (isNewNote) {
                        if (!AppUtils.isEmpty(
                                note!!.note)
                        ) rawContact!!.addNewNote(note) else rawContact!!.notes
                    } else {
                        rawContact!!.updateNote(note, noteIndex)
                    }
                }
                // The resulting list is set back on rawContact only when the action is
                // EDIT_CONTACT.
                if (!AppUtils.isEmpty(action) && action!!.equals("bravatix.intent.action.EDIT_CONTACT", ignoreCase = true)) {
                    rawContact!!.setNotes(notes)
                }
            } catch (ex: Exception) {
                AppLogger.error("crashed while processing new note")
                ex.printStackTrace()
            }
            // The notes block is rebuilt right away from the add-note row inside contentContainer.
            // If that row is absent, bindNotes catches the null view and nothing is shown.
            bindNotes(contentContainer!!.findViewById(R.id.contact_field_note_add))
        }
        // 2005: contact picked to add the number to
        if (i == 2005 && i2 == -1) {
            // Resolves the picked contact the same way as case 2 of onCreate, appends the phone
            // number from the extra to its primary raw contact, caches it under a fresh key and
            // opens a new AddContactV2 to edit it, or to add a new contact when none was found.
            val contactUri = intent!!.data
            AppLogger.debug("contactUri: $contactUri")
            val mActivity = this.mActivity
            val phone = intent.getStringExtra("com.bravatix.intent.extras.extra_data_key")
            var contact: IContact?
            if (contactUri != null) {
                val auth = contactUri.authority!!
                if (auth == "net.BravaTix.contacts") {
                    contactUri.toString()
                    val iContactId = contactUri.pathSegments[0]
                    contact = IContactsCache.getInstance().get(iContactId)
                    if (contact == null) {
                        AppLogger.warn("IContact not found in cache. Querying local DB for iContactId: $iContactId")
                        contact = ContactDbManager.getByIContactId(null, iContactId)?.toIContactWithRawContacts()
                    }
                } else if (auth == "com.android.contacts") {
                    val parseId: Long = try {
                        ContentUris.parseId(contactUri)
                    } catch (ignore: NumberFormatException) {
                        AppLogger.error("Caught an illegal format trying to parse uri --> $contactUri")
                        -1L
                    }
                    contact = ContactDbManager.getIContactForContactId(parseId.toString())
                } else {
                    contact = null
                }
            } else {
                AppLogger.error("Input uri is not contacts uri. uri: $contactUri")
                contact = null
            }
            // Any failure while appending the phone, such as a missing primary raw contact, is
            // ignored and the contact is opened unchanged.
            try {
                if (contact != null && !AppUtils.isEmpty(phone)) {
                    val mPhone = Phone(phone)
                    var mPhones = contact.primaryIRawContact!!.phone
                    if (mPhones == null) {
                        mPhones = ArrayList()
                    }
                    mPhones.add(mPhone)
                    contact.primaryIRawContact!!.setPhones(mPhones)
                }
            } catch (ignore: Exception) {
            }
            // The new editor takes this screen's place, since this activity finishes right after
            // starting it.
            val editIntent = Intent(mActivity, AddContactV2::class.java)
            if (contact != null) {
                editIntent.action = "bravatix.intent.action.EDIT_CONTACT"
                val key = AppUtils.generateUniqueKey()
                IContactsCache.getInstance().put(key, contact)
                editIntent.putExtra("addContactV2.iContact.to.edit", key)
                editIntent.putExtra("addContactV2.is.new.contact", true)
            } else {
                editIntent.action = "bravatix.intent.action.ADD_CONTACT"
            }
            mActivity.startActivityForResult(editIntent, 2004)
            this.mActivity.finish()
        }
        // 2009: cropped cover photo
        if (i == 2009 && i2 == -1) {
            // The cover is set locally as a Photo on the cropped file path before loadCoverPhoto
            // runs. The change button is then disabled and the status text shows the uploading
            // message.
            val path = intent!!.getStringExtra("ImageCropActivity:filePath")
            val contact = iContact
            if (contact != null && path != null) {
                contact.setCover(Cover(null as String?, Photo(Uri.parse(path), null)))
            }
            loadCoverPhoto()
            if (!AppUtils.isEmpty(path)) {
                coverButton!!.isEnabled = false
                coverStatusText!!.text = getString(R.string.att_uploading)
                isCoverUploading = true
                val apiClient: BravaTixApiClient2 = ApiClientFactory.createClient(BravaTix.instance,
                    AccountDataStore.getSyncToken(), false, false)
                val iuid = iContact!!.iuid
                val filePath = intent.getStringExtra("ImageCropActivity:filePath")
                val baseCb = AddContactCallback2(this, 6)
                // The upload needs the contact's iuid; without it the no-data error is shown. Each
                // of the three outcomes (a response, a failure, or a missing iuid) calls
                // baseCb.resetSaveState(), and an unsuccessful response also shows the API error.
                if (!AppUtils.isEmpty(iuid)) {
                    var multipart: MultipartBody.Part?
                    if (filePath != null) {
                        try {
                            val name = File(filePath).name
                            multipart = MultipartBody.Part.createFormData("data", name,
                                File(filePath).asRequestBody("image/*".toMediaTypeOrNull()))
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            multipart = null
                        }
                    } else {
                        multipart = null
                    }
                    val model = PhotoUploadModel()
                    // The model's photo data field holds the multipart part name 'data', and its
                    // source is 'group_edit'.
                    model.photo.setData("data")
                    model.source = "group_edit"
                    apiClient.updateUserCoverPhoto(iuid, model, multipart).enqueue(
                        object : Callback<ResponseBody> {
                            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                if (!response.isSuccessful) AppUtils.showApiError(ApiError(response))
                                baseCb.resetSaveState()
                            }

                            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                AppUtils.showApiError(ApiError(t))
                                baseCb.resetSaveState()
                            }
                        })
                } else {
                    AppUtils.showApiError(ApiError.noDataError())
                    baseCb.resetSaveState()
                }
            } else {
                DialogUtils.showToast(this.mActivity, Toast.LENGTH_LONG, getString(R.string.choose_smaller_image))
            }
        }
        // 3000: location picked on the map for an address
        if (i == 3000 && i2 == -1) {
            // Applies a location picked on the map to an address. Any exception, including an
            // index beyond the list, is caught and printed.
            try {
                val locationData: LocationUiData? =
                    if (intent == null || !intent.hasExtra("key_location_data")) {
                        null
                    } else {
                        intent.getParcelableExtra("key_location_data")
                    }
                if (locationData != null) {
                    if (!AppUtils.isListEmpty(rawContact!!.address)) {
                        // The target index is read from the activity's own launching intent, not
                        // from the result. An index of -1 leaves address null, so nothing changes;
                        // with an empty address list a new Address is used instead.
                        val index = getIntent().getIntExtra("AddContactV2:selected_address_view", -1)
                        if (index >= 0) {
                            address = rawContact!!.address[index]
                        }
                    } else {
                        address = Address()
                    }
                    if (address != null) {
                        address.setLatlong(locationData.latLng.latitude, locationData.latLng.longitude)
                        // A null or empty street1 gets the default_street text before the picked
                        // address is applied.
                        if (address.street1 == null) {
                            address.setStreet1(this.mActivity.getString(R.string.default_street))
                        } else if (address.street1.isEmpty()) {
                            address.setStreet1(this.mActivity.getString(R.string.default_street))
                        }
                        val sAddress = locationData.address
                        if (sAddress != null) {
                            address.setCity(sAddress.city)
                            address.setState(sAddress.state)
                            address.setCountry(sAddress.country)
                            address.setZip(sAddress.zip)
                            address.setLocality(sAddress.locality)
                            // Street lines from the picked location are copied only when both
                            // street1 and street2 are empty at this point.
                            if (AppUtils.isEmpty(address.street1) && AppUtils.isEmpty(address.street2)) {
                                if (sAddress.street1 != null) {
                                    address.setStreet1(sAddress.street1)
                                }
                                if (sAddress.street2 != null) {
                                    address.setStreet2(sAddress.street2)
                                }
                            }
                        }
                        // The label also comes from the activity's own intent, so a missing extra
                        // sets it to null.
                        address.setLabel(getIntent().getStringExtra("AddContactV2:selecetd_address_label"))
                        // A new Address is not in the list yet, so indexOf gives -1 and it is
                        // appended; an existing one is written back at its own index.
                        val index = rawContact!!.address.indexOf(address)
                        if (index >= 0) {
                            rawContact!!.address[index] = address
                        } else {
                            rawContact!!.address.add(address)
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.message
                ex.printStackTrace()
            }
        }
    }

    companion object {
        /** A copy made by serializing, so edits to it leave the cached contact unchanged. */
        @JvmStatic
        fun deepCopy(source: Any?): Any? {
            if (source == null) return null
            // Java serialization round trip: every object reached must implement Serializable,
            // otherwise writeObject throws NotSerializableException.
            val bytes = ByteArrayOutputStream()
            ObjectOutputStream(bytes).use { it.writeObject(source) }
            return ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() }
        }

        const val DEFAULT_MODE = 0

        /**
         * Hands a contact to a new AddContactV2 through IContactsCache under a fresh key, since
         * only the key travels in the intent, and marks it as new, which turns off local photo
         * upload in onCreate. A null contact opens an empty add screen instead. The result comes
         * back as request 2004.
         */
        @JvmStatic
        fun startEditContact(activity: Activity, contact: IContact?) {
            val i = Intent(activity, AddContactV2::class.java)
            if (contact != null) {
                i.action = "bravatix.intent.action.EDIT_CONTACT"
                val key: String = AppUtils.generateUniqueKey()
                IContactsCache.getInstance().put(key, contact)
                i.putExtra("addContactV2.iContact.to.edit", key)
                i.putExtra("addContactV2.is.new.contact", true)
            } else {
                i.action = "bravatix.intent.action.ADD_CONTACT"
            }
            activity.startActivityForResult(i, 2004)
        }

        /**
         * Builds a new person contact with one raw contact and, for a non-empty number, one phone.
         * It caches the contact under a fresh key and starts the INSERT_OR_EDIT flow with both the
         * key and the number as extras.
         */
        @JvmStatic
        fun startInsertWithNumber(activity: Activity, phoneNumber: String?) {
            val zero = 0L
            val iContact = IContact(
                zero, null, zero, false, AppUtils.generateUniqueKey(), "person", null, null, null, null, null,
                null, null, null, null, null, null, zero, zero, zero, false, null, null, null, null, null,
                true, false, null, true, null, null, null, null)
            val iRawContact = IRawContact(false, false)
            if (AppUtils.isEmpty(iRawContact.getIrawcontact_id())) {
                iRawContact.setIrawcontact_id(IRawContact.generateIRawContactId())
            }
            val iRawContactList = ArrayList<IRawContact>()
            iRawContactList.add(iRawContact)
            iContact.setIRawContacts(iRawContactList)
            if (!AppUtils.isEmpty(phoneNumber)) {
                val phone = Phone(phoneNumber)
                val phoneList = ArrayList<Phone>()
                phoneList.add(phone)
                iRawContact.setPhones(phoneList)
            }
            val addContactIntent = Intent(activity, AddContactV2::class.java)
            val key: String = AppUtils.generateUniqueKey()
            IContactsCache.getInstance().put(key, iContact)
            addContactIntent.putExtra("addContactV2.iContact.to.edit", key)
            addContactIntent.action = "bravatix.intent.action.INSERT_OR_EDIT"
            addContactIntent.putExtra("addContactV2.number.to.add", phoneNumber)
            activity.startActivityForResult(addContactIntent, 2004)
        }

        /**
         * A raw contact whose generated id is empty gets a new id, rawContactId 0 and base version
         * -1. One that already has an id is returned as constructed.
         */
        @JvmStatic
        fun createRawContact(): IRawContact {
            val rawContact = IRawContact(false, false)
            if (AppUtils.isEmpty(rawContact.getIrawcontact_id())) {
                rawContact.setIrawcontact_id(IRawContact.generateIRawContactId())
                rawContact.setRawContactId(0L)
                rawContact.setBase_Version(-1L)
            }
            return rawContact
        }

        /**
         * Casts iContact to Identity, so it may be called only in identity mode; otherwise a
         * ClassCastException is thrown. The response goes to AddContactCallback2 code 5.
         */
        @JvmStatic
        fun deleteIdentityPhoto(v: AddContactV2) {
            ApiClientManager.getInstance().plainClient
                .deletePhotoFromIdentity("identities/" + (v.iContact as Identity).iuid + "/photo/")
                .enqueue(AddContactCallback2(v, 5) as Callback<ResponseBody>)
        }

        /**
         * Remote delete of an iContact photo. The subscription replaces uploadDisposable so
         * onDestroy disposes it, and success and error go to AddContactCallback codes 1 and 2.
         */
        @JvmStatic
        fun deleteContactPhoto(v: AddContactV2) {
            try {
                v.avatarView!!.setLoading(true)
                val iContactId = v.iContact!!.getIcontact_id()
                try {
                    v.uploadDisposable = ApiClientManager.getInstance().cachedClient
                        .deletePhotoForIContact(iContactId)
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribeOn(RxSchedulers.io)
                        .subscribe(AddContactCallback(v, 1), AddContactCallback(v, 2))
                } catch (exc2: Exception) {
                    exc2.printStackTrace()
                }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
        }

        /**
         * Shows the clear button only while the address holds data.
         */
        @JvmStatic
        fun updateAddressVisibility(v: AddContactV2, address: Address, clearButton: View) {
            if (address.isDirty()) {
                clearButton.visibility = View.VISIBLE
            } else {
                clearButton.visibility = View.GONE
            }
        }
    }
}
