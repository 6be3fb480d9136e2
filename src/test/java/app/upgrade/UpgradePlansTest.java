package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.bravatix.activities.UpgradePlans;
import com.eltavik.helperclasses.AccountDataStore;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;

/** The plan screen: the plans come from the server; the purchase button starts Play Billing, which (no store here) leaves the user unpaid. */
@RunWith(RobolectricTestRunner.class)
public class UpgradePlansTest {

    @Rule public final Host host = new Host();

    @Test
    public void thePlanScreenListsPlansAndUnpaidKeepsTheUpgradeOffer() throws Exception {
        host.signIn("+15550137");
        AccountDataStore.instance = new AccountDataStore(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradePlans.class)
                .putExtra(UpgradePlans.INTENT_EXTRAS_SOURCE, "settings");
        UpgradePlans screen = Robolectric.buildActivity(UpgradePlans.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        Host.waitUntilShown(root, "Pro Plan");

        View purchase = screen.findViewById(R.id.purchase_button);
        assertTrue(purchase.performClick());
        ShadowLooper.idleMainLooper();

        // The purchase went to Play Billing, which has no store here: its error dialog shows.
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(Host.shows(error.getWindow().getDecorView(), screen.getString(R.string.dialog_payment_error_title)));
        // Nothing was bought: no upgrade is pending and the offer stays on screen.
        assertEquals(null, AccountDataStore.getUpgradeData());
        assertTrue(Host.shows(root, "Pro Plan"));
        assertEquals(View.VISIBLE, purchase.getVisibility());
        assertTrue(purchase.isEnabled());
    }
}
