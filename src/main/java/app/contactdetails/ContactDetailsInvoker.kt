/*
 * Casts an untyped callback value according to the type code fixed at construction and applies it
 * to the contact details view. The value can be a card change event, an error, a response body, a
 * per-tab active flag, a tour highlight position, or a trigger for hiding the meeting shimmer. A
 * value of the wrong class fails its cast outside any try block.
 */
package app.contactdetails

import android.view.View
import app.chat.observers.ChatRoomState
import com.facebook.shimmer.ShimmerFrameLayout
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import common.KeyValuePair
import features.FeatureUtils
import okhttp3.ResponseBody
import app.tour.HighlightOverlay

class ContactDetailsInvoker(val view: NextGenContactDetailsView, val type: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when(type){
            0->{
                val trackerMessage: ChatRoomState = arg as ChatRoomState
                try {

                    // Only card_data_changed is handled. A type other than name_updated or
                    // removed, or no type at all (as? gives null), is ignored, and a missing
                    // card_iuid or card_name arrives as null.
                    if (trackerMessage.name == "card_data_changed") {
                        when(trackerMessage.attributes["type"] as? String){
                            "name_updated" -> {
                                try {
                                    val card_iuid = trackerMessage.attributes["card_iuid"] as? String
                                    val card_name = trackerMessage.attributes["card_name"] as? String
                                    view.onCardNameUpdated(card_iuid, card_name)
                                } catch (e: java.lang.Exception) {
                                    AppLogger.logError("onCardDataChanged: crash while processing card name change callback: $e")
                                }
                            }
                            "removed" -> {
                                try {
                                    val card_iuid = trackerMessage.attributes["card_iuid"] as? String
                                    view.onCardRemoved(card_iuid)
                                } catch (e: java.lang.Exception) {
                                    AppLogger.logError("onCardDataChanged: crash while processing card removed callback: $e")
                                }
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            1->{ NextGenContactDetailsView.handleError(view, arg as Throwable) }
            2->{ NextGenContactDetailsView.handleResponse(view, arg as ResponseBody) }
            3->{ val kpInput = arg as KeyValuePair<Int?, Boolean?>
                // Takes pairs like those ContactDetailsCallbacks' flowable emits: the key is the
                // tab position, and a null key throws at !!. The last argument is true only for
                // the pager's current page, for example key 2 with currentItem 2.
                val currentTab = view.tabLayout.getTabAt(kpInput.key!!)
                view.setTabTitle(currentTab, currentTab?.text as String, kpInput.value, view.viewPager.currentItem == kpInput.key)
            }
            4->{
                // Shadows the property, so the contact details view is reached as this.view below.
                val view = arg as View
                val highlight: HighlightOverlay = view as HighlightOverlay
                val i2 = highlight.mBuilder.position
                // With cached items, -1 or a position equal to their count sends the pager to page
                // 1 and applies tourBuilder changes. For example, with 3 items, positions 3 and -1
                // go to page 1, while 2 goes to page 2. With nothing cached, any position is used
                // directly.
                if (AppUtils.isNotEmpty(this.view.cachedItems) && (i2 == this.view.cachedItems.size || i2 == -1)) {
                    this.view.viewPager.currentItem = 1
                    this.view.tourBuilder?.applyBuilderChanges()
                } else {
                    this.view.viewPager.currentItem = i2
                }
            }
            else ->{
                val hashMap = arg as HashMap<*, *>?
                if (view.contact!=null && view.contact!!.containerIuid!=null){
                    // Runs only for a contact with a containerIuid; a failing feature lookup or
                    // cast is logged, not thrown.
                    try {
                        FeatureUtils.getInstance().isFeatureEnabled("feature_meetings")
                        (view.progressLayout.value as ShimmerFrameLayout).setVisibility(View.GONE)
                    } catch (e: java.lang.Exception) {
                        AppLogger.error("MeetingLogs error while showing/hiding meeting plank shimmer, error: " + e.message)
                    }
                }
            }
        }
    }
}
