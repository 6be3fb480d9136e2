/*
 * Bundles the screen's permission, fragment-result, tab-label and RxJava source callbacks into one
 * object bound to a single contact details view. Each callback reads or updates that view's state
 * and hands the work to it.
 */
package app.contactdetails

import android.os.AsyncTask
import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import com.fenvarix.ContactInfoView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.bravatix.adapters.DispatchingRunnable
import com.bravatix.adapters.homescreenv2.adapters.CardPagerAdapter2
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.PermissionsCallback
import com.bravatix.utils.StringArrayCallback
import common.KeyValuePair
import io.reactivex.FlowableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableEmitter
import io.reactivex.FlowableOnSubscribe
import app.videocompression.ErrorLogger
import net.BravaTix.BravaTix
import observers.ContactInfoEmitter

class ContactDetailsCallbacks(val view: NextGenContactDetailsView) : FragmentResultListener, ObservableOnSubscribe<Any>,
    TabLayoutMediator.TabConfigurationStrategy, FlowableOnSubscribe<KeyValuePair<Int, Boolean>>,
    StringArrayCallback, PermissionsCallback {
    override fun onPermissions(permissions: Array<out String>) {
        NextGenContactDetailsView.handlePermissionResult(view)
    }

    /**
     * Ignores the array. Sets the layout, then sets up the toolbar and listeners, then lets
     * viewState handle the view's intent.
     */
    override fun onResult(permissions: Array<out String>) {
        view.setContentView(2131558480)
        view.setupToolbarAndListeners()
        view.viewState.handleIntent(view.intent, true)
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val labels = view.cardLabels
        if (labels != null) {
            // Null labels leave the tab text unset. A position past the end of the labels throws
            // and is only logged, so tab setup is not aborted.
            try {
                tab.text = labels[position]
            } catch (e: Exception) {
                ErrorLogger.logException(e, "exception while setting tab text in tablayout: ")
            }
        }
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // A null emoji is stored as is. The header is then refilled, and a DispatchingRunnable
        // with 10, the view and the emoji runs on AsyncTask's background executor.
        val emoji = result.getString("emoji")
        view.contact?.context_emoji = emoji
        (view.contactHeaderBinding.value as ContactInfoView).fillData(view.contact)
        AsyncTask.execute(DispatchingRunnable(10, view, emoji))
    }

    override fun subscribe(emitter: ObservableEmitter<Any>) {
        // An emitter that is not a ContactInfoEmitter fails this cast with ClassCastException.
        NextGenContactDetailsView.emitContactInfo(view, emitter as ContactInfoEmitter)
    }

    override fun subscribe(emitter: FlowableEmitter<KeyValuePair<Int, Boolean>>) {
        val pagerAdapter = view.viewPager.adapter as CardPagerAdapter2
        val positionByKey = pagerAdapter.positionByKey
        // Your current ViewPager fragment position in the map
        for (cardIuid in positionByKey.keys) {
            val isActive = BravaTix.database.isCardActive(cardIuid)
            val position = positionByKey.get(cardIuid)
            if (position != null) {
                emitter.onNext(KeyValuePair(position, isActive))
            }
        }
        // Emit complete when done (end of the list of values)
        emitter.onComplete()
    }
}
