package app.scan;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.bravatix.datacache.ContactExtractionStore;
import com.bravatix.workers.ContactExtractionWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import testhost.Host;

/** Job 22: the numbers in a screenshot's text are extracted by the server and kept for the session. */
@RunWith(RobolectricTestRunner.class)
public class ContactExtractionTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void numbersAreExtractedFromAText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+15550100022");
        ContactExtractionStore.INSTANCE.startSession("s-22", 10, false, false);
        Data input = new Data.Builder().putString("key_session_id", "s-22").putInt("key_seq_no", 1)
                .putString("key_source", "screen_capture")
                .putString("key_ocr_text", "Ann Lee\nMobile: +1 555 010-0101\nOffice (555) 010.0102, ext 12").build();

        ListenableWorker.Result result = TestListenableWorkerBuilder.from(app, ContactExtractionWorker.class)
                .setInputData(input).build().startWork().get();

        assertEquals(ListenableWorker.Result.success(), result);
        assertEquals(Arrays.asList("+15550100101", "5550100102"), new java.util.ArrayList<>(ContactExtractionStore.INSTANCE.getStore().getValue().getPhoneNumbers()));
    }
}
