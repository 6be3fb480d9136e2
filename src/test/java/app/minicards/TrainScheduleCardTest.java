package app.minicards;

import androidx.fragment.app.FragmentActivity;

import app.cards2.TrainScheduleFragment;
import app.network.ApiClientManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testhost.Host;

/** A mini-card loads: the train schedule card looks a train up at the server and lists its halts. */
@RunWith(RobolectricTestRunner.class)
public class TrainScheduleCardTest {

    @Rule public final Host host = new Host();

    @Test
    public void aMiniCardLoads() throws Exception {
        ApiClientManager.reset(); // its clients are kept across tests: this one takes the stand-in of this test
        FragmentActivity contact = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TrainScheduleFragment card = new TrainScheduleFragment();
        contact.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();

        card.numberInput.setText("11077");
        card.dateText.setText("12 Mar 2017");
        card.searchButton.performClick();
        Host.waitUntilShown(card.getView(), "Daund Jn");
        Host.waitUntilShown(card.getView(), "Station");
    }
}
