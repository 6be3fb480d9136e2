/*
 * Tracks time on each explore tab: when the pager selects a section page, it sends an enter event
 * for that page and an exit event with the elapsed milliseconds for the previous one. It then
 * records the new page, position and start time on the fragment, and this state decides the next
 * call's events.
 */
package app.explore;

import androidx.fragment.app.Fragment;

import androidx.viewpager.widget.ViewPager;
import app.sections.SectionFragment;
import com.bravatix.adapters.FragmentTitlePagerAdapter;
import com.bravatix.models.MicroAppCategory;
import com.bravatix.utils.AppUtils;

import java.util.HashMap;

public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final ExploreFragment callback;

    /*onPageSelected(pos) -> f_ = page item at pos -> if f_ is not the current page: send enter event for the new page, then exit event for the current page (if any) -> remember f_ as the current page*/
    @Override
    public void onPageSelected(int position) {
        final ExploreFragment f = callback;
        try {
            // With no adapter the cast result is null and getItem throws, which the outer catch
            // absorbs.
            FragmentTitlePagerAdapter adapter = (FragmentTitlePagerAdapter)f.viewPager.getAdapter();
            Fragment f_ = adapter.getItem(position);
            // Pages that are not SectionFragment leave the tracking state untouched.
            if (f_ instanceof SectionFragment) {
                HashMap<String, String> clientParams = new HashMap<>();
                if (!(f.currentPage != null && f.currentPage == f_)) {
                    try {
                        // An out-of-range index throws rather than returning null; the inner catch
                        // absorbs it and the enter event is still sent, with whatever params were
                        // set.
                        if (f.categories != null && f.categories.get(position) != null && f.categories.get(f.currentPosition) != null) {
                            String categoryType = f.categories.get(position).getCategoryType();
                            if (!AppUtils.isEmpty(categoryType)) {
                                clientParams.put("tag_category_type", categoryType);
                            }
                            String categoryLabel = f.categories.get(position).getDisplayLabel();
                            if (!AppUtils.isEmpty(categoryLabel)) {
                                clientParams.put("field_category_label", categoryLabel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String title1 = f.titles.get(position).toString();
                    ExploreFragment.getAnalyticsOf(f).sendEvent("explore_microapps", "explore_view_enter", null, clientParams);
                }
                //Exit the current page if there is one and it is different
                if (f.currentPage != null && f.currentPage != f_) {
                    try {
                        // The same map is reused, so it is cleared to keep the new page's params
                        // out of the exit event.
                        clientParams.clear();
                        if (f.categories != null && f.categories.get(f.currentPosition) != null) {
                            MicroAppCategory cur = f.categories.get(f.currentPosition);
                            String categoryType = cur.getCategoryType();
                            if (!AppUtils.isEmpty(categoryType)) {
                                clientParams.put("tag_category_type", categoryType);
                            }
                            String categoryLabel = cur.getDisplayLabel();
                            if (!AppUtils.isEmpty(categoryLabel)) {
                                clientParams.put("field_category_label", categoryLabel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: pageStartTime 10000 and now 13500 gives 3500. currentPage and
                    // pageStartTime are always set together below, so this never measures from 0.
                    Long delta = System.currentTimeMillis() - f.pageStartTime;
                    String title1 = f.titles.get(position).toString();
                    ExploreFragment.getAnalytics(f).sendEvent("explore_microapps", "explore_view_exit", delta, clientParams);
                }
                // Reached only if no exception occurred above; after a failure the previous page
                // stays recorded.
                f.currentPage = f_;
                f.currentPosition = position;
                f.pageStartTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PageChangeListener(ExploreFragment callback) {
        this.callback = callback;
    }

}
