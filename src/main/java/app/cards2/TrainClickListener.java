/*
 * Click handler shared by the train schedule card's date field and search button, where the action
 * code given at construction picks the behaviour. Action 0 opens a DatePickerFragment that writes
 * into the fragment's dateText, with a ProxyHandler (code 29) as its date callback. Any other code
 * runs searchTrains.
 */
package app.cards2;

import android.view.View;

import com.bravatix.fragments.DatePickerFragment;

import app.attachment.ProxyHandler;

public final class TrainClickListener implements View.OnClickListener {

    public final int action;

    public final TrainScheduleFragment fragment;

    public TrainClickListener(TrainScheduleFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                TrainScheduleFragment fragment = this.fragment;
                datePickerFragment.dateView = fragment.dateText;
                datePickerFragment.dateCallback = new ProxyHandler(this, 29);
                datePickerFragment.show(fragment.getChildFragmentManager(), "datePicker");
                break;
            }
            default:
                fragment.searchTrains();
                break;
        }
    }

}
