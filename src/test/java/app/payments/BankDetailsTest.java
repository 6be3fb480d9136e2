package app.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.cards2.PaymentRequestCard;
import app.network.ApiClientManager;

import com.bravatix.activities.BankAccountSubmitDocument;
import com.bravatix.activities.BankAccountUpdate;
import com.eltavik.helperclasses.AccountDataStore;

import net.BravaTix.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;

/** Receiving payments: the payment card gets the user's payment account; bank details entered on BankAccountUpdate reach the server and load back into the form. */
@RunWith(RobolectricTestRunner.class)
public class BankDetailsTest {

    @Rule public final Host host = new Host();

    @After
    public void reset() {
        BankAccountUpdate.shouldFetchDetails = false;
    }

    @Test
    public void bankDetailsAreSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+15550138");
        AccountDataStore store = AccountDataStore.instance = new AccountDataStore(app);
        ApiClientManager.reset();
        // The payment card verifies the user's payment account, which the server makes, and keeps it.
        FragmentActivity contact = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        contact.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PaymentRequestCard()).commitNow();
        for (int i = 0; i < 200 && store.getInstamojoData() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(store.getInstamojoData().get("account_id"));

        BankAccountUpdate form = Robolectric.buildActivity(BankAccountUpdate.class).setup().get();
        form.accountNumber.setText("12345678");
        form.ifscCode.setText("A. Holder");
        form.accountHolderName.setText("BANK0001");
        form.confirmAccountNumber.setText("ABCDE1234F");
        form.findViewById(R.id.bank_review_button).performClick();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(BankAccountSubmitDocument.class.getName(), next.getComponent().getClassName());

        BankAccountUpdate.shouldFetchDetails = true;
        BankAccountUpdate again = Robolectric.buildActivity(BankAccountUpdate.class).setup().get();
        Host.waitUntilShown(again.getWindow().getDecorView(), "12345678");
        assertEquals("BANK0001", again.accountHolderName.getText().toString());
        assertEquals("ABCDE1234F", again.confirmAccountNumber.getText().toString());
    }
}
