/*
 * Handles the three quit choices in OptionsDialogFragment, each acting on the SyteniaGameActivity
 * behind owner. Codes 0 and 1 finish the game and schedule a reminder one day or seven days ahead.
 * They then log the matching analytics and open HomeScreenV2. Any other value logs the "never"
 * choice, finishes the game, opens the home screen and dismisses the fragment. Only that last path
 * dismisses the dialog explicitly.
 */
package app.dialogs;

import android.content.Intent;
import android.view.View;

import analytics.AnalyticsHelper;
import app.attachment.ProxyHandler;
import app.cache2.AnalyticsUtils;
import app.session.SessionServices;
import com.melrivex.SyteniaGameActivity;
import com.bravatix.R;
import com.bravatix.activities.HomeScreenV2;

import java.util.Calendar;

public final class GameQuitClickListener implements View.OnClickListener {
    public final int where;
    public final OptionsDialogFragment self;

    public GameQuitClickListener(OptionsDialogFragment fragment, int where) {
        this.where = where;
        this.self = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.where) {
            case 0: {
                ProxyHandler helper = this.self.owner;


                // owner.target must be a SyteniaGameActivity, or this cast throws.
                SyteniaGameActivity activity = (SyteniaGameActivity) helper.getTarget();

                // finish only marks the activity to close, so it can still supply strings and
                // start HomeScreenV2 below.
                activity.finish();

                // Schedule a reminder for playing this game again tomorrow.
                Calendar calendar = Calendar.getInstance();

                SessionServices.daoSession.getRemindersDbDao();
                // Set for 1 day later than now.
                calendar.setTimeInMillis(System.currentTimeMillis() + 24 * 60 * 60L * 1000L);

                AnalyticsUtils.scheduleRememberGame(activity.getString(R.string.reminder_tye_remember_that_game),
                        activity.getString(R.string.reminder_tye_you_seem_to_be), calendar);

                SyteniaGameActivity.analyticsForTomorrow(activity);
                AnalyticsHelper.sendEvent("remember_that_game", "game_quit_tomorrow", null, null);

                activity.startActivity(new Intent(activity.context, HomeScreenV2.class));

                return;
            }

            case 1: {

                ProxyHandler helper2 = this.self.owner;


                SyteniaGameActivity activity = (SyteniaGameActivity) helper2.getTarget();

                activity.finish();

                // Schedule a reminder for playing this game a week from now.
                Calendar week = Calendar.getInstance();

                SessionServices.daoSession.getRemindersDbDao();
                // A week from now
                week.setTimeInMillis(System.currentTimeMillis() + 7 * 24 * 60 * 60L * 1000L);

                AnalyticsUtils.scheduleRememberGame(activity.getString(R.string.reminder_tye_remember_that_game),
                        activity.getString(R.string.reminder_tye_you_seem_to_be), week);
                SyteniaGameActivity.analyticsForNextWeek(activity);
                AnalyticsHelper.sendEvent("remember_that_game", "game_quit_next_week", null, null);

                activity.startActivity(new Intent(activity.context, HomeScreenV2.class));
                return;
            }

            default: {

                OptionsDialogFragment fragment = this.self;
                ProxyHandler proxy = fragment.owner;


                SyteniaGameActivity activity2 = (SyteniaGameActivity) proxy.getTarget();

                // The "never" path schedules no reminder; it only records the choice before
                // leaving.
                SyteniaGameActivity.analyticsForNever(activity2);
                AnalyticsHelper.sendEvent("remember_that_game", "game_quit_never", null, null);

                activity2.finish();
                // Go back to the home screen,
                activity2.startActivity(new Intent(activity2.context, HomeScreenV2.class));
                fragment.dismiss();
                return;
            }
        }
    }
}
