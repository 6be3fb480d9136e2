package app.infocard

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.dispatch5.TypedCallbackDispatcher
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that lists the apps able to open a place ("geo:" intent) and opens the chosen one.
 * The place comes from the "BottomSheetAppChooser:lat_long_string" argument, either "lat,long" or
 * a ready "geo:" uri.
 */
class AddressOptionsDialog : BottomSheetDialogFragment() {
    lateinit var hostActivity: Activity
    var callback: TypedCallbackDispatcher? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val place = arguments?.getString("BottomSheetAppChooser:lat_long_string") ?: ""
        val uri = Uri.parse(if (place.startsWith("geo:")) place else "geo:$place?q=$place")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val packageManager = hostActivity.packageManager
        val list = LinearLayout(hostActivity)
        list.orientation = LinearLayout.VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        for (app in packageManager.queryIntentActivities(intent, 0)) {
            val row = TextView(hostActivity)
            row.text = app.loadLabel(packageManager)
            row.setPadding(padding, padding, padding, padding)
            row.setOnClickListener {
                hostActivity.startActivity(Intent(intent).setPackage(app.activityInfo.packageName))
                dismiss()
            }
            list.addView(row)
        }
        return list
    }
}
