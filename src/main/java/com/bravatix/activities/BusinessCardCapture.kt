package com.bravatix.activities

import android.os.Bundle
import com.bravatix.fragments.CameraFragment
import net.BravaTix.R

/**
 * Screen that scans a business card: it hosts CameraFragment (a BusinessCardScanFragment: camera, intro and the
 * upload of the picture), which nothing else creates. The intent extras card_iuid, icontact_mci,
 * icontact_user_iuid and is_next_gen become the fragment's arguments; deep links
 * (.../businesscards/scan), the app shortcut, the home screen's "add new" menu and notice cards
 * start it.
 */
class BusinessCardCapture : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_card_capture)
        // After a re-creation the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            val fragment = CameraFragment()
            fragment.arguments = intent?.extras ?: Bundle()
            supportFragmentManager.beginTransaction()
                .replace(R.id.business_card_capture_container, fragment)
                .commit()
        }
    }
}
