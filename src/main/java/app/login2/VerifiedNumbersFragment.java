package app.login2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatix.models.VerifiedIds;
import com.bravatix.utils.AppPreferences;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;
import java.util.HashSet;

import app.network.ApiClientFactory;
import app.callbacks.ClickHandler;
import net.BravaTix.R;
import ui.DialogUtils;

/**
 * Lists the phone numbers verified for the account; the ones the user picks are sent as the
 * account's verified ids before the home screen opens.
 */
public class VerifiedNumbersFragment extends AccountLoginFragment {

    public ArrayList<String> verifiedPhones;
    public final HashSet<String> selectedNumbers = new HashSet<>();
    public Button continueButton;
    public AppPreferences preferences2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verified_numbers_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferences2 = AppPreferences.getInstance(mActivity);
        continueButton = view.findViewById(R.id.button_continue);
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(new ClickHandler(this, 18));
        LinearLayout list = view.findViewById(R.id.verified_numbers_container);
        if (verifiedPhones != null) {
            for (String phone : verifiedPhones) {
                View row = getLayoutInflater().inflate(R.layout.phone_number_email_radio_item, list, false);
                ((TextView) row.findViewById(R.id.email_label)).setText(phone);
                row.setTag(phone);
                row.setOnClickListener(new EmailItemClickListener(this, 0));
                list.addView(row);
            }
        }
    }

    @Override
    public void retryAfterPermissions() {
        super.retryAfterPermissions();
        onContinueClick(this);
    }

    public static void onContinueClick(VerifiedNumbersFragment fragment) {
        fragment.hideErrorView();
        DialogUtils.showProgressDialog(fragment.mActivity, null, fragment.getString(R.string.in_verifying_number), false);
        VerifiedIds ids = new VerifiedIds();
        ids.setVerifiedIds(new ArrayList<>(fragment.selectedNumbers));
        ApiClientFactory.getApiService(fragment.mActivity, AccountDataStore.getSyncToken())
                .submitVerifiedIds(ids, new ApiCallback(fragment, 0));
    }
}
