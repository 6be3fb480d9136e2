package com.bravatix.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.AnalyticsHelper;
import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.reminders.ReminderWorker;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;
import com.eltavik.calllogscanner.CallState;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * The screen shown after a call (IntermediaryService.showCallAssist puts the CallState in
 * CacheManager under "callassist.callstate"): who it was, a tag for the call, a call-back reminder
 * (15 minutes, an hour, tomorrow, next week or a picked date and time) and marking the number as
 * spam. The listeners of this screen call the static helpers below.
 */
public class CallAssist extends BaseActivity2 {
    public static final String KEY_CALL_STATE = "callassist.callstate";

    public CallState callState;
    /** The reminder time waiting for confirmation. */
    public Date reminderTime;
    public TextView reminderTimeText;
    public View coreButtons;
    public View spamConfirm;
    public View dateTimePanel;
    public final ScanCompletedReceiver queryReceiver = new ScanCompletedReceiver(this, 0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_assist);
        loadCallData(this, getIntent());
        if (callState == null) {
            finish();
            return;
        }
        reminderTimeText = findViewById(R.id.call_assist_reminder_time);
        coreButtons = findViewById(R.id.call_assist_core_buttons);
        spamConfirm = findViewById(R.id.call_assist_spam_confirm);
        dateTimePanel = findViewById(R.id.call_assist_date_time_panel);
        findViewById(R.id.call_assist_remind_custom).setOnClickListener(new CallAssistClickListener(this, 0));
        findViewById(R.id.call_assist_date_time_back).setOnClickListener(new CallAssistClickListener(this, 1));
        findViewById(R.id.call_assist_remind_tomorrow).setOnClickListener(new CallAssistClickListener(this, 2));
        findViewById(R.id.call_assist_remind_1_hour).setOnClickListener(new CallAssistClickListener(this, 3));
        findViewById(R.id.call_assist_tag_follow_up).setOnClickListener(new CallAssistClickListener(this, 4));
        findViewById(R.id.call_assist_tag_important).setOnClickListener(new CallAssistClickListener(this, 4));
        findViewById(R.id.call_assist_remind_15_min).setOnClickListener(new CallAssistClickListener(this, 5));
        findViewById(R.id.call_assist_remind_next_week).setOnClickListener(new CallAssistClickListener(this, 6));
        findViewById(R.id.call_assist_name).setOnClickListener(new CallAssistClickListener2(this, 0));
        findViewById(R.id.call_assist_phone_id_info).setOnClickListener(new CallAssistClickListener2(this, 1));
        findViewById(R.id.call_assist_spam_yes).setOnClickListener(new CallAssistClickListener2(this, 2));
        findViewById(R.id.call_assist_spam_no).setOnClickListener(new CallAssistClickListener2(this, 3));
        findViewById(R.id.call_assist_close).setOnClickListener(new CallAssistClickListener2(this, 4));
        fetchDataAndInitializeUiFor(this);
        // The caller-id lookup may finish after this screen opened; its result reloads the call.
        LocalBroadcastManager.getInstance(this).registerReceiver(queryReceiver, new IntentFilter("com.eltavik.queryByPhone.result"));
        findViewById(R.id.call_assist_mark_spam).setOnClickListener(v -> {
            logAnalyticsFor(this, "mark_spam_click", "User asked to mark the number as spam");
            coreButtons.setVisibility(View.GONE);
            spamConfirm.setVisibility(View.VISIBLE);
        });
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(queryReceiver);
        super.onDestroy();
    }

    /** Reads the CallState the intent names (a CacheManager key); an unknown key keeps the old one. */
    public static void loadCallData(CallAssist assist, Intent intent) {
        CallState state = (CallState) CacheManager.get(intent.getStringExtra(KEY_CALL_STATE), false);
        if (state != null) {
            assist.callState = state;
        }
    }

    /** Shows who called: the contact's name, else the looked-up name, else the number. */
    public static void fetchDataAndInitializeUiFor(CallAssist assist) {
        CallState state = assist.callState;
        IContact contact = state.getIContact();
        String name = contact != null ? contact.getNameForDisplay()
                : state.getUser() != null ? state.getUser().getName() : null;
        ((TextView) assist.findViewById(R.id.call_assist_name)).setText(AppUtils.isEmpty(name) ? state.getNumber() : name);
        ((TextView) assist.findViewById(R.id.call_assist_number)).setText(state.getNumber());
    }

    /** A new call drops the reminder being chosen and any open spam confirmation. */
    public static void invalidatePreviousActionsFor(CallAssist assist) {
        assist.reminderTime = null;
        showCoreButtonsFor(assist);
    }

    public static CallState getCallState(CallAssist assist) {
        return assist.callState;
    }

    public static String fetchNumberForAssist(CallAssist assist) {
        return assist.callState != null ? assist.callState.getNumber() : null;
    }

    public static void logAnalyticsFor(CallAssist assist, String action, String description) {
        AnalyticsHelper.sendEvent("call_assist", action, null, null);
    }

    public static void showCoreButtonsFor(CallAssist assist) {
        assist.spamConfirm.setVisibility(View.GONE);
        assist.dateTimePanel.setVisibility(View.GONE);
        assist.coreButtons.setVisibility(View.VISIBLE);
    }

    /** A tag button's tag names the tag; the call is logged with it. */
    public static void onActionTagClick(CallAssist assist, View view) {
        logAnalyticsFor(assist, "tag_" + view.getTag(), "User tagged the call");
        AppUtils.showToast(assist.mActivity, String.valueOf(((TextView) view).getText()));
    }

    public static void onFifteenMinutesClick(CallAssist assist, View view) {
        askReminder(assist, Calendar.MINUTE, 15);
    }

    public static void onOneHourReminderClick(CallAssist assist, View view) {
        askReminder(assist, Calendar.HOUR_OF_DAY, 1);
    }

    public static void onTomorrowClick(CallAssist assist, View view) {
        askReminder(assist, Calendar.DAY_OF_YEAR, 1);
    }

    public static void onNextWeekClick(CallAssist assist, View view) {
        askReminder(assist, Calendar.WEEK_OF_YEAR, 1);
    }

    /** Picks a date, then a time; the chosen moment shows in the panel and is asked to confirm. */
    public static void onCustomTimeClick(CallAssist assist, View view) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(assist.mActivity, (picker, year, month, day) -> {
            calendar.set(year, month, day);
            new TimePickerDialog(assist.mActivity, (timePicker, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                assist.reminderTime = calendar.getTime();
                assist.coreButtons.setVisibility(View.GONE);
                assist.dateTimePanel.setVisibility(View.VISIBLE);
                postTimeUpdate(assist, assist.reminderTimeText, assist.reminderTime);
                showReminderConfirm(assist);
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(assist)).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** A date-time picker's confirm: its moment becomes the reminder time to confirm. */
    public static void onDateTimeConfirm(CallAssist assist, SingleDateAndTimePicker picker, View view) {
        assist.reminderTime = picker.getDate();
        postTimeUpdate(assist, assist.reminderTimeText, assist.reminderTime);
        showReminderConfirm(assist);
    }

    public static void onDateTimeBack(CallAssist assist, View view) {
        assist.reminderTime = null;
        showCoreButtonsFor(assist);
    }

    public static void updateTimeDisplay(CallAssist assist, TextView textView, Date date) {
        textView.setText(DateFormat.getDateFormat(assist).format(date) + " " + DateFormat.getTimeFormat(assist).format(date));
    }

    public static void postTimeUpdate(CallAssist assist, TextView textView, Date date) {
        textView.post(new CallAssistRunnable(assist, textView, date, 0));
    }

    /** The explanation dialog's button: it only closes the dialog. */
    public static void onDialogClick(CallAssist assist, DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /** Schedules the call-back reminder (ReminderWorker's call reminder) and closes the screen. */
    public static void onSetReminderConfirm(CallAssist assist, DialogInterface dialog, int which) {
        dialog.dismiss();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(assist.reminderTime);
        IContact contact = assist.callState.getIContact();
        Intent reminder = new Intent();
        reminder.putExtra("is_legacy_reminder", true);
        reminder.putExtra("title", ((TextView) assist.findViewById(R.id.call_assist_name)).getText().toString());
        reminder.putExtra("subtitle", assist.callState.getNumber());
        if (contact != null) {
            reminder.putExtra("icontact_id", contact.getIcontact_id());
        }
        ReminderWorker.scheduleReminder(reminder, calendar);
        logAnalyticsFor(assist, "reminder_set", "User set a call-back reminder");
        AppUtils.showToast(assist.mActivity, assist.getString(R.string.call_assist_reminder_set));
        assist.finish();
    }

    public static void onSetReminderDismiss(CallAssist assist, DialogInterface dialog, int which) {
        dialog.dismiss();
        onDateTimeBack(assist, null);
    }

    /** Buttons of dialogs opened over this screen that only close the dialog. */
    /**
     * The first time a number goes into the Spam contact the user is told what that means (later
     * times only get a short toast); the screen closes right after, so this is a long toast.
     */
    public static void showSpamMessageFor(CallAssist assist) {
        ui.DialogUtils.showToast(assist.mActivity, Toast.LENGTH_LONG, assist.getString(R.string.call_assist_spam_added));
    }

    public static void ignoreDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void ignoreDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void askReminder(CallAssist assist, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        assist.reminderTime = calendar.getTime();
        showReminderConfirm(assist);
    }

    private static void showReminderConfirm(CallAssist assist) {
        TextView shown = new TextView(assist);
        updateTimeDisplay(assist, shown, assist.reminderTime);
        AppUtils.showConfirmationDialog(assist.mActivity, null,
                assist.getString(R.string.call_assist_set_reminder, shown.getText()),
                new CallAssistDialogListener(assist, 1), new CallAssistDialogListener(assist, 2));
    }
}
