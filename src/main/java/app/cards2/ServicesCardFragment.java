/*
 * Lists SMS and call service actions for the contact's display name in a recycler view, grouped
 * under header rows. onCreate looks up a fixed action table by an operator-name prefix and stores
 * it in services. onCreateView then builds header and item entries over that list for a
 * ServiceActionAdapter, and sets this fragment as its action listener. Names that start with
 * neither hdfc nor airtel, ignoring case, give no table, so the list stays empty and the empty
 * message shows.
 */
package app.cards2;

import static com.bravatix.models.ServiceAction.ActionType.ACTION_CALL;
import static com.bravatix.models.ServiceAction.ActionType.ACTION_SMS;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import callbacks.ActionItemListener;

import com.fenvarix.PresenterCardView;
import com.bravatix.R;
import com.bravatix.adapters.ListEntry;
import com.bravatix.adapters.ServiceActionAdapter;
import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.models.Card;
import com.bravatix.models.ServiceAction;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This card displays the services (SMS or call actions) available for the contact's operator,
 * grouped under their header titles.
 */
public class ServicesCardFragment extends BaseCardFragment implements ActionItemListener {

    public View rootView;
    /**
     * Starts empty so the entry loop and adapter work when no operator matches; once assigned from
     * Arrays.asList it has a fixed size.
     */
    public List services = new ArrayList();

    public ServicesCardFragment() {
        mLabelDisplay = "Services";
    }

    /**
     * No settings view for this card
     * @return null
     */
    @Override
    public PresenterCardView getSettingsViewHolderIfAny() {
        return null;
    }

    @Override
    public void handleExternalData() {
        // Place holder method
    }

    @Override
    public void loadData() {
        // Place holder method
    }

    @Override
    public void onCardDataChanged(Card card) {
        // Place holder method
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Let's try to extract the IContact information out of this card and fetch services accordingly
        if (null != getArguments()) {
            // The display name of the card's contact is used as the operator name.
            String opName = mIContact.getNameForDisplay();
            if (TextUtils.isEmpty(opName)) {
                AppUtils.log("operator name is null, can't do anything here");
                AppLogger.logError("Op name shouldn't be null");
            } else {
                // The table is built twice, as a new array on each call; checking for null first
                // keeps services empty, since Arrays.asList would throw on a null array.
                if (null != servicesForOperator(opName)) {
                    services = Arrays.asList(servicesForOperator(opName));
                }
            }
        }

        if (null == services) {
            AppUtils.log("Services list is null for some reason");
            AppLogger.logError("Services list shouldn't be null");
        }

        setCardContentView(R.layout.a_list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Now we can init the RV and set the services
        SuperRecyclerView rv = (SuperRecyclerView) rootView.findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));

        // This text is shown by the recycler view when the adapter has no items.
        TextView emptyTextView = (TextView) rv.getEmptyView().findViewById(R.id.tvEmptyMessage);
        emptyTextView.setText("No services found");

        ServiceActionAdapter adapter = new ServiceActionAdapter();
        adapter.items = services;
        adapter.entries = new ArrayList<>();

        // Build the list entries, adding a header entry whenever the header title changes
        String lastHeader = "";
        int headerCount = 0;
        int itemCount = 0;
        for (ServiceAction action : (List<ServiceAction>) services) {
            // A header row is added only when the title differs from the previous action's title,
            // so actions must be grouped by header to get one header per group.
            String headerTitle = action.getHeaderTitle();
            String displayName = action.getDisplayName();
            if (!TextUtils.equals(lastHeader, headerTitle)) {
                // A header's index is its row position in entries: for the airtel table, "Postpaid
                // Services" gets 0, "Prepaid Services" gets 1 + 4 = 5, and "Data Card" gets 2 + 8
                // = 10.
                adapter.entries.add(new ListEntry(headerTitle, true, headerCount + itemCount));
                headerCount++;
                lastHeader = headerTitle;
            }
            // An item's index points into services, not into entries: the ninth airtel action is
            // stored with index 8 but sits at row 11 of 12.
            adapter.entries.add(new ListEntry(displayName, false, itemCount));
            itemCount++;
        }

        // Reset the adapter's item state
        adapter.itemManager.mode = 1;
        // Clears any open or shown item state before the adapter is attached to the view.
        adapter.itemManager.openPositions.clear();
        adapter.itemManager.shownItems.clear();
        adapter.itemManager.openPosition = -1;
        // Actions on rows are reported to this fragment through ActionItemListener.
        adapter.actionListener = this;
        rv.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils2.disableLayoutTransitions(view);
    }

    public static ServiceAction[] servicesForOperator(String operatorName) {
        // Null or empty names return null, as do unknown operators below.
        if (TextUtils.isEmpty(operatorName)) {
            return null;
        }
        // For now only return for the hdfc and airtel mobile
        if (operatorName.toLowerCase().startsWith("hdfc")) {
            // Both bank actions share one header, so they appear as a single group.
            return new ServiceAction[]{
                    new ServiceAction(ACTION_SMS, "Balance Enquiry", "5676712", "bal", "Bank Services"),
                    new ServiceAction(ACTION_SMS, "Mini Statement", "5676712", "txn", "Bank Services")
            };
        } else if (operatorName.toLowerCase().startsWith("airtel")) {
            // Call actions pass null in the fourth position, where the SMS actions pass a text;
            // entries with the same header title are listed next to each other.
            return new ServiceAction[]{
                    new ServiceAction(ACTION_SMS, "Unbilled Amount", "121", "UNB", "Postpaid Services"),
                    new ServiceAction(ACTION_SMS, "Outstanding Amount", "121", "OT", "Postpaid Services"),
                    new ServiceAction(ACTION_SMS, "Bill Summary", "121", "BILL", "Postpaid Services"),
                    new ServiceAction(ACTION_SMS, "Last 3 Payments", "121", "PAY", "Postpaid Services"),
                    new ServiceAction(ACTION_CALL, "Recharge", "*121*3", null, "Prepaid Services"),
                    new ServiceAction(ACTION_CALL, "Balance Amount", "*121*2", null, "Prepaid Services"),
                    new ServiceAction(ACTION_CALL, "Last 5 debits", "*121*7", null, "Prepaid Services"),
                    new ServiceAction(ACTION_CALL, "Know my no.", "*121*9", null, "Prepaid Services"),
                    new ServiceAction(ACTION_SMS, "My usage", "121", "MYUSE", "Data Card")
            };
        }
        // Any other operator gets no services, and the caller keeps its empty list.
        return null;
    }
}
