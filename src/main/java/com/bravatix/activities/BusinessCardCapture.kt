package com.bravatix.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import com.bravatix.fragments.CameraFragment
import net.BravaTix.R

/**
 * Screen that scans a business card: it hosts CameraFragment (a BusinessCardScanFragment: camera, intro and the
 * upload of the picture), which nothing else creates. The intent extras card_iuid, icontact_mci,
 * icontact_user_iuid and is_next_gen become the fragment's arguments; deep links
 * (.../businesscards/scan), the app shortcut, the home screen's "add new" menu and notice cards
 * start it. CameraFragment asks for the camera through its parent, which it has none of here: this
 * screen asks first and shows the fragment once answered.
 */
class BusinessCardCapture : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_card_capture)
        // After a re-creation the fragment manager has already restored the fragment.
        if (savedInstanceState == null && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
        } else if (savedInstanceState == null) {
            showCamera()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1 && supportFragmentManager.findFragmentById(R.id.business_card_capture_container) == null) {
            showCamera()
        }
    }

    private fun showCamera() {
        val fragment = CameraFragment()
        fragment.arguments = intent?.extras ?: Bundle()
        supportFragmentManager.beginTransaction()
            .replace(R.id.business_card_capture_container, fragment)
            .commit()
    }
}
