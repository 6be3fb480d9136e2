/*
 * Card whose text view gets two tappable phrases through UpdateLinkSpan: the update phrase opens
 * the app's update page, and the report phrase files an automatic problem report naming the
 * current card's label and version. The fragment is retained across configuration changes, and
 * errors thrown by the base setCard are printed and not rethrown.
 */
package app.cards2;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fenvarix.PresenterCardView;
import com.bravatix.R;
import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.models.Card;
import com.eltavik.helperclasses.AccountDataStore;

public class UpdateAppCardFragment extends BaseCardFragment {

    public UpdateAppCardFragment() {
        mLabelDisplay = "Update";
    }

    /**
     * Both accessors return the same mActivity; UpdateLinkSpan uses one for the update page and
     * the other for the report.
     */
    public static Activity getHostActivity(UpdateAppCardFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getParentActivity(UpdateAppCardFragment fragment) {
        return fragment.mActivity;
    }

    public static AccountDataStore getAccountManager(UpdateAppCardFragment fragment) {
        return fragment.mIntouchAccountManager;
    }

    @Override
    public final PresenterCardView getSettingsViewHolderIfAny() {
        return null;
    }

    @Override
    public final void handleExternalData() {

    }

    @Override
    public final void onCardDataChanged(Card card) {

    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained instance keeps this fragment object, and with it its card, when the activity
        // is recreated.
        setRetainInstance(true);
        setCardContentView(R.layout.update_app_card_fragment);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView updateTextView = (TextView) view.findViewById(R.id.updateTextView);
        // Both phrases must appear word for word in the layout's text; otherwise indexOf gives -1
        // and setSpan throws for the negative start.
        String updateText = "update BravaTix";
        String reportText = "let us know";

        ClickableSpan updateAppLinkSpan = new UpdateLinkSpan(this, 0);
        ClickableSpan reportAppLinkSpan = new UpdateLinkSpan(this, 1);
        ClickableSpan[] clickableSpans = {updateAppLinkSpan, reportAppLinkSpan};

        String[] segments = { updateText, reportText };

        SpannableString spannableString = new SpannableString(updateTextView.getText());

        for(int i=0; i< clickableSpans.length; i++) {
            ClickableSpan clickSpan = clickableSpans[i];
            String segment = segments[i];
            // Only the first occurrence of each phrase becomes a link.
            int begin = updateTextView.getText().toString().indexOf(segment);
            int end = begin + segment.length();

            spannableString.setSpan(clickSpan, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod is what delivers taps on the text to the ClickableSpans.
        updateTextView.setMovementMethod(LinkMovementMethod.getInstance());
        updateTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    public final void setCard(Card card) {
        // Exceptions from the base setCard are printed and not passed on to the caller.
        try {
            super.setCard(card);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void loadData() {
    }
}
