/*
 * Card that lists the SMS messages exchanged with one contact. onActivityCreated reads the
 * contact's phone numbers and display name from the contact database into numbers and userName.
 * loadData calls loadSms only while the card is shown; loadSms checks SMS permissions, queries the
 * Telephony SMS provider with the clause from buildSmsSelection, and either swaps the cursor into
 * the existing CallLogAdapter or builds a new one. onViewCreated registers an SMS_RECEIVED
 * broadcast receiver and a content observer on the SMS provider, and onDestroyView unregisters
 * both, so the two callbacks must stay paired.
 */
package app.cards2;

import android.app.Activity;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import analytics.AnalyticsHelper;
import app.callbacks.DispatchReceiver;
import app.dialogs.SwitchingTextWatcher;
import app.dispatch6.CallbackDispatcher;
import app.ui2.ClickHandler;
import com.fenvarix.PresenterCardView;
import com.bravatix.R;
import com.bravatix.activities.ContentChangeObserver;
import com.bravatix.adapters.CallLogAdapter;
import com.bravatix.adapters.ForwardingDataSetObserver;
import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.models.AskPermissionCard;
import com.bravatix.models.Card;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.models.IContact;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Name;
import com.bravatix.models.Phone;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.eltavik.helperclasses.AccountDataStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import androidx.constraintlayout.helper.widget.DispatchRunnable;

public class SmsCardFragment extends BaseCardFragment {

    public SuperRecyclerView recyclerView;
    public EditText filterField;
    public ImageView filterIcon;
    public CallLogAdapter adapter;

    /**
     * Phone numbers of the contact, filled in onActivityCreated; buildSmsSelection replaces a null
     * or empty array with a one-element placeholder array.
     */
    public String[] numbers;
    /**
     * Display name of the contact, or empty when no name was found; buildSmsSelection checks its
     * lowercased prefix to add fixed sender IDs.
     */
    public String userName;

    /**
     * Current tint state of the filter icon, starting true; setHighlighted redraws only when asked
     * for a different state.
     */
    public boolean highlighted = true;


    public SmsCardFragment() {
        mLabelDisplay = "SMS";
    }


    /**
     * Builds the card descriptor with this card type's view id, version and label.
     */
    public static Card createCard() {
        Card card = new Card();
        card.setView_id("com.bravatix.sms");
        card.setVersion("1.0.0");
        card.setLabel("SMS");
        return card;
    }

    /**
     * Posts a DispatchRunnable with action code 29 to the host activity's UI thread; mActivity
     * must be set when this is called.
     */
    public static void postToUiThread(SmsCardFragment fragment) {
        DispatchRunnable task = new DispatchRunnable(fragment, 29);
        fragment.mActivity.runOnUiThread(task);
    }

    /**
     * Static accessors that return inherited fields of the given fragment, for code that holds the
     * fragment only as an argument.
     */
    public static AnalyticsHelper getAnalytics(SmsCardFragment fragment) {
        return fragment.mAnalytics;
    }

    public static IContact getContact(SmsCardFragment fragment) {
        return fragment.mIContact;
    }

    public static AccountDataStore getAccountManager(SmsCardFragment fragment) {
        return fragment.mIntouchAccountManager;
    }

    public static Activity getHostActivity(SmsCardFragment fragment) {
        return fragment.mActivity;
    }

    // Case-insensitive LIKE match on the address for every given sender.
    public static String buildLikeSelection(String first, String second, String... others) {
        // Example: ("___X", "123") gives " address  like '___X' COLLATE NOCASE  OR  address  like
        // '123' COLLATE NOCASE ". No % is added, so each value must match the whole address, but
        // LIKE still treats each underscore as any single character.
        StringBuilder builder = new StringBuilder();

        builder.append(" address  like '").append(escapeQuotes(first)).append("' COLLATE NOCASE ");
        builder.append(" OR  address  like '").append(escapeQuotes(second)).append("' COLLATE NOCASE ");

        for (String other : others) {
            builder.append(" OR  address  like '");
            builder.append(escapeQuotes(other));
            builder.append("' COLLATE NOCASE ");
        }

        return builder.toString();
    }

    // Doubles single quotes so a value cannot end the SQL string literal early.
    private static String escapeQuotes(String value) {
        // Example: O'Neil becomes O''Neil; a null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * This card has no settings view.
     */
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
        // Sets the layout whose views onViewCreated later looks up by id.
        setCardContentView(R.layout.sms_card_fragment);
    }


    /**
     * Receiver with action code 19, registered for incoming SMS in onViewCreated and unregistered
     * in onDestroyView.
     */
    public final DispatchReceiver smsReceiver = new DispatchReceiver(this, 19);

    /**
     * Kept so onDestroyView can unregister the same observer; set back to null once it has been
     * removed.
     */
    private ContentChangeObserver smsObserver;


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtils2.disableLayoutTransitions(view);
        recyclerView = (SuperRecyclerView) view.findViewById(R.id.sms_card_fragment_recyclerview);
        LinearLayoutManager l = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end opens the list at its bottom, where loadSms's ascending date order
        // puts the newest messages.
        l.setStackFromEnd(true);
        recyclerView.setLayoutManager(l);
        // An adapter kept from an earlier view is attached again; on the first creation loadSms
        // builds one.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }

        filterField = (EditText) view.findViewById(R.id.inputText);
        filterIcon = (ImageView) view.findViewById(R.id.filterIcon);


        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");

        // Registered on every view creation, matched by exactly one unregister call in
        // onDestroyView.
        mActivity.registerReceiver(smsReceiver, filter);

        // Filter text changes go to a SwitchingTextWatcher with code 17, and icon taps go to a
        // ClickHandler with code 6.
        filterField.addTextChangedListener(new SwitchingTextWatcher(this, 17));
        filterIcon.setOnClickListener(new ClickHandler(this, 6));

        try {
            // The observer watches descendant URIs too (true), so a change to any single message
            // under the SMS provider also reaches it. Failures are only printed.
            smsObserver = new ContentChangeObserver(this);
            mActivity.getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, smsObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped and the error only logged.
        try {
            mActivity.unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            AppLogger.log("Could not unregister receiver. May it is already dead or was never registered in first place");
            e.printStackTrace();
        }
        if (smsObserver != null) {
            try {
                mActivity.getContentResolver().unregisterContentObserver(smsObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            smsObserver = null;
        }
    }


    /**
     * Tints the filter icon with the theme blue when highlighted and with the default fill colour
     * otherwise. Nothing is drawn when the state is unchanged, and filterIcon must already be
     * bound.
     */
    public static void setHighlighted(SmsCardFragment fragment, boolean hightlighted) {

        if (fragment.highlighted != hightlighted) {
            fragment.highlighted = hightlighted;

            Drawable icon = ContextCompat.getDrawable(fragment.mActivity, R.drawable.app_filter);

            if (hightlighted) {
                AppUtils.tintDrawable(icon, ContextCompat.getColor(fragment.mActivity, R.color.app_theme_intouch_blue));
            } else {
                AppUtils.tintDrawable(icon, ContextCompat.getColor(fragment.mActivity, R.color.default_image_color_fill));
            }


            fragment.filterIcon.setImageDrawable(icon);
            fragment.filterIcon.invalidate();
        }
    }


    /**
     * Builds the SQL WHERE clause for the SMS query. A number of 10 or more characters, with the
     * length counted before sanitizing, is matched with LIKE '%value%' as a substring; a shorter
     * one must equal the address exactly. Each value is passed through
     * AppUtils.sanitizePhoneNumber first.
     */
    public final String buildSmsSelection() {

        String newSelection = null;
        if (this.numbers != null && this.numbers.length > 0) {

            // With one number no COLLATE NOCASE is appended, unlike the branch for several
            // numbers.
            if (this.numbers.length == 1) {

                AppUtils.sanitizePhoneNumber(numbers[0]);

                StringBuilder builder = new StringBuilder();

                builder.append(" address ");
                if(numbers[0].length() >= 10) builder.append(" like ");
                else builder.append(" = ");
                builder.append('\'');

                if(numbers[0].length() >= 10) builder.append('%');

                builder.append(AppUtils.sanitizePhoneNumber(numbers[0]));

                if(numbers[0].length() >= 10) builder.append('%');
                builder.append('\'');

                newSelection = builder.toString();

            } else {

                // Numbers from index 2 onward; the first two are written out before the loop, as
                // in buildLikeSelection.
                String[] numbers_to_process = Arrays.copyOfRange(this.numbers, 2, this.numbers.length);

                String number1 = this.numbers[0];
                String number2 = this.numbers[1];

                StringBuilder builder = new StringBuilder();


                builder.append(" address ");

                if(number1.length() >= 10) builder.append(" like ");
                else builder.append(" = ");

                builder.append('\'');
                if(number1.length() >= 10) builder.append('%');

                builder.append(AppUtils.sanitizePhoneNumber(number1));

                if(number1.length() >= 10) builder.append('%');
                builder.append('\'');

                builder.append(" COLLATE NOCASE  OR  address ");

                if(number2.length() >= 10) builder.append(" like ");
                else builder.append(" = ");

                builder.append('\'');
                if(number2.length() >= 10) builder.append('%');

                builder.append(AppUtils.sanitizePhoneNumber(number2));

                if(number2.length() >= 10) builder.append('%');
                builder.append('\'');

                builder.append(" COLLATE NOCASE ");

                for (String number : numbers_to_process) {
                    builder.append(" OR  address ");

                    if(number.length() >= 10) builder.append(" like ");
                    else builder.append(" = ");

                    builder.append('\'');
                    if(number.length() >= 10) builder.append('%');

                    builder.append(AppUtils.sanitizePhoneNumber(number));

                    if(number.length() >= 10) builder.append('%');
                    builder.append('\'');


                    builder.append(" COLLATE NOCASE ");
                }

                newSelection = builder.toString();
            }

        } else {
            // With no numbers, a placeholder is stored and matched. Storing it also keeps
            // numbers[0] valid for the sender-ID cases below.
            this.numbers = new String[]{Integer.toString(-99)};
            newSelection = " address  like '-99'";
            AppLogger.warn("No numbers for contact");
        }

        // Read after the placeholder may have been stored, so the length is at least 1.
        int numbersLength = this.numbers.length;
        // Known sender names replace the clause built above with buildLikeSelection, which adds no
        // % wildcards, so the contact's numbers then match whole addresses only. Each case
        // overwrites newSelection and does not add to it.
        if (userName != null) {

            if (userName.toLowerCase().startsWith("airtel")) {

                // Nine sender IDs go before the contact's numbers, so the combined list has at
                // least 10 entries and is then split into first, second and rest.
                String[] globallySendingAirtelIds = {"___AIRMTA", "___AIRTEL", "___AIRSLF", "___ARWSVC", "___AIROAM", "___AIRKCI", "___AIREXP", "___AIROTP", "___AIRBBU"};

                ArrayList<String> arrayList = new ArrayList<>();

                arrayList.addAll(new ArrayList<>(Arrays.asList(globallySendingAirtelIds)));
                arrayList.addAll(new ArrayList<>(Arrays.asList(this.numbers)));

                // convert to array
                String[] numbers = arrayList.toArray(new String[arrayList.size()]);

                newSelection = buildLikeSelection(numbers[0], numbers[1], Arrays.copyOfRange(numbers, 2, numbers.length));
            }

            if (userName.toLowerCase().startsWith("youbro") || userName.toLowerCase().startsWith("you broadband")) {
                newSelection = buildLikeSelection("___YOUBRO", this.numbers[0], Arrays.copyOfRange(this.numbers, 1, numbersLength));
            }

            if (userName.toLowerCase().startsWith("paytm")) {
                newSelection = buildLikeSelection("___IPAYTM", this.numbers[0], Arrays.copyOfRange(this.numbers, 1, numbersLength));
            }

            if (userName.toLowerCase().startsWith("flipkart") || userName.toLowerCase().startsWith("flip kart")) {
                newSelection = buildLikeSelection("___FLPKRT", this.numbers[0], Arrays.copyOfRange(this.numbers, 1, numbersLength));
            }

            if (userName.toLowerCase().startsWith("freecharge") || userName.toLowerCase().startsWith("free charge")) {
                newSelection = buildLikeSelection("___FCHRGE", this.numbers[0], Arrays.copyOfRange(this.numbers, 1, numbersLength));
            }

            if (userName.toLowerCase().startsWith("tatasky") || userName.toLowerCase().startsWith("tata sky")) {
                newSelection = buildLikeSelection("___MYTSKY", this.numbers[0], Arrays.copyOfRange(this.numbers, 1, numbersLength));
            }

            if (userName.toLowerCase().startsWith("twitter")) {
                newSelection = buildLikeSelection("___TWITTR", this.numbers[0], Arrays.copyOfRange(this.numbers, 1, numbersLength));
            }

            if (userName.toLowerCase().startsWith("cleartrip") || userName.toLowerCase().startsWith("clear trip")) {
                newSelection = buildLikeSelection("___CLRTRP", this.numbers[0], Arrays.copyOfRange(this.numbers, 1, numbersLength));
            }

            // "bob" must be the whole name, not just its start.
            if (userName.toLowerCase().startsWith("baroda bank") || userName.toLowerCase().startsWith("bank of baroda") || userName.toLowerCase().equals("bob")) {
                newSelection = buildLikeSelection("___BOBTXN", this.numbers[0], Arrays.copyOfRange(this.numbers, 1, numbersLength));
            }

            if (userName.toLowerCase().startsWith("hdfc bank") || userName.toLowerCase().startsWith("hdfc")) {
                // This case passes the full numbers array as the varargs rest, after the sender ID
                // and a fixed string.
                newSelection = buildLikeSelection("___HDFCBK", "5676712", this.numbers);
            }

            if (userName.toLowerCase().startsWith("sbi") || userName.toLowerCase().startsWith("state bank of india")) {
                // Only the first contact number is matched here, and any other numbers are
                // dropped.
                newSelection = buildLikeSelection("___SBIINB", this.numbers[0]);
            }
        }

        // The parentheses keep the OR chain from binding with the AND. Types 1 and 2 are the
        // provider's inbox and sent messages, so other message types are left out.
        newSelection = "(" + newSelection + ") AND type IN (1,2) ";

        return newSelection;
    }

    /**
     * Returns at once when the fragment is not added, because the queries and getString below need
     * an attached activity.
     */
    public final void loadSms() {

        if (!isAdded()) {
            return;
        }

        String permissions[] = AppUtils2.smsPermissions;

        if (AppUtils2.hasPermissions(mActivity, permissions)) {
            Cursor cursor;

            try {
                // A null projection returns every column, including the _id column read below.
                String[] projections = null;

                cursor = mActivity.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                        projections, buildSmsSelection(), null, "date asc");
            } catch (Exception e) {
                e.printStackTrace();
                // After a failed query a list that is already showing stays as it was, and without
                // an adapter the empty state is shown.
                cursor = null;
            }


            if (adapter != null) {

                if (cursor != null) {
                    setStateSuccess();

                    // swap in the new cursor and close the one it replaces
                    Cursor oldCursor = adapter.cursor;
                    // For a different cursor, the adapter's dataset observer moves from the old
                    // cursor to the new one, and the old cursor is closed only after the adapter
                    // points at the new one.
                    if (cursor != oldCursor) {
                        ForwardingDataSetObserver observer = adapter.formatter;
                        if (oldCursor != null && observer != null) {
                            oldCursor.unregisterDataSetObserver(observer);
                        }
                        adapter.cursor = cursor;
                        if (observer != null) {
                            cursor.registerDataSetObserver(observer);
                        }
                        // getColumnIndexOrThrow throws if _id is missing, while the new-adapter
                        // path below uses getColumnIndex, which returns -1 in that case.
                        adapter.idColumn = cursor.getColumnIndexOrThrow("_id");
                        adapter.dataValid = true;
                        adapter.notifyDataSetChanged();
                        if (oldCursor != null) {
                            oldCursor.close();
                        }
                    }
                }

            } else {
                AppLogger.log("null adapter creating new one");
                if (cursor != null) {

                    setStateSuccess();
                    CallLogAdapter newAdapter = new CallLogAdapter();
                    newAdapter.cursor = cursor;
                    newAdapter.dataValid = true;
                    newAdapter.idColumn = cursor.getColumnIndex("_id");
                    // A ForwardingDataSetObserver with code 1 is stored on the adapter and
                    // registered on its cursor, so later cursor swaps can move it.
                    ForwardingDataSetObserver observer = newAdapter.formatter = new ForwardingDataSetObserver(newAdapter, 1);
                    if (newAdapter.cursor != null) {
                        newAdapter.cursor.registerDataSetObserver(observer);
                    }
                    // Timestamps show a two-digit day, a short month name, a two-digit year, then
                    // 24-hour time.
                    newAdapter.dateFormat = new SimpleDateFormat("dd MMM yy, HH:mm");
                    adapter = newAdapter;
                    recyclerView.setAdapter(newAdapter);

                } else {
                    String msg = getString(R.string.text_card_no_data_message);
                    setStateEmpty(new EmptyViewModel(msg, R.drawable.empty_state_default, false));
                }
            }

        } else {

            // Without SMS permissions a permission card is shown, carrying the SMS permission set,
            // request code 194 and the message naming the app.
            String msg = mActivity.getString(R.string.read_sms_permission_message, mActivity.getString(R.string.app_name));

            setStatePermissionRequired(new AskPermissionCard(R.drawable.file_card_icon, permissions, msg, 194,
                    "Grant permissions", new PermissionCallback(this), new CallbackDispatcher(15), new PermissionCallback(this)));
        }

    }

    @Override
    public final void loadData() {
        // Loads only while the card is shown to the user.
        if (getIsShownToUser()) {
            loadSms();
        }
    }

    @Override
    public final void onPermissionGrantedFromSettings() {
        // Reloads after the user has granted permissions in the system settings.
        super.onPermissionGrantedFromSettings();

        loadData();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stays null when mIContact is null, in which case numbers and userName keep their earlier
        // values.
        Bundle additionalInfo = null;

        if (mIContact != null) {

            String iContactId = mIContact.getIcontact_id();

            IContact temp_contact = null;
            if (!AppUtils.isNullOrEmpty(iContactId)) {
                // If the database lookup finds nothing, the bundle gets no numbers and an empty
                // user_name, so numbers becomes null and buildSmsSelection later uses its
                // placeholder.
                ContactDb contactDb = ContactDbManager.getByIContactId(null, iContactId);
                if (contactDb != null) {
                    temp_contact = contactDb.toIContactWithRawContacts();
                }
            }

            additionalInfo = new Bundle();

            IRawContact iRawContact = null;
            Name name = null;
            if (temp_contact != null) {
                iRawContact = temp_contact.getPrimaryIRawContact();
                name = temp_contact.getName();
            }

            if (iRawContact != null) {

                ArrayList<Phone> phones = iRawContact.getPhone();
                String[] contact_numbers = new String[phones.size()];

                // Numbers are copied in the primary raw contact's phone order, so numbers[0] is
                // its first phone.
                int i = 0;
                for (Phone p : phones) {
                    contact_numbers[i] = p.getPhoneNumber();
                    i++;
                }

                additionalInfo.putStringArray("numbers", contact_numbers);

            } else {
                AppLogger.log("iRawContact is null");
            }

            additionalInfo.putString("user_name", name != null ? name.getNameForDisplay() : "");
        }

        if (additionalInfo != null) {
            this.numbers = additionalInfo.getStringArray("numbers");
            if (this.numbers == null) {
                AppLogger.warn("Got null for numbers from args");
            }
            this.userName = additionalInfo.getString("user_name");
        }

    }
}
