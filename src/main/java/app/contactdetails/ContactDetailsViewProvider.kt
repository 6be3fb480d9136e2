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

/**
 * Returns a view by index, searching again on every call. Most lookups are inside backgroundView;
 * 2, 8, 13, 20, 24, 27, 28 and the fallback search the whole screen. A missing view gives null,
 * and a view of another type throws ClassCastException. Any index outside 0–28 returns the untyped
 * fallback view.
 */
class ContactDetailsViewProvider(val view: NextGenContactDetailsView, val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when(index){
            0->{ view.backgroundView.findViewById(2131362650) as TextView? }
            1->{ view.backgroundView.findViewById(2131364312) as ImageView? }
            2->{ view.findViewById(2131365182) as TextView? }
            3->{ view.backgroundView.findViewById(2131363231) as ConstraintLayout? }
            4->{ view.backgroundView.findViewById(2131365113) as FrameLayout? }
            5->{ view.backgroundView.findViewById(2131365450) as RelativeLayout? }
            6->{ view.backgroundView.findViewById(2131365457) as TextView? }
            7->{ view.backgroundView.findViewById(2131363579) as ImageView? }
            8->{ view.findViewById(2131365544) as ViewPager2? }
            9->{ view.backgroundView.findViewById(2131364686) as LinearLayout? }
            10->{ view.backgroundView.findViewById(2131364684) as ConstraintLayout? }
            11->{ view.backgroundView.findViewById(2131364685) as ConstraintLayout? }
            12->{ view.backgroundView.findViewById(2131364687) as ConstraintLayout? }
            13->{ view.findViewById(2131362697) as LinearLayout? }
            14->{ view.backgroundView.findViewById(2131364689) as TextView? }
            15->{ view.backgroundView.findViewById(2131364680) as Button? }
            16->{ view.backgroundView.findViewById(2131364683) as Button? }
            17->{ view.backgroundView.findViewById(2131364692) as TextView? }
            18->{ view.backgroundView.findViewById(2131364679) as Button? }
            19->{ view.backgroundView.findViewById(2131364682) as Button? }
            20->{ view.findViewById(2131363021) as DrawerLayout? }
            21->{ view.backgroundView.findViewById(2131364688) as FrameLayout? }
            22->{ view.backgroundView.findViewById(2131364681) as Button? }
            23->{ view.backgroundView.findViewById(2131364690) as TextView? }
            24->{ view.findViewById(2131362115) as AppBarLayout? }
            25->{ view.backgroundView.findViewById(2131363400) as TextView? }
            // This is the only non-view result, and it is cast as non-null.
            26->{ view.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
            27->{ view.findViewById(2131362232) as Button? }
            28->{ view.findViewById(2131365234) as TextView? }
            else->{ view.findViewById<View>(2131363825) }
        }
    }
}
