package app.scan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.cache2.AnalyticsUtils;
import app.chat.ChatTest;
import app.jalvirix.ContactNavigator;

import com.bravatix.activities.BusinessCardDetailsActivity;
import com.bravatix.activities.BusinessCardFinalize;
import com.bravatix.activities.BusinessCardsListActivity;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.utils.AppPreferences;
import com.bravatix.utils.CacheManager;
import com.bravatix.workers.BusinessCardSaveWorker;

import net.BravaTix.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testhost.Host;

/**
 * Job 21: two cards finalized after a scan are uploaded by the save worker, listed on the cards
 * screen and seen in the business-card space; the one sent for transcription is read into a contact.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessCardScanTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void twoScannedCardsAreSavedAndListed() throws Exception {
        Application app = Host.freshApp();
        String token = host.signIn("+15553500061");
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        ChatTest.forgetFeatureFlags();
        app.getSharedPreferences("com.bravatix.feature_flags", 0).edit().putBoolean("card_scan_transcription", true).commit();
        for (String note : new String[] {"Met at the fair", "Printer supplier"}) {
            CacheManager.put(ContactExtractionTest.written(360, 200, 30, "Carla Mendes", "+1 555 350 0062"), "scan-" + note);
            BusinessCardFinalize finalize = Robolectric.buildActivity(BusinessCardFinalize.class,
                    new Intent(app, BusinessCardFinalize.class).putExtra("com.bravatix.intent.extras.file_id", "scan-" + note)
                            .putExtra("biz_card_balance", 5)).setup().get();   // the transcriptions account/info/ leaves, as the scan screen hands them
            ((EditText) finalize.findViewById(R.id.note_text)).setText(note);
            ((Switch) finalize.findViewById(R.id.parenttranscription)).setChecked(note.equals("Met at the fair"));   // the first card read into a contact
            finalize.findViewById(R.id.primary_button).performClick();
        }
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosByTag("com.bravatix.app_worker_common_tag").get()) {
            WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.getId());
        }

        String contacts = String.valueOf(host.backend.kept(token, "contacts"));   // the transcribed card alone is read into a contact
        assertTrue(contacts, contacts.contains("\"given\":\"Carla\",\"family\":\"Mendes\"") && contacts.contains("+15553500062")
                && host.backend.kept(token, "contacts").getAsJsonObject().size() == 1);

        View list = Robolectric.buildActivity(BusinessCardsListActivity.class).setup().visible().get().getWindow().getDecorView();
        Host.waitUntilShown(list, "Met at the fair");
        Host.waitUntilShown(list, "Printer supplier");

        // Done opens the user's business-card space, which Add new registered (cards fetched from the server: behind its switch).
        ChatTest.showServerCards(app);
        AnalyticsUtils.registerBizcardSpace();
        for (int i = 0; i < 400 && "my_bizcard_space".equals(AppPreferences.getInstance(app).prefs.getString("my_bizcard_space_mci", "my_bizcard_space")); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        Intent space = ContactNavigator.createBizcardIntent(Robolectric.buildActivity(android.app.Activity.class).get(), null, null);
        View spaceView = Robolectric.buildActivity(NextGenContactDetailsView.class, space).setup().visible().get().getWindow().getDecorView();
        Host.waitUntilShown(spaceView, "Business card");   // a scanned card's notice (the newest on screen, its note below)
        ChatTest.forgetFeatureFlags();
    }

    /** The server out of reach when a finalized card goes up: the save work stays queued to run again, the card not dropped. */
    @Test
    public void aCardTheServerMissedIsKeptToSendAgain() throws Exception {
        Application app = Host.freshApp();
        host.signIn("+15553500065");
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        CacheManager.put(ContactExtractionTest.written(360, 200, 30, "Dora Pinto", "+1 555 350 0066"), "scan-missed");
        BusinessCardFinalize finalize = Robolectric.buildActivity(BusinessCardFinalize.class,
                new Intent(app, BusinessCardFinalize.class).putExtra("com.bravatix.intent.extras.file_id", "scan-missed")
                        .putExtra("biz_card_balance", 5)).setup().get();
        ((EditText) finalize.findViewById(R.id.note_text)).setText("Met at the fair");
        finalize.findViewById(R.id.primary_button).performClick();
        host.backend.stop();
        WorkInfo save = WorkManager.getInstance(app).getWorkInfosByTag(BusinessCardSaveWorker.class.getName()).get().get(0);
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(save.getId());
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfoById(save.getId()).get().getState());
    }

    /** A note too long for the save work's data: the card can't be queued, so the user is told and no saved card goes back. */
    @Test
    public void aCardThatCanNotBeQueuedIsNotReportedSaved() {
        Application app = Host.freshApp();
        host.signIn("+15553500068");
        CacheManager.put(ContactExtractionTest.written(360, 200, 30, "Dora Pinto", "+1 555 350 0069"), "scan-long");
        BusinessCardFinalize finalize = Robolectric.buildActivity(BusinessCardFinalize.class,
                new Intent(app, BusinessCardFinalize.class).putExtra("com.bravatix.intent.extras.file_id", "scan-long")).setup().get();
        ((EditText) finalize.findViewById(R.id.note_text)).setText("Met at the fair and talked about printers. ".repeat(260));
        finalize.findViewById(R.id.primary_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(finalize).getResultCode());
        assertEquals(app.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    /** A card's details opened again after the card left the store (the process gone meanwhile): a note typed and saved is refused, the screen kept. */
    @Test
    public void aNoteOnACardGoneFromTheStoreIsRefused() {
        Application app = Host.freshApp();
        host.signIn("+15553500067");
        BusinessCardDetailsActivity details = Robolectric.buildActivity(BusinessCardDetailsActivity.class,
                new Intent(app, BusinessCardDetailsActivity.class).putExtra("com.bravatix.intent.extras.scanned_card_id", "gone")).setup().visible().get();
        ((EditText) details.findViewById(R.id.note)).setText("Met at the fair");
        details.onOptionsItemSelected(new RoboMenuItem(100));
        assertFalse(details.isFinishing());
    }
}
