/*
 * Edits a group's name, description, avatar, cover photo, privacy level and membership switches.
 * onCreateView inflates the layout and onViewCreated binds every lateinit view field, so those
 * fields throw if they are read earlier. onActivityCreated then requests the group's permissions;
 * bindGroupPermissions copies groupPermissions into the radio buttons, switches and username
 * plank. The done button runs saveGroupEdits, which checks the input before sending a partial
 * update. Image picks pass through onActivityResult: request 1003 (document picker) leads to 1004
 * (crop), which uploads the cover, and 1002 uploads an avatar.
 */
package app.group.edit

import retrofit2.Callback
import android.content.DialogInterface
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.attachment.ProxyHandler
import app.callbacks.AccountCreditCallback
import app.callbacks3.MultiCallback
import app.dispatch3.MultiPurposeTask
import app.dispatch4.TypedDispatcher
import app.dispatch5.TypedCallbackDispatcher
import app.vellevan.ActionClickListener
import app.invites.InviteLauncher
import app.location.CallbackHandler
import app.login2.BackgroundTask
import app.network.ApiClientFactory
import ui.DialogUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import profile.api.UserApiService
import com.garveza.DocumentPicker
import com.google.android.material.snackbar.Snackbar
import com.meltedex.models.GroupPermissions
import com.brilerix.ImageCropActivity
import com.bravatix.models.ApiError
import com.bravatix.models.Cover
import com.bravatix.models.GenericPutModel
import com.bravatix.models.IContact
import com.bravatix.models.Name
import com.bravatix.models.Photo
import com.bravatix.models.PhotoUploadModel
import com.bravatix.restapi2.BravaTixApiClient2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import com.bravatix.views.AvatarImageViewWithAddPhoto
import com.eltavik.helperclasses.AccountDataStore
import java.io.File
import net.BravaTix.BravaTix
import net.BravaTix.R

class GroupEditFragment : ContactFragmentBase() {

    lateinit var nameEdit: EditText
    lateinit var aboutEdit: EditText
    @JvmField
    var groupPermissions: GroupPermissions? = null
    /**
     * Handed to ContactIdDialogFragment when the username plank button is tapped
     * (GroupEditClickListener action 0).
     */
    val pendingCallback = TypedCallbackDispatcher(this, 9)
    lateinit var privateOption: RadioButton
    lateinit var semiPrivateOption: RadioButton
    lateinit var publicOption: RadioButton
    lateinit var privateOptionContainer: View
    lateinit var semiPrivateOptionContainer: View
    lateinit var publicOptionContainer: View
    lateinit var timerText: TextView
    lateinit var privacyGroup: RadioGroup
    lateinit var memberInviteSwitch: Switch
    lateinit var membershipRequestSwitch: Switch
    lateinit var moderatedSwitch: Switch
    lateinit var userNamePlank: View
    lateinit var coverImageView: ImageView
    lateinit var coverButton: View
    lateinit var coverButtonText: TextView
    lateinit var avatarView: AvatarImageViewWithAddPhoto

    /**
     * Passed as the completion target of updateGroupPermissions.
     */
    val refreshCallback = TypedDispatcher(this, 11)
    /**
     * Gets the permissions fetch started in onActivityCreated, and is also called directly with an
     * ApiError when there is no contact.
     */
    val errorCallback = MultiCallback(this, 11)
    /**
     * The three listeners differ only by code: 1 for invites, 2 for membership requests, 0 for
     * moderation.
     */
    val inviteSettingListener = GroupPermissionToggleListener(this, 1)
    val requestSettingListener = GroupPermissionToggleListener(this, 2)
    val moderationSettingListener = GroupPermissionToggleListener(this, 0)
    // Cancel button of the privacy dialogs: puts the switches back to the group's current privacy.
    @JvmField
    val eventHandler = ActionClickListener(this, 26)
    @JvmField
    var isCreatingGroup = false

    fun launchDocumentPicker() {
        // Request code 1003 is the one onActivityResult handles as a picked document, which it
        // then forwards to cropping.
        DocumentPicker.startForResult(this, mActivity, 1003, null, false, 0)
    }

    fun saveGroupEdits(editButton: ImageView){
        // The button is disabled first so a second tap cannot send a second request. Each
        // validation failure below turns it back on before returning.
        editButton.isEnabled=false
        val nameForDisplay: String = nameEdit!!.text.toString()
        // Trimming removes every character up to and including the space, so a name made only of
        // spaces or control characters counts as blank.
        if (AppUtils.isEmpty(nameForDisplay) || AppUtils.isEmpty(nameForDisplay!!.trim { it <= ' ' })) {
            editButton.isEnabled = true
            if (this.getView() != null) {
                val snackbar: Snackbar
                // A duration of -2 is Snackbar.LENGTH_INDEFINITE, so the message stays until the
                // OK action dismisses it.
                snackbar = Snackbar.make(
                    getView()!!,
                    getString(R.string.bravatix_name_blank_error),
                    -2
                )
                snackbar.setAction(R.string.string_ok) { snackbar.dismiss() }
                snackbar.setActionTextColor(ContextCompat.getColor(mActivity, R.color.link_text))
                snackbar.show()
            } else {
                // With no view to attach a Snackbar to, the same message is shown as a long toast.
                DialogUtils.showToast(
                    mActivity.applicationContext,
                    Toast.LENGTH_LONG,
                    getString(R.string.bravatix_name_blank_error)
                )
            }
            return
        }
        // Length is measured after trimming, so "  abc  " counts as 3. A trimmed name of 50
        // characters passes, and one of 51 shows the length error.
        if (AppUtils.isEmpty(nameForDisplay.trim { it <= ' ' }) || nameForDisplay.trim { it <= ' ' }.length > 50) {
            editButton.isEnabled = true
            if (getView() != null) {
                val snackbar: Snackbar
                snackbar = Snackbar.make(
                    getView()!!,
                    getString(R.string.bravatix_length_error_with_digits),
                    -2
                )
                snackbar.setAction(R.string.string_ok) { snackbar.dismiss() }
                snackbar.setActionTextColor(ContextCompat.getColor(mActivity, R.color.link_text))
                snackbar.show()
            } else {
                DialogUtils.showToast(
                    mActivity.applicationContext,
                    Toast.LENGTH_LONG,
                    getString(R.string.bravatix_length_error_with_digits)
                )
            }
            return
        }
        val currentContact: IContact? = contact
        val newName: Name?
        if (currentContact != null && nameForDisplay != currentContact.nameForDisplay) {
            newName = Name(nameForDisplay)
        } else {
            newName = null
        }
        val about_me = aboutEdit!!.text.toString()
        if (!IContact.isAboutMeValid(about_me)) {
            editButton.isEnabled = true
            if (getView() != null) {
                val snackbar: Snackbar
                snackbar = Snackbar.make(
                    getView()!!,
                    getString(R.string.bravatix_about_me_error),
                    -2
                )
                snackbar.setAction(R.string.string_ok) { snackbar.dismiss() }
                snackbar.setActionTextColor(ContextCompat.getColor(mActivity, R.color.link_text))
                snackbar.show()
            } else {
                DialogUtils.showToast(
                    mActivity.applicationContext,
                    Toast.LENGTH_LONG,
                    getString(R.string.bravatix_about_me_error)
                )
            }
            return
        }

        // With nothing changed, no request is sent. finish() does not stop this method, so for an
        // existing group the invite screen is still launched afterwards.
        if (TextUtils.equals(about_me, contact!!.about_me) && TextUtils.equals(nameForDisplay, contact!!.nameForDisplay)) {
            mActivity.finish()
            if (!isCreatingGroup) {
                InviteLauncher.launch(mActivity, contact)
            }
            return
        }

        val apiClient =
            ApiClientFactory.createApiClient(BravaTix.instance, AccountDataStore.getSyncToken(), false, false)
        // A failure to show the progress dialog is only printed, and the save goes on.
        try {
            DialogUtils.showProgressDialog(mActivity, null, getString(R.string.bravatix_group_updating), false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The update object carries only the mci, a changed name and the description, so fields
        // that are not set here are not part of the update.
        val editablePart = IContact()
        editablePart.setMci(contact!!.getMci())
        if (newName != null) {
            editablePart.name = newName
        }
        // An empty description is sent explicitly as an empty string.
        if (AppUtils.isEmpty(about_me)) {
            editablePart.about_me = ""
        } else {
            editablePart.about_me = about_me
        }
        // On this path the edit button stays disabled; it is handed to GroupSaveCallback together
        // with the fragment.
        apiClient.updateData(editablePart.mci, GenericPutModel(editablePart)).enqueue(
            GroupSaveCallback(
                this, editButton
            )
        )
    }

    /**
     * Sends the whole current groupPermissions object for the current contact and shows a progress
     * dialog. The response goes to AccountCreditCallback, with refreshCallback as the follow-up.
     */
    fun updateGroupPermissions() {
        val dispatcher = TypedDispatcher(10)
        DialogUtils.showProgressDialog(
            mActivity,
            null,
            BravaTix.instance.getString(R.string.bravatix_group_updating),
            false
        )
        val icontact = contact
        val permissions = groupPermissions
        (dispatcher.target as BravaTixApiClient2).udpateGroupPermissions(icontact!!.mci, permissions).enqueue(
            AccountCreditCallback(dispatcher, refreshCallback, false, 26)
        )
    }

    fun bindGroupPermissions() {
        try {
            // Any exception in binding is caught and printed, and a fragment that is not attached
            // returns right away.
            if (!isAdded()) return
            groupPermissions?.let {
                val memberInviteStringyFied = it.getTimerString()
                // A null timer string hides the timer text; otherwise the text shows it.
                if (memberInviteStringyFied != null) {
                    timerText!!.visibility = View.VISIBLE
                    timerText!!.text = memberInviteStringyFied
                } else {
                    timerText!!.visibility = View.GONE
                }

                if (it.isPrivate()) {
                    privacyGroup!!.check(R.id.privacy_very_private)
                    // When the time does not allow a privacy change, only the more open levels are
                    // locked: a private group loses semi-private and public, a semi-private group
                    // loses only public, and a public group loses nothing. These lines only
                    // disable views, so a later bind never enables them again.
                    if (!it.isTimeValidToChangePrivacy()) {
                        semiPrivateOption!!.isEnabled = false
                        semiPrivateOptionContainer!!.isEnabled = false
                        publicOption!!.isEnabled = false
                        publicOptionContainer!!.isEnabled = false
                    }
                } else if (it.isSemiPrivate()) {
                    privacyGroup!!.check(R.id.privacy_partial_public)
                    if (!it.isTimeValidToChangePrivacy()) {
                        publicOption!!.isEnabled = false
                        publicOptionContainer!!.isEnabled = false
                    }
                } else if (it.isPublic()) {
                    privacyGroup!!.check(R.id.privacy_very_public)
                }

                memberInviteSwitch!!.isChecked = it.canMemberInviteOthers()
                moderatedSwitch!!.isChecked = it.isGroupModerated()
                membershipRequestSwitch!!.isChecked = it.canUserRequestMembership()
                // The username plank is bound only from here, after the permissions have been
                // applied.
                bindUserNamePlank()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun bindUserNamePlank() {
        try {
            if (!isAdded()) return
            // Header
            val title = userNamePlank.findViewById<TextView>(R.id.title)
            val subtitle = userNamePlank.findViewById<TextView>(R.id.subtitle)
            val button = userNamePlank.findViewById<Button>(R.id.button)

            // With no permissions the method returns here, and the plank keeps whatever visibility
            // it had.
            val permissions = groupPermissions ?: return
            if (!permissions.shouldShowChangeUserNamePlank()) {
                userNamePlank!!.visibility = View.GONE
                return
            }
            userNamePlank!!.visibility = View.VISIBLE
            title.text = getString(R.string.bravatix_group_edit_user_name_title)
            // The subtitle is the label string with the contact's iid appended directly, with no
            // separator added.
            subtitle.text = getString(R.string.bravatix_edit_mci) + contact.getIid()
            button.setOnClickListener(
                GroupEditClickListener(this, 0)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dispatcher = TypedDispatcher(10)
        val callback = errorCallback
        val icontact = contact

        // execute request to repull group-permissions
        DialogUtils.showProgressDialog(mActivity, null, getString(R.string.bravatix_group_updating), false)
        if (icontact != null) {
            (dispatcher.target as BravaTixApiClient2).getGroupPermissions(icontact.mci).enqueue(
                MultiPurposeTask(
                    26, dispatcher, callback
                ) as Callback<GroupPermissions>
            )
        } else {
            // Without a contact, errorCallback gets an ApiError at once instead of a request, and
            // developers also see a toast.
            callback.onError(ApiError(null, "", null))
            try {
                if (AccountDataStore.instance.isDeveloper) {
                    DialogUtils.showToast(
                        BravaTix.instance,
                        Toast.LENGTH_LONG,
                        "IContact is null"
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // activity!! throws if the fragment is detached. The input mode keeps the keyboard hidden
        // when the screen opens.
        activity!!.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The three checks are separate ifs, but they test different request codes, so at most one
        // of them runs for a given result.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            val imgUri = data!!.getParcelableExtra<Uri>("cropped_image_uri")
            imgUri?.let {
                val filePath =
                    AppUtils.getPathFromUri(mActivity.contentResolver, imgUri)
                if (filePath == null) {
                    AppUtils.showMessage(getString(R.string.camera_there_was_error))
                    AppLogger.logError(
                        "PhotoCropLogs " +
                                "file path is null"
                    )
                    // Because let is inline, this return leaves the whole onActivityResult, not
                    // just the let block.
                    return
                }
                AppLogger.logInfo(
                    "CropPhotoLogs " +
                            "SettingsCreateGroup " +
                            "File path from uri: " + filePath
                )

                val file = File(filePath)
                // The photo is set on the local contact before the upload, so the avatar refresh
                // below shows it right away.
                contact!!.photo =
                    Photo(imgUri, AppUtils.getPhotoMetadata(filePath))
                val mImportPhotoTask: BackgroundTask? =
                    BackgroundTask(this, 3)
                mImportPhotoTask!!.execute(Uri.fromFile(file))
                val apiService = UserApiService()

                val callback = ProxyHandler(this, 8)

                apiService.updatePhoto(contact!!.mci, filePath, callback)
                avatarView.setIContact(contact!!)
            }
        }
        // The && checks stop early, so data!! is reached only when both the request code and the
        // result match.
        if (requestCode == 1003
            && resultCode == Activity.RESULT_OK
            && AppUtils.isNotEmpty(
                data!!.getParcelableArrayListExtra<Parcelable>("intent.data.documentPicker.parcelable")
            )
        ) {
            val parcels =
                data.getParcelableArrayListExtra<Parcelable>(
                    "intent.data.documentPicker.parcelable"
                )
            val parcelArray = parcels!!.toTypedArray<Parcelable>()
            if (parcelArray.size > 0) {
                // Only the first picked document is used; its string form is parsed as a Uri and
                // sent to cropping under request code 1004.
                val uri = Uri.parse(parcelArray[0].toString())
                val cropIntent = Intent(mActivity, ImageCropActivity::class.java)
                cropIntent.putExtra("ImageCropActivity:imageUri", uri)
                startActivityForResult(cropIntent, 1004)
            }
        }
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            val filePath =
                data!!.getStringExtra("ImageCropActivity:filePath")
            // The cover is replaced locally before any upload, so the image view shows the crop at
            // once. A null path becomes Uri.parse("").
            contact!!.cover =
                Cover(
                    null, Photo(
                        Uri.parse(filePath ?: ""),
                            null
                    )
                )
            Photo.loadImageWithThumbnail(
                BravaTix.instance,  coverImageView, contact!!, null
            )
            if (!AppUtils.isEmpty(filePath)) {
                // The cover button is disabled and shows the saving status while the upload runs.
                coverButton!!.isEnabled = false
                coverButtonText!!.text = getString(R.string.bravatix_linked_context_saving_status)
                val callback = TypedDispatcher(10)
                val mci = contact!!.mci
                val filePath = data.getStringExtra(
                    "ImageCropActivity:filePath"
                )
                val callback_ = CallbackHandler(
                    this,
                    8
                )

                // With no mci the error is reported to the handler and nothing is uploaded.
                if (AppUtils.isEmpty(mci)) {
                    callback_.onError(ApiError.noDataError())
                    return
                }
                var filePart: MultipartBody.Part? = null
                if (filePath != null) {
                    // If building the part throws, filePart stays null and the upload is still
                    // enqueued with that null part.
                    try {
                        filePart = MultipartBody.Part.createFormData("data", File(filePath).getName(),
                            File(filePath).asRequestBody("image/*".toMediaTypeOrNull()))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val photo = PhotoUploadModel()
                // "data" here matches the form field name given to the file part above.
                photo.photo.data = "data"
                photo.source = "group_edit"
                (callback.target as BravaTixApiClient2).updateGroupCoverPhoto(mci, photo, filePart).enqueue(
                    CoverUploadCallback(
                        callback_
                    )
                )
            } else {
                DialogUtils.showToast(
                    mActivity,
                    Toast.LENGTH_LONG,
                    getString(R.string.camera_there_was_error)
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_group_edit, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val doneButton = view.findViewById<ImageView>(R.id.done_button)
        val checkIcon: Drawable? =
            ContextCompat.getDrawable(mActivity, R.drawable.new_check)
        AppUtils.tintDrawable(checkIcon, ContextCompat.getColor(mActivity, R.color.white_color))
        doneButton.setImageDrawable(checkIcon)
        // Each tap passes the same button, which saveGroupEdits disables and turns back on.
        doneButton.setOnClickListener { saveGroupEdits(doneButton) }

        avatarView = view.findViewById(R.id.avatar)
        avatarView.shimmerStarted = true
        avatarView.refresh()
        nameEdit = view.findViewById(R.id.name_edittext)

        aboutEdit = view.findViewById(R.id.about_you_edit)

        val contact = contact
        // With no contact, the text fields are left empty.
        if (contact != null) {
            nameEdit.setText(contact.nameForDisplay)
            aboutEdit!!.setText(contact.about_me)
        }

        timerText = view.findViewById(R.id.timer_text)
        // The timer stays hidden until bindGroupPermissions has a string to show.
        timerText!!.visibility = View.GONE


        privacyGroup = view.findViewById<RadioGroup>(R.id.privacy_group)

        privateOption = view.findViewById<RadioButton>(R.id.privacy_very_private)
        privateOptionContainer = view.findViewById<View>(R.id.privacy_very_private_container)

        semiPrivateOption = view.findViewById<RadioButton>(R.id.privacy_partial_public)
        semiPrivateOptionContainer = view.findViewById<View>(R.id.privacy_partial_public_container)

        publicOption = view.findViewById<RadioButton>(R.id.privacy_very_public)
        publicOptionContainer = view.findViewById<View>(R.id.privacy_very_public_container)


        memberInviteSwitch = view.findViewById<Switch>(R.id.membership_permissions_invite)
        membershipRequestSwitch = view.findViewById<Switch>(R.id.membership_permissions_membership)
        moderatedSwitch = view.findViewById<Switch>(R.id.membership_permissions_moderated)


        userNamePlank = view.findViewById<View>(R.id.username_plank)

        val coverFrameLayout =
            view.findViewById<RelativeLayout>(R.id.cover_image_container)
        coverImageView = view.findViewById(R.id.cover_view)
        var screenWidth = 0
        try {
            // A missing or non-Int cache value throws; the exception is caught and screenWidth
            // stays 0, which selects the measured-width branch.
            screenWidth = CacheManager.get("display_width", false) as Int
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (screenWidth > 0) {
            val lp = coverFrameLayout.layoutParams
            // The height is a third of the width plus 24dp minus 44dp, that is width/3 − 20dp. For
            // a 1080 px width at density 3 that gives 360 + 72 − 132 = 300 px.
            val heightWidth = screenWidth / 3
            lp.height = heightWidth + AppUtils.dpToPx(24, BravaTix.instance) - AppUtils.dpToPx(
                44,
                BravaTix.instance
            )
        } else {
            val lp = coverFrameLayout.layoutParams
            val heightWidth = AppUtils.getScreenWidth(mActivity) / 3
            lp.height = heightWidth + AppUtils.dpToPx(24, BravaTix.instance) - AppUtils.dpToPx(
                44,
                BravaTix.instance
            )
        }

        coverButtonText = view.findViewById(R.id.cover_button_text)
        coverButton = view.findViewById(R.id.choose_cover_button)
        // Action 1 calls launchDocumentPicker, which starts the 1003 → 1004 cover flow.
        coverButton.setOnClickListener(
            GroupEditClickListener(this, 1)
        )

        // The contact passed here may be null, because the view can be created without one.
        Photo.loadImageWithThumbnail(
            BravaTix.instance,  coverImageView, contact, null
        )
        // The delete button appears only for the group owner. With no contact set, it stays
        // hidden.
        if (contact?.isOwnerOfGroup == true) {
            val deleteButton = view.findViewById(R.id.delete_group_button) as View
            deleteButton.visibility = View.VISIBLE
            // Action 2 opens DeleteProgressFragment, handing it the contact and an action handler
            // through cache keys.
            deleteButton.setOnClickListener(
                GroupEditClickListener(this, 2)
            )
        }
    }

}
