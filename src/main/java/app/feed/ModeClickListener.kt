/*
 * Switches the feed mode when one of the four grouping labels is clicked. The type picks which
 * label's tag holds the current mode, and the next mode goes to the adapter's view model through
 * setMode. Types 0 and 1, the left/right labels, swap unread with all and location with
 * contact-badge, keeping the primary/secondary choice; type 2 and any other value swap all with
 * contact-badge and unread with location, keeping the left/right choice. Either label of a pair
 * flips the choice, even the one already chosen.
 */
package app.feed

import android.view.View
import timber.log.Timber

class ModeClickListener(holder1:GroupLabelViewHolder, adapter1:FeedAdapter2, type:Int) : View.OnClickListener {

    val adapter = adapter1
    val type = type
    val holder = holder1

    override fun onClick(view: View?) {
        when(type){
            0 ->{
                try {
                    // A null tag, as before bindMode runs, or a non-FeedMode tag throws here and
                    // is only logged, so setMode is not called.
                    when(holder.leftLabel.tag as FeedMode){
                        is UnreadFeedType -> adapter.viewModel.setMode(AllFeedType.INSTANCE)
                        is ModeByLocation -> adapter.viewModel.setMode(ContactBadgeFilter)
                        is AllFeedType -> adapter.viewModel.setMode(UnreadFeedType.INSTANCE)
                        is ContactBadgeFilter -> adapter.viewModel.setMode(ModeByLocation)
                    }

                }catch (e:Exception){
                    Timber.e("Error while switching grouping mode: ${e.message}")
                }
            }
            1 ->{
                try {
                    when(holder.rightLabel.tag as FeedMode){
                        is UnreadFeedType -> adapter.viewModel.setMode(AllFeedType.INSTANCE)
                        is ModeByLocation -> adapter.viewModel.setMode(ContactBadgeFilter)
                        is AllFeedType -> adapter.viewModel.setMode(UnreadFeedType.INSTANCE)
                        is ContactBadgeFilter -> adapter.viewModel.setMode(ModeByLocation)
                    }

                }catch (e:Exception){
                    Timber.e("Error while switching grouping mode: ${e.message}")
                }
            }
            2 ->{
                try {
                    when(holder.primaryLabel.tag as FeedMode){
                        is AllFeedType -> adapter.viewModel.setMode(ContactBadgeFilter)
                        is ContactBadgeFilter -> adapter.viewModel.setMode(AllFeedType.INSTANCE)
                        is UnreadFeedType -> adapter.viewModel.setMode(ModeByLocation)
                        is ModeByLocation -> adapter.viewModel.setMode(UnreadFeedType.INSTANCE)
                    }

                }catch (e:Exception){
                    Timber.e("Error while switching grouping mode: ${e.message}")
                }
            }
            else ->{
                // Any type other than 0, 1 or 2 lands here and reads the secondary label.
                try {
                    when(holder.secondaryLabel.tag as FeedMode){
                        is AllFeedType -> adapter.viewModel.setMode(ContactBadgeFilter)
                        is ContactBadgeFilter -> adapter.viewModel.setMode(AllFeedType.INSTANCE)
                        is UnreadFeedType -> adapter.viewModel.setMode(ModeByLocation)
                        is ModeByLocation -> adapter.viewModel.setMode(UnreadFeedType.INSTANCE)
                    }

                }catch (e:Exception){
                    Timber.e("Error while switching grouping mode: ${e.message}")
                }
            }
        }
    }
}
