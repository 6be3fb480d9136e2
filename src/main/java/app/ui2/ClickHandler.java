/*
 * Handles clicks for many unrelated screens through one View.OnClickListener. The constructor
 * fixes a target object and an integer kind, and onClick switches on kind, casts the target to the
 * type that kind expects and runs that screen's action. A target of the wrong type for its kind
 * fails with a ClassCastException only at click time, so kind and target must be paired correctly
 * where the handler is created. Kinds 1, 2 and 5 through 12 have their own branches. Every other
 * value, including 0, 3 and 4, runs the registration-continue branch. Some branches also read tags
 * from the clicked view or write back into the target's fields.
 */
package app.ui2;

import app.dialogs.TextInputDialog;
import app.cards2.DebugInfoCard;
import app.cards2.SmsCardFragment;
import app.notice2.NoticeCardFragment;
import app.pager.EventElementsView;
import app.pager.NameInputView;
import app.auth.ui.RegistrationStep2SubmitRunnable;
import analytics.AnalyticsHelper;
import ui.DialogUtils;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bravatix.fragments.DatePickerFragment;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Name;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.views.SlidingTabLayout;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout;
import com.eltavik.helperclasses.ContactProviderHelper;
import com.eltavik.login.LoginConfirmation;
import com.eltavik.profiledisplay.CardProfileView;
import com.eltavik.registration.RegistrationStep2;



import java.lang.ref.Reference;
import net.BravaTix.R;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Object the selected branch acts on. Its required type depends on kind: for example a Tooltip
     * for 1, any android.app.Dialog for 2.
     */
    public final Object target;
    /**
     * Selects the branch in onClick. It never changes after construction, so one instance always
     * performs the same action.
     */
    public final int kind;

    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // i must start at 0. Case 11 uses it as the field counter and case 12 as the tab index.
        int i = 0;
        Object target = this.target;
        switch (kind) {
            case 1: {
                // Closes a tooltip. The anchor is held weakly and may already be gone, so the
                // scroll listener is only unregistered while the anchor still exists. The popup is
                // dismissed whenever it has been created.
                Tooltip tooltip = (Tooltip)target;
                Reference reference = tooltip.anchorRef;
                if (reference.get() != null) {
                    ViewTreeObserver viewTreeObserver = ((View)reference.get()).getViewTreeObserver();
                    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = tooltip.scrollListener;
                    viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener);
                }
                PopupWindow popupWindow = tooltip.popup;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                return;
            }
            case 2: {
                ((android.app.Dialog) target).dismiss();
                return;
            }
            case 5: {
                try {
                    // Toggles a debug row, and the state tag decides the action. No tag means the
                    // row has not been expanded, so the row's plain tag is read as a raw contact
                    // id and that contact's JSON rows are added. "expanded" removes the child
                    // tagged "data". Any other value does nothing.
                    String expandState = (String)view.getTag(R.id.debug_row_state);
                    if (expandState == null) {
                        Long rawContactId = (Long)view.getTag();
                        IRawContact rawContact = ContactProviderHelper.instance.getRawContact(String.valueOf(rawContactId));
                        // A contact that cannot be found adds nothing to the row.
                        if (rawContact != null) {
                            DebugInfoCard.addJsonRow((DebugInfoCard)target, view, rawContact);
                        }
                    } else if ("expanded".equals(expandState)) {
                        View dataView = view.findViewWithTag("data");
                        if (dataView != null) {
                            ((ViewGroup)view).removeView(dataView);
                        }
                    }
                }
                catch (Exception exception) {
                    // Any failure, such as a tag of another type, is printed and swallowed rather
                    // than propagated out of the click.
                    exception.printStackTrace();
                }
                return;
            }
            case 6: {
                SmsCardFragment smsCardFragment = (SmsCardFragment)target;
                SmsCardFragment.getAnalytics(smsCardFragment).getClass();
                // The send-click event is logged before any check, so it is recorded even when
                // nothing is sent.
                AnalyticsHelper.sendEvent("sms_card_fragment", "send_sms_click", null, null);
                String messageText = smsCardFragment.filterField.getText().toString();
                String phoneNumber = SmsCardFragment.getContact(smsCardFragment).getPhoneNumberForSendingSms();
                // Without a phone number, an error is shown only to a logged-in user; otherwise
                // the click does nothing. With a number, the message is sent only if the field is
                // not empty. The field is then cleared so the same text is not sent twice.
                if (AppUtils.isEmpty(phoneNumber)) {
                    if (SmsCardFragment.getAccountManager(smsCardFragment).isLoggedIn()) {
                        DialogUtils.showError(SmsCardFragment.getHostActivity(smsCardFragment), Toast.LENGTH_LONG, "Invalid number");
                    }
                } else if (messageText.length() > 0) {
                    AppUtils.sendSms(null, messageText, phoneNumber);
                    smsCardFragment.filterField.setText(null);
                }
                return;
            }
            case 7: {
                LoginConfirmation loginConfirmation = (LoginConfirmation)target;
                // The checkbox is toggled first, and the branch reads the new state. Checked shows
                // the OK text with the checked background; unchecked shows the
                // continue-without-sync text with the unchecked background. Each state logs its
                // own event.
                loginConfirmation.confirmCheckBox.toggle();
                if (loginConfirmation.confirmCheckBox.isChecked()) {
                    AppLogger.debug("Possible text change here on button");
                    AnalyticsHelper.sendEvent("android_app", "check_for_sync_from_login_confirmation", null, null);
                    loginConfirmation.confirmButton.setText(R.string.text_ok);
                    loginConfirmation.confirmButton.setBackground(loginConfirmation.activity.getResources().getDrawable(R.drawable.login_confirm_bg_checked));
                    return;
                }
                AnalyticsHelper.sendEvent("android_app", "uncheck_for_sync_from_login_confirmation", null, null);
                loginConfirmation.confirmButton.setText(R.string.login_confirm_continue_without_sync);
                loginConfirmation.confirmButton.setBackground(loginConfirmation.activity.getResources().getDrawable(R.drawable.login_confirm_bg_unchecked));
                return;
            }
            case 8: {
                NoticeCardFragment noticeCardFragment = (NoticeCardFragment)target;
                NoticeCardFragment.getAnalytics(noticeCardFragment).getClass();
                AnalyticsHelper.sendEvent("create_notice", "btn_add_new_post", null, null);
                noticeCardFragment.openCreateNotice();
                return;
            }
            case 9: {
                Bundle bundle2 = new Bundle();
                CardProfileView cardProfileView = (CardProfileView)target;
                // Opens a text prompt prefilled with the current header label. A null label
                // becomes an empty string, so the "message" argument is always a String.
                CharSequence text = cardProfileView.headerLabel.getText();
                bundle2.putString("message", text == null ? "" : text.toString());
                TextInputDialog textInputDialog = new TextInputDialog();
                textInputDialog.setArguments(bundle2);
                textInputDialog.message = cardProfileView.getString(R.string.card_title_prompt);
                textInputDialog.addInputFlag(16384);
                textInputDialog.show(cardProfileView.getSupportFragmentManager(), null);
                // The prompt's result goes to the profile view's own click handler, assigned to
                // the dialog right after show().
                textInputDialog.callback = cardProfileView.clickHandler;
                return;
            }
            case 10: {
                // The clicked view carries its SwipeLayout row as its tag. If that row's id is in
                // selectedTags, the click deselects it and closes the row. Otherwise it opens a
                // date picker that writes into the clicked view, so that view must be a TextView
                // and the view's context a FragmentActivity.
                SwipeLayout swipeLayout = (SwipeLayout)view.getTag();
                EventElementsView freeformMetaDataView = (EventElementsView)target;
                if (freeformMetaDataView.selectedTags.contains(swipeLayout.getId())) {
                    freeformMetaDataView.selectedTags.remove(swipeLayout.getId());
                    swipeLayout.close(true, false);
                    return;
                }
                DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.dateView = (TextView)view;
                datePicker.show(((FragmentActivity)freeformMetaDataView.context).getSupportFragmentManager(), "datePicker");
                return;
            }
            case 11: {
                // Switches between one full-name field and five structured fields. The structured
                // flag says which is shown, and the clicked ImageView's icon is swapped to match.
                ImageView imageView = (ImageView)view;
                NameInputView nameInputView = (NameInputView)target;
                if (nameInputView.structured) {
                    // When collapsing, the name is read from the structured fields before they are
                    // removed, so the typed parts survive. They are shown, trimmed, in the single
                    // field.
                    nameInputView.name = nameInputView.getName();
                    nameInputView.structured = false;
                    imageView.setImageResource(R.drawable.name_fields_expand);
                    // Children are removed from the last one down to index 1, so each removal does
                    // not shift the indices still to visit. Child 0 is kept.
                    for (int childIndex = nameInputView.getChildCount() - 1; childIndex > 0; childIndex--) {
                        nameInputView.removeViewAt(childIndex);
                    }
                    // inflate with attachToRoot true returns the parent, so findViewById searches
                    // the whole view and finds the first field carrying the layout's id. Renaming
                    // each new field's id right after is what makes the next lookup find the
                    // freshly inflated field instead of an earlier one.
                    EditText editText = (EditText)LayoutInflater.from(nameInputView.context).inflate(R.layout.name_editor, nameInputView, true).findViewById(R.id.et_name_editor_text);
                    editText.setHint(nameInputView.context.getString(R.string.name_input_full_name_hint));
                    editText.addTextChangedListener(nameInputView.textWatcher);
                    Name fullName = nameInputView.name;
                    if (fullName != null) {
                        editText.setText(fullName.getNameForDisplay().trim());
                    }
                    editText.setId(R.id.et_full_name);
                    return;
                }
                imageView.setImageResource(R.drawable.name_fields_collapse);
                // When expanding, a stored name is reused as is. Only when none is stored is it
                // read from the current field.
                if (nameInputView.name == null) {
                    nameInputView.name = nameInputView.getName();
                }
                nameInputView.structured = true;
                for (int childIndex = nameInputView.getChildCount() - 1; childIndex > 0; childIndex--) {
                    nameInputView.removeViewAt(childIndex);
                }
                LayoutInflater from = LayoutInflater.from(nameInputView.context);
                // Builds exactly five fields in order, i from 0 to 4. Each gets its hint, its part
                // of the stored name when one exists, and its own id. The default branch is never
                // reached inside this loop.
                for (; i < 5; i++) {
                    EditText field = (EditText)from.inflate(R.layout.name_editor, nameInputView, true).findViewById(R.id.et_name_editor_text);
                    String hint;
                    int fieldId;
                    Name name = nameInputView.name;
                    // One field per name part: prefix, given, middle, family, suffix
                    switch (i) {
                        case 0: {
                            hint = nameInputView.context.getString(R.string.name_prefix);
                            if (name != null) {
                                field.setText(name.getPrefix());
                            }
                            fieldId = R.id.et_structured_name_prefix;
                            break;
                        }
                        case 1: {
                            hint = nameInputView.context.getString(R.string.name_first_name);
                            if (name != null) {
                                field.setText(name.getGivenName());
                            }
                            fieldId = R.id.et_structured_name_first;
                            break;
                        }
                        case 2: {
                            hint = nameInputView.context.getString(R.string.name_middle_name);
                            if (name != null) {
                                field.setText(name.getMiddleName());
                            }
                            fieldId = R.id.et_structured_name_middle;
                            break;
                        }
                        case 3: {
                            hint = nameInputView.context.getString(R.string.name_last_name);
                            if (name != null) {
                                field.setText(name.getFamilyName());
                            }
                            fieldId = R.id.et_structured_name_last;
                            break;
                        }
                        case 4: {
                            hint = nameInputView.context.getString(R.string.name_suffix);
                            if (name != null) {
                                field.setText(name.getSuffix());
                            }
                            fieldId = R.id.et_structured_name_suffix;
                            break;
                        }
                        default: {
                            hint = null;
                            fieldId = -1;
                            break;
                        }
                    }
                    field.setHint(hint);
                    field.setId(fieldId);
                }
                return;
            }
            case 12: {
                SlidingTabLayout slidingTabLayout = (SlidingTabLayout)target;
                // Finds the clicked tab's position among the tab strip's children and shows the
                // page at that position. A view that is not one of the tabs changes nothing.
                for (; i < slidingTabLayout.tabStrip.getChildCount(); i++) {
                    if (view == slidingTabLayout.tabStrip.getChildAt(i)) {
                        slidingTabLayout.viewPager.getChildCount();
                        slidingTabLayout.viewPager.getOffscreenPageLimit();
                        slidingTabLayout.viewPager.setCurrentItem(i);
                        return;
                    }
                }
                return;
            }
            default: {
                // Continues registration with a one-second debounce on elapsedRealtime, which does
                // not jump with wall-clock changes. For example, with the last accepted tap at
                // 5000 ms, a tap at 5600 ms is ignored (600 < 1000). A tap at 6000 ms is accepted
                // and becomes the new reference time.
                RegistrationStep2 registrationStep2 = (RegistrationStep2)target;
                try {
                    if (SystemClock.elapsedRealtime() - registrationStep2.timeMillis >= 1000L) {
                        // The view is disabled while the step runs. The finally block enables it
                        // again as soon as onClick returns, on every path, including an ignored
                        // tap.
                        view.setClickable(false);
                        view.setEnabled(false);
                        registrationStep2.timeMillis = SystemClock.elapsedRealtime();
                        registrationStep2.analytics.getClass();
                        AnalyticsHelper.sendEvent("registration_1b", "tap_btn_continue", null, null);
                        // Without a network, an error is shown and logged and nothing is
                        // submitted. Otherwise the navigator is told to continue, a progress
                        // dialog appears, and the submission runs on a new thread so the UI thread
                        // is not blocked.
                        if (!DialogUtils.isNetworkAvailable(registrationStep2.activity)) {
                            DialogUtils.showError(registrationStep2.activity, Toast.LENGTH_LONG, registrationStep2.getString(R.string.msg_no_internet));
                            registrationStep2.analytics.getClass();
                            AnalyticsHelper.sendEvent("registration_1b", "error_no_internet", null, null);
                        } else {
                            registrationStep2.navigator.onContinue();
                            DialogUtils.showProgress(registrationStep2, null, "Completing registration. Please wait...", true);
                            Thread thread = new Thread(new RegistrationStep2SubmitRunnable(registrationStep2));
                            thread.start();
                        }
                    }
                }
                catch (Exception e) {
                    // Exceptions are logged with their message only and are not rethrown.
                    AppLogger.error("Exception: " + e.getMessage());
                }
                finally {
                    view.setEnabled(true);
                    view.setClickable(true);
                }
                return;
            }
        }
    }
}
