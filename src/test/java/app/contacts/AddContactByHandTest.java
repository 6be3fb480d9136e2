package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import app.network.ApiClientFactory;

import com.eltavik.calllogscanner.CallLogContactAdd;
import com.eltavik.calllogscanner.OfflineAddNewContactService;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.BravaTix.Constants;
import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testhost.Host;

/** The older Add contact > enter details by hand: a contact without a first name is refused; one saved stands in the app's account and goes up. */
@RunWith(RobolectricTestRunner.class)
public class AddContactByHandTest {

    @Rule public final Host host = new Host();

    @Test
    public void contactEnteredByHandIsSavedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneUser user = new PhoneUser(app, host.backend, "+15554300100");
        CallLogContactAdd form = Robolectric.buildActivity(CallLogContactAdd.class,
                new Intent(app, CallLogContactAdd.class).setAction(Intent.ACTION_INSERT)).setup().get();

        form.findViewById(R.id.cadd_btn_confirm).performClick();
        assertEquals("Please enter first name", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.call_log_add_contact_firstname)).setText("Lena");
        ((EditText) form.findViewById(R.id.call_log_add_contact_lastname)).setText("Park");
        ((EditText) form.findViewById(R.id.call_log_add_contact_more_number)).setText("+15554300101");
        form.findViewById(R.id.cadd_btn_confirm).performClick();
        assertTrue(form.isFinishing());
        try (android.database.Cursor raw = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                "data1 = ? AND raw_contact_id IN (SELECT _id FROM raw_contacts WHERE account_type = ?)", new String[]{"+15554300101", "net.mycontactid.accountsync"}, null)) {
            assertEquals(1, raw.getCount());
        }

        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(OfflineAddNewContactService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(OfflineAddNewContactService.class, upload).create().startCommand(0, 1);
        String kept = "";
        for (int i = 0; i < 200 && !kept.contains("+15554300101"); i++) {
            Thread.sleep(50);
            kept = ApiClientFactory.createApiClient(app, user.token, false, false).downloadContacts(-1, "check", "15", 0, 0, 50, 0, 0, null, null, true, null).execute().body().string();
        }
        assertTrue(kept, kept.contains("+15554300101") && kept.contains("Park"));
    }

    /** A call log number found on the server offers Connect: the tap leaves the screen free while the server answers, then says so and closes. */
    @Test
    public void connectWaitsForTheServerOffTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new PhoneUser(app, host.backend, "+15554300200");
        CountDownLatch tapped = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/contacts/add/", exchange -> {
            try { tapped.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            byte[] body = "{\"status\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            answered.countDown();
        });
        server.start();
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            CallLogContactAdd screen = Robolectric.buildActivity(CallLogContactAdd.class, new Intent(app, CallLogContactAdd.class)
                    .putExtra(Constants.CALL_LOG_SCANNED_JSON_NUMBER, "+15554300201")).setup().get();
            app.sendStickyBroadcast(new Intent("com.eltavik.queryByPhone.result").putExtra(Constants.CALL_LOG_SCANNED_INTENT_FOUND_ON_INTOUCHID, true)
                    .putExtra(Constants.CALL_LOG_SCANNED_JSON_NUMBER, "+15554300201").putExtra(Constants.CALL_LOG_SCANNED_JSON_IID, "15554300201")
                    .putExtra(Constants.CALL_LOG_SCANNED_JSON_NAME, "Nia Holt"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Nia Holt is using IntouchId", ((TextView) screen.findViewById(R.id.call_log_user_name)).getText().toString());

            screen.findViewById(R.id.cadd_btn_confirm).performClick();
            assertEquals("the tap does not wait for the server", 1, answered.getCount());
            tapped.countDown();
            assertTrue(answered.await(5, TimeUnit.SECONDS));
            for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Contact added!", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
