package app.cards2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import features.FeatureFlags;
import app.ui2.ClickHandler;

import com.fenvarix.PresenterCardView;
import com.google.gson.Gson;
import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.models.Card;
import com.bravatix.models.IContact;
import com.bravatix.models.IRawContact;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.bravatix.views.BaseBravaTixAvatarImageView;
import com.eltavik.helperclasses.ContactProviderHelper;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import net.BravaTix.R;

/**
 * Debug card that lists the contact, its stored raw contacts and the device's raw contacts as
 * rows. The menu action gathers the text of those rows into one string.
 */
public class DebugInfoCard extends BaseCardFragment {

    public final Gson gson = new Gson();
    public final ContactProviderHelper contactHelper = ContactProviderHelper.instance;
    public final ClickHandler clickListener = new ClickHandler(this, 5);

    public DebugInfoCard() {
        super();
        this.mLabelDisplay = "Debug";
    }

    @Override
    public final void onCardDataChanged(Card card) {
    }

    @Override
    public final void loadData() {
    }

    @Override
    public final void handleExternalData() {
    }

    @Override
    public final PresenterCardView getSettingsViewHolderIfAny() {
        return null;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setCardContentView(R.layout.card_debug_info);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        AppUtils2.disableLayoutTransitions(view);
        try {
            Long contactId = null;
            // If the account is not internal and the "internal_user" flag is on, an issue is
            // reported and no rows are built.
            if (!this.mIntouchAccountManager.isInternalUser()
                    && FeatureFlags.getInstance().getBoolean("internal_user")) {
                AppUtils.reportIssue(null, null, "user is not supposed to be here, serious threat!");
            } else {
                LinearLayout debugInfoLayoutWithBg = (LinearLayout) view.findViewById(R.id.debug_info_layout);
                String primaryRawContactId = null;
                LinearLayout not_applicable = null;
                ArrayList<IRawContact> rawContacts = this.mIContact != null
                        ? this.mIContact.getIRawContacts() : new ArrayList<IRawContact>();
                if (debugInfoLayoutWithBg == null) {
                    AppLogger.logError("debugInfoLayoutWithBg is null");
                } else {
                    debugInfoLayoutWithBg.setVisibility(View.VISIBLE);
                    if (rawContacts != null) {
                        rawContacts.size();
                        // Clears rows from an earlier pass so they are not added twice.
                        if (debugInfoLayoutWithBg.getChildCount() > 0) {
                            debugInfoLayoutWithBg.removeAllViews();
                        }
                        addSectionHeader(debugInfoLayoutWithBg, "IContact");
                        LayoutInflater layoutInflater = this.mActivity.getLayoutInflater();
                        View addRow = layoutInflater.inflate(R.layout.row_debug_info, not_applicable);

                        if (this.mIContact != null) {
                            ((TextView) addRow.findViewById(R.id.debug_row_title)).setText("IContact");
                            ((TextView) addRow.findViewById(R.id.debug_row_id)).setText(this.mIContact.getIcontact_id());
                            ((TextView) addRow.findViewById(R.id.debug_row_private_id)).setText(this.mIContact.getIContactIdPrivate());
                            ((TextView) addRow.findViewById(R.id.debug_row_dirty)).setText(this.mIContact.getDirty().toString());
                            // The contact is turned into JSON with gson and parsed again so it can
                            // be printed with an indent of 2. A JSONException falls through to the
                            // outer catch.
                            JSONObject mIContactJson = new JSONObject(this.gson.toJson(this.mIContact));
                            TextView IContactRawJSON = (TextView) addRow.findViewById(R.id.debug_row_raw_json);
                            IContactRawJSON.setText(mIContactJson.toString(2));
                            IContactRawJSON.setVisibility(View.VISIBLE);
                            TextView contactConnectionStatus = (TextView) addRow.findViewById(R.id.debug_row_connection);
                            // The catch shows a placeholder when the connection status can't be
                            // read, so the rest of the card is still built.
                            try {
                                contactConnectionStatus.setText(this.mIContact.getConnectionStatus().toString());
                            } catch (Exception e) {
                                contactConnectionStatus.setText("Connection status : null");
                                e.printStackTrace();
                            }
                            contactConnectionStatus.setVisibility(View.VISIBLE);
                            TextView contactTypeTextView = (TextView) addRow.findViewById(R.id.debug_row_type);
                            contactTypeTextView.setText(this.mIContact.getDebugInfoAboutContactType());
                            contactTypeTextView.setVisibility(View.VISIBLE);
                            try {
                                ((TextView) view.findViewById(R.id.debug_info_high_level)).setText(this.mIContact.getHighLevelInfoForDebug());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            // The time is shown formatted, with the raw value after it in
                            // parentheses.
                            Long timeAdded = this.mIContact.getTime_added();
                            if (timeAdded != null) {
                                TextView txt_debug_info_time_added = (TextView) addRow.findViewById(R.id.debug_row_time_added);
                                txt_debug_info_time_added.setText("TimeAdded: " + AppUtils.formatTime(timeAdded) + "(" + timeAdded + ")");
                            }
                            Long timeModified = this.mIContact.getTime_modified();
                            if (timeModified != null) {
                                TextView txt_debug_info_time_updated = (TextView) addRow.findViewById(R.id.debug_row_time_updated);
                                txt_debug_info_time_updated.setText("TimeModifd: " + AppUtils.formatTime(timeModified) + "(" + timeModified + ")");
                            }

                            // We do not have data for these fields for iContact
                            (addRow.findViewById(R.id.debug_row_version)).setVisibility(View.INVISIBLE);

                            String tempPrimaryRawContactId = this.mIContact.getPrimary_iraw_id();
                            // An empty id means a later row is labelled primary only if its own id
                            // is also empty.
                            if (tempPrimaryRawContactId == null) {
                                AppLogger.logWarning("No primary iRawContact for this iContact");
                                tempPrimaryRawContactId = "";

                                ((TextView) addRow.findViewById(R.id.debug_row_primary))
                                        .setText("WARNING: No primary iRawConact");
                            }
                            primaryRawContactId = tempPrimaryRawContactId;
                        } else {
                            ((TextView) addRow.findViewById(R.id.debug_row_title))
                                    .setText("iContact is null");
                        }
                        (addRow.findViewById(R.id.debug_row_expand))
                                .setVisibility(View.INVISIBLE);
                        debugInfoLayoutWithBg.addView(addRow);
                        addSectionHeader(debugInfoLayoutWithBg, "InTouchDb IRawContacts");
                        // contactId ends up as the id of the last non-null raw contact. It decides
                        // which device contact's raw contacts are listed next.
                        for (IRawContact iRawContact : rawContacts) {
                            if (iRawContact != null) {
                                contactId = iRawContact.getContactId();
                                addRawContactRow(iRawContact, debugInfoLayoutWithBg,
                                        primaryRawContactId);
                            }
                        }

                        // If no raw contact was non-null, contactId is null and String.valueOf
                        // passes the text "null".
                        ArrayList<String> androidDbRawContactIds = contactHelper.getRawContactIds(
                                String.valueOf(contactId));
                        // The header is added only when the device returns at least one raw
                        // contact.
                        if (androidDbRawContactIds.size() > 0) {
                            addSectionHeader(debugInfoLayoutWithBg, "AndroidDb RawContacts(ContactId : " + contactId + ")");
                        }

                        androidDbRawContactIds.size();
                        for (String rawContactId : androidDbRawContactIds) {
                            IRawContact androidDbRawContact = contactHelper.getRawContact(rawContactId);
                            if (androidDbRawContact == null) {
                                continue;
                            }
                            addRawContactRow(androidDbRawContact,
                                    debugInfoLayoutWithBg,
                                    primaryRawContactId);
                        }
                    }
                }
            }
        } catch (Exception e3) {
            // Any failure while building is logged here. Rows added before it stay.
            AppLogger.logError("Crash. Reason: " + e3.getMessage());
        }

    }

    @Override
    public final void onMenuItemClicked(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Item 10 collects the contact JSON first, then the text taken from the rows.
        if (itemId == 10) {
            StringBuilder sb = new StringBuilder();
            try {
                JSONObject mIContactJson = new JSONObject(this.gson.toJson(this.mIContact));
                sb.append(mIContactJson.toString(2));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            View currentView = getView();
            if (currentView != null) {
                LinearLayout linearLayout = (LinearLayout) currentView.findViewById(R.id.debug_info_layout);
                linearLayout.getChildCount();
                collectText(linearLayout, sb);
            }
        }
    }

    // Walks the views from the last child to the first and appends their text to sb.
    public final void collectText(ViewGroup viewGroup, StringBuilder sb) {
        // Children are walked backwards, so text from the last row comes first in sb.
        for (int i2 = viewGroup.getChildCount() - 1; i2 >= 0; i2--) {
            View childAt = viewGroup.getChildAt(i2);
            if (childAt instanceof ViewGroup) {
                collectText((ViewGroup) childAt, sb);
            } else if (childAt != null) {
                Object myTag = childAt.getTag();
                // Only TextViews with a tag add text. A Long tag is looked up as a raw contact id
                // and printed as JSON; any other tag uses the visible text.
                if (myTag != null && (childAt instanceof TextView)) {
                    TextView textView = (TextView) childAt;
                    Object tag = textView.getTag();
                    String obj = "";
                    if (tag instanceof Long) {
                        IRawContact iRawContact = ContactProviderHelper.instance.getRawContact(String.valueOf((Long) tag));
                        if (iRawContact != null) {
                            try {
                                obj = new JSONObject(this.gson.toJson(iRawContact)).toString(2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        CharSequence text = textView.getText();
                        if (text != null) {
                            obj = text.toString();
                        }
                    }
                    // Headers tagged "section", in any case, get two blank lines before and after.
                    if (!(tag instanceof String)
                            || !((String) tag).equalsIgnoreCase("section")) {
                        sb.append(obj);
                    } else {
                        sb.append("\n\n");
                        sb.append(obj);
                        sb.append("\n\n");
                    }
                } else {
                    // An untagged view or one that isn't a TextView adds nothing.
                    Objects.toString(myTag);
                    boolean isStringTag = myTag instanceof String;
                    boolean isTextView = childAt instanceof TextView;
                }
            }
        }
    }

    /**
     * Adds one row for a raw contact. The row's tag holds getRawContactId() for the click
     * listener.
     */
    public final void addRawContactRow(IRawContact iRawContact, LinearLayout linearLayout, String primaryRawContactId) {
        LayoutInflater layoutInflater = this.mActivity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.row_debug_info, (ViewGroup) null);
        ((TextView) view.findViewById(R.id.debug_row_id))
                .setText(iRawContact.getIrawcontact_id() + " (AndDB: " + iRawContact.getRawContactId() + ")");
        ((TextView) view.findViewById(R.id.debug_row_account))
                .setText(iRawContact.getAndroidDbSourceId());
        BaseBravaTixAvatarImageView baseBravaTixAvatarImageView = (BaseBravaTixAvatarImageView) view.findViewById(R.id.debug_row_avatar);
        String iraw_id = iRawContact.getIrawcontact_id();
        // A raw contact without an id gets only the blank label. The dirty, version and account
        // fields keep their inflated defaults.
        if (iraw_id == null) {
            ((TextView) view.findViewById(R.id.debug_row_title))
                    .setText("iRawContact (blank)");
        } else {
            try {
                // The avatar gets a temporary IContact that wraps only this raw contact. If that
                // fails, only the avatar is skipped.
                IContact iContact = new IContact(null);
                ArrayList<IRawContact> arrayList = new ArrayList<>();
                arrayList.add(iRawContact);
                iContact.setIRawContacts(arrayList);
                baseBravaTixAvatarImageView.setIContact(iContact);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // primaryRawContactId is null when the contact was null; equals then returns false and
            // the plain label is used.
            if (iraw_id.equals(primaryRawContactId)) {
                ((TextView) view.findViewById(R.id.debug_row_title))
                        .setText("iRawContact (primary)");
            } else {
                ((TextView) view.findViewById(R.id.debug_row_title))
                        .setText("iRawContact");
            }

            ((TextView) view.findViewById(R.id.debug_row_dirty))
                    .setText(iRawContact.getDirty().toString());
            TextView versionTextView = (TextView) view.findViewById(R.id.debug_row_version);
            versionTextView.setText(String.valueOf(iRawContact.getBase_Version()) + " (AndDB: " + iRawContact.getAndroidDbVersion() + ")");

            ((TextView) view.findViewById(R.id.debug_row_primary))
                    .setText(iRawContact.getAccount_type() + " / " + iRawContact.getAccount_id());
        }
        view.setTag(iRawContact.getRawContactId());
        view.setOnClickListener(this.clickListener);

        linearLayout.addView(view);
    }

    /**
     * Adds the raw contact's JSON under the row and marks the row "expanded" under a keyed tag.
     * The new text is tagged "data", so collectText copies it without blank lines.
     */
    public static void addJsonRow(DebugInfoCard card, View view, IRawContact iRawContact) {
        try {
            TextView textView = new TextView(card.mActivity);
            // -2 is WRAP_CONTENT for both width and height.
            textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            textView.setPadding(0, 0, 0, 10);
            textView.setText(new JSONObject(card.gson.toJson(iRawContact)).toString(2));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            textView.setTextColor(ContextCompat.getColor(card.mActivity, R.color.debug_text_color));
            ((ViewGroup) view.findViewById(R.id.debug_row_data)).addView(textView);
            view.setTag(R.id.debug_row_state, "expanded");
            textView.setTag("data");
            view.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The header is tagged "section" so collectText puts blank lines around it.
     */
    public final void addSectionHeader(LinearLayout linearLayout, String sectionDescription) {
        try {
            TextView textView = new TextView(this.mActivity);
            // Full width (-1 is MATCH_PARENT) with wrapped height. Padding and margins are in raw
            // pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            textView.setPadding(56, 16, 0, 16);
            layoutParams.setMargins(56, 18, 0, 18);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            // 17 is Gravity.CENTER.
            layoutParams.gravity = 17;
            textView.setLayoutParams(layoutParams);
            linearLayout.addView(textView);
            textView.setText(sectionDescription);
            textView.setTag("section");
            linearLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
