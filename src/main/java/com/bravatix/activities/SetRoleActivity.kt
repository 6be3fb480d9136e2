package com.bravatix.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.bravatix.R
import com.bravatix.datacache.DataCallback
import com.bravatix.models.ContactPermissionModel
import com.bravatix.models.IContact
import com.bravatix.models.IContactsCache
import com.bravatix.models.IGroupContact
import com.bravatix.models.IUserRole
import com.bravatix.models.UserContactData
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager

/**
 * Sets the role of one member (groupContact) of a group (contact): each available role is a
 * button that asks to confirm the change (DispatchClickListener's set-group-role action); done
 * calls completeAndClose. operationCallback hears the outcome.
 */
open class SetRoleActivity : BaseActivity2() {
    lateinit var contact: IContact
    @JvmField var groupContact: IGroupContact? = null
    @JvmField var permissions: ContactPermissionModel? = null
    @JvmField var operationCallback: ContactPermissionListener? = null
    @JvmField var progressDialog: Dialog? = null
    /**
     * Takes the contact reloaded after the user's own role changed: it becomes the screen's
     * contact and the screen closes; an error is shown instead.
     */
    val contactListener: DataCallback = object : DataCallback {
        override fun onDataReceivedProgress(percent: Int) {}

        override fun onDataReceived(`object`: Any?, isFromCache: Boolean) {
            if (isFinishing) {
                return
            }
            (`object` as UserContactData?)?.iContact?.let { contact = it }
            AppUtils.hideProgressDialog()
            progressDialog?.dismiss()
            completeAndClose()
        }

        override fun onError(err_code: String?, err_message: String?, errDetails: String?) {
            AppUtils.hideProgressDialog()
            progressDialog?.dismiss()
            AppUtils.showToast(err_message ?: getString(R.string.default_error_message))
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun start(activity: Activity, contact: IContact, groupContact: IGroupContact,
                  permissions: ContactPermissionModel?, callback: ContactPermissionListener?) {
            val intent = Intent(activity, SetRoleActivity::class.java)
            val contactKey = AppUtils.newUniqueId()
            IContactsCache.getInstance().put(contactKey, contact)
            intent.putExtra("SetRoleActivity:iContactGroup", contactKey)
            val memberKey = AppUtils.newUniqueId()
            CacheManager.put(groupContact, memberKey)
            intent.putExtra("SetRoleActivity:iGroupContactMember", memberKey)
            if (permissions != null) {
                val permissionsKey = AppUtils.newUniqueId()
                CacheManager.put(permissions, permissionsKey)
                intent.putExtra("SetRoleActivity:contactPermissions", permissionsKey)
            }
            if (callback != null) {
                val callbackKey = AppUtils.newUniqueId()
                CacheManager.put(callback, callbackKey)
                intent.putExtra("SetRoleActivity:operationCallback", callbackKey)
            }
            activity.startActivity(intent)
        }
    }

    /** Reads the group, the member, the permissions and the callback from their caches. */
    open fun readExtras() {
        intent.getStringExtra("SetRoleActivity:iContactGroup")?.let {
            contact = IContactsCache.getInstance().get(it) as IContact
        }
        intent.getStringExtra("SetRoleActivity:iGroupContactMember")?.let {
            groupContact = CacheManager.get(it, false) as IGroupContact?
        }
        intent.getStringExtra("SetRoleActivity:contactPermissions")?.let {
            permissions = CacheManager.get(it, false) as ContactPermissionModel?
        }
        intent.getStringExtra("SetRoleActivity:operationCallback")?.let {
            operationCallback = CacheManager.get(it, true) as ContactPermissionListener?
        }
    }

    /** Done: nothing more to set here, so the screen closes. */
    open fun completeAndClose() {
        operationCallback?.onCancel()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_role)
        readExtras()
        findViewById<TextView>(R.id.set_role_title).text = groupContact?.nameForDisplay ?: contact.nameForDisplay
        val roles = findViewById<LinearLayout>(R.id.set_role_list)
        for (role in IUserRole.getAvailableRoles()) {
            val button = Button(this)
            button.text = role.name
            button.setOnClickListener(DispatchClickListener(DispatchClickListener.DISPATCH_ACTION_SET_GROUP_ROLE, this, role))
            roles.addView(button)
        }
        findViewById<Button>(R.id.btn_primary).setOnClickListener(ActivityClickListener(this, 7))
    }
}
