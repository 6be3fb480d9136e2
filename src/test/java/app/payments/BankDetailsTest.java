package app.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.chat.ChatTest;
import app.contact.SignedInUser;

import com.bravatix.activities.BankAccountSubmitDocument;
import com.bravatix.activities.BankAccountUpdate;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.garveza.DocumentPicker;

import net.BravaTix.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import testhost.Host;

/**
 * Receiving payments, from a person's Payments tab: a payment request to the person is sent and
 * listed, and bank details entered from the list's Bank account details reach the server and load
 * back into the form when it opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class BankDetailsTest {

    @Rule public final Host host = new Host();

    @After
    public void reset() throws Exception {
        BankAccountUpdate.shouldFetchDetails = false;
        ChatTest.forgetFeatureFlags();
    }

    @Test
    public void aRequestIsListedAndBankDetailsAreSaved() throws Exception {
        Application app = Host.freshApp();
        NextGenContactDetailsView details = requestPaymentFromDana(app);
        View screen = details.getWindow().getDecorView();
        ((EditText) screen.findViewById(R.id.description_edit_text)).setText("Dinner");
        ((EditText) screen.findViewById(R.id.amount_edit_text)).setText("250");
        tap(screen, "Send");
        Host.waitUntilShown(screen, "Dinner"); // the request, listed
        tap(screen, "Payment options");
        tap(screen, "Bank account details");

        BankAccountUpdate form = Robolectric.buildActivity(BankAccountUpdate.class, started(app, BankAccountUpdate.class)).setup().visible().get();
        Host.waitUntilShown(form.getWindow().getDecorView(), "Save");
        ((EditText) form.findViewById(R.id.account_number)).setText("12345678");
        ((EditText) form.findViewById(R.id.account_name)).setText("A. Holder");
        ((EditText) form.findViewById(R.id.ifsc_code)).setText("BANK0001");
        ((EditText) form.findViewById(R.id.pan_number)).setText("ABCDE1234F");
        form.findViewById(R.id.bank_review_button).performClick();
        started(app, BankAccountSubmitDocument.class);

        tap(screen, "Bank account details"); // opened again: the saved details
        BankAccountUpdate again = Robolectric.buildActivity(BankAccountUpdate.class, started(app, BankAccountUpdate.class)).setup().visible().get();
        Host.waitUntilShown(again.getWindow().getDecorView(), "12345678");
        assertEquals("A. Holder", ((EditText) again.findViewById(R.id.account_name)).getText().toString());
        assertEquals("BANK0001", ((EditText) again.findViewById(R.id.ifsc_code)).getText().toString());
        assertEquals("ABCDE1234F", ((EditText) again.findViewById(R.id.pan_number)).getText().toString());
    }

    /** An amount typed with cents, then a photo attached to the request: the form keeps the amount, not ten times it. */
    @Test
    public void anAmountWithCentsStaysWhenAPhotoIsAttached() throws Exception {
        Application app = Host.freshApp();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        NextGenContactDetailsView details = requestPaymentFromDana(app);
        View screen = details.getWindow().getDecorView();
        EditText amount = screen.findViewById(R.id.amount_edit_text);
        amount.setText("100.00");
        screen.findViewById(R.id.layout_send).performClick(); // attach a photo
        ArrayList<Uri> photo = new ArrayList<>();
        photo.add(Uri.parse("file:///sdcard/receipt.jpg"));
        shadowOf(details).receiveResult(started(app, DocumentPicker.class), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("intent.data.documentPicker.parcelable", photo));
        ShadowLooper.idleMainLooper();
        assertEquals("100", amount.getText().toString());
    }

    /** Signed in, with Dana Cruz a backed-up contact: her details' Payments card > Request payment. */
    private NextGenContactDetailsView requestPaymentFromDana(Application app) throws Exception {
        String user = host.signIn("+15550138001");
        String dana = host.backend.signedInUser("+15550138002", "Dana Cruz");
        String danaMci = SignedInUser.get(host.backend, "users/me/", dana).getAsJsonObject("icontact").get("mci").getAsString();
        // the user's phone contacts, backed up: Dana's number
        SignedInUser.post(host.backend, "contacts/sync_single/", "{\"data\":{\"name\":{\"given\":\"Dana\",\"family\":\"Cruz\"},"
                + "\"avatars\":[{\"phone\":[{\"number\":\"+15550138002\"}]}]}}", user);
        ChatTest.showServerCards(app);
        app.getSharedPreferences("com.bravatix.feature_flags", 0).edit().putBoolean("moneyio_can_request_payment", true).commit();

        NextGenContactDetailsView details = Robolectric.buildActivity(NextGenContactDetailsView.class,
                new Intent(app, NextGenContactDetailsView.class).putExtra("iContact:mci", danaMci)).setup().visible().get();
        View screen = details.getWindow().getDecorView();
        Host.waitUntilShown(screen, "Payments"); // the tab
        details.scrollToCard("com.bravatix.payment");
        tap(screen, "Request payment");
        return details;
    }

    /** The next screen the app starts, once it has started (the main looper runs meanwhile). */
    private static Intent started(Application app, Class<? extends Activity> screen) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 800 && next == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the view showing the text, as a user does (its clickable parent). */
    private static void tap(View screen, String text) throws InterruptedException {
        Host.waitUntilShown(screen, text);
        assertTrue(text, click(screen, text));
        ShadowLooper.idleMainLooper();
    }

    private static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
