/*
 * Supplier that, for the index fixed at construction, finds one view of the contact details screen
 * and returns it cast to its widget class, or null when the id is not found. Most indices search
 * backgroundView, while 2, 8, 13, 20, 24, 27, 28 and the fallback search the view itself. Index 26
 * returns the notification system service instead. The result is typed Any?, so callers cast it
 * back.
 */
package app.contactdetails

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import net.BravaTix.R

/**
 * Nothing is cached: every invoke repeats the lookup for its index.
 */
class ContactDetailsViewProvider(val view: NextGenContactDetailsView, val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Any index outside 0 to 28, negatives included, yields the fallback view typed only as
        // View.
        return when(index){
            // Nullable casts turn a missing id into null; for example, index 0 returns null if
            // contact_details_view_0 is absent. A view of another class under that id throws
            // ClassCastException.
            0->{ view.backgroundView.findViewById(R.id.contact_details_view_0) as TextView? }
            1->{ view.backgroundView.findViewById(R.id.contact_details_view_1) as ImageView? }
            2->{ view.findViewById(R.id.toolbar_title) as TextView? }
            3->{ view.backgroundView.findViewById(R.id.contact_details_view_3) as ConstraintLayout? }
            4->{ view.backgroundView.findViewById(R.id.contact_details_view_4) as FrameLayout? }
            5->{ view.backgroundView.findViewById(R.id.contact_details_view_5) as RelativeLayout? }
            6->{ view.backgroundView.findViewById(R.id.contact_details_view_6) as TextView? }
            7->{ view.backgroundView.findViewById(R.id.contact_details_view_7) as ImageView? }
            8->{ view.findViewById(R.id.nextgen_view_pager) as ViewPager2? }
            9->{ view.backgroundView.findViewById(R.id.contact_details_view_9) as LinearLayout? }
            10->{ view.backgroundView.findViewById(R.id.contact_details_view_10) as ConstraintLayout? }
            11->{ view.backgroundView.findViewById(R.id.contact_details_view_11) as ConstraintLayout? }
            12->{ view.backgroundView.findViewById(R.id.contact_details_view_12) as ConstraintLayout? }
            13->{ view.findViewById(R.id.contact_details_view_13) as LinearLayout? }
            14->{ view.backgroundView.findViewById(R.id.contact_details_view_14) as TextView? }
            15->{ view.backgroundView.findViewById(R.id.contact_details_view_15) as Button? }
            16->{ view.backgroundView.findViewById(R.id.contact_details_view_16) as Button? }
            17->{ view.backgroundView.findViewById(R.id.contact_details_view_17) as TextView? }
            18->{ view.backgroundView.findViewById(R.id.contact_details_view_18) as Button? }
            19->{ view.backgroundView.findViewById(R.id.contact_details_view_19) as Button? }
            20->{ view.findViewById(R.id.nextgen_drawer_layout) as DrawerLayout? }
            21->{ view.backgroundView.findViewById(R.id.contact_details_view_21) as FrameLayout? }
            22->{ view.backgroundView.findViewById(R.id.contact_details_view_22) as Button? }
            23->{ view.backgroundView.findViewById(R.id.contact_details_view_23) as TextView? }
            24->{ view.findViewById(R.id.contact_details_view_24) as AppBarLayout? }
            25->{ view.backgroundView.findViewById(R.id.contact_details_view_25) as TextView? }
            // The only entry not looked up by id; the non-null cast throws if getSystemService
            // returns null.
            26->{ view.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
            27->{ view.findViewById(R.id.contact_details_view_27) as Button? }
            28->{ view.findViewById(R.id.contact_details_view_28) as TextView? }
            else->{ view.findViewById<View>(R.id.contact_details_view_fallback) }
        }
    }
}
