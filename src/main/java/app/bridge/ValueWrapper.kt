package app.bridge

import B8.t_2
import B8.u_2
import B8.o_2
import B8.k_2

import E8.y_2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

import app.callbacks5.PositionCallback
import app.contactdetails.CardErrorState
import app.contactdetails.CardSelectedState
import app.result.CardListFragment
import app.ui2.ClickHandler2

import com.google.gson.InstanceCreator
import com.google.gson.internal.ObjectConstructor
import com.bravatix.cardfragments.notice.SingleNoticeActivity
import com.bravatix.datacache.DurationUtils
import com.bravatix.datacache.ExtendedDataCallback
import com.bravatix.models.IUserRole
import com.bravatix.models.UserContactData
import com.bravatix.models.UserSettings
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppUtils2
import com.eltavik.login.Login

import java.lang.reflect.Type
import java.util.Collections

import kotlinx.coroutines.flow.update

/**
 * Each method casts value to the type it needs, so calling one on a wrapper of another type throws
 * ClassCastException.
 */
class ValueWrapper(val value: Any) : t_2, PositionCallback, O4.a_2, w3.o_2,
    ExtendedDataCallback, p1.f_2, ObjectConstructor<Any>, ClickHandler2 {
    /**
     * Wraps the app's manifest meta-data; with none, an empty Bundle makes every lookup return
     * null.
     */
    constructor(context: Context) : this(
        context.getPackageManager().getApplicationInfo(
            context.getPackageName(), PackageManager.GET_META_DATA
        ).metaData ?: Bundle.EMPTY
    )

    /**
     * Wraps a read-only view of the list; changes to the source list still show through.
     */
    constructor(list: ArrayList<*>) : this(
        Collections.unmodifiableList(
            list
        )
    )

    /**
     * The type is dropped; construct relies on the creator alone.
     */
    constructor(creator: InstanceCreator<*>, type: Type) : this(creator)

    /**
     * These builder-style methods ignore their arguments and return this wrapper unchanged.
     */
    override fun A(): t_2 {
        return this
    }

    override fun a(y_: y_2?): t_2 {
        return this
    }

    /**
     * Null when the key is absent, so unset stays distinct from false.
     */
    override fun b(): Boolean? {
        val bundle = value as Bundle
        return if (bundle.containsKey("firebase_sessions_enabled")) bundle.getBoolean("firebase_sessions_enabled") else null
    }

    override fun build(): u_2 {
        return value as DescriptorCopy
    }

    /**
     * Negative input gives 0; zero or positive gives -1.
     */
    override fun c(l: Long): Int {
        return if (l < 0) 0 else -1
    }

    override fun d(list: MutableList<*>?): t_2 {
        return this
    }

    /**
     * Out-of-range positions are ignored. A null contact throws inside the try and ends in the
     * error state.
     */
    override fun onItemClick(position: Int) {
        val mViewModel = (value as CardListFragment).mViewModel
        val uiState = mViewModel.uiState
        val cards = mViewModel.cards
        if (cards.size > position) {
            try {
                uiState.update {
                    CardSelectedState(mViewModel.contact!!, cards[position], mViewModel.cardConfig)
                }
            } catch (e: Exception) {
                mViewModel.log("onCardSelected exception: $e")
                uiState.update { CardErrorState }
            }
        }
    }

    override fun f(name: a9.f_2): t_2 {
        return this
    }

    override fun g(i: Int): Long {
        D1.b_2.f(i == 0)
        return 0L
    }

    override fun h(i: Int): t_2 {
        return this
    }

    override fun i(visibility: o_2): t_2 {
        return this
    }

    override fun j(): D9.a_2? {
        val bundle = value as Bundle
        // The timeout is read as a whole number of seconds; null when the key is absent.
        val flag = bundle.containsKey("firebase_sessions_sessions_restart_timeout")
        return if (flag) D9.a_2(
            DurationUtils.toDuration(
                bundle.getInt("firebase_sessions_sessions_restart_timeout"),
                D9.c_2.SECONDS
            )
        ) else null
    }

    override fun k(): t_2 {
        return this
    }

    override fun l(l: Long): MutableList<*>? {
        // Negative input gives an empty list; otherwise the wrapped value, which must be a list.
        return if (l >= 0) this.value as MutableList<*>? else Collections.emptyList<Any?>()
    }

    override fun m(type: r9.y_2): t_2 {
        return this
    }

    override fun n(): t_2 {
        return this
    }

    override fun o(): t_2 {
        return this
    }

    override fun onApiCallCompleted() {
    }

    override fun onDataReceived(data: Any?, fromCache: Boolean) {
        // A null response leaves the role null, so the viewer is built without one.
        val userContactData = data as UserContactData?
        val contactPermissionModel = userContactData?.permissions
        val iUserRole = contactPermissionModel?.role
        val iContact = UserSettings.getInstance().myIContact
        val viewer = IViewer(iUserRole, iContact)
        (this.value as SingleNoticeActivity).viewer = viewer
        val viewModel = (this.value as SingleNoticeActivity).mViewModel
        viewModel.viewerData.value = viewer
        val str = "DocumentPermissionLogs Data received in SingleNotice, Abbr: "
        val role: IUserRole? = (this.value as SingleNoticeActivity).viewer?.role
        com.facebook.stetho.inspector.a_2.t(str, if (role == null) null else role.abbr)
    }

    override fun onDataReceivedProgress(progress: Int) {
    }

    override fun onError(url: String?, error: String?, errorMessage: String?) {
        val str = "DocumentPermissionLogs Data receive error, error: "
        androidx.collection.a_2.y(str, error)
    }

    override fun onNoDataChanged() {
    }

    override fun p(): Int {
        return 1
    }

    override fun q(): t_2 {
        return this
    }

    override fun r(): Double? {
        val bundle = value as Bundle
        // Null when the key is absent, so unset stays distinct from zero.
        return if (bundle.containsKey("firebase_sessions_sampling_rate")) bundle.getDouble("firebase_sessions_sampling_rate") else null
    }

    override fun s(owner: k_2): t_2 {
        return this
    }

    override fun t(): t_2 {
        return this
    }

    override fun u(): t_2 {
        return this
    }

    override fun execute() {
        val login: Login = value as Login
        // Retry flags are set even when the permission check below returns early.
        login.setRetry(true)
        login.getLoginCallback().retryRequested = true
        // Check contacts permission first, return if permission has not been granted
        if (!AppUtils2.hasPermissions(
                login.getActivity(),
                AppUtils2.contactPermissions
            )
        ) {
            // Without contacts permission, the permission is only requested and the login thread
            // does not start.
            AppUtils2.requestContactsPermissions(null, login.getActivity())
            return
        }
        login.startLoginThread()
    }

    override suspend fun w() {
    }

    override fun x(i: Int): t_2 {
        return this
    }

    override fun construct(): Any {
        // Delegates to the wrapped creator.
        return (this.value as InstanceCreator<*>).a()
    }

    override fun z(additionalAnnotations: C8.i): t_2 {
        return this
    }
}
