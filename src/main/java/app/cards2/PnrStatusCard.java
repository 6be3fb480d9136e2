/*
 * Shows a card holding a single list whose adapter starts with an empty item list. onCreate sets
 * the layout, and onViewCreated builds the adapter and hands it pnrItemListener for item events.
 * loadData and handleExternalData do nothing, so any items must reach the list through pnrAdapter
 * from other code.
 */
package app.cards2;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenvarix.PresenterCardView;
import com.bravatix.R;
import com.bravatix.adapters.PnrStatusAdapter;
import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.chat.chatfragment.ChatFragmentAction;
import com.bravatix.models.Card;
import com.bravatix.utils.AppUtils2;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;

public class PnrStatusCard extends BaseCardFragment {

    public SuperRecyclerView pnrList;
    public PnrStatusAdapter pnrAdapter;

    @Override
    public final PresenterCardView getSettingsViewHolderIfAny() {
        return null;
    }

    @Override
    public final void onCardDataChanged(Card card) {

    }

    public PnrStatusCard() {
        // Label shown for this card.
        mLabelDisplay = "PNR status";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here; no data is requested, here or in loadData.
        setCardContentView(R.layout.card_pnr_status);
    }

    @Override
    public final void loadData() {
    }

    @Override
    public final void handleExternalData() {

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtils2.disableLayoutTransitions(view);

        pnrList = (SuperRecyclerView)view.findViewById(R.id.pnr_status_list);
        pnrList.setLayoutManager(new LinearLayoutManager(mActivity));
        PnrStatusAdapter adapter = new PnrStatusAdapter();
        // The adapter's fields are set directly: an empty item list, no header, isSelectable and
        // isLoading false, and pnrItemListener as its callback.
        adapter.items = new ArrayList<>();
        adapter.context = mActivity;
        adapter.header = null;
        adapter.isSelectable = false;
        adapter.isLoading = false;
        adapter.callback = pnrItemListener;
        pnrAdapter = adapter;
        pnrList.setAdapter(adapter);
    }


    /**
     * Field initializers run before the constructor body, so this listener exists before
     * onViewCreated hands it to the adapter.
     */
    public final ChatFragmentAction pnrItemListener = new ChatFragmentAction(this, 24);




}
