package com.bravatix.qrcodefeature

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.intouch.callbacks.DispatchingFunction
import com.bravatix.R
import io.reactivex.rxjava3.disposables.Disposable
import qrscanner.QrScannerFragment

/**
 * Scans a QR code with the camera and opens what it links to. The scanner fragment posts the
 * code it read on the event bus under eventTag.
 */
class QrCodeScanningActivity : AppCompatActivity() {

    val eventTag = "QrCodeScanningActivity"

    private var scanSubscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code_scanning)
        if (savedInstanceState == null) {
            val fragment = QrScannerFragment()
            fragment.arguments = bundleOf("extras_target_class" to eventTag)
            supportFragmentManager.beginTransaction().replace(R.id.include4, fragment).commit()
        }
        val onScanned = DispatchingFunction(3, this)
        scanSubscription = RxEventBus.eventsOfType(ChatRoomState::class.java).subscribe { onScanned(it) }
    }

    override fun onDestroy() {
        scanSubscription?.dispose()
        super.onDestroy()
    }

    companion object {
        const val zero = 0
    }
}
