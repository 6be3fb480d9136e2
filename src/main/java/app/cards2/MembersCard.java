/*
 * Shows a members list card by embedding a contacts list fragment as a child. onCreate sets the
 * card's layout. onViewCreated places a ContactsListFragment2, with its fast scroller turned off,
 * into the contactsListParent container. The card has no data of its own: loading, external data
 * and data-change callbacks do nothing, and it offers no settings view.
 */
package app.cards2;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvarix.PresenterCardView;
import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.fragments.ContactsListFragment2;
import com.bravatix.models.Card;
import com.bravatix.utils.AppUtils2;

import net.BravaTix.R;

public class MembersCard extends BaseCardFragment
{
  public MembersCard()
  {
    mLabelDisplay = "Members";
  }

  //------------------------------------------------------------------------------
  // Fragment life-cycle methods
  //------------------------------------------------------------------------------

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setCardContentView(R.layout.fragment_contacts2);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Layout transitions are turned off on the card's view before the child list is added.
    AppUtils2.disableLayoutTransitions(view);
    try
    {
      ContactsListFragment2 contactsListFragment2 = new ContactsListFragment2();
      contactsListFragment2.setFastScrollerEnabled(false);
      FragmentManager fragmentManager = getChildFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      // replace rather than add, so when the view is recreated any list fragment already in the
      // container is swapped out instead of a second one stacking on top.
      fragmentTransaction.replace(R.id.contactsListParent, contactsListFragment2, "contacts_list_card_fragment");
      fragmentTransaction.commit();
      // Runs the commit at once, so the child list exists when onViewCreated returns. Any failure
      // is printed, and the card is left without a list.
      fragmentManager.executePendingTransactions();
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  //------------------------------------------------------------------------------
  // Abstract method implementations
  //------------------------------------------------------------------------------

  @Override
  public void handleExternalData()
  {
  }

  @Override
  public void loadData()
  {
  }

  @Override
  public void onCardDataChanged(Card card)
  {

  }

  @Override
  public PresenterCardView getSettingsViewHolderIfAny()
  {
    return null;
  }

}
