package com.bravatix.activities;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.bravatix.models.Event;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A tap on an event row's date field of AddContactV2 opens a date picker, starting at the event's
 * date (or today); the picked day is stored as "yyyy-MM-dd" and shown formatted. mode is kept for
 * the caller (1: event date).
 */
public final class AddFieldClickListener3 implements View.OnClickListener {
    public final int mode;
    public final AddContactV2 activity;
    public final TextView dateField;
    public final Event event;

    public AddFieldClickListener3(AddContactV2 activity, TextView dateField, Event event, int mode) {
        this.activity = activity;
        this.dateField = dateField;
        this.event = event;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        try {
            if (event.getStartDate() != null) {
                calendar.setTime(format.parse(event.getStartDate()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new DatePickerDialog(activity.mActivity, (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, day);
            event.setStartDate(format.format(picked.getTime()));
            dateField.setText(event.getFormattedDate());
            activity.hasUnsavedChanges = true;
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
