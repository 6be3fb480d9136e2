/*
 * Reacts to page changes on the home screen's five-tab pager. For each selected tab it sends an
 * analytics event, ends any action mode when leaving the contact list, and records the selected
 * page on HomeScreen. Then, for tabs 0 to 3, it shows a one-time showcase tutorial that points at
 * the tab icon. A preference flag per tab makes it show only once. On the contact list tab, once
 * that tutorial has been seen, it shows the side panel tutorial if that has not been seen yet.
 */
package com.bravatix.activities;

import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bravatix.utils.AppLogger;

import analytics.AnalyticsHelper;
import callbacks.RoundedCorners;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    public final HomeScreen homeScreen;


    public TabPageChangeListener(HomeScreen homeScreen) {
        this.homeScreen = homeScreen;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        HomeScreen screen = this.homeScreen;

        // Positions outside 0 to 4 send no analytics event but still go through the steps below.
        if(position >= 0 && position<5){
            if(position ==0){
                AnalyticsHelper.sendEvent("home", "tab_icon_notification_tap", null, null);
            }
            else if(position ==1){
                AnalyticsHelper.sendEvent("home", "tab_icon_cards_tap", null, null);
            }
            else if(position ==3){
                // Local search
                AnalyticsHelper.sendEvent("home", "tab_icon_smartview_tap", null, null);
            }
            else if(position ==2){
                //contact list
                AnalyticsHelper.sendEvent("home", "tab_icon_contacts_tap", null, null);
            }
            else if(position ==4){
                AnalyticsHelper.sendEvent("home", "tab_icon_settings_tap", null, null);
            }
        }



        // Action mode belongs only to the contact list tab (2); moving to any other tab ends it.
        if(screen.actionMode != null && position != 2){
            screen.actionMode.finish();
        }

        // Update selected page value
        screen.selectedPage = position;

        // The settings tab has no tutorial, so it stops here.
        if(position == 4){
            return;
        }

        // Starts true, so a position not listed below keeps it true. That position then reaches
        // the null title check, which logs an error and returns.
        boolean showTutorial = true;
        switch (position){
            case 0:
                showTutorial = !screen.appPreferences.sharedPreferences.getBoolean("com.bravatix.preferences.tutorial.notifications_fragment", false);
                break;

            case 1:
                showTutorial = !screen.appPreferences.sharedPreferences.getBoolean("com.bravatix.preferences.tutorial.my_cards_fragment", false);
                break;

            case 2:
                showTutorial = !screen.appPreferences.sharedPreferences.getBoolean("com.bravatix.preferences.tutorial.filter_contacts_fragment", false);
                break;

            case 3:
                showTutorial = !screen.appPreferences.sharedPreferences.getBoolean("com.bravatix.preferences.tutorial.call_logs_fragment", false);
                break;
        }

        // The flag is set before the showcase is built, so the tutorial will not show again even
        // if building or showing it fails.
        if(showTutorial){
            switch (position){
                case 0:
                    screen.appPreferences.putBoolean("com.bravatix.preferences.tutorial.notifications_fragment", true);
                    break;

                case 1:
                    screen.appPreferences.putBoolean("com.bravatix.preferences.tutorial.my_cards_fragment", true);
                    break;

                case 2:
                    screen.appPreferences.putBoolean("com.bravatix.preferences.tutorial.filter_contacts_fragment", true);
                    break;

                case 3:
                    screen.appPreferences.putBoolean("com.bravatix.preferences.tutorial.call_logs_fragment", true);
                    break;
            }

            // The showcase is anchored to the tab strip child at the same index, so tab order must
            // match the positions used here.
            View iconView = screen.tabLayout.getTabStrip().getChildAt(position);

            Pair<String, String> titleAndSubtitle = null;
            switch (position){
                case 0:
                    String title = screen.getString(R.string.tutorial_notifications_title);
                    String subTitle = screen.getString(R.string.tutorial_notifications_text);
                    titleAndSubtitle = new Pair<>(title, subTitle);
                    break;

                case 1:
                    String title1 = screen.getString(R.string.tutorial_cards_title);
                    String subTitle1 = screen.getString(R.string.tutorial_cards_text);
                    titleAndSubtitle = new Pair<>(title1, subTitle1);
                    break;

                case 2:
                    String title2 = screen.getString(R.string.contacts_lists_all);
                    String subTitle2 = screen.getString(R.string.tutorial_lists_text);
                    titleAndSubtitle = new Pair<>(title2, subTitle2);
                    break;

                case 3:
                    String title3 = screen.getString(R.string.tutorial_calls_title);
                    String subTitle3 = screen.getString(R.string.tutorial_calls_text);
                    titleAndSubtitle = new Pair<>(title3, subTitle3);
                    break;
            }

            if(titleAndSubtitle == null){
                AppLogger.logError("title sub-title should not be null");
                return;
            }

            String title = titleAndSubtitle.first!=null?titleAndSubtitle.first.toString():null;
            String subTitle = titleAndSubtitle.second!=null?titleAndSubtitle.second.toString():null;
            ViewTarget target = new ViewTarget(iconView);

            ShowcaseView.Builder dispatcher = new ShowcaseView.Builder(screen.mActivity, true);

            ShowcaseView.Builder overlay = dispatcher;
            overlay.setTarget(target);
            overlay.setContentTitle(title);
            overlay.setStyle(R.style.ShowcaseTheme);
            overlay.setContentText(subTitle);
            // The tab position is used as the showcase's single-shot id.
            overlay.singleShot(position);

            ShowcaseView showcaseView = dispatcher.build();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The button margin is 12 dp converted to pixels on all four sides; for example, a
            // density of 2.0 gives 24 px.
            params.setMargins((int)(12 * screen.getResources().getDisplayMetrics().density), (int)(12 * screen.getResources().getDisplayMetrics().density), (int)(12 * screen.getResources().getDisplayMetrics().density), (int)(12 * screen.getResources().getDisplayMetrics().density));
            showcaseView.setButtonPosition(params);
            showcaseView.setOnShowcaseEventListener(new RoundedCorners(screen, position, 16));
        }
        else if(position == 2 && !screen.appPreferences.sharedPreferences.getBoolean("com.bravatix.preferences.tutorial.side_panel", false)){
            screen.showSidePanelTutorial();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
