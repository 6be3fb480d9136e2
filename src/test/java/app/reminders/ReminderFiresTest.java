package app.reminders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bravatix.deeplink.DeepLinkDispatcher;
import com.bravatix.reminders.ReminderActionService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import app.cache2.AnalyticsUtils;
import com.melrivex.SyteniaGameActivity;
import testhost.Host;

/** Job 35: a reminder set as the game sets it fires through its worker, shows the app's notification, and a tap opens the game through its link. */
@RunWith(RobolectricTestRunner.class)
public class ReminderFiresTest {

    @Rule public final Host host = new Host();

    @Test
    public void aReminderFires() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+15550103501");
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        Calendar inAnHour = Calendar.getInstance();
        inAnHour.add(Calendar.HOUR, 1);

        AnalyticsUtils.scheduleRememberGame("Play again", "Your friends wait", inAnHour);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag("reminder_unique_workname").get();
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(work.get(0).getId());

        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(work.get(0).getId()).get().getState());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Play again", shadowOf(shown).getContentTitle().toString());
        assertEquals("Your friends wait", shadowOf(shown).getContentText().toString());

        shown.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedService();
        assertEquals(ReminderActionService.class.getName(), tapped.getComponent().getClassName());
        Robolectric.buildService(ReminderActionService.class, tapped).create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 200 && opened == null; i++, opened = shadowOf(app).getNextStartedActivity()) Thread.sleep(25);
        assertEquals(DeepLinkDispatcher.class.getName(), opened.getComponent().getClassName());
        assertEquals("spaces://start_flow/remember_them_game", opened.getDataString());
        DeepLinkDispatcher dispatcher = Robolectric.buildActivity(DeepLinkDispatcher.class, opened).setup().get();
        assertEquals(SyteniaGameActivity.class.getName(), shadowOf(dispatcher).getNextStartedActivity().getComponent().getClassName());
    }
}
