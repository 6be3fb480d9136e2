/*
 * Card that looks up a train's halt schedule by train number and date. onCreateView binds the
 * input, date and result views and hides the list's progress view and empty text.
 * onActivityCreated attaches TrainClickListener to the date text (action 0) and the search button
 * (action 1), so it needs the views already bound. searchTrains converts the date, sets a new
 * TrainHaltsAdapter over the shared results list and enqueues the schedule request with
 * ContactTaskHandler as callback, and showEmptyMessage hides the progress view and puts a message
 * in the list's empty view.
 */
package app.cards2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import ui.DialogUtils;
import features.FeatureFlags;
import app.intouch.misc.ContactTaskHandler;
import app.network.ApiClientManager;
import com.fenvarix.PresenterCardView;
import com.bravatix.R;
import com.bravatix.adapters.TrainHaltsAdapter;
import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.models.Card;
import com.bravatix.utils.AppUtils2;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TrainScheduleFragment extends BaseCardFragment {


    public EditText numberInput;
    public TextView dateText;
    public Button searchButton;
    public SuperRecyclerView resultList;
    /**
     * The same list instance is handed to every adapter that searchTrains creates.
     */
    public final ArrayList results = new ArrayList<>();

    public TrainScheduleFragment() {
        mLabelDisplay = "Train Schedule";
    }


    @Override
    public final PresenterCardView getSettingsViewHolderIfAny() {
        return null;
    }

    @Override
    public final void handleExternalData() {

    }

    @Override
    public final void loadData() {

    }

    @Override
    public final void onCardDataChanged(Card card) {

    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        resultList = (SuperRecyclerView) view.findViewById(R.id.resultList);
        resultList.setLayoutManager(new LinearLayoutManager(mActivity));
        // The empty view or its text view may be missing; the lookup is wrapped so that case only
        // prints a stack trace.
        try {
            resultList.getEmptyView().findViewById(R.id.emptyStateViewText).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hidden at start, and searchTrains makes it visible while a request is pending.
        resultList.getProgressView().setVisibility(View.GONE);

        numberInput = (EditText) view.findViewById(R.id.numberInput);
        searchButton = (Button) view.findViewById(R.id.shearchButton);

        numberInput = (EditText) view.findViewById(R.id.numberInput);
        dateText = (TextView) view.findViewById(R.id.date_text);

        return view;

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtils2.disableLayoutTransitions(view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCardContentView(R.layout.train_schedule_card_fragment);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Internal users get sample values filled in, and the date is in the English form that
        // searchTrains falls back to.
        if (FeatureFlags.getInstance().isEnabled("internal_user")) {
            numberInput.setText("11077");
            dateText.setText("12 Mar 2017");
        }


        // Both listeners need dateText and searchButton, which are bound in onCreateView.
        dateText.setOnClickListener(new TrainClickListener(this, 0));

        searchButton.setOnClickListener(new TrainClickListener(this, 1));
    }

    /**
     * Reads the train number and the date text, converts the date from "dd MMM yyyy" to the
     * eight-digit "ddMMyyyy" form, and sends the request only when the network is available.
     */
    public final void searchTrains() {
        final String trainNo = numberInput.getText().toString();
        final String date = dateText.getText().toString();
        // Stays null when the date parses in neither locale, and the request is then sent with a
        // null date.
        String newDate = null;


        try {
            // The date picker writes the month in the device's language; the prefilled date is
            // English, so that is tried when the device's form does not parse.
            Date parsed;
            try {
                parsed = (new SimpleDateFormat("dd MMM yyyy")).parse(date);
            } catch (ParseException e) {
                parsed = (new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)).parse(date);
            }
            newDate = (new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH)).format(parsed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides any message left from an earlier search before the new one starts.
        try {
            resultList.getEmptyView().findViewById(R.id.emptyStateViewText).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DialogUtils.isNetworkAvailable(mActivity)) {
            // A new adapter is made on each search, but it shares the single results list.
            final TrainHaltsAdapter adapter = new TrainHaltsAdapter();
            adapter.trainHalts = results;
            resultList.setAdapter(adapter);
            resultList.getProgressView().setVisibility(View.VISIBLE);

            // Retrofit's enqueue runs the call off the UI thread; the handler gets this fragment,
            // the adapter, false and code 10.
            ApiClientManager.getShortInstance().rawClient.getTrainSchedule(trainNo, newDate).enqueue((retrofit2.Callback) new ContactTaskHandler(this, adapter, false, 10));

        } else {
            // Without network no request is made and only a long toast is shown.
            DialogUtils.showToast(mActivity, Toast.LENGTH_LONG, getString(R.string.no_internet_msg));
        }
    }


    /**
     * Hides the progress view, then shows the empty-view text with the given message; a missing
     * empty view only prints a stack trace.
     */
    public static void showEmptyMessage(TrainScheduleFragment fragment, String message) {
        fragment.resultList.getProgressView().setVisibility(View.GONE);
        try {
            fragment.resultList.getEmptyView().findViewById(R.id.emptyStateViewText).setVisibility(View.VISIBLE);
            ((TextView) fragment.resultList.getEmptyView().findViewById(R.id.emptyStateViewText)).setText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
