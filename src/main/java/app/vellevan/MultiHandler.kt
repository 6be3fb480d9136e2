/*
 * Acts as a general-purpose callback whose behaviour depends on which constructor built it and
 * which interface method is called. The integer `type`, the switch `flag` and the untyped `target`
 * are shared by every path, and `target` is cast to a different class on each one. As a
 * ConnectionCallback it forwards results to ConnectionSharingDialog's static callback and updates
 * the dialog held in `target`. As a Retrofit callback it stores a downloaded user profile in the
 * AccountDataStore held by a GenericTaskHolder and reports the outcome to a
 * ProfileShareClickListener. Callers must set `target` to the class the triggered method expects,
 * or the cast throws.
 */
package app.vellevan

import android.content.BroadcastReceiver
import android.content.Context
import android.net.Uri
import android.text.SpannedString
import android.webkit.ValueCallback
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.contacts.connection.GenericTaskHolder
import app.dialogs.ConnectionSharingDialog
import com.bravatix.fragments.ProfileShareClickListener
import com.bravatix.models.UserProfile
import com.bravatix.utils.AppLogger
import com.eltavik.helperclasses.AccountDataStore
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.bravatix.models.ApiError
import com.bravatix.models.ConnectionResponse
import com.bravatix.utils.AppUtils
import connection.api.ConnectionCallback

import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ui.DialogUtils
import net.BravaTix.R

class MultiHandler : ConnectionCallback, Callback<ResponseBody> {
	/**
	 * An integer tag fixed at construction; the dedicated constructors choose 0, 17, 11 or 6, and
	 * only toString reads it.
	 */
	@JvmField
	val type: Int
	/**
	 * Enables the alert in onSuccess, lowers the compared version in onResponse, and is cleared by
	 * disable and clearCallerIdReceiver.
	 */
	@JvmField
	var flag = false
	/**
	 * Holds a ConnectionSharingDialog, a GenericTaskHolder, a BroadcastReceiver or a
	 * ReOrderCardsActivity, depending on the path that uses it.
	 */
	@JvmField
	var target: Any? = null

	constructor(type: Int, flag: Boolean) {
		this.type = type
		this.flag = flag
	}

	constructor(disabled: Boolean, view: Any?, type: Int) {
		this.type = type
		flag = disabled
		target = view
	}

	constructor(target: Any?, flag: Boolean, type: Int) {
		this.type = type
		this.target = target
		this.flag = flag
	}

	/**
	 * `flag` keeps its default of false here.
	 */
	constructor(view: ReOrderView) {
		type = 0
		target = view
	}

	constructor(c: ValueCallback<Array<Uri>?>?) {
		type = 17
		target = c
	}

	constructor(c: JSONObject) {
		type = 11
		target = c
		flag = false
	}

	constructor(c: StringBuilder) {
		type = 6
		target = c
		flag = true
	}

	fun enable() {
		flag = true
	}

	fun disable() {
		flag = false
	}

	override fun toString(): String {
		// The result is "FALL_THROUGH" only when `type` is 16 and `flag` is set; with `flag` clear
		// it is the target's text, or "null" when there is no target.
		return when (type) {
			16 -> if (flag) {
				"FALL_THROUGH"
			} else target.toString()
			else -> super.toString()
		}
	}

	/**
	 * The response is forwarded before the dialog is dismissed, and the confirmation alert appears
	 * only when `flag` is true.
	 */
	override fun onSuccess(response: ConnectionResponse) {
		ConnectionSharingDialog.connectionCallback.onSuccess(response)
		val fragment = target as ConnectionSharingDialog
		if (fragment.dialog != null) {
			fragment.dialog!!.dismiss()
		}
		if (flag) {
			AppUtils.showAlertDialog(
				fragment.activity,
				null,
				SpannedString(
					fragment.getString(R.string.connection_request_sent)
				),
				fragment.getString(R.string.OK),
				null,
				null,
				null,
				true,
				null
			)
		}
	}

	/**
	 * A null error is ignored completely: nothing is forwarded and no toast is shown.
	 */
	override fun onFailure(e: ApiError?) {
		if (e != null) {
			ConnectionSharingDialog.connectionCallback.onFailure(e)
			DialogUtils.showToast(
				(target as ConnectionSharingDialog).activity,
				Toast.LENGTH_LONG,
				e.getMessage()
			)
		}
	}

	fun onStart() {
	}

	fun onStop() {
	}

	override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
		val fetcher = target as GenericTaskHolder
		// On an HTTP error the listener is told the refresh failed and nothing is stored.
		if (!response.isSuccessful()) {
			val apiError: ApiError = ApiError(response)
			val listener: ProfileShareClickListener? = fetcher.tertiary as ProfileShareClickListener?
			if (listener != null) {
				listener.finishRefresh(false)
			}
			AppLogger.error(
				"Failed to get profiles from server due to unsuccessful response. message: " + apiError.getMessage() + ", code: " + apiError.getErrorCode()
			)
			return
		}
		val body: String = AppUtils.readBody(response.body())

		// A parse error ends the call with a failed refresh, while a null result from Gson
		// continues below and still counts as success.
		val userProfile: UserProfile? = try {
			Gson().fromJson(body, UserProfile::class.java)
		} catch (e: JsonParseException) {
			(fetcher.tertiary as ProfileShareClickListener?)?.finishRefresh(false)
			AppLogger.error("Failed to parse user profile from server. message: " + e.message)
			return
		}
		if (userProfile == null) {
			AppLogger.warn("User profile is null")
		}

		val accountHelper = fetcher.primary as AccountDataStore
		// With `flag` set, the stored version is lowered by one before comparing, so an equal
		// server version still triggers a save; for example, stored 5 becomes 4, the server sends
		// 5, and the body is stored.
		var oldUserProfileVersion: Int = accountHelper.getProfileVersion()
		if (flag) {
			oldUserProfileVersion = oldUserProfileVersion - 1
		}
		var version: Int? = null
		if (userProfile != null) {
			version = userProfile.version
		}
		// The raw body and its version are saved only when the versions differ; a null version
		// logs the status instead.
		if (version != null && oldUserProfileVersion != userProfile!!.version) {
			accountHelper.setUserProfile(body)
			accountHelper.setProfileVersion(userProfile.version)
		} else if (version == null) {
			i_status_log(userProfile)
		}
		val listener2: ProfileShareClickListener? = fetcher.tertiary as ProfileShareClickListener?
		if (listener2 != null) {
			listener2.finishRefresh(true)
		}
	}

	private fun i_status_log(userProfile: UserProfile?) {
		AppLogger.warn("Something went wrong in updating latest user profile, status got from server --> " + userProfile?.status)
	}

	/**
	 * Network or conversion failures report a failed refresh without touching stored data.
	 */
	override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
		val apiError: ApiError = ApiError(t)
		val listener: ProfileShareClickListener? = (target as GenericTaskHolder).tertiary as ProfileShareClickListener?
		if (listener != null) {
			listener.finishRefresh(false)
		}
		AppLogger.error("Failed to get profiles from server. message: " + apiError.getMessage())
	}

	companion object {
		@JvmField
		var sInstance: MultiHandler? = null

		@JvmStatic
		fun clearCallerIdReceiver(context: Context) {
			// Throws if no instance was ever assigned, and the cast throws if `target` is some
			// other non-null type.
			val instance = sInstance!!
			instance.flag = false
			if (instance.target as BroadcastReceiver? != null) {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(
					sInstance!!.target as BroadcastReceiver
				)
			}
			// Clearing `target` makes a repeated call skip the unregister.
			sInstance!!.target = null
		}
	}
}
