package app.minicards;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.cards2.PnrStatusCard;
import app.cards2.TrainScheduleFragment;
import app.network.ApiClientManager;
import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testhost.Host;

/** A mini-card loads: the train schedule card looks a train up at the server and lists its halts, or shows the server's word on a wrong number. */
@RunWith(RobolectricTestRunner.class)
public class TrainScheduleCardTest {

    @Rule public final Host host = new Host();

    @Test
    public void aMiniCardLoads() throws Exception {
        ApiClientManager.reset(); // its clients are kept across tests: this one takes the stand-in of this test
        FragmentActivity contact = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TrainScheduleFragment card = new TrainScheduleFragment();
        contact.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();

        card.numberInput.setText("99999"); // a wrong number: the server's answer shows in the list's place
        card.dateText.setText("12 Mar 2017");
        card.searchButton.performClick();
        Host.waitUntilShown(card.getView(), "No train 99999");

        card.numberInput.setText("11077");
        card.searchButton.performClick();
        Host.waitUntilShown(card.getView(), "Daund Jn");
        Host.waitUntilShown(card.getView(), "Station");
    }

    /** Job 42: the PNR card checks a PNR at the server and shows its journey and passengers. */
    @Test
    public void aPnrIsChecked() throws Exception {
        ApiClientManager.reset();
        FragmentActivity contact = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PnrStatusCard card = new PnrStatusCard();
        contact.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();

        Host.waitUntilShown(card.getView(), contact.getString(R.string.pnr_check_status)); // the input row
        ((EditText) card.getView().findViewById(R.id.input_field)).setText("4521378960");
        card.getView().findViewById(R.id.validate_input).performClick();
        Host.waitUntilShown(card.getView(), "Ahmednagar");
        Host.waitUntilShown(card.getView(), "CNF");
    }
}
