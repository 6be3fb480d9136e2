/*
 * Picks and selects the explore tab matching the requested category. As a Flowable source,
 * subscribe converts the fragment's selectedCategory and every tab title to snake case and emits
 * the index of the first matching title; accept then selects that tab and the pager page.
 * selectInitialCategory runs subscribe on a background scheduler and accept on the main thread.
 */
package app.explore;

import android.text.SpannableString;

import com.google.android.material.tabs.TabLayout;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import app.util.fn.ValueConsumer;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;

public final class TabSelectionHandler implements FlowableOnSubscribe,  ValueConsumer {
    public final ExploreFragment callback;

    @Override
    public void accept(Object value) {
        final int selectedIndex = (int) value;
        ExploreFragment f = callback;
        TabLayout.Tab tab = f.tabLayout.getTabAt(selectedIndex);
        // getTabAt returns null for an index with no tab; the pager item is set regardless.
        if (tab != null) {
            tab.select();
        }
        f.viewPager.setCurrentItem(selectedIndex);
    }

    public TabSelectionHandler(ExploreFragment callback) {
        this.callback = callback;
    }

    @Override public void subscribe(final FlowableEmitter emitter) {
        final ExploreFragment f = callback;
        // Both early returns emit nothing and never complete, so accept is not called.
        if (f.viewPager == null) {
            return;
        }
        String initialCategory = f.selectedCategory;
        if (AppUtils.isEmpty(initialCategory)) {
            return;
        }
        String tag = AppLogger.TAG;
        final ArrayList<SpannableString> titles = f.titles;
        // With no titles this throws, and the error reaches the subscriber's error handler instead
        // of accept.
        if (titles == null || titles.size() == 0) {
            throw new IllegalArgumentException("Empty parameter to get snake case string");
        }
        final int size = titles.size();
        String[] snakeCaseTitles = new String[size];
        for (int i=0; i<titles.size(); i++) {
            snakeCaseTitles[i] = AppUtils.toSnakeCase(titles.get(i).toString());
        }
        initialCategory = AppUtils.toSnakeCase(initialCategory);
        // Defaults to 0, so a category matching no title falls back to the first tab.
        int selectedItem = 0;
        for (int i=0; i<size; i++) {
            if (snakeCaseTitles[i].equals(initialCategory)) {
                tag = AppLogger.TAG;
                selectedItem = i;
                break;
            }
        }
        emitter.onNext(selectedItem);
        emitter.onComplete();
    }

}
