package app.scan;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bravatix.activities.BusinessCardFinalize;
import com.bravatix.activities.BusinessCardsListActivity;
import com.bravatix.utils.CacheManager;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testhost.Host;

/** Job 21: two cards finalized after a scan are uploaded by the save worker and listed on the cards screen. */
@RunWith(RobolectricTestRunner.class)
public class BusinessCardScanTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void twoScannedCardsAreSavedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+15550100021");
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        for (String note : new String[] {"Met at the fair", "Printer supplier"}) {
            Bitmap scan = Bitmap.createBitmap(40, 24, Bitmap.Config.ARGB_8888);
            scan.eraseColor(Color.WHITE);
            CacheManager.put(scan, "scan-" + note);
            BusinessCardFinalize finalize = Robolectric.buildActivity(BusinessCardFinalize.class,
                    new Intent(app, BusinessCardFinalize.class).putExtra("com.bravatix.intent.extras.file_id", "scan-" + note)).setup().get();
            ((EditText) finalize.findViewById(R.id.note_text)).setText(note);
            finalize.findViewById(R.id.primary_button).performClick();
        }
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosByTag("com.bravatix.app_worker_common_tag").get()) {
            WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.getId());
        }

        View list = Robolectric.buildActivity(BusinessCardsListActivity.class).setup().visible().get().getWindow().getDecorView();
        Host.waitUntilShown(list, "Met at the fair");
        Host.waitUntilShown(list, "Printer supplier");
    }
}
