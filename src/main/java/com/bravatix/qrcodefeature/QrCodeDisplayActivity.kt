package com.bravatix.qrcodefeature

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import app.attachment.ImageLoadListener
import app.network.ApiClientFactory
import com.bravatix.activities.BaseActivity
import com.bravatix.models.IContact
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import net.BravaTix.R
import qrscanner.ClickListener

/**
 * Shows the QR code of a contact's share link, drawn by the server, so that others can scan it.
 * While the image loads the code area shimmers; a failed load shows a retry text, a loaded one
 * the share and close buttons (see ImageLoadListener).
 */
class QrCodeDisplayActivity : BaseActivity() {

    companion object {
        private const val EXTRA_CONTACT_JSON = "QrCodeDisplayActivity:contact_json"
        private const val EXTRA_SHARE_URL = "QrCodeDisplayActivity:share_url"

        @JvmStatic
        fun startWithContact(context: Context, contact: IContact) {
            val intent = Intent(context, QrCodeDisplayActivity::class.java)
            intent.putExtra(EXTRA_CONTACT_JSON, contact.iContactJson)
            // The share URL for the QR code is kept in memory only, so it travels separately.
            intent.putExtra(EXTRA_SHARE_URL, contact.shareUrlForQrCode)
            context.startActivity(intent)
        }
    }

    lateinit var contact: IContact
    lateinit var mEducationView: View
    var viewFlipper: ViewFlipper? = null
    var shimmerLayout: ShimmerFrameLayout? = null
    var qrBitmap: Bitmap? = null
    var selectableBackgroundRes = 0

    private var qrImageView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code_display)
        contact = GsonProvider.getGson().fromJson(intent.getStringExtra(EXTRA_CONTACT_JSON), IContact::class.java)
            ?: IContact()
        contact.shareUrlForQrCode = intent.getStringExtra(EXTRA_SHARE_URL)

        val outValue = TypedValue()
        theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        selectableBackgroundRes = outValue.resourceId

        mEducationView = findViewById(R.id.qr_education_view)
        viewFlipper = findViewById(R.id.qr_view_flipper)
        shimmerLayout = findViewById(R.id.qr_shimmer)
        qrImageView = findViewById(R.id.qr_image)
        findViewById<TextView>(R.id.qr_contact_name).text = contact.nameForDisplay
        loadQrCode()
    }

    /** The link the code stands for: the person's username link, or the share URL. */
    val shareLink: String?
        get() = contact.shareUrlForBravaTixUser ?: contact.shareUrlForQrCode

    fun loadQrCode() {
        val link = shareLink
        if (link == null) {
            AppUtils.showToast("Unable to load QR code image...")
            viewFlipper?.displayedChild = 1
            return
        }
        viewFlipper?.displayedChild = 0
        shimmerLayout?.startShimmer()
        val imageView = qrImageView ?: return
        Glide.with(this)
            .asBitmap()
            .load(ApiClientFactory.getBaseUrl() + "qr_code/?data=" + Uri.encode(link))
            .listener(ImageLoadListener(this, 4))
            .into(imageView)
    }

    fun shareQrCode() {
        AppUtils.shareText(this, shareLink)
    }
}
