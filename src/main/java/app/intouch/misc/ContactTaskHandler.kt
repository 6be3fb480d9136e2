/*
 * Holds several unrelated callback and helper behaviours in one class, all sharing the two untyped
 * slots first and second. Each public method casts those slots to the types it expects, so a
 * caller must build the object with the matching constructor. acquireCrossProcessLock pairs with
 * releaseFileLock through a channel and a lock. parseVCard fills a list that the resolver
 * constructor creates. The two Retrofit callbacks branch on kind, where 10 drives a train schedule
 * screen and any other value drives profile sharing. isSpamContact, createSpamContact and
 * findSpamContact agree on one marker: a given name of "Spam" plus an organization named after the
 * app.
 */
package app.intouch.misc

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.bravatix.R
import com.bravatix.adapters.TrainHaltsAdapter
import com.bravatix.models.Address
import com.bravatix.models.ApiError
import com.bravatix.models.Email
import com.bravatix.models.Event
import com.bravatix.models.IContact
import com.bravatix.models.IRawContact
import com.bravatix.models.Name
import com.bravatix.models.Note
import com.bravatix.models.Organization
import com.bravatix.models.Phone
import com.bravatix.models.TrainHalts
import com.bravatix.models.TrainSchedule
import com.bravatix.models.Website
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.views.HomeScreenV2ViewPager
import com.eltavik.helperclasses.AccountDataStore
import com.eltavik.helperclasses.ContactProviderHelper
import com.eltavik.profiledisplay.ProfileShareV2
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Locale
import app.videocompression.ErrorLogger
import okhttp3.ResponseBody
import app.cards2.TrainScheduleFragment
import app.contactlist.ConnectionRequestsList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.support2.ObfuscationHelpers
import app.sytenia.TaskRunner

/**
 * Shared callback implementation; [kind] selects the behaviour and [first] / [second] hold the state it works on.
 */
class ContactTaskHandler(@JvmField val kind: Int) : Callback<Any>, OnApplyWindowInsetsListener {

    /**
     * Its meaning depends on the method in use: a FileChannel for the lock pair, a Context for the
     * spam helpers, a ContentResolver for parseVCard, a Rect for insets, a TrainHaltsAdapter or a
     * list of profile ids for the network callbacks, and a View for showRequestError.
     */
    @JvmField
    var first: Any? = null

    /**
     * The second slot, such as the FileLock, the AccountDataStore, the list that parseVCard fills,
     * the view pager, a fragment or an activity; each method casts it to the type it needs.
     */
    @JvmField
    var second: Any? = null

    /**
     * Stores the two values in order, so first goes to first and second goes to second.
     */
    constructor(kind: Int, first: Any?, second: Any?) : this(kind) {
        this.first = first
        this.second = second
    }

    /**
     * The two values are stored crosswise here: the argument named second lands in first, and the
     * argument named first lands in second.
     */
    constructor(first: Any?, second: Any?, third: Boolean, kind: Int) : this(kind) {
        this.first = second
        this.second = first
    }

    /**
     * Uses kind 7 and keeps the TextView in second, with a TaskRunner built around this handler in
     * first.
     */
    constructor(textView: TextView) : this(7) {
        second = textView
        first = TaskRunner(this, 9)
    }

    /**
     * Uses kind 11; the empty list in second is the list that parseVCard appends to and returns,
     * so it keeps growing across repeated calls on the same handler.
     */
    constructor(resolver: ContentResolver) : this(11) {
        first = resolver
        second = ArrayList<Any>()
    }

    /**
     * Uses kind 16; the Rect is reused scratch space for onApplyWindowInsets, so no new Rect is
     * made on each insets pass.
     */
    constructor(homeScreenV2ViewPager: HomeScreenV2ViewPager) : this(16) {
        second = homeScreenV2ViewPager
        first = Rect()
    }

    companion object {

        /**
         * Creates the lock file in the app's files directory and blocks in FileChannel.lock()
         * until the lock is held; other processes using the same file are kept out. On success it
         * returns a kind 0 handler with the channel in first and the lock in second, and that
         * handler must later receive releaseFileLock. On an IOException, an Error or an
         * OverlappingFileLockException, it logs the problem, releases whatever was opened, and
         * returns null, so callers go on without the lock.
         */
        @JvmStatic
        fun acquireCrossProcessLock(context: Context): ContactTaskHandler? {
            var channel: FileChannel? = null
            var lock: FileLock? = null
            // The return inside try leaves the method on success, so the code after the try runs
            // only when a caught exception was stored in failure.
            val failure: Throwable = try {
                val lockFile = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(lockFile, "rw").channel
                lock = channel.lock()
                return ContactTaskHandler(0, channel, lock)
            } catch (e: IOException) {
                e
            } catch (e: Error) {
                e
            } catch (e: OverlappingFileLockException) {
                e
            }
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", failure)
            // A lock can only exist if the channel opened, so the lock is released before the
            // channel is closed; IOExceptions during this cleanup are ignored so that cleanup
            // still reaches the close.
            if (lock != null) {
                try {
                    lock.release()
                } catch (ignored: IOException) {
                }
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (ignored: IOException) {
                }
            }
            return null
        }
    }

    /**
     * Reports a failed connection request load to the list's listener, if there is one, using the
     * page and load status that the list keeps. It then turns the View in first back on, whether
     * or not a listener was set.
     */
    fun showRequestError(apiError: ApiError) {
        val connectionRequestsList = second as ConnectionRequestsList
        connectionRequestsList.run {
            if (listener != null) {
                loadStatus.setDataFailure(apiError.message)
                listener.onFetchStatusChanged(page, loadStatus)
            }
        }
        (first as View).isEnabled = true
    }

    /**
     * Undoes acquireCrossProcessLock by releasing the lock in second and then closing the channel
     * in first. If release throws an IOException, the close is skipped and the error is only
     * logged.
     */
    fun releaseFileLock() {
        try {

            (second as FileLock).release()
            (first as FileChannel).close()
        } catch (ignored: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", ignored)
        }
    }

    /**
     * Returns true only if the given name is exactly "Spam" and at least one organization's
     * company equals "Via <app name>". The app name comes from the Context in first. A contact
     * with no name returns false at once. For example, the contact that createSpamContact builds
     * matches, while a contact named "Spam" with no such organization does not.
     */
    fun isSpamContact(contact: IRawContact): Boolean {
        var isSpamContact = false
        val name = contact.name ?: return isSpamContact
        val givenName = name.givenName
        val spamContactText = String.format("Via %1\$s", (first as Context).getString(R.string.app_nameV2))
        isSpamContact = false
        // Goes through every organization with no early exit; a single match is enough, and null
        // entries or null companies are skipped.
        contact.organization.forEach {
            if (it != null && it.company != null) {
                if (it.company == spamContactText) {
                    isSpamContact = true
                }
            }
        }
        if (isSpamContact && givenName == "Spam") {
            return true

        }
        return false
    }

    /**
     * Lets the view apply the insets itself first, then hands the remaining insets to each child
     * of the pager. For each side it keeps the smallest amount any child left unconsumed. For
     * example, if the status bar top inset is 80 and one child consumes it to 0, the returned top
     * is 0. With no children, the result equals the applied insets.
     */
    override fun onApplyWindowInsets(view: View, platformInsets: WindowInsetsCompat): WindowInsetsCompat {
        val appliedInsets = ViewCompat.onApplyWindowInsets(view, platformInsets)
        // Insets that are already consumed are returned as they are, and the children are not
        // visited.
        if (appliedInsets.isConsumed) return appliedInsets

        // Seeds the shared Rect with the view's own insets, so the per-side minimum below can only
        // shrink them.
        val systemWindowInsetRect = (first as Rect).apply {
            left = appliedInsets.systemWindowInsetLeft
            top = appliedInsets.systemWindowInsetTop
            right = appliedInsets.systemWindowInsetRight
            bottom = appliedInsets.systemWindowInsetBottom
        }

        val homeScreenV2ViewPager: ViewGroup = (second as HomeScreenV2ViewPager)
        val count = homeScreenV2ViewPager.childCount
        for (i in 0 until count) {
            val insets = ViewCompat.dispatchApplyWindowInsets(homeScreenV2ViewPager.getChildAt(i), appliedInsets)
            systemWindowInsetRect.left = Math.min(insets.systemWindowInsetLeft, systemWindowInsetRect.left)
            systemWindowInsetRect.top = Math.min(insets.systemWindowInsetTop, systemWindowInsetRect.top)
            systemWindowInsetRect.right = Math.min(insets.systemWindowInsetRight, systemWindowInsetRect.right)
            systemWindowInsetRect.bottom = Math.min(insets.systemWindowInsetBottom, systemWindowInsetRect.bottom)
        }

        return appliedInsets.replaceSystemWindowInsets(systemWindowInsetRect.left,
            systemWindowInsetRect.top, systemWindowInsetRect.right, systemWindowInsetRect.bottom)

    }

    /**
     * Kind 10 logs the error and shows its message as the train schedule's empty message. Every
     * other kind is the profile sharing flow: it hides the progress dialog, shows a
     * could-not-share snackbar and closes the ProfileShareV2 activity.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        when (kind) {
            10 -> {
                val apiError = ApiError(t)
                AppLogger.logError("TrainSchedule: onFailure. Code: ${apiError.errorCode}, error: ${t.message}")
                TrainScheduleFragment.showEmptyMessage(second as TrainScheduleFragment, apiError.message)
            }

            else -> {
                AppUtils.hideProgressDialog()
                AppLogger.logError("Problem while updating shared profiles, ${ApiError(t).message}")
                val profileShareV2 = (second as ProfileShareV2)
                AppUtils.showSnackbar(profileShareV2.window.decorView,
                    profileShareV2.getString(R.string.couldnot_share))
                profileShareV2.finish()
            }
        }
    }

    /**
     * Kind 10 fills the train schedule from a successful body, or shows the error as the empty
     * message. Other kinds handle the shared profile update, returning the updated list to the
     * caller on success and closing the screen either way.
     */
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        when (kind) {
            10 -> {
                val fragment = second as TrainScheduleFragment
                if (response.isSuccessful) {
                    val trainSchedule = response.body() as TrainSchedule?
                    if (trainSchedule != null && trainSchedule.count > 0) {
                        fragment.results.clear()
                        fragment.results.addAll(trainSchedule.trainHalts)
                        // Inserts a header row at position 0 after the halts, so the adapter shows
                        // column titles as its first row.
                        fragment.results.add(0, TrainHalts("Station", "Arrival", "Departure", "Halt\n(Min.)", "Distance\n(Kms.)", "Day"))
                        (first as TrainHaltsAdapter).notifyDataSetChanged()
                        fragment.resultList.progressView.visibility = View.GONE
                    }
                } else {
                    val apiError = ApiError(response)
                    AppLogger.logError("TrainSchedule: Response unsuccessful. Code: ${apiError.errorCode}, error: ${apiError.message}")
                    TrainScheduleFragment.showEmptyMessage(fragment, apiError.message)
                }
            }

            else -> {
                AppUtils.hideProgressDialog()
                val profileShareV2 = (second as ProfileShareV2)
                // On success the body is read as text and parsed as JSON; only a non-null object
                // leads to the result being set and the activity closing.
                if (response.isSuccessful) {
                    val stringResponse = AppUtils.readResponseBody(response.body() as ResponseBody?)
                    val jsonObject = Gson().fromJson(stringResponse, JsonObject::class.java)
                    if (jsonObject != null) {
                        AppUtils.showSnackbar(profileShareV2.window.decorView,
                            "Shared data with ${profileShareV2.sharedWithName} successfully updated")
                        val returnIntent = Intent()
                        // Copies the profile id list from first into the returned intent under
                        // "shared_profiles", together with RESULT_OK.
                        returnIntent.putStringArrayListExtra("shared_profiles", ArrayList<String>().apply { addAll(first as List<String>) })
                        profileShareV2.setResult(Activity.RESULT_OK, returnIntent)
                        profileShareV2.finish()
                    }
                } else {
                    AppUtils.hideProgressDialog()
                    AppLogger.logError("Problem while updating shared profiles(1), ${ApiError(response).message}")
                    AppUtils.showSnackbar(profileShareV2.window.decorView,
                        profileShareV2.getString(R.string.couldnot_share))
                    profileShareV2.finish()
                }
            }
        }
    }

    /**
     * Builds a new raw contact that isSpamContact will recognise: one organization "Via <app
     * name>", the given name "Spam", and a note that explains its purpose. It uses the Context in
     * first for the app name. The ids and base version are set to -1, the contact is marked dirty
     * and writable, and it gets a fresh irawcontact_id.
     */
    fun createSpamContact(): IRawContact {
        val spamContact = IRawContact(false, false)
        val spamContactText = String.format("Via %1\$s", (first as Context).getString(R.string.app_nameV2))

        val organizationL = ArrayList<Organization>()
        organizationL += Organization(spamContactText, null, null, null, null, null)
        spamContact.organization = organizationL

        spamContact.name = Name("Spam", null, null, null, null, null)

        val notes = ArrayList<Note>()
        val noteFullText = String.format("This contact is added by %1\$s. Numbers marked as Spam are added here.", (first as Context).getString(R.string.app_nameV2))
        notes += Note(noteFullText)
        spamContact.notes = notes

        spamContact.setBase_Version(-1L)
        spamContact.dirty = true
        spamContact.rawContactId = -1L
        spamContact.contactId = -1L
        spamContact.read_only = false
        spamContact.irawcontact_id = IRawContact.generateIRawContactId()
        return spamContact

    }

    /**
     * Reads the vCard text at uri line by line and appends one IContact, holding a single
     * IRawContact, for each line containing "BEGIN", matched case-insensitively. Lines before the
     * first such line are ignored. Each later field line is added to the most recent contact's
     * last raw contact. Each field is parsed inside its own try, so one bad line is logged and
     * skipped without stopping the rest. The reader is closed in finally, and the result is the
     * same list kept in second.
     */
    @Throws(IOException::class)
    fun parseVCard(uri: Uri): ArrayList<IContact> {
        val inputStream = (first as ContentResolver).openInputStream(uri)!!
        val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8).buffered())
        try {
        var line = reader.readLine()
        var currentContactPos = -1
        val parsedContacts = second as ArrayList<IContact>
        while (line != null) {
            if (line.contains("BEGIN", true)) {
                val contact = IContact()
                contact.icontact_id = "temp"
                val rc = IRawContact()
                rc.irawcontact_id = "temp"
                contact.type = "person"
                contact.iRawContacts = arrayListOf(rc)
                parsedContacts += contact
                currentContactPos = parsedContacts.size - 1
            }
            if (currentContactPos >= 0) {
                // The value after the first colon has its hyphens removed. For example,
                // "TEL;TYPE=CELL:555-123-4567" becomes "5551234567". The existing list is read
                // from the contact-level phoneNumbers, and a copy of it is set on the raw contact.
                if (line.startsWith("TEL")) {
                    try {
                        val phoneNo = line.substringAfter(":").trim().replace("-", "")
                        val numbersList: MutableList<Phone> = if (parsedContacts.last().phoneNumbers != null) {
                            parsedContacts.last().phoneNumbers!!
                        } else {
                            ArrayList()
                        }
                        numbersList += Phone(phoneNo)
                        parsedContacts.last().iRawContacts?.last()?.setPhones(ArrayList(numbersList))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : Email parsing error in VCard : ", e.message)
                    }

                }
                // The value is split on semicolons in vCard order:
                // family;given;middle;prefix;suffix. It is padded with empty strings until there
                // are at least 7 parts, so short lines do not index past the end. For example,
                // "N:Doe;Jane" gives family "Doe", given "Jane", and empty strings for the rest.
                if (line.startsWith("N:") || line.startsWith("N;")) {
                    try {
                        val name = Name()
                        val namePart = line.substringAfter(":").split(";").toMutableList()
                        while (namePart.size <= 6)
                            namePart += ""
                        if (line.contains("QUOTED-PRINTABLE", true)) {

                            name.givenName = ObfuscationHelpers.decodeQuotedPrintable(
                                    namePart[1].toByteArray(StandardCharsets.UTF_8),
                                    StandardCharsets.UTF_8)

                            name.middleName =
                                ObfuscationHelpers.decodeQuotedPrintable(
                                    namePart[2].toByteArray(StandardCharsets.UTF_8),
                                    StandardCharsets.UTF_8)


                            name.familyName = ObfuscationHelpers.decodeQuotedPrintable(
                                    namePart[0].toByteArray(StandardCharsets.UTF_8),
                                    StandardCharsets.UTF_8)


                            name.prefix =
                                ObfuscationHelpers.decodeQuotedPrintable(
                                    namePart[3].toByteArray(StandardCharsets.UTF_8),
                                    StandardCharsets.UTF_8)


                            name.suffix =
                                ObfuscationHelpers.decodeQuotedPrintable(
                                    namePart[4].toByteArray(StandardCharsets.UTF_8),
                                    StandardCharsets.UTF_8)


                        } else {
                            name.givenName = namePart[1]
                            name.middleName = namePart[2]
                            name.familyName = namePart[0]
                            name.prefix = namePart[3]
                            name.suffix = namePart[4]
                        }
                        name.updateNameForDisplayCache()
                        parsedContacts.last().name = name
                        parsedContacts.last().iRawContacts?.last()?.name = name
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : Name parsing error in VCard : ", e.message)
                    }

                }
                if (line.startsWith("EMAIL")) {
                    try {
                        val emailLabel: String
                        // The label is chosen by checking the whole line for Email.PERSONAL, then
                        // WORK, then HOME, taking the first match. With no match, the
                        // single-argument Email constructor is used.
                        emailLabel = if (line.contains(Email.PERSONAL)) {
                            Email.PERSONAL
                        } else if (line.contains(Email.WORK)) {
                            Email.WORK
                        } else if (line.contains(Email.HOME)) {
                            Email.HOME
                        } else {
                            ""
                        }
                        val email: Email
                        if (AppUtils.isStringFilled(emailLabel))
                            email = Email(line.substringAfter(":").trim(), emailLabel)
                        else
                            email = Email(line.substringAfter(":").trim())
                        val emailList = if (parsedContacts.last().iRawContacts?.last()?.email != null) {
                            parsedContacts.last().iRawContacts?.last()?.email!!
                        } else
                            ArrayList<Email>()
                        emailList += email
                        parsedContacts.last().iRawContacts?.last()?.setEmails(ArrayList(emailList))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : Email parsing error in VCard : ", e.message)
                    }

                }
                // The label is "Home" or "Work" from a case-insensitive search of the whole line,
                // and Home wins when both appear. Parts are padded to at least 7 and read from the
                // end. For example, ";;1 Main St;Springfield;IL;62701;USA" gives country USA, zip
                // 62701, state IL, city Springfield, street2 "1 Main St" and street1 empty.
                if (line.startsWith("ADR")) {
                    try {
                        val address = Address()
                        if (line.contains("Home", true)) {
                            address.label = "Home"
                        } else if (line.contains("Work", true)) {
                            address.label = "Work"
                        }

                        val fullPart = line.substringAfter(":").split(";").toMutableList()
                        while (fullPart.size <= 6)
                            fullPart += ""
                        if (line.contains("QUOTED-PRINTABLE", true)) {
                            address.country = ObfuscationHelpers.decodeQuotedPrintable(
                                fullPart[fullPart.size - 1].toByteArray(StandardCharsets.UTF_8),
                                StandardCharsets.UTF_8)

                            address.zip = ObfuscationHelpers.decodeQuotedPrintable(
                                fullPart[fullPart.size - 2].toByteArray(StandardCharsets.UTF_8),
                                StandardCharsets.UTF_8)

                            address.state = ObfuscationHelpers.decodeQuotedPrintable(
                                fullPart[fullPart.size - 3].toByteArray(StandardCharsets.UTF_8),
                                StandardCharsets.UTF_8)

                            address.city = ObfuscationHelpers.decodeQuotedPrintable(
                                fullPart[fullPart.size - 4].toByteArray(StandardCharsets.UTF_8),
                                StandardCharsets.UTF_8)

                            address.street2 = ObfuscationHelpers.decodeQuotedPrintable(
                                fullPart[fullPart.size - 5].toByteArray(StandardCharsets.UTF_8),
                                StandardCharsets.UTF_8)

                            address.street1 = 
                                ObfuscationHelpers.decodeQuotedPrintable(
                                    fullPart[fullPart.size - 6].toByteArray(StandardCharsets.UTF_8),
                                    StandardCharsets.UTF_8)
                        } else {
                            address.country = fullPart[fullPart.size - 1]
                            address.zip = fullPart[fullPart.size - 2]
                            address.state = fullPart[fullPart.size - 3]
                            address.city = fullPart[fullPart.size - 4]
                            address.street2 = fullPart[fullPart.size - 5]
                            address.street1 = fullPart[fullPart.size - 6]
                        }
                        val addList = if (parsedContacts.last().iRawContacts?.last()?.address != null)
                            parsedContacts.last().iRawContacts?.last()?.address!!
                        else {
                          ArrayList<Address>()
                        }
                        addList += address
                        parsedContacts.last().iRawContacts?.last()?.setAddresses(ArrayList(addList))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : Address parsing error in VCard : ", e.message)
                    }

                }
                // Everything after the first colon becomes the company. The first organization in
                // the raw contact's list is also copied to the contact itself.
                if (line.startsWith("ORG")) {
                    try {
                        val org = Organization()
                        org.company = line.substringAfter(":")
                        val orgList = if (parsedContacts.last().iRawContacts?.last()?.organization != null) {
                            parsedContacts.last().iRawContacts?.last()?.organization!!
                        } else {
                            ArrayList<Organization>()
                        }
                        orgList.add(org)
                        parsedContacts.last().iRawContacts?.last()?.setOrganization(ArrayList(orgList))

                        if (AppUtils.isListFilled(orgList)) {
                            parsedContacts.last().setOrganization(orgList[0])
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : Organization parsing error in VCard : ", e.message)
                    }

                }
                if (line.startsWith("URL")) {
                    try {
                        val website = Website()
                        website.address = line.substringAfter(":")
                        val websites = if (parsedContacts.last().iRawContacts?.last()?.website != null) {
                            parsedContacts.last().iRawContacts?.last()?.website!!
                        } else {
                            ArrayList<Website>()
                        }
                        websites.add(website)
                        parsedContacts.last().iRawContacts?.last()?.setWebsite(ArrayList(websites))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : URL parsing error in VCard : ", e.message)
                    }

                }
                // The birthday keeps the raw text after the colon as its start date, with no date
                // parsing.
                if (line.startsWith("BDAY")) {
                    try {
                        val event = Event()
                        event.startDate = line.substringAfter(":")
                        event.label = "Birthday"
                        event.setEventType("bday")
                        val events = if (parsedContacts.last().iRawContacts?.last()?.event != null) {
                            parsedContacts.last().iRawContacts?.last()?.event!!
                        } else {
                            ArrayList<Event>()
                        }
                        events.add(event)
                        parsedContacts.last().iRawContacts?.last()?.setEvents(ArrayList(events))
                    } catch (e: Exception) {
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : Birthday parsing error in VCard : ", e.message)
                    }

                }
                // Android event lines carry the date in field 1 and a type code in field 2. The
                // code 3 means birthday, 1 anniversary and 0 custom. With no code, a date
                // containing "/" is treated as a birthday, and anything else becomes "other". A
                // missing field or a code that is not a number throws, so the catch drops that
                // event.
                if (line.contains("vnd.android.cursor.item/contact_event")) {
                    try {
                        val event = Event()
                        val eventData = line.substringAfter(":").split(";")
                        if (eventData[1].contains("/")) {
                            // Dates with slashes are read as day/month/two-digit year and
                            // rewritten as yyyy-MM-dd. For example, "05/03/21" becomes
                            // "2021-03-05".
                            val sdf = SimpleDateFormat("dd/MM/yy", Locale.getDefault())
                            val date_1 = sdf.parse(eventData[1])
                            val newEventDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date_1)
                            event.startDate = newEventDate
                        } else {
                            event.startDate = eventData[1]
                        }

                        if (AppUtils.isStringFilled(eventData[2]) && eventData[2].toInt() == 3) {
                            event.label = "Birthday"
                            event.setEventType("bday")
                        } else if (AppUtils.isStringFilled(eventData[2]) && eventData[2].toInt() == 1) {
                            event.label = "Anniversary"
                            event.setEventType("anniv")
                        } else if (AppUtils.isStringFilled(eventData[2]) && eventData[2].toInt() == 0) {
                            event.label = "Event"
                            event.setEventType("custom")
                        } else if (eventData[1].contains("/")) {
                            event.label = "Birthday"
                            event.setEventType("bday")
                        } else {
                            event.label = "Event"
                            event.setEventType("other")
                        }

                        val events = if (parsedContacts.last().iRawContacts?.last()?.event != null
                            ) {
                            parsedContacts.last().iRawContacts?.last()?.event!!
                        } else {
                            ArrayList<Event>()
                        }
                        events.add(event)
                        parsedContacts.last().iRawContacts?.last()?.setEvents(ArrayList(events))
                    } catch (e: Exception) {
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : vnd.android.cursor.item/contact_event parsing error in VCard : ", e.message)
                    }

                }
            }
            line = reader.readLine()
        }
        return parsedContacts
        } finally {
            reader.close()
        }
    }

    /**
     * Looks up the raw contact id stored in the account's user data and, if it is empty, asks the
     * contacts provider for the spam contact's id. It accepts the raw contact only if it exists,
     * is not deleted and passes isSpamContact, which needs a Context in first, while second holds
     * the AccountDataStore. A match is cached under the same key and returned with its numeric ids
     * filled in. Any exception, such as a non-numeric id, is logged and reported, and the method
     * returns null.
     */
    fun findSpamContact(): IRawContact? {
        val accountDataStore = (second as AccountDataStore)
        val contactProviderHelper = ContactProviderHelper.instance
        try {
            var spamContactRID: String? = null
            // The stored id is read only when an account exists; otherwise it stays null and the
            // provider lookup below is used.
            if (accountDataStore.getAccount() != null) {
                spamContactRID = accountDataStore.accountManager.getUserData(accountDataStore.account, "spam_contact_rid_store")
            }
            if (TextUtils.isEmpty(spamContactRID)) {
                val spamContactId = contactProviderHelper.getSpamContactId()
                if (spamContactId != null) {
                    spamContactRID = contactProviderHelper.getRawContactIdForContactId2(spamContactId)?.second as String?
                }
            }
            if (spamContactRID != null) {
                val spamIRawContact = contactProviderHelper.getRawContact(spamContactRID)
                if (spamIRawContact != null
                    && !spamIRawContact.isDeleted
                    && isSpamContact(spamIRawContact)) {
                    // Saves the confirmed id, so the next call can skip the provider lookup.
                    accountDataStore.setStringValue("spam_contact_rid_store", spamContactRID)
                    val spamContactId = ContactProviderHelper.instance.getContactIdForRawContact(spamContactRID)
                    if (!TextUtils.isEmpty(spamContactId)) {
                        spamIRawContact.contactId = spamContactId.toLong()
                    }
                    spamIRawContact.rawContactId = spamContactRID.toLong()
                    return spamIRawContact
                }
            } else {
                AppLogger.logWarning("Terribly failed to find the RawId for a spam contact")
            }
        } catch (e: Exception) {
            AppLogger.logFailure(" Failed to get return for spam reason " + e.message)
            AppUtils.reportException(e, null, "Failed to get spam contact")
        }
        return null
    }

}
