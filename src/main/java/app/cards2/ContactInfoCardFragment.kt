/*
 * Shows one contact's details as a vertical list of rows built from the contact's primary raw
 * contact: phone, email, website, event, social, address and note rows, each wired to call,
 * message, open or edit actions, with an empty state when no row was added. loadData is called
 * from several lifecycle and contact-change callbacks and runs renderContactDetails, which resets
 * shared state and then has renderRows rebuild the whole list. Address rows start a location
 * picker or an address options dialog. The chosen address index and type are kept in the card's
 * mBundle between the click and the result, and onActivityResult reads them back to change
 * iRawContact's addresses or notes. Each change is then saved through a remote contact update, an
 * identity update or a background task, chosen by the kind of contact.
 */
package app.cards2

import android.content.Intent
import android.os.AsyncTask
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.callbacks.ToolbarClickListener
import ui.DialogUtils
import app.dispatch5.TypedCallbackDispatcher
import features.FeatureFlags
import app.infocard.AddressOptionsDialog
import app.location.ui.LocationUiData
import app.login2.BackgroundTask
import app.network.ApiClientFactory
import app.notes.NoteClickListener
import schedulers.RxSchedulers
import mainthread.MainThreadScheduler
import app.video.ClickDispatcher
import com.fenvarix.PresenterCardView
import com.google.gson.Gson
import com.bravatix.adapters.SharingOptionsClickListener
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.location.LocationPickerActivity
import com.bravatix.models.Address
import com.bravatix.models.Card
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.GenericPutModel
import com.bravatix.models.IContact
import com.bravatix.models.IContactsCache
import com.bravatix.models.IRawContact
import com.bravatix.models.Identity
import com.bravatix.models.Note
import com.bravatix.models.Social
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.GsonProvider
import com.eltavik.helperclasses.AccountDataStore
import com.eltavik.helperclasses.ContactProviderHelper
import net.BravaTix.BravaTix
import net.BravaTix.R

/**
 * Open so other cards can extend it; the card's label is set to "Contact" on construction, the
 * same label createProfileCard gives its Card.
 */
open class ContactInfoCardFragment : BaseCardFragment() {
    /**
     * Exposed as a plain field to Java callers. renderRows replaces it with the contact's primary
     * raw contact on every render, and the note and address edits in onActivityResult and
     * saveLocationResult change this object, so they act on whichever raw contact was rendered
     * last.
     */
    @JvmField
    var iRawContact: IRawContact? = null
    /**
     * Set in onViewCreated; renderRows empties and refills it on every render. onResume and
     * renderContactDetails dereference it with !!, so they rely on onViewCreated having run first.
     */
    var masterLayoutContainer: LinearLayout? = null
    /**
     * Holds the container_temp row. renderRows shows that row with its add button when the contact
     * is locally available but has no raw contact and no contacts permission, and hides it again
     * once a raw contact exists.
     */
    var frameContainer: FrameLayout? = null
    /**
     * When false, renderRows returns right after the address rows and the notes section is never
     * built.
     */
    var showNotes: Boolean = true
    /**
     * Decides whether notes get the add-note prompt and visible edit buttons; renderRows
     * recomputes it from the contact on every render.
     */
    var canEditNotes: Boolean = true
    /**
     * When false, no Home or Work add-address rows are created; existing addresses are still
     * listed.
     */
    var canAddAddresses: Boolean = true
    // stays true while no row has been added; a true value leads to the empty state
    var hasContent: Boolean = true
    /**
     * One shared instance is set on every note row and on each note's text view; renderRows tags
     * each of those views with its Note.
     */
    val noteClickListener: NoteClickListener = NoteClickListener(2)
    /**
     * Handed to every AddressOptionsDialog that showAppChooser opens.
     */
    val addressChooserCallback: TypedCallbackDispatcher = TypedCallbackDispatcher(this@ContactInfoCardFragment, 29)

    init {
        this.mLabelDisplay = "Contact"
    }

    /**
     * A failure while setting the content layout is only printed, so the fragment goes on to its
     * view callbacks even without the card layout in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setCardContentView(R.layout.fragment_info_card_v2)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Looks up the row container and the empty-view frame that renderRows fills. A loadData call
     * before this point fails at the !! in renderContactDetails, and loadData only logs that
     * error.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils2.disableLayoutTransitions(view)
        this.masterLayoutContainer = view.findViewById(R.id.ll_container)
        this.frameContainer = view.findViewById(R.id.frame_empty_view_container)
    }

    /**
     * Makes the notes row clickable again, and through refreshClickableStates re-enables address
     * rows that onAddressSelected or onAddressTypeSelected disabled.
     */
    override fun onResume() {
        super.onResume()
        val notesRow: View? = this.masterLayoutContainer!!
            .findViewWithTag("Notes")
        if (notesRow != null) {
            notesRow.isClickable = true
        }

        this.refreshClickableStates()
    }

    /**
     * Sends the same two local broadcasts as any other update, but with a null contact and
     * isNoteOnlyUpdate false, so the second intent carries neither a cache key nor the keep extra.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.broadcastContactUpdate(null, false)
    }

    override fun getSettingsViewHolderIfAny(): PresenterCardView? {
        return null
    }

    override fun handleExternalData() {
    }

    /**
     * Stores the new contact before loadData so the rebuild reads it; loadData still renders only
     * while the card is shown to the user.
     */
    override fun onIContactChanged(iContact: IContact) {
        super.onIContactChanged(iContact)
        mIContact = iContact
        loadData()
    }

    /**
     * One of several entry points into loadData. Because renderRows clears the container first,
     * repeated calls rebuild the list instead of appending to it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.loadData()
    }

    /**
     * Covers the card with the full-screen loader until the remote load completes.
     */
    override fun onIContactLoadingStartedFromRemoteSource() {
        super.onIContactLoadingStartedFromRemoteSource()
        this.setStateFullScreenLoader()
    }

    /**
     * Clears the loader with the success state and then re-renders with the freshly loaded
     * contact; the render may still switch the card to the empty state after that.
     */
    override fun onIContactLoadingCompletedFromRemoteSource() {
        super.onIContactLoadingCompletedFromRemoteSource()
        this.setStateSuccess()
        this.loadData()
    }

    override fun onCardDataChanged(card: Card) {
    }

    /**
     * Does nothing while the card is not shown to the user, so a contact change on a hidden card
     * leaves the old rows until the next call. A null contact is only logged. Any exception thrown
     * before renderContactDetails reaches its own try block is logged by message and swallowed.
     */
    override fun loadData() {
        if (this.isShownToUser) {
            try {
                if (mIContact != null) {
                    this.renderContactDetails()
                } else {
                    AppLogger.log("iContact is null")
                }
            } catch (e: Exception) {
                AppLogger.log("something went wrong")
                AppLogger.log(e.message)
            }
        }

    }

    /**
     * Clears the address flags and the selected address index left by the previous render, resets
     * hasContent, re-enables rows, builds the rows, and then decides on the empty state.
     */
    fun renderContactDetails() {
        mBundle!!.remove("InfoCardFragmentV2:is_work_address_available")
        mBundle!!.remove("InfoCardFragmentV2:is_home_address_available")
        // After this removal, until the next address click stores an index, reads of
        // address_selected fall back to Bundle.getInt's default of 0.
        mBundle!!.remove("InfoCardFragmentV2:address_selected")
        // Reset before building, so a contact with no rows can reach the empty state even when the
        // previous contact had rows.
        this.hasContent = true
        this.refreshClickableStates()
        val notesRow: View? = this.masterLayoutContainer!!.findViewWithTag("Notes")
        if (notesRow != null) {
            notesRow.isClickable = true
        }

        try {
            // The empty state is considered only when renderRows built the list. Its false returns
            // come from a missing container or a missing raw contact, and those paths set their
            // own state or none.
            if (this.renderRows())
                showEmptyStateIfNoContent()

        } catch (e: Exception) {
            // A failure while building rows shows a generic error toast; rows added before the
            // failure stay in the container.
            DialogUtils.showToast(mActivity, Toast.LENGTH_LONG, getString(R.string.generic_error))
            AppLogger.log("something went wrong")
            AppLogger.log(e.message)
            e.printStackTrace()
        }
    }

    /**
     * Acts only when no row was added and the host activity is the contact details view. A contact
     * whose showConnect() is true gets the empty state with a connect button wired through
     * ClickDispatcher. Otherwise the plain message is used, and resetUiStatus runs before the
     * state is set.
     */
    private fun showEmptyStateIfNoContent() {
        if (this.hasContent) {
            if (mActivity is NextGenContactDetailsView) {
                val detailsContact = (mActivity as NextGenContactDetailsView).contact
                val model: EmptyViewModel
                if (detailsContact != null && detailsContact.showConnect()) {
                    model = EmptyViewModel(
                            mActivity.getString(R.string.text_empty_state_with_cta),
                            R.drawable.ic_welcome,
                            mActivity.getString(R.string.add_connect),
                            ClickDispatcher(this@ContactInfoCardFragment, 27),
                            false)

                } else {
                    model = EmptyViewModel(
                            mActivity.getString(R.string.text_empty_state),
                            R.drawable.ic_welcome,
                            false)
                    this.resetUiStatus()
                }
                this.setStateEmpty(model)

            }
        }
    }

    // returns false when rendering stopped before the rows were built
    private fun renderRows(): Boolean {
        // Returning false here also skips the empty state, so a card whose view is not yet created
        // changes nothing on screen.
        if (masterLayoutContainer == null) {
            AppLogger.log("mMasterLayoutContainer is null")
            return false
        } else {
            // Starting from an empty container keeps repeated renders from stacking duplicate
            // rows.
            masterLayoutContainer!!.removeAllViews()

            try {
                // These flags are set again on every render from the current contact, so a
                // read-only contact rendered earlier does not disable notes or address adding for
                // an editable one.
                this.canEditNotes = true
                this.canAddAddresses = true
                // Notes stay editable only when isMyContact and isLocallyAvailableContact are both
                // true and isGroup is false. For example, a group contact gets canEditNotes false
                // even when the other two flags are true.
                if (!this.mIContact!!.isMyContact || !this.mIContact!!.isLocallyAvailableContact || this.mIContact!!.isGroup) {
                    this.canEditNotes = false
                }

                if (this.mIContact!!.isRemoteAndReadOnlyContact) {
                    this.canAddAddresses = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (this.iRawContact != null) {
                this.iRawContact!!.toString()
            }

            // The raw contact is re-read from mIContact on each render, so it matches the contact
            // as of this call.
            this.iRawContact = mIContact!!.primaryIRawContact
            val rowToAdd = frameContainer!!.findViewById<View>(R.id.container_temp)
            // Every branch without a raw contact returns false, so showEmptyStateIfNoContent never
            // runs for it. The developer-only empty states appear only when mIntouchAccountManager
            // reports isDeveloper; other users keep whatever state the card already had.
            if (this.iRawContact == null) {
                if (mIContact!!.isLocallyAvailableContact) {
                    if (ContactProviderHelper.hasContactsPermission(mActivity)) {
                        if (mIntouchAccountManager!!.isDeveloper) {
                            this.setStateEmpty(EmptyViewModel(
                                    "IContact present, but no iRawContact.\nAlso no contact access is present",
                                    R.drawable.ic_empty_state))
                        }

                        return false
                    } else {
                        // Without contacts permission, the container_temp row is made visible and
                        // its add button is bound to ActionClickListener with code 1.
                        if (rowToAdd != null) {
                            rowToAdd.visibility = View.VISIBLE
                            this.bindAddButton(rowToAdd)
                        }

                        return false
                    }
                } else {
                    if (mIntouchAccountManager!!.isDeveloper) {
                        this.setStateEmpty(EmptyViewModel(
                                "IContact present, but no iRawContact.\nAlso contact is not locally available",
                                R.drawable.ic_empty_state))
                    }

                    return false
                }
            } else {
                // A raw contact exists, so the permission row from an earlier render is hidden.
                // The check uses isShown, so a row that is itself visible but sits under a hidden
                // parent is left as it is.
                if (rowToAdd != null && rowToAdd.isShown) {
                    rowToAdd.visibility = View.GONE
                }

                this.iRawContact!!.toString()
                val layoutInflater = mActivity.layoutInflater

                var view: View

                // Each phone with a non-empty number gets one row: the label as title, the number
                // as subtitle with a long-press listener, the call icon in iv_action and the SMS
                // icon in iv_action2. A phone with an empty label shows only the number, because
                // bindTextRow hides an empty title.
                val phones = this.iRawContact!!.phone
                if (!AppUtils.isNullOrEmptyList(phones)) {
                    for (phone in phones) {
                        if (phone != null && !AppUtils.isNullOrEmpty(phone.getPhoneNumber())) {
                            phone.getPhoneType()
                            view = layoutInflater.inflate(R.layout.card_info_row, null as ViewGroup?)
                            if (view != null) {
                                this.hasContent = false
                                this.bindTextRow(view, R.id.tv_title, phone.getPhoneLabel(), false)
                                this.bindTextRow(view, R.id.tv_sub_title, phone.getPhoneNumber(), true)
                                this.bindCallRow(view, phone.getPhoneNumber())
                                this.bindSmsRow(view, phone.getPhoneNumber())
                                masterLayoutContainer!!.addView(view)
                            } else {
                                AppLogger.log("view is null")
                            }
                        }
                    }
                }

                // Emails follow the same pattern with a single email action; entries whose address
                // is null or empty are skipped.
                val emails = this.iRawContact!!.email
                if (!AppUtils.isNullOrEmptyList(emails)) {
                    for (email in emails) {
                        if (email != null && !AppUtils.isNullOrEmpty(email.address)) {
                            email.address
                            view = layoutInflater.inflate(R.layout.card_info_row, null as ViewGroup?)
                            if (view != null) {
                                this.hasContent = false
                                this.bindTextRow(view, R.id.tv_title, email.label, false)
                                this.bindTextRow(view, R.id.tv_sub_title, email.address, true)
                                this.bindEmailRow(view, email.address)
                                masterLayoutContainer!!.addView(view)
                            } else {
                                AppLogger.log("view is null")
                            }
                        }
                    }
                }

                // Unlike phones and emails, only a null list is logged here; an empty list simply
                // adds no rows.
                val websites = this.iRawContact!!.website
                if (websites != null) {
                    for (website in websites) {
                        if (website != null && !AppUtils.isNullOrEmpty(website.getAddress())) {
                            website.toString()
                            view = layoutInflater.inflate(R.layout.card_info_row, null as ViewGroup?)
                            if (view != null) {
                                this.hasContent = false
                                this.bindTextRow(view, R.id.tv_title, website.getLabel(), false)
                                this.bindTextRow(view, R.id.tv_sub_title, website.getAddress(), true)
                                this.bindWebsiteRow(view, website.getAddress())
                                masterLayoutContainer!!.addView(view)
                            } else {
                                AppLogger.log("view is null")
                            }
                        }
                    }
                } else {
                    AppLogger.log("websites is null")
                }

                // Events use the calendar row layout and are listed only when they have a
                // formatted date. The label decides which of two fixed strings goes into the row's
                // optional view: "birthday" in any case picks the first, every other label picks
                // the second, and a null label leaves that view as inflated.
                val events = this.iRawContact!!.event
                if (events != null) {
                    for (event in events) {
                        if (event != null && !AppUtils.isNullOrEmpty(event.formattedDate)) {
                            event.getType()
                            view = layoutInflater.inflate(R.layout.card_calender_row, null as ViewGroup?)
                            if (view != null) {
                                this.hasContent = false
                                this.bindTextRow(view, R.id.tv_title, event.label, false)
                                this.bindTextRow(view, R.id.tv_sub_title, event.formattedDate, true)
                                val label = event.label
                                if (label != null) {
                                    if (label.equals("birthday", ignoreCase = true)) {
                                        setOptionalText(view, "\ud83c\udf82")
                                    } else {
                                        setOptionalText(view, "\ud83d\uddd3")
                                    }
                                } else {
                                    AppLogger.log("event label is null")
                                }

                                masterLayoutContainer!!.addView(view)
                            } else {
                                AppLogger.log("view is null")
                            }
                        }
                    }
                } else {
                    AppLogger.log("events is null")
                }


                // All social profiles share one plank row. hasContent is cleared as soon as the
                // list is non-empty, even if bindSocialRow later hides the row because no entry
                // has both a network and a network id. For example, a single entry with an empty
                // id leaves a hidden row and no empty state.
                val socials = this.iRawContact!!.social
                if (socials != null) {
                    if (socials.size > 0) {
                        view = layoutInflater.inflate(R.layout.card_info_planks_row, null as ViewGroup?)
                        if (view != null) {
                            this.hasContent = false
                            this.bindSocialRow(socials, view)
                            masterLayoutContainer!!.addView(view)
                        } else {
                            AppLogger.log("social plank view not found")
                        }
                    }
                } else {
                    AppLogger.log("socials is null")
                }

                val addresses = this.iRawContact!!.address
                if (!AppUtils.isNullOrEmptyList(addresses)) {
                    // Address rows are built only for entries with a non-empty fullAdressToShow,
                    // so an entry without one neither shows up nor sets the Home or Work flag.
                    for (address in addresses) {
                        if (address != null) {
                            try {
                                if (!AppUtils.isNullOrEmpty(address.fullAdressToShow)) {
                                    address.fullAdressToShow
                                    view = layoutInflater.inflate(R.layout.card_info_map_row, null as ViewGroup?)
                                    if (view != null) {
                                        this.hasContent = false
                                        // Home and Work labels, matched in any case, are shown
                                        // with fixed spelling and recorded in mBundle, so the
                                        // add-row checks after the loop skip that type. Other
                                        // non-empty labels are shown as given, and an empty label
                                        // falls back to the generic address string.
                                        if ("Home".equals(address.getLabel(), ignoreCase = true)) {
                                            mBundle!!.putBoolean("InfoCardFragmentV2:is_home_address_available", true)
                                            this.bindTextRow(view, R.id.tv_title, "Home", false)
                                        } else if ("Work".equals(address.getLabel(), ignoreCase = true)) {
                                            mBundle!!.putBoolean("InfoCardFragmentV2:is_work_address_available", true)
                                            this.bindTextRow(view, R.id.tv_title, "Work", false)
                                        } else if (!AppUtils.isNullOrEmpty(address.getLabel())) {
                                            this.bindTextRow(view, R.id.tv_title, address.getLabel(), false)
                                        } else {
                                            this.bindTextRow(view, R.id.tv_title, this.getString(R.string.address), false)
                                        }

                                        this.bindTextRow(view, R.id.tv_sub_title, address.fullAdressToShow, true)
                                        // The tag holds the address's position so
                                        // refreshClickableStates can find the row again from
                                        // address_selected. indexOf compares with equals, so two
                                        // equal addresses both get the first one's index: for [A,
                                        // A], both tags end in _0.
                                        view.tag = "InfoCardFragmentV2:view_id_" + addresses.indexOf(address)
                                        view.isClickable = true
                                        val tvSubTitle = view.findViewById<View>(R.id.tv_sub_title) as TextView
                                        // The subtitle and the row get separate listeners, and
                                        // each listener is given the row, the subtitle, this
                                        // address and the whole list.
                                        tvSubTitle.setOnClickListener(AddressClickListener(view, tvSubTitle, address, addresses, this))
                                        view.setOnClickListener(AddressSelectClickListener(view, tvSubTitle, address, addresses, this))
                                        // The open-location-card action appears only when the
                                        // internal_user flag is on, the contact's getMci() is
                                        // non-null and this address is at index 0. In every other
                                        // case the action view is hidden.
                                        if (FeatureFlags.get().isEnabled("internal_user") && this.mIContact!!.getMci() != null && addresses.indexOf(address) == 0) {
                                            this.bindTextRow(view, R.id.tv_action, this.getString(R.string.open_location_card), false)
                                            view.findViewById<View>(R.id.tv_action).setOnClickListener(ActionClickListener(this, 0))
                                        } else {
                                            AppLogger.log("do not have permission to see location card, hiding action to open location card")
                                            view.findViewById<View>(R.id.tv_action).visibility = View.GONE
                                        }

                                        // The map image is made non-clickable, so a tap on it is
                                        // not consumed there and reaches the row's own click
                                        // listener.
                                        val mapView = view.findViewById<View>(R.id.iv_map)
                                        if (mapView != null) {
                                            mapView.isClickable = false
                                        }

                                        masterLayoutContainer!!.addView(view)
                                    } else {
                                        AppLogger.log("view is null")
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppLogger.log("bad address, skipping address, going to new onw")
                            }
                        }
                    }

                    // After the loop, a Home add-row is appended when no Home address row was
                    // built and addresses may be added. The index passed is the last position, so
                    // with two addresses it is 1. The flag is then removed from the bundle.
                    if (!this.mBundle!!.getBoolean("InfoCardFragmentV2:is_home_address_available") && this.canAddAddresses) {
                        this.hasContent = false
                        view = layoutInflater.inflate(R.layout.card_info_row_add_v2, null as ViewGroup?)
                        this.addAddressRow(view, "Home", addresses.size - 1)
                        this.mBundle!!.remove("InfoCardFragmentV2:is_home_address_available")
                    }

                    // The same check for Work. It runs after Home, so a Home add-row, if there is
                    // one, comes first.
                    if (!this.mBundle!!.getBoolean("InfoCardFragmentV2:is_work_address_available") && this.canAddAddresses) {
                        this.hasContent = false
                        view = layoutInflater.inflate(R.layout.card_info_row_add_v2, null as ViewGroup?)
                        this.addAddressRow(view, "Work", addresses.size - 1)
                        this.mBundle!!.remove("InfoCardFragmentV2:is_work_address_available")
                    }
                } else if (this.canAddAddresses) {
                    try {
                        this.hasContent = false
                        view = layoutInflater.inflate(R.layout.card_info_row_add_v2, null as ViewGroup?)
                        this.addAddressRow(view, "Home", null)
                        view = layoutInflater.inflate(R.layout.card_info_row_add_v2, null as ViewGroup?)
                        this.addAddressRow(view, "Work", null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Returning true from here on lets renderContactDetails decide on the empty state.
                if (!this.showNotes) {
                    AppLogger.log("not showing notes container")
                    return true
                } else {
                    val notes = this.iRawContact!!.notes
                    // The notes section is skipped when the contact does not ask for a notes
                    // container and has no notes. A null list is also skipped, even when the
                    // contact does ask for the container.
                    if (!this.mIContact!!.showNotesContainer() && (notes == null || notes.size <= 0)) {
                        return true
                    } else if (notes == null) {
                        AppLogger.log("notes is null")
                        return true
                    } else {
                        // Tagged "Notes" so onResume and renderContactDetails can find the section
                        // and make it clickable.
                        view = layoutInflater.inflate(R.layout.row_card_notes, null as ViewGroup?)
                        view.tag = "Notes"
                        val tvAddNote = view.findViewById<View>(R.id.tv_add_a_note) as TextView
                        // Only an editable notes section clears hasContent. A read-only section,
                        // even with notes in it, leaves hasContent as it was, so a contact whose
                        // only rows are read-only notes still gets the empty state.
                        if (this.canEditNotes) {
                            tvAddNote.visibility = View.VISIBLE
                            // The row listener is given no note and index -1, while each edit
                            // button below gets its own note and position.
                            view.setOnClickListener(SharingOptionsClickListener(this, null as Note?, -1, 1))
                            this.hasContent = false
                        } else {
                            tvAddNote.visibility = View.GONE
                        }

                        val notesContainer = view.findViewById<View>(R.id.notes_container) as LinearLayout

                        for (note in notes) {
                            // Notes with null or empty text get no row.
                            if (note != null && !AppUtils.isNullOrEmpty(note.getNote())) {
                                note.getNote()
                                val noteRow = layoutInflater.inflate(R.layout.row_note_v2, null as ViewGroup?)
                                if (noteRow != null) {
                                    this.bindTextRow(noteRow, R.id.tv_note, note.getNote(), true)
                                    noteRow.tag = note

                                    val noteClickListener = this.noteClickListener
                                    noteRow.setOnClickListener(noteClickListener)
                                    val editButton = noteRow.findViewById<View>(R.id.btn_edit)
                                    if (editButton != null) {
                                        if (this.canEditNotes) {
                                            editButton.visibility = View.VISIBLE
                                            editButton.tag = note
                                            // The position comes from indexOf, so equal notes
                                            // share the first one's index.
                                            val i = notes.indexOf(note)
                                            editButton.setOnClickListener(SharingOptionsClickListener(this, note, i, 1))
                                        } else {
                                            // INVISIBLE rather than GONE keeps the button's space,
                                            // so read-only note rows keep the same layout as
                                            // editable ones.
                                            editButton.visibility = View.INVISIBLE
                                        }
                                    } else {
                                        AppLogger.log("edit note button not found")
                                    }

                                    val tvNote = noteRow.findViewById<View>(R.id.tv_note) as TextView?
                                    if (tvNote != null) {
                                        tvNote.tag = note
                                        tvNote.setOnClickListener(noteClickListener)
                                    }
                                }

                                notesContainer.addView(noteRow)
                            }
                        }

                        masterLayoutContainer!!.addView(view)
                        return true
                    }
                }
            }
        }
    }

    /**
     * Copies the contact the base card currently holds into mIContact and renders it, subject to
     * the same shown-to-user check as loadData.
     */
    fun reloadContact() {
        this.mIContact = iContact
        this.loadData()
    }

    /**
     * Re-enables views that address clicks disabled. The address row is found by the tag
     * renderRows builds from address_selected, which reads as 0 when missing, and the progress
     * dialog is dismissed only when that row was actually disabled. Home and Work add-rows are
     * found by the label tags that addAddressRow sets.
     */
    fun refreshClickableStates() {
        if (this.masterLayoutContainer != null) {
            val clickableView = this.masterLayoutContainer!!.findViewWithTag<View>(
                    "InfoCardFragmentV2:view_id_" +
                    this.mBundle!!.getInt("InfoCardFragmentV2:address_selected"))
            if (clickableView != null && !clickableView.isClickable) {
                clickableView.isClickable = true
                val tvOpenLocation = clickableView.findViewById<View>(R.id.tv_sub_title)
                if (tvOpenLocation != null) {
                    tvOpenLocation.isClickable = true
                }

                AppUtils.dismissProgressDialog()
            }

            val homeAddressRow = this.masterLayoutContainer!!.findViewWithTag<View>("Home")
            val workAddressRow = this.masterLayoutContainer!!.findViewWithTag<View>("Work")
            if (homeAddressRow != null && !homeAddressRow.isClickable) {
                homeAddressRow.isClickable = true
            }

            if (workAddressRow != null && !workAddressRow.isClickable) {
                workAddressRow.isClickable = true
            }
        }

    }

    /**
     * Fills an add-address row with the new-address text and the label, and tags it with the label
     * so refreshClickableStates can re-enable it. The row is appended after every row added so
     * far. selectedIndex is null when the contact has no addresses.
     */
    fun addAddressRow(view: View, label: String?, selectedIndex: Int?) {
        val tvSubTitle = view.findViewById<View>(R.id.tv_sub_title) as TextView
        tvSubTitle.text = this.getString(R.string.new_address_title)
        val tvTitle = view.findViewById<View>(R.id.tv_title) as TextView
        tvTitle.text = label
        view.tag = label
        view.setOnClickListener(ToolbarClickListener(this@ContactInfoCardFragment, view, label, selectedIndex, 2))
        masterLayoutContainer!!.childCount
        masterLayoutContainer!!.addView(view)
    }

    /**
     * A null or empty value hides the view instead of leaving it blank. Only calls with the last
     * argument true get a long-press listener; in this code those are all subtitles and note
     * texts. A missing view id is logged and ignored.
     */
    fun bindTextRow(parent: View, id: Int, valueToBind: String?, openExternalcardOnClick: Boolean) {
        val textView = parent.findViewById<View>(id) as TextView?
        if (textView != null) {
            if (!AppUtils.isNullOrEmpty(valueToBind)) {
                textView.text = valueToBind
                if (openExternalcardOnClick) {
                    textView.setOnLongClickListener(CopyLongClickListener(this@ContactInfoCardFragment, textView))
                }
            } else {
                textView.visibility = View.GONE
            }
        } else {
            AppLogger.log("textview not found")
        }

    }

    /**
     * Starts the location picker, whose result comes back to onActivityResult under the same
     * request code. If starting fails while a progress dialog is up, disabled rows are re-enabled
     * and the dialog is dismissed, because no result will arrive to do it.
     */
    fun launchLocationPicker(requestCode: Int) {
        try {
            val apiKey = this.getString(R.string.maps_api_key)
            this.startActivityForResult(Intent(this.requireContext(), LocationPickerActivity::class.java), requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
            if (DialogUtils.isProgressShowing()) {
                this.refreshClickableStates()
                AppUtils.dismissProgressDialog()
            }
        }
    }

    /**
     * Shows the email icon in iv_action and binds action code 2; an empty address hides the icon.
     * A view in that slot that is not an ImageView still gets the listener, only without the icon.
     */
    fun bindEmailRow(parent: View, email: String?) {
        val actionView = parent.findViewById<View>(R.id.iv_action)
        if (actionView != null) {
            actionView.visibility = View.VISIBLE
            if (actionView is ImageView) {
                actionView.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_email))
            } else {
                AppLogger.log("view is not instance of imageview")
            }

            if (!AppUtils.isNullOrEmpty(email)) {
                actionView.setOnClickListener(ContactActionClickListener(this@ContactInfoCardFragment, email, 2))
            } else {
                actionView.visibility = View.GONE
                AppLogger.log("email is empty, not setting email click listener")
            }
        } else {
            AppLogger.log("action view not found")
        }

    }

    /**
     * Call action: the icon goes in iv_action with action code 0. It shares the row with
     * bindSmsRow, which uses iv_action2.
     */
    fun bindCallRow(parent: View, rowCallToActionString: String?) {
        val ivCall = parent.findViewById<View>(R.id.iv_action)
        if (ivCall != null) {
            ivCall.visibility = View.VISIBLE
            if (ivCall is ImageView) {
                ivCall.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_call))
            } else {
                AppLogger.log("view is not instance of imageview")
            }

            if (!AppUtils.isNullOrEmpty(rowCallToActionString)) {
                ivCall.setOnClickListener(ContactActionClickListener(this@ContactInfoCardFragment, rowCallToActionString, 0))
            } else {
                ivCall.visibility = View.GONE
                AppLogger.log("phone number is empty, not setting call click listener")
            }
        } else {
            AppLogger.log("action view not found")
        }

    }

    /**
     * SMS action on iv_action2 with code 1, given the same number as the call action.
     */
    fun bindSmsRow(parent: View, rowSmsString: String?) {
        val ivSms = parent.findViewById<View>(R.id.iv_action2)
        if (ivSms != null) {
            ivSms.visibility = View.VISIBLE
            if (ivSms is ImageView) {
                ivSms.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_sms))
            } else {
                AppLogger.log("view is not instance of imageview")
            }

            if (!AppUtils.isNullOrEmpty(rowSmsString)) {
                ivSms.setOnClickListener(ContactActionClickListener(this@ContactInfoCardFragment, rowSmsString, 1))
            } else {
                ivSms.visibility = View.GONE
                AppLogger.log("phone number is empty, not setting sms click listener")
            }
        } else {
            AppLogger.log("action view not found")
        }

    }

    /**
     * For each social entry a plank is inflated with its network icon. When that icon draws the
     * same as the generic link icon, the network name is shown; otherwise the network id is. Each
     * of five network codes maps to a profile URL prefix followed by the id, and any other code
     * leaves uri null, which the plank's listener still receives. A plank is added only when both
     * network and id are non-empty.
     */
    fun bindSocialRow(socials: ArrayList<Social>, parent: View) {
        val socialPlanksHorizontalScrollView = parent.findViewById<View>(R.id.horizontal_scroll_view) as HorizontalScrollView
        val entitySocialsContainer = parent.findViewById<View>(R.id.entity_socials) as LinearLayout

        for (social in socials) {
            val inflater = LayoutInflater.from(mActivity)
            var uri: String? = null
            val socialPlankView = inflater.inflate(R.layout.partial_info_card_plank, null as ViewGroup?)
            val ivSocialNetwork = socialPlankView.findViewById<View>(R.id.iv_network) as ImageView
            val tvSocialUsername = socialPlankView.findViewById<View>(R.id.tv_id) as TextView
            ivSocialNetwork.setImageResource(social.getSoicalNetworkIconRes())
            if (AppUtils2.drawablesEqual(ContextCompat.getDrawable(mActivity, social.getSoicalNetworkIconRes()), ContextCompat.getDrawable(mActivity, R.drawable.ic_link))) {
                tvSocialUsername.text = social.getNetworkName()
            } else {
                tvSocialUsername.text = social.getNetworkId()
            }

            val network = social.getNetwork()
            if (TextUtils.equals(network, "tw")) {
                uri = "https://twitter.com/" + social.getNetworkId()
            } else if (TextUtils.equals(network, "fb")) {
                uri = "https://facebook.com/" + social.getNetworkId()
            } else if (TextUtils.equals(network, "li")) {
                uri = "https://linkedin.com/in/" + social.getNetworkId()
            } else if (TextUtils.equals(network, "sk")) {
                uri = "https://www.skype.com/" + social.getNetworkId()
            } else if (TextUtils.equals(network, "ig")) {
                uri = "https://www.instagram.com/" + social.getNetworkId()
            }

            socialPlankView.setOnClickListener(ContactActionClickListener(this@ContactInfoCardFragment, uri, 4))
            if (!AppUtils.isNullOrEmpty(social.getNetworkId()) && !AppUtils.isNullOrEmpty(social.getNetwork())) {
                entitySocialsContainer.addView(socialPlankView)
            }
        }

        // A HorizontalScrollView holds a single child, so the scroll view is cleared before the
        // socials container is added back as that child. When no plank qualified, the whole row is
        // hidden.
        if (entitySocialsContainer.childCount != 0) {
            socialPlanksHorizontalScrollView.removeAllViews()
            socialPlanksHorizontalScrollView.addView(entitySocialsContainer)
        } else {
            parent.visibility = View.GONE
        }

    }

    /**
     * Website action on iv_action with code 3; an empty address hides the icon.
     */
    fun bindWebsiteRow(parent: View, website: String?) {
        val vwWebsite = parent.findViewById<View>(R.id.iv_action)
        if (vwWebsite != null) {
            vwWebsite.visibility = View.VISIBLE
            if (vwWebsite is ImageView) {
                vwWebsite.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_website))
            } else {
                AppLogger.log("view is not instance of imageview")
            }

            if (!AppUtils.isNullOrEmpty(website)) {
                vwWebsite.setOnClickListener(ContactActionClickListener(this@ContactInfoCardFragment, website, 3))
            } else {
                vwWebsite.visibility = View.GONE
                AppLogger.log("website address is empty, not setting sms click listener")
            }
        } else {
            AppLogger.log("action view not found")
        }

    }

    /**
     * Binds action code 1 when the add button is found; the location card action on address rows
     * uses code 0 of the same listener class.
     */
    fun bindAddButton(parent: View) {
        val addButton = parent.findViewById<View>(R.id.btn_add_contact) as Button?
        addButton?.setOnClickListener(ActionClickListener(this@ContactInfoCardFragment, 1))
    }

    /**
     * Opens a new AddressOptionsDialog with the address's lat-long string and a write-permission
     * flag. The flag is false for a remote read-only contact and true otherwise; the two branches
     * differ only in that flag. The dialog is created fresh on each call, so isAdded is false at
     * the check.
     */
    fun showAppChooser(latLongString: String) {
        val bundle = Bundle()
        bundle.putString("BottomSheetAppChooser:lat_long_string", latLongString)
        if (mIContact!!.isRemoteAndReadOnlyContact) {
            bundle.putBoolean("BottomSheetAppChooser:write_permission", false)
            val context = mActivity
            val dialog = AddressOptionsDialog()
            dialog.callback = addressChooserCallback
            if (context != null) {
                dialog.hostActivity = context
            }
            dialog.arguments = bundle
            if (!dialog.isAdded) {
                dialog.show(childFragmentManager, "bottomSheetAppChooser")
            }
        } else {
            bundle.putBoolean("BottomSheetAppChooser:write_permission", true)
            val context = mActivity
            val dialog = AddressOptionsDialog()
            dialog.callback = addressChooserCallback
            if (context != null) {
                dialog.hostActivity = context
            }
            dialog.arguments = bundle
            if (!dialog.isAdded) {
                dialog.show(childFragmentManager, "bottomSheetAppChooser")
            }
        }

    }

    /**
     * Sends a sync-complete broadcast, then an iContact-updated broadcast. For a note-only update
     * with a current contact, the passed contact first takes mIContact's photo and read_only, is
     * put in IContactsCache under a new key, and that key is added to the intent; iContact must be
     * non-null in that case. The keepBroadCast extra is added for every note-only update, even
     * when no cache key is.
     */
    fun broadcastContactUpdate(iContact: IContact?, isNoteOnlyUpdate: Boolean) {
        val localBroadcastManager = LocalBroadcastManager.getInstance(BravaTix.instance)
        localBroadcastManager.sendBroadcast(Intent("net.myContactID.broadcast.sync_complete"))
        val intent = Intent("broadcast_remote_iContact_updated")
        val cacheKey = AppUtils.generateCacheKey()
        if (mIContact != null && isNoteOnlyUpdate) {
            iContact!!.photo = mIContact!!.photo
            iContact.read_only = mIContact!!.read_only
            IContactsCache.getInstance().put(cacheKey, iContact)
            intent.putExtra("broadcast_iContact_updated:iContactsCacheKey", cacheKey)
        }

        if (isNoteOnlyUpdate) {
            intent.putExtra("keepBroadCast", "keepBroadcast")
        }

        localBroadcastManager.sendBroadcast(intent)
    }

    // 1601: note edited, 1: new address picked, 2: selected address picked again, 3: location of selected address moved
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1601) {
            // Any earlier progress dialog is dismissed before a new one
            // is shown, so only one is open at a time.
            if (resultCode == Activity.RESULT_OK) {
                if (DialogUtils.isProgressShowing()) {
                    AppUtils.dismissProgressDialog()
                }

                DialogUtils.showProgressDialog(mActivity, null, getString(R.string.please_wait), true)
                // Defaults are not deleted, new note and index -1, so a result without these
                // extras is handled as a new note.
                val isNoteDeleted = data!!.getBooleanExtra("editNoteActivity.delete.note", false)
                val updatedNote: Note? = data.getParcelableExtra("editNoteActivity.update.note")
                val isNewNote = data.getBooleanExtra("editNoteActivity.new.note", true)
                val noteIndex = data.getIntExtra("editNoteActivity.index", -1)
                if (iRawContact != null) {
                    if (isNoteDeleted) {
                        iRawContact!!.removeNote(noteIndex)
                    } else if (isNewNote) {
                        if (!AppUtils.isNullOrEmpty(updatedNote!!.getNote())) {
                            iRawContact!!.addNewNote(updatedNote)
                        } else if (DialogUtils.isProgressShowing()) {
                            AppUtils.dismissProgressDialog()
                        }
                    } else {
                        iRawContact!!.updateNote(updatedNote, noteIndex)
                    }
                }
                // Runs whatever the note outcome was, after the raw contact has been changed in
                // memory.
                BackgroundTask(this@ContactInfoCardFragment, 7).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                if (DialogUtils.isProgressShowing()) {
                    AppUtils.dismissProgressDialog()
                }
            }

            return
        } else if (requestCode == 1) {
            // New address picked: saveLocationResult with state 0 and index -1 appends the
            // address. A missing location extra makes locationData!! throw into the catch, and
            // finally removes the selected index in every case.
            if (resultCode == Activity.RESULT_OK) {
                if (DialogUtils.isProgressShowing()) {
                    AppUtils.dismissProgressDialog()
                }

                DialogUtils.showProgressDialog(mActivity, null, getString(R.string.please_wait), true)
                var locationData: LocationUiData? = null
                if (data != null && data.hasExtra("key_location_data")) {
                    locationData = data.getParcelableExtra("key_location_data")
                }

                try {
                    this.saveLocationResult(locationData!!, 0, -1)
                } catch (e: Exception) {
                    e.printStackTrace()
                    e.message
                    if (DialogUtils.isProgressShowing()) {
                        this.refreshClickableStates()
                        AppUtils.dismissProgressDialog()
                        AppUtils.showErrorToast(this.getString(R.string.something_went_wrong))
                    }
                } finally {
                    mBundle!!.remove("InfoCardFragmentV2:address_selected")
                }
            } else {
                // Cancelled picker: rows disabled by the click are enabled again, and the stored
                // index stays until the next render or click.
                this.refreshClickableStates()
            }

            return
        } else if (requestCode == 2) {
            // Picked again for the selected address: the index comes from mBundle, 0 if none was
            // stored, and saveLocationResult replaces that entry.
            if (resultCode == Activity.RESULT_OK) {
                if (DialogUtils.isProgressShowing()) {
                    AppUtils.dismissProgressDialog()
                }

                DialogUtils.showProgressDialog(mActivity, null, getString(R.string.please_wait), true)
                val selectedAddress = mBundle!!.getInt("InfoCardFragmentV2:address_selected")
                var locationData: LocationUiData? = null
                if (data != null && data.hasExtra("key_location_data")) {
                    locationData = data.getParcelableExtra("key_location_data")
                }

                try {
                    this.saveLocationResult(locationData!!, 1, selectedAddress)
                } catch (e: Exception) {
                    e.printStackTrace()
                    e.message
                    if (DialogUtils.isProgressShowing()) {
                        this.refreshClickableStates()
                        AppUtils.dismissProgressDialog()
                        AppUtils.showErrorToast(this.getString(R.string.something_went_wrong))
                    }
                } finally {
                    mBundle!!.remove("InfoCardFragmentV2:address_selected")
                }
            } else {
                this.refreshClickableStates()
            }

            return
        } else if (requestCode == 3) {
            // Location moved: only the lat-long of the address at the stored index changes.
            // Without a location extra nothing changes, but the contact is still saved, by the
            // same route choice as in saveLocationResult.
            if (resultCode == Activity.RESULT_OK) {
                if (DialogUtils.isProgressShowing()) {
                    AppUtils.dismissProgressDialog()
                }

                DialogUtils.showProgressDialog(mActivity, null, getString(R.string.please_wait), true)
                val indexOfAddress = mBundle!!.getInt("InfoCardFragmentV2:address_selected")

                try {
                    var locationData: LocationUiData? = null
                    if (data != null && data.hasExtra("key_location_data")) {
                        locationData = data.getParcelableExtra("key_location_data")
                    }

                    if (locationData != null) {
                        val latLng = locationData.latLng
                        // An index past the end of the list throws here. The catch then re-enables
                        // rows and dismisses the dialog, without the error toast the other two
                        // branches show.
                        iRawContact!!.address[indexOfAddress].setLatlong(latLng.latitude, latLng.longitude)
                    }

                    if (mIContact!!.isRemoteAndNonReadOnlyPersonContact) {
                        this.updateRemoteContact()
                    } else if (mIContact is Identity) {
                        this.updateIdentityRemote()
                    } else {
                        BackgroundTask(this@ContactInfoCardFragment, 7).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }
                } catch (e: Exception) {
                    e.message
                    e.printStackTrace()
                    if (DialogUtils.isProgressShowing()) {
                        this.refreshClickableStates()
                        AppUtils.dismissProgressDialog()
                    }
                } finally {
                    mBundle!!.remove("InfoCardFragmentV2:address_selected")
                }
            } else {
                this.refreshClickableStates()
            }

        }
    }

    /**
     * Sends the whole current contact to editRemoteContact by its icontact_id on the io scheduler,
     * and ContactUpdateObserver with code 0 observes the result on the main thread. Only a failure
     * while setting up the subscription is caught here; errors from the request itself go to the
     * observer.
     */
    fun updateRemoteContact() {
        val managerContext = AccountDataStore.getInstance(mActivity).context
        val syncToken = AccountDataStore.getSyncToken()
        val updateObservable = ApiClientFactory.createDefaultApiClient(mActivity, syncToken, true, false,
                GsonProvider.gsonPretty.value as Gson, 60)
                .editRemoteContact(mIContact!!.icontact_id, GenericPutModel(mIContact))
        try {
            updateObservable.subscribeOn(RxSchedulers.io).observeOn(MainThreadScheduler.get()).subscribe(ContactUpdateObserver(this@ContactInfoCardFragment, 0))
        } catch (e: Exception) {
            e.message
            if (DialogUtils.isProgressShowing()) {
                this.refreshClickableStates()
                AppUtils.dismissProgressDialog()
            }

            DialogUtils.showToast(BravaTix.instance, Toast.LENGTH_LONG, "Error while updating contact. Please try again later.")
            e.printStackTrace()
        }

    }

    /**
     * Runs only for an Identity contact. It replaces any progress dialog with an updating-contact
     * one, then sends the identity by its iuid and hands the result to ContactUpdateObserver with
     * code 1 on the main thread. For any other contact type it does nothing.
     */
    fun updateIdentityRemote() {
        val managerContext = mIntouchAccountManager!!.context
        val syncToken = AccountDataStore.getSyncToken()
        val apiClient = ApiClientFactory.createApiClient(mActivity.applicationContext, syncToken, true, false)
        val contact = mIContact
        if (contact is Identity) {
            if (DialogUtils.isProgressShowing()) {
                AppUtils.dismissProgressDialog()
            }

            DialogUtils.showProgressDialog(mActivity, mActivity.getString(R.string.please_wait), mActivity.getString(R.string.updating_contact), false)
            apiClient.updateIdentity(contact.iuid, GenericPutModel(contact)).subscribeOn(RxSchedulers.io).observeOn(RxSchedulers.mainThread).subscribe(ContactUpdateObserver(this@ContactInfoCardFragment, 1))
        }

    }

    // state 0 adds a new address, state 1 changes the address at index
    fun saveLocationResult(locationData: LocationUiData, state: Int, index: Int) {
        val latitude = locationData.latLng.latitude
        val longitude = locationData.latLng.longitude
        var addedNewAddress: Address? = null
        if (state == 0) {
            addedNewAddress = Address()
        } else if (state == 1) {
            addedNewAddress = iRawContact!!.address[index]
        } else {
            // Any other state leaves the contact untouched and saves nothing.
            return
        }

        if (addedNewAddress != null) {
            addedNewAddress.setLatlong(latitude, longitude)
            // Computed before the placeholder below is set, so it reflects the address as it was.
            // For example, with street1 "" and street2 null it is true: street1 becomes the
            // loading text, then takes the picker's street1 if that is non-null. An address that
            // already had a street keeps its streets even when the picker supplies others.
            val hadNoStreet = AppUtils.isNullOrEmpty(addedNewAddress.street1) && AppUtils.isNullOrEmpty(addedNewAddress.street2)
            if (addedNewAddress.street1 == null) {
                addedNewAddress.street1 = mActivity.getString(R.string.loading_please_wait)
            } else if (addedNewAddress.street1.isEmpty()) {
                addedNewAddress.street1 = mActivity.getString(R.string.loading_please_wait)
            }

            val address = locationData.address
            // City, state, country, zip and locality are taken from the picker result whenever it
            // has an address; the streets are taken only under the hadNoStreet rule.
            if (address != null) {
                addedNewAddress.city = address.city
                addedNewAddress.state = address.state
                addedNewAddress.country = address.country
                addedNewAddress.zip = address.zip
                addedNewAddress.locality = address.locality
                if (hadNoStreet) {
                    if (address.street1 != null) {
                        addedNewAddress.street1 = address.street1
                    }

                    if (address.street2 != null) {
                        addedNewAddress.street2 = address.street2
                    }
                }
            }

            // An index of 0 or more writes back into that slot, which for state 1 is the same
            // object. A negative index appends the address and labels it from address_type: Home
            // or Work in any case gets that fixed label, and anything else leaves the label unset.
            if (index >= 0) {
                iRawContact!!.address[index] = addedNewAddress
            } else {
                iRawContact!!.address.add(addedNewAddress)
                if ("Home".equals(mBundle!!.getString("InfoCardFragmentV2:address_type"), ignoreCase = true)) {
                    addedNewAddress.label = "Home"
                } else if ("Work".equals(mBundle!!.getString("InfoCardFragmentV2:address_type"), ignoreCase = true)) {
                    addedNewAddress.label = "Work"
                }
            }
        }

        // The save route depends on the contact: a remote, non-read-only person contact goes to
        // editRemoteContact, an Identity goes to updateIdentity, and anything else goes to
        // BackgroundTask code 7 on the thread pool.
        if (mIContact!!.isRemoteAndNonReadOnlyPersonContact) {
            this.updateRemoteContact()
        } else if (mIContact is Identity) {
            this.updateIdentityRemote()
        } else {
            BackgroundTask(this@ContactInfoCardFragment, 7).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

    }

    /** The card's bundle, where the address chooser keeps the selected address. */
    fun getBundle(): Bundle? = mBundle

    /**
     * Static helpers that receive the fragment as an argument instead of running on an instance.
     */
    companion object {

        /** The activity the card is shown in. */
        @JvmStatic
        fun accessActivity(fragment: ContactInfoCardFragment): Activity = fragment.mActivity

        /**
         * Acts only for the contact details activity. It stores the address's position as
         * address_selected, disables the subtitle and the row until refreshClickableStates
         * re-enables them, and opens the chooser with the address's lat-long string, or an empty
         * string when that is null. indexOf gives the first equal address's position.
         */
        @JvmStatic
        fun onAddressSelected(
            view: View,
            tvSubTitle: TextView,
            address: Address,
            addresses: ArrayList<Address>,
            w: ContactInfoCardFragment,
        ) {
            if (w.mActivity is NextGenContactDetailsView) {
                w.mBundle!!.putInt("InfoCardFragmentV2:address_selected", addresses.indexOf(address))
                tvSubTitle.isClickable = false
                view.isClickable = false
                w.showAppChooser(address.getLatLongString() ?: "")

            }

        }
        /**
         * Disables the add-row, records the chosen type for saveLocationResult's labelling, stores
         * the index only when one was given, and starts the picker with request code 1. When
         * addresses exist, renderRows passes the last position, and onActivityResult code 1 clears
         * it again.
         */
        fun onAddressTypeSelected(w: ContactInfoCardFragment, view: View, addressType: String?, addressIndex: Int?) {
            view.isClickable = false
            w.mBundle!!.putString("InfoCardFragmentV2:address_type", addressType)
            if (addressIndex != null) {
                w.mBundle!!.putInt("InfoCardFragmentV2:address_selected", addressIndex)
            }

            w.launchLocationPicker(1)
        }

        /**
         * Builds a fresh Card on each call with a fixed view id and version and the same "Contact"
         * label the fragment shows.
         */
        @JvmStatic
        fun createProfileCard(): Card {
            val card = Card()
            card.view_id = "com.bravatix.profile_info"
            card.version = "1.0.0"
            card.label = "Contact"
            return card
        }

        /**
         * Hands the view to the details activity's connectContact and then hides it; with a null
         * view or another host activity nothing happens.
         */
        fun connectContactAction(w: ContactInfoCardFragment, view: View?) {
            if (view != null && w.mActivity is NextGenContactDetailsView) {
                (w.mActivity as NextGenContactDetailsView).connectContact(view)
                view.visibility = View.GONE
            }

        }

        /**
         * Puts the text into the row's iv_action view, cast here to a TextView as in the calendar
         * row layout. Empty text hides the view, and a missing view is ignored.
         */
        fun setOptionalText(parent: View, valueToBind: String?) {
            val optionalView = parent.findViewById<View>(R.id.iv_action) as TextView?
            if (optionalView != null) {
                if (!AppUtils.isNullOrEmpty(valueToBind)) {
                    optionalView.visibility = View.VISIBLE
                    optionalView.text = valueToBind
                } else {
                    optionalView.visibility = View.GONE
                }
            }

        }
    }
}
