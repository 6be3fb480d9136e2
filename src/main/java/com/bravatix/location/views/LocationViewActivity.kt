/*
 * A screen that hosts the location map fragment when the location feature flag is on, and
 * otherwise shows an alert. loadPostalAddresses runs a query on the IO scheduler and delivers
 * results on the main thread to a MultiPurposeTask holding the addresses list. Between onStart and
 * onStop, the screen subscribes to MQTT event payloads from RxEventBus, so it handles events only
 * while started.
 */
package com.bravatix.location.views

import android.os.Bundle
import android.text.SpannedString
import app.vellevan.ActionClickListener
import app.vellevan.FunctionDispatcher
import app.vellevan.ReorderHolder
import com.bravatix.R
import com.bravatix.activities.BaseActivity2
import com.bravatix.utils.AppUtils
import app.location.ui2.TaggedCallback
import app.deeplink.ActionFunction
import app.dispatch3.MultiPurposeTask
import features.FeatureFlags
import io.reactivex.Observable
import io.reactivex.rxjava3.disposables.Disposable
import app.location.LocationMapFragment2
import app.chat.observers.ChatSubscriber
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import mainthread.MainThreadScheduler
import schedulers.RxSchedulers
import ui.DialogUtils

class LocationViewActivity : BaseActivity2() {

    private var locationFragment: LocationMapFragment2? = null

    /** The screen's map fragment, which also shows the shared places loadPostalAddresses reads. */
    val locationListController: LocationMapFragment2?
        get() = locationFragment
    private var subscription: Disposable? = null

    /**
     * Without mActivity, no query runs and the task gets nothing. An exception while building the
     * chain is only printed; errors after subscribing go to the subscriber.
     */
    fun loadPostalAddresses() {
        val addresses = ArrayList<Any>()
        val activity = this.mActivity
        val task = MultiPurposeTask(
            addresses,
            this,
            false,
            17
        )
        System.currentTimeMillis()
        ArrayList<Any>()
        if (activity != null) {
            try {
                // postal address rows from the contacts data table
                val selectionArgs = arrayOf("''", "vnd.android.cursor.item/postal-address_v2")
                // The query runs on the IO scheduler and its results arrive on the main thread.
                Observable.create(ReorderHolder(18, activity, selectionArgs))
                    .subscribeOn(RxSchedulers.io)
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(ChatSubscriber(task, 7))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DialogUtils.applyTheme(this)
        setContentView(R.layout.activity_location_screen)
        if (FeatureFlags.isLocationEnabled()) {
            val fragTransaction = supportFragmentManager.beginTransaction()
            locationFragment = LocationMapFragment2()
            // The query is asynchronous, so results may arrive before or after the fragment
            // transaction below commits.
            loadPostalAddresses()
            locationFragment?.let {
                // replace removes any fragment already in the container. commit runs the
                // transaction later rather than at once.
                fragTransaction.replace(
                    R.id.locationMapFragId,
                    it
                )
                fragTransaction.commit()
            }
        } else {
            AppUtils.showAlertDialog(
                this, "",
                SpannedString("Sorry, location feature is currently not enabled."),
                ActionClickListener(this, 21), true
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Each onStart creates a new subscription, and onStop disposes it, so no events are
        // handled while the screen is stopped.
        subscription = RxEventBus.eventsOfType(MqttEventPayload::class.java)
            .subscribe(
                TaggedCallback(10, ActionFunction(this, 15)),
                TaggedCallback(11, FunctionDispatcher(15))
            )
    }

    override fun onStop() {
        val sub = subscription
        // After onStop the field keeps the disposed reference until the next onStart replaces it.
        if (sub != null && !sub.isDisposed()) {
            sub.dispose()
        }
        super.onStop()
    }
}
