package app.vellevan

import C.M

import K4.V_2
import K4.W_2
import K4.v0_2

import W9.B_2

import android.content.BroadcastReceiver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.SpannedString
import android.util.SparseBooleanArray
import android.view.View
import android.webkit.ValueCallback

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.attachment.v_2

import com.google.android.gms.internal.mlkit_vision_text_common.zzot
import com.google.android.gms.internal.mlkit_vision_text_common.zzou
import com.google.android.gms.internal.mlkit_vision_text_common.zzow
import com.google.android.gms.internal.mlkit_vision_text_common.zzru
import com.google.android.gms.internal.mlkit_vision_text_common.zztr
import com.google.android.gms.internal.mlkit_vision_text_common.zzub
import com.google.android.gms.internal.mlkit_vision_text_common.zzuf
import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.internal.play_billing.zzlk
import com.google.gson.Gson
import com.bravatix.chat.chatfragment.ChatCallback
import com.bravatix.fragments.ProfileSyncListener
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenCallback
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenFragment
import com.bravatix.models.ApiError
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.Document
import com.bravatix.models.UserProfile
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.PermissionUtils
import com.opensooq.supernova.gligar.ui.ImagePickerActivity
import com.opensooq.supernova.gligar.ui.video.VideoPickerActivity
import com.eltavik.helperclasses.AccountManagerHelper

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import y0.t_2

/**
 * One object serves many roles chosen by type, and both flag and target mean something different
 * in each role. Each method casts target to the type its role expects, so calling a method meant
 * for another role fails with a cast exception.
 */
class MultiHandler : B6.a_2, Q2.j_2, zzub, U4.g, com.fenvarix.b_2, Callback<ResponseBody>, s4.n_2 {
	@JvmField
	val type: Int
	@JvmField
	var flag = false
	@JvmField
	var target: Any? = null

	constructor(type: Int, flag: Boolean) {
		this.type = type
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
	 * Type 2 holds the SparseBooleanArray that appendBoolean and build fill. Every other type gets
	 * a Handler on the main looper, which sendOrRecycle posts to.
	 */
	constructor(type: Int) {
		this.type = type
		when (type) {
			2 -> {
				target = SparseBooleanArray()
			}
			else -> { target = Handler(Looper.getMainLooper(), M(0))
			}
		}
	}

	constructor(view: ReOrderView) {
		type = 0
		target = view
	}

	constructor(writer: C.l_2) {
		type = 9
		target = writer
		flag = true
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

	fun appendBoolean(value: Int) {
		// flag stays false until build, so the check gets true only while the array is still being
		// filled.
		D1.b_2.j(!flag)
		(target as SparseBooleanArray).append(value, true)
	}

	fun build(): D1.i {
		D1.b_2.j(!flag)
		// Marking it built makes any later appendBoolean or build pass false to the same check.
		flag = true
		return D1.i(target as SparseBooleanArray)
	}

	/**
	 * Type 8 drives the image picker and every other type the video picker. When flag is set, l
	 * runs only after the view has been hidden.
	 */
	fun hidePermissionView() {
		when (type) {
			8 -> {
				val c: ImagePickerActivity = target as ImagePickerActivity
				ImagePickerActivity.m(c)
				val view: View = c.C
				view.setVisibility(View.GONE)
				if (flag) {
					ImagePickerActivity.l(c)
				}
			}
			else -> {
				val c2: VideoPickerActivity = target as VideoPickerActivity
				VideoPickerActivity.m(c2)
				val view: View = app.cache2.B
				view.setVisibility(View.GONE)
				if (flag) {
					VideoPickerActivity.l(c2)
				}
			}
		}
	}

	fun showPermissionView() {
		when (type) {
			8 -> {
				val c: ImagePickerActivity = target as ImagePickerActivity
				ImagePickerActivity.m(c)
				val view: View = c.C
				view.setVisibility(View.VISIBLE)
				if (flag) {
					ImagePickerActivity.l(c)
				}
			}
			else -> {
				val c2: VideoPickerActivity = target as VideoPickerActivity
				VideoPickerActivity.m(c2)
				val view: View = app.cache2.B
				view.setVisibility(View.VISIBLE)
				if (flag) {
					VideoPickerActivity.l(c2)
				}
			}
		}
	}

	fun resetPickerViews() {
		when (type) {
			8 -> {
				ImagePickerActivity.G
				val c: ImagePickerActivity = target as ImagePickerActivity
				(c.A.value as View).setVisibility(View.GONE)
				val view: View = c.w
				view.setVisibility(View.GONE)
				val view2: View = c.B.b as View
				view2.setVisibility(View.VISIBLE)
				val view3: View = c.C
				view3.setVisibility(View.GONE)
			}
			else -> {
				VideoPickerActivity.H
				val c2: VideoPickerActivity = target as VideoPickerActivity
				(app.cache2.F.value as View).setVisibility(View.GONE)
				val view4: View = c2.x
				view4.setVisibility(View.GONE)
				val view5: View = app.cache2.G.b as View
				view5.setVisibility(View.VISIBLE)
				val view6: View = app.cache2.B
				view6.setVisibility(View.GONE)
			}
		}
	}

	override fun i() {
		if (flag) {
			AppUtils.hideProgress()
		}
	}

	override fun g(s: String) {
		if (flag) {
			c2.a_2.x((target as v_2).a, s)
		}
	}

	override fun h(
		c: com.fenvarix.c_2,
		view: View
	): Boolean {
		val homeScreenFragment: HomeScreenFragment = target as HomeScreenFragment
		q4.a_2.f("caller_id", "caller_id_option_click", null, null)
		// The overlay permission is asked for only on API 29 and above, and only when flag is set.
		// Otherwise the feature dialog opens straight away.
		if (flag && Build.VERSION.SDK_INT >= 29 && !Settings.canDrawOverlays(homeScreenFragment.requireContext())) {
			PermissionUtils.requestOverlayPermission(
				homeScreenFragment.requireContext(),
				HomeScreenCallback(
					this,
					3
				)
			)
		} else {
			val childFragmentManager = homeScreenFragment.getChildFragmentManager()
			val featureType: V_2 = V_2.CALLER_ID
			val onFeatureSelected = ChatCallback(this, 1)
			val dialogFragment = W_2(onFeatureSelected)
			val bundle = Bundle()
			bundle.putSerializable(
				"key_feature_type",
				featureType
			)
			dialogFragment.setArguments(bundle)
			dialogFragment.show(childFragmentManager, "caller_id_feature_dialog")
		}
		return false
	}

	override fun c(documents: List<Document>) {
		var document: Document?
		val iterator: Iterator<Document> =
			documents.iterator()
		// This is a linear search for the entry whose iuid matches the shown document. On an empty
		// list, or when nothing matches, document ends as null.
		do {
			if (!iterator.hasNext()) {
				document = null
				break
			}
			document = iterator.next()
			if (document.iuid == (target as v_2).mDocument?.iuid) {
				break
			}
		} while (true)
		val documentView = target as v_2
		// The list is handed on whether or not a match was found.
		c2.a_2.u(documentView.mDocument?.iuid, documents)
		if (document == null) {
			if (flag) {
				c2.a_2.x(documentView.a, "Failed to reload document. Document not found")
			}
		}
	}

	override fun b(c: Q2.i, num: Int) {
		// flag starts true, so the first number gets no leading separator. For 3, 5 and 7 the
		// result is "3, 5, 7".
		if (this.flag) {
			this.flag = false
		} else {
			(this.target as StringBuilder).append(", ")
		}
		(this.target as StringBuilder).append(num)
	}

	override fun a() {
		if (this.flag) {
			val context = (this.target as v_2).a
			e2.e.z0(
				context,
				null,
				context.getString(2131954019),
				true
			)
		}
	}

	override fun toString(): String {
		return when (type) {
			16 -> if (flag) {
				"FALL_THROUGH"
			} else target.toString()
			else -> super.toString()
		}
	}

	override fun onSuccess(response: ConnectionResponse) {
		v0_2.M.onSuccess(response)
		val fragment = target as v0_2
		// The progress dialog is dismissed before any alert is shown, so the two are never on
		// screen together.
		if (fragment.dialog != null) {
			fragment.dialog!!.dismiss()
		}
		if (flag) {
			AppUtils.showAlertDialog(
				fragment.a,
				null,
				SpannedString(
					fragment.getString(2131953420)
				),
				fragment.getString(2131952890),
				null,
				null,
				null,
				true,
				null
			)
		}
	}

	override fun onFailure(e: ApiError?) {
		// A null error is ignored entirely, and nothing is logged or shown.
		if (e != null) {
			v0_2.M.onFailure(e)
			e2.e.A0(
				(target as v0_2).a,
				1,
				e.getMessage()
			)
		}
	}

	fun writeByte(i: Byte) {
		(target as C.l_2)
			.t(i.toLong().toString())
	}

	fun writeChar(char: Char) {
		val writer = target as C.l_2
		writer.h(
			writer.b,
			1
		)
		(writer.c as CharArray)[writer.b++] =
			char
	}

	fun writeInt(i: Int) {
		(target as C.l_2).t(i.toLong().toString())
	}

	fun writeLong(j: Long) {
		(target as C.l_2).t(j.toString())
	}

	fun writeQuotedString(value: String) {
		val writer = target as C.l_2
		// The quote, the value and the closing quote need value.length + 2 chars. For "ab" at b =
		// 0 the array gets "ab" with quotes around it and b ends at 4.
		writer.h(writer.b, value.length + 2)
		val array = writer.c as CharArray
		val start = writer.b
		val firstChar = start + 1
		array[start] = '"'
		val length = value.length
		value.toCharArray(array, firstChar, 0, length)
		val end = firstChar + length
		var index = firstChar
		while (index < end) {
			val ch = array[index]
			// A char is copied as is when its code lies past the B_2.b table or its entry there is
			// zero.
			if (ch.code >= B_2.b.size || B_2.b[ch.code].toInt() == 0) {
				index++
				continue
			}
			// An escape is needed: rewrite the rest of the value, escaping as we go
			for (i in index - firstChar until value.length) {
				writer.h(index, 2)
				val charAt = value[i]
				if (charAt.code < B_2.b.size) {
					val marker = B_2.b[charAt.code]
					if (marker.toInt() != 0) {
						// A marker of 1 means the char is replaced by the string in B_2.a. Any
						// other non-zero marker means a backslash is written, followed by the
						// marker itself as a char.
						if (marker.toInt() == 1) {
							val escaped: String = B_2.a[charAt.code]!!
							writer.h(index, escaped.length)
							escaped.toCharArray(writer.c as CharArray, index, 0, escaped.length)
							index += escaped.length
							writer.b = index
							continue
						}
						val chars = writer.c as CharArray
						chars[index] = '\\'
						chars[index + 1] = marker.toInt().toChar()
						index += 2
						writer.b = index
						continue
					}
				}
				(writer.c as CharArray)[index++] = charAt
			}
			// For 3 chars where only the second is escaped with a marker, the output is a quote,
			// the first char, a backslash, the marker, the third char and a quote. That is six
			// chars, so b moves by 6.
			writer.h(index, 1)
			(writer.c as CharArray)[index] = '"'
			writer.b = index + 1
			return
		}
		array[end] = '"'
		writer.b = end + 1
	}

	fun writeShort(i: Short) {
		(target as C.l_2).t(i.toLong().toString())
	}

	fun writeString(v: String) {
		(target as C.l_2).t(v)
	}

	/**
	 * The method is synchronized and reentrant. While recycle runs, flag is true, so a nested call
	 * from the same thread posts its message instead of recycling it.
	 */
	@Synchronized
	fun sendOrRecycle(msg: C.J_2?) {
		if (flag) {
			(target as Handler?)!!.obtainMessage(1, msg)
				.sendToTarget()
		} else {
			flag = true
			msg!!.recycle()
			flag = false
		}
	}

	fun onStart() {
	}

	fun onStop() {
	}

	fun logBillingEvent(event: zzlk) {
		// flag set here means initialization failed, so every event is dropped.
		if (flag) {
			zze.zzl("BillingLogger", "Skipping logging since initialization failed.")
			return
		}
		// Any Throwable is caught and only logged, so logging can never break the caller.
		try {
			(target as t_2?)!!.a(v0.d.a(event), ga.f_2(28))
		} catch (th: Throwable) {
			zze.zzl("BillingLogger", "logging failed.")
		}
	}

	override fun zza(): zztr {
		val builder: zzow = zzow()
		// flag chooses the thick model type and a clear flag the thin one.
		builder.zze(if (flag) zzot.TYPE_THICK else zzot.TYPE_THIN)
		val optionsBuilder: zzru = zzru()
		optionsBuilder.zzb(target as zzou)
		builder.zzg(optionsBuilder.zzc())
		return zzuf.zzf(builder)
	}

	fun clearCacheValues() {
		// When flag is clear, the store is simply replaced with an empty JSONObject.
		if (!flag) {
			target = JSONObject()
			return
		} else {
			val jSONObject: JSONObject = target as JSONObject
			for (str: String in jSONObject.keys()) {
				val optJSONObject: JSONObject? = jSONObject.optJSONObject(str)
				if (optJSONObject == null) {
					val obj2: Any? = jSONObject.opt(str)
					Y9.d.a.a.h(
						"[RemoteConfigValueStore] cacheClearValues, stored entry was not a JSON object, key:[" +
								str + "] value:[" + obj2.toString() + "]"
					)
				} else {
					try {
						// Only the "c" field of each nested object is zeroed, and the entry is put
						// back under the same key. Entries that are not objects are kept and only
						// logged.
						optJSONObject.put("c", 0)
						jSONObject.put(str, optJSONObject)
					} catch (e: Exception) {
						Y9.d.a.a.b(
							"[RemoteConfigValueStore] cacheClearValues, Failed caching remote config values, " + e,
							null
						)
					}
				}
			}
		}
	}

	override fun onAttached(
		documentList: List<Document>,
		attachment: s4.m_2
	) {
		val list: MutableList<Uri> = ArrayList<Uri>()
		val it: Iterator<Document> = documentList.iterator()
		while (it.hasNext()) {
			// Documents without a local uri are skipped, so the array can be empty.
			val localUrl: String = it.next().localUri ?: continue
			list.add(Uri.parse(localUrl))
		}
		val callback = target as ValueCallback<Array<Uri>?>?
		callback?.onReceiveValue(list.toTypedArray())
		// Once files are delivered, onDismissed will not send null. This way the callback gets
		// exactly one answer.
		flag = true
	}

	override fun onDismissed() {
		if (!flag) {
			val callback = target as ValueCallback<Array<Uri>?>?
			callback?.onReceiveValue(null)
		}
	}

	override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
		val fetcher = target as f7.l_2
		if (!response.isSuccessful()) {
			val apiError: ApiError = ApiError(response)
			val listener: ProfileSyncListener? = fetcher.c as ProfileSyncListener?
			if (listener != null) {
				listener.onProfileSynced(false)
			}
			AppLogger.error(
				"Failed to get profiles from server due to unsuccessful response. message: " + apiError.getMessage() + ", code: " + apiError.getErrorCode()
			)
			return
		}
		val body: String = AppUtils.readBody(response.body())

		// A body that parses to null is only warned about, and the sync is still reported as
		// successful below.
		val userProfile: UserProfile? = Gson().f(UserProfile::class.java, body) as UserProfile?
		if (userProfile == null) {
			AppLogger.warn("User profile is null")
		}

		val accountHelper = fetcher.a_3 as AccountManagerHelper
		var oldUserProfileVersion: Int = accountHelper.getProfileVersion()
		if (flag) {
			// With flag set, the stored version is lowered by one so that an equal server version
			// still counts as new. For example, stored 5 and server 5 compare as 4 against 5, and
			// the profile is rewritten.
			oldUserProfileVersion = oldUserProfileVersion - 1
		}
		var version: Int? = null
		if (userProfile != null) {
			version = userProfile.version
		}
		if (version != null && oldUserProfileVersion != userProfile!!.version) {
			// The JSON is written before the version, so a newer version number is never stored
			// without its body.
			accountHelper.setProfileJson(body)
			accountHelper.setProfileVersion(userProfile.version)
		} else if (version == null) {
			i_status_log(userProfile)
		}
		val listener2: ProfileSyncListener? = fetcher.c as ProfileSyncListener?
		if (listener2 != null) {
			listener2.onProfileSynced(true)
		}
	}

	private fun i_status_log(userProfile: UserProfile?) {
		AppLogger.warn("Something went wrong in updating latest user profile, status got from server --> " + userProfile?.status)
	}

	override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
		val apiError: ApiError = ApiError(t)
		val listener: ProfileSyncListener? = (target as f7.l_2).c as ProfileSyncListener?
		if (listener != null) {
			listener.onProfileSynced(false)
		}
		AppLogger.error("Failed to get profiles from server. message: " + apiError.getMessage())
	}

	companion object {
		@JvmField
		var sInstance: MultiHandler? = null

		@JvmStatic
		fun clearCallerIdReceiver(context: Context) {
			// sInstance must be set before this is called. target is cleared afterwards, so a
			// second call skips unregistering.
			val instance = sInstance!!
			instance.flag = false
			if (instance.target as BroadcastReceiver? != null) {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(
					sInstance!!.target as BroadcastReceiver
				)
			}
			sInstance!!.target = null
		}
	}
}
