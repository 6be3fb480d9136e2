package app.calllog;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.login2.BackgroundTask;
import app.network.ApiClientFactory;

import com.eltavik.matchfinder.MatchFinderService;
import com.eltavik.matchfinder.MatchesFoundPrompt;
import com.eltavik.offlinechannel.ChannelDataProcessor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.BravaTix.R;

import net.BravaTix.restapi.ServerConnectionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import testhost.Host;
import testhost.PhoneContactsProvider;

/**
 * The older match finder: the phone's numbers that belong to users at the stand-in are shown as
 * matches, and the ones the user adds become the user's contacts at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchesFoundTest {

    @Rule public final Host host = new Host();

    @Test
    public void matchesFoundAreShown() throws Exception {
        Application app = Host.freshApp();
        PhoneContactsProvider.install();
        String token = host.signIn("+15550120");
        Map<String, String> profile = new HashMap<>();
        profile.put("name", "Bea Match");
        new ServerConnectionManager("1", app).completeRegistration(host.backend.signedInUser("+15550178"), profile, new HashMap<>());
        ContentValues raw = new ContentValues();
        raw.put("display_name", "Bea");
        long id = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        ContentValues phone = new ContentValues();
        phone.put("raw_contact_id", id);
        phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put("data1", "+1 555 0178");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);

        Robolectric.buildService(MatchFinderService.class).create().startCommand(0, 1);
        boolean completed = false;
        for (int i = 0; i < 200 && !completed; i++) {
            Thread.sleep(25);
            for (Intent sent : shadowOf(app).getBroadcastIntents()) completed |= "com.eltavik.match_finder_completed".equals(sent.getAction());
        }
        assertTrue("the finder found matches", completed);

        // On that broadcast the app opens the prompt.
        Activity prompt = Robolectric.buildActivity(MatchesFoundPrompt.class).setup().get();
        Host.waitUntilShown(prompt.getWindow().getDecorView(), "Bea Match");

        // Adding them queues an add-contact request each for the server ...
        prompt.findViewById(R.id.addMatchedContacts).performClick();
        Intent processor = null;
        for (int i = 0; i < 200 && (processor == null || !ChannelDataProcessor.class.getName().equals(processor.getComponent().getClassName())); i++) {
            Thread.sleep(25);
            processor = shadowOf(app).getNextStartedService(); // other services (the account's sync) may start first
        }
        assertEquals(ChannelDataProcessor.class.getName(), processor.getComponent().getClassName());
        // ... which go out when the app's periodic offline-channel work (scheduled at its start)
        // runs and hands them to the job service, as WorkManager and the job scheduler do.
        new BackgroundTask(app, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(30, TimeUnit.SECONDS);
        UUID work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("offline_channel_update_work").get().get(0).getId();
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(work);
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work);
        JobInfo job = shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(987);
        assertEquals(ChannelDataProcessor.class.getName(), job.getService().getClassName());
        ChannelDataProcessor service = Robolectric.buildService(ChannelDataProcessor.class).create().get();
        Thread jobThread = new Thread(() -> service.onHandleWork(new Intent(app, ChannelDataProcessor.class)));
        jobThread.start();
        while (jobThread.isAlive()) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            jobThread.join(25);
        }
        String contacts = ApiClientFactory.createApiClient(app, token, false, false)
                .downloadContacts(-1, "check", "15", 0, 0, 50, 0, 0, null, null, true, null).execute().body().string();
        assertTrue("Bea is among the user's contacts at the server: " + contacts, contacts.contains("\"Match\""));
    }
}
