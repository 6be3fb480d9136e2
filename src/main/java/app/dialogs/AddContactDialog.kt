/*
 * Shows a dialog where the user types a new contact's full name, short intro, phone and email, and
 * reports the saved contact to a listener. onViewCreated binds the views and applies optional
 * arguments: a title, a prefilled phone number, and a CacheManager key from which the listener is
 * fetched. It then attaches a watcher to the name field and click listeners to both add buttons
 * and the more-details text. buildContact turns the current inputs into an IContact with one
 * IRawContact. For request code 2010 with RESULT_OK, onActivityResult reads the stored contact
 * from IContactsCache by its raw contact id, passes it to the listener and dismisses the dialog.
 */
package app.dialogs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.apache.commons.lang3.StringUtils
import com.bravatix.R
import com.bravatix.models.Email
import com.bravatix.models.IContact
import com.bravatix.models.IContactsCache
import com.bravatix.models.IRawContact
import com.bravatix.models.Name
import com.bravatix.models.Phone
import com.bravatix.utils.AppConstants
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.CacheManager

/**
 * Dialog to add a new contact. Notifies the listener about the added contact.
 */
class AddContactDialog : BaseDialogFragment() {

    /**
     * Receives the contact in onActivityResult. When the arguments carry the listener key, this
     * field is overwritten, even with null if the cache has no ContactCallback under that key.
     * While null, the ?. call notifies no one.
     */
    var listener:ContactCallback? = null

    /**
     * Both add buttons are bound in onViewCreated, each with its own ContactActionClickListener
     * mode: 0 for the enabled button and 1 for the disabled one.
     */
    lateinit var addContactDisabledBtn:Button
    lateinit var addContactEnabledBtn:Button
    /**
     * The four inputs are read by buildContact, so calling it before onViewCreated throws inside
     * its try, and it returns an empty IContact.
     */
    lateinit var fullNameInput:EditText
    lateinit var shortIntroInput:EditText
    lateinit var phoneNumberInput:EditText
    lateinit var emailInput:EditText
    lateinit var moreDetailsBtn:TextView


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fullNameInput = view.findViewById(R.id.full_name_input)
        addContactEnabledBtn = view.findViewById(R.id.add_contact_enabled_btn)
        addContactDisabledBtn = view.findViewById(R.id.add_contact_disabled_btn)
        moreDetailsBtn = view.findViewById(R.id.more_details_btn)
        shortIntroInput = view.findViewById(R.id.short_intro_input)
        phoneNumberInput = view.findViewById(R.id.phone_number_input)
        emailInput = view.findViewById(R.id.email_input)

        // An exception anywhere in this block is only
        // printed. The remaining steps are skipped, so the text watcher and click listeners below
        // would not be attached.
        try {
            // Check for accompanying data
            val bundle = arguments
            // Arguments are optional, and each key is applied on its own, so any subset of title,
            // phone number and listener key may be given.
            if (bundle != null) {
                if (bundle.containsKey("add_contact_dialog_title")) {
                    AppUtils.setText(view.findViewById(R.id.title), bundle.getString("add_contact_dialog_title"))
                }
                if (bundle.containsKey("add_contact_dialog_phone_number")) {
                    val phoneNumber = bundle.getString("add_contact_dialog_phone_number")
                    // Replaces anything already in the field, and a null value for the key leaves
                    // the field empty.
                    phoneNumberInput.setText(phoneNumber)
                }
                if (bundle.containsKey("add_contact_listener")) {
                    val key = bundle.getString("add_contact_listener")
                    if (key != null && !StringUtils.isBlank(key)) {
                        val cmInstance = CacheManager.getInstance()
                        // The listener arrives as a key into CacheManager, not as an object in the
                        // Bundle. `as?` gives null when the entry is absent or of another type.
                        val contactCallback = CacheManager.get(key, false) as? ContactCallback
                        listener = contactCallback
                    }
                }
            }

            // Only the full-name field is watched, while the intro, phone and email fields are not
            // observed.
            fullNameInput.addTextChangedListener(SwitchingTextWatcher(this))
            addContactEnabledBtn.setOnClickListener(ContactActionClickListener(this, 0))
            addContactDisabledBtn.setOnClickListener(ContactActionClickListener(this, 1))
            moreDetailsBtn.setOnClickListener(ContactActionClickListener(this, 2))

        } catch (ex:Exception){
            ex.printStackTrace()
        }

        // request input focus
        try {
            // Runs in its own try so focus and the visible soft keyboard are still requested after
            // a failure above. When dialog is null, only focus is set.
            fullNameInput.requestFocus()
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        } catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Creates a new IContact object from inputs.
     */
    fun buildContact():IContact{
        // Created before the try so that a partly filled contact is still returned if any later
        // step throws.
        val iContact = IContact()
        try {
            iContact.name = Name(AppUtils2.getTextOrNull(fullNameInput))
            iContact.context = AppUtils2.getTextOrNull(shortIntroInput)

            val iRawContact = IRawContact(false, false)
            // Each list holds exactly one entry, even when the field's text came back null.
            iRawContact.setPhones(arrayListOf(Phone(AppUtils2.getTextOrNull(phoneNumberInput))))
            iRawContact.setEmails(arrayListOf(Email(AppUtils2.getTextOrNull(emailInput))))
            // The raw contact and the contact hold the same Name instance.
            iRawContact.name = iContact.name
            iContact.iRawContacts = arrayListOf(iRawContact)
        } catch (ex:Exception){
            ex.printStackTrace()
        }
        return iContact
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2010 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.hasExtra(AppConstants.KEY_IRAWCONTACT_ID)) {
                        val rawContactId = data.getStringExtra(AppConstants.KEY_IRAWCONTACT_ID)
                        if (rawContactId != null && !StringUtils.isBlank(rawContactId)) {
                            // Notify
                            val cache = IContactsCache.getInstance()
                            // The contact is read back from the cache rather than built from the
                            // inputs, so the listener gets the cached object. A cache miss means
                            // no notification.
                            val iContact = cache.get(rawContactId)
                            if (iContact != null){
                                listener?.onContact(iContact)
                            }
                        }

                    }
                }
                // Dismisses for every 2010 result, including cancelled ones, missing or blank ids
                // and ids not in the cache. In all those cases the listener is not called.
                dismiss()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to container, because the fragment attaches the returned view
        // itself.
        return inflater.inflate(R.layout.dialog_fragment_add_contact, container, false)
    }
}
