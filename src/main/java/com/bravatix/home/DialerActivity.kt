/*
 * Hosts a ContactSearchFragment dialer in a layout that opens and closes with a circular reveal
 * centred on coordinates passed in the launching intent. Intents take one of two paths: those
 * flagged with is_deep_link_flag are parsed by handleDeepLinking into isCallLink and
 * pendingNumber, while others carry a number in their data URI that prefillNumberFromIntent types
 * into the fragment or caches. A call link with a number goes to AppUtils.handleCallLink in
 * onCreate, and again once permission request 195 is granted.
 */
package com.bravatix.home

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import app.feed.HideAnimatorListener
import com.bravatix.R
import com.bravatix.activities.BaseActivity2
import com.bravatix.fragments.ContactSearchFragment
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import kotlin.math.max

class DialerActivity : BaseActivity2()
{
    companion object
    {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Centre of the reveal circle relative to revealLayout; both stay 0 when the launch intent has
     * no reveal extras, so the close animation in onBackPressed then shrinks toward the top-left
     * corner.
     */
    private var revealX = 0
    private var revealY = 0

    private var isCallLink = false
    private var pendingNumber = ""

    private val containerLayout            by lazy {
        findViewById<LinearLayout>(R.id.container)
    }

    val revealLayout     by lazy {
        findViewById<RelativeLayout>(R.id.reveal)
    }

    /**
     * Either types the intent's number into the added search fragment or caches it under
     * "prefill_number" when no fragment is added yet; any exception is printed and swallowed.
     */
    private fun prefillNumberFromIntent(intent: Intent?) {
        if (intent == null)
            return
        try {
            val uri = intent.data
            if (uri == null) {
                return
            }
            val ssp = uri.schemeSpecificPart
            if (ssp == null) {
                return
            }

            // Removes every run of characters other than digits, '+' and letters, e.g. the
            // scheme-specific part "+1 (555) 010-0000" becomes "+15550100000".
            val stripped = ssp.replace("[^\\d+a-zA-Z]+".toRegex(), "")
            if (PhoneNumberUtils.isGlobalPhoneNumber(stripped)) {
                // When called from onCreate, the transaction there has only been committed, not
                // executed, so the fragment may not be found yet and the number goes to the cache
                // instead.
                val f = supportFragmentManager.findFragmentById(containerLayout.id)
                if (f != null && f.isAdded) {
                    if (f is ContactSearchFragment) {
                        if (AppUtils.isValidNumber(stripped)) {
                            try {
                                f.inputField.setText(stripped)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppLogger.logWarning("Exception while pre filling number from intent. Ignoring. ")
                            }
                            f.updateSearch()
                        }
                    }
                } else {
                    CacheManager.put(stripped, "prefill_number")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only intents with the "bravatix" scheme are parsed. The segments come from the
     * "deep_link_uri" extra, not from intent.data. isCallLink is never reset here, so a later
     * intent cannot clear it.
     */
    fun handleDeepLinking(intent: Intent) {
        val uri: Uri? = intent.data
        val scheme = uri?.scheme
        if (!"bravatix".equals(scheme, true)) {
            return
        }
        val extras = intent.extras
        if (extras != null)
        {
            val data = extras.getString("deep_link_uri")
            val cleaned =
                if (data != null) {
                    data.replace("bravatix://", "")
                    data
                } else {
                    null
                }
            val tokens = if (cleaned != null) {
                cleaned.split("/")
            } else {
                null
            }
            if (AppUtils.isNotEmptyList(tokens))
            {
                // Segments are checked in order: one containing the lower-case text "call" sets
                // isCallLink, otherwise a segment with any digit becomes pendingNumber, so with
                // several digit segments the last one wins.
                tokens?.forEach {
                    if (it.contains("call", false)) {
                        isCallLink = true
                    } else if (it.matches(Regex(".*\\d.*"))) {
                        pendingNumber = it
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        val intent = intent
        val isFromDeepLinks = intent != null && intent.getBooleanExtra("is_deep_link_flag", false)
        if (isFromDeepLinks) {
            handleDeepLinking(intent)
        }
        // finish() only requests closing, so onCreate still goes on to set the content view and
        // add the fragment below.
        if (isCallLink && AppUtils.isNotEmptyString(pendingNumber))
        {
            val isHandled = AppUtils.handleCallLink(mActivity, pendingNumber)
            if (isHandled)
            {
                finish()
            }
        }

        setContentView(R.layout.activity_dialer)

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val f: Fragment = ContactSearchFragment()
        transaction.replace(containerLayout.id, f)
        transaction.commitAllowingStateLoss()

        val it = this.intent

        // The reveal runs only on a fresh launch that supplies both coordinates; on recreation, or
        // without them, the layout is shown at once.
        if (savedInstanceState == null && it.hasExtra("key_reveal_x") &&
                it.hasExtra("key_reveal_y")) {
            revealLayout.visibility = View.INVISIBLE

            revealX = it.getIntExtra("key_reveal_x", DEFAULT_VALUE)
            revealY = it.getIntExtra("key_reveal_y", DEFAULT_VALUE)

            val viewTreeObserver = revealLayout.viewTreeObserver
            if (viewTreeObserver.isAlive) {
                // Width and height are zero until layout, so the animation waits for the first
                // global layout, and the listener removes itself first so the animation starts
                // once.
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                    revealLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Final radius is 1.1 times the larger side, e.g. a 1080 by 1920 layout gives
                    // 2112 pixels.
                    val finalRadius = (max(revealLayout.width, revealLayout.height) * 1.1).toFloat()
                    val circularReveal =
                        ViewAnimationUtils.createCircularReveal(revealLayout, revealX, revealY, 0f, finalRadius)
                    circularReveal.duration = 200
                    revealLayout.visibility = View.VISIBLE
                    circularReveal.start()
                    }
                })
            }
        } else {
            revealLayout.visibility = View.VISIBLE
        }

        // A deep-link number is cached for prefill only when it is not a call link; call links go
        // to handleCallLink above or after the permission result.
        if (intent != null) {
            if (intent.getBooleanExtra("is_deep_link_flag", false)) {
                if (AppUtils.isNotEmptyString(pendingNumber) && !isCallLink) {
                    CacheManager.put(pendingNumber, "prefill_number")
                }
            } else {
                prefillNumberFromIntent(intent)
            }
        }
    }

    /**
     * super.onBackPressed is not called here. The close animation shrinks the circle back to 0 at
     * the same point, and HideAnimatorListener (type 0) is given the activity.
     */
    override fun onBackPressed() {
        val finalRadius = (max(revealLayout.width, revealLayout.height) * 1.1).toFloat()
        val anim = ViewAnimationUtils.createCircularReveal(revealLayout, revealX, revealY, finalRadius, 0f)
        anim.duration = 200
        anim.addListener(HideAnimatorListener(this, 0))
        anim.start()
    }

    // Appends the clicked button's tag to the dialer input
    fun onBtnClick(view: View)
    {
        val tag = view.tag
        val digit = tag.toString()

        // Digits are added only when the container holds the search fragment; any other content
        // ignores the click.
        val f = supportFragmentManager.findFragmentById(containerLayout.id)
        if (f is ContactSearchFragment)
        {
            f.appendDigits(digit)
            f.updateSearch()
        }
    }

    override fun onNewIntent(intent: Intent?)
    {
        super.onNewIntent(intent)
        if (intent != null) {
            // A deep link arriving here only updates isCallLink and pendingNumber; unlike
            // onCreate, nothing is dialled or cached at this point.
            if (intent.getBooleanExtra("is_deep_link_flag", false)) {
                handleDeepLinking(intent)
            } else {
                prefillNumberFromIntent(intent)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any denied permission aborts; an empty grantResults array passes this check and
        // continues.
        if (requestCode == 195) {
            for (result in grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    return
                }
            }
            // A pending call link takes priority and closes the activity; otherwise the search
            // fragment dials whatever it holds.
            if (AppUtils.isNotEmptyString(pendingNumber) && isCallLink) {
                // Dial the number directly
                AppUtils.handleCallLink(mActivity, pendingNumber)
                finish()
                return
            }
            // Check current screen
            val f = supportFragmentManager.findFragmentById(containerLayout.id)
            if (f != null && f.isAdded) {
                if (f is ContactSearchFragment) { // dial
                    f.dialNumber()
                }
            }
        }
    }
}
