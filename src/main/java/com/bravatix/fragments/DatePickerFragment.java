/*
 * Shows a date picker whose starting date comes from the "day", "month" and "year" arguments if
 * they are present, otherwise from the text in dateView read as "dd MMM yyyy", otherwise from
 * today. When the user picks a date, dateCallback gets it as "yyyy-MM-dd" and dateView gets it as
 * "dd MMM yyyy", the same pattern onCreateDialog reads, so reopening the picker starts from the
 * last choice. Both dateView and dateCallback are optional and must be set before the dialog is
 * created.
 */
package com.bravatix.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bravatix.activities.StringResultListener;
import com.bravatix.utils.AppLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("unused")
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public TextView dateView;

    public StringResultListener dateCallback;
    public DatePickerFragment() {}
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which is what DatePickerDialog expects, so
        // no offset is applied here or when the value comes back.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        try{
            String date;
            if(dateView!=null){
                date = dateView.getText().toString();
            }else{
                date = null;
            }
            // This must match the pattern onDateSet writes into dateView; if the text does not
            // match (for example an empty view), parse throws, the inner catch swallows it and
            // today's values stay.
            DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
            Date dateObj = new Date();
            if(date!=null){
                try {
                    // The formatter's own calendar is reused here; setTime loads the parsed moment
                    // into it so the three fields can be read out.
                    Calendar parsedCalendar = dateFormat.getCalendar();
                    dateObj = dateFormat.parse(date);
                    parsedCalendar.setTime(dateObj);
                    year = parsedCalendar.get(Calendar.YEAR);
                    month = parsedCalendar.get(Calendar.MONTH);
                    day = parsedCalendar.get(Calendar.DAY_OF_MONTH);
                } catch (Exception e) {
                    String logTag = AppLogger.TAG;
                    e.printStackTrace();
                }
            }
            String logTag = AppLogger.TAG;
            // Each argument key overrides one field on its own, so a bundle holding only "year"
            // keeps the day and month taken from the text or from today.
            Bundle args = getArguments();
            if(args != null) {
                if(args.containsKey("day")) {
                    day = args.getInt("day");
                }
                if(args.containsKey("month")) {
                    month = args.getInt("month");
                }
                if(args.containsKey("year")) {
                    year = args.getInt("year");
                }
            }
        }catch(Exception e){
            String message = ("No date for you " + e.getMessage());
            String logTag = AppLogger.TAG;
            Log.e("H0", message);
        }
        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        String logTag = AppLogger.TAG;
        Log.i("H0", "This shouldnt be harder");
        try {
            Calendar c = Calendar.getInstance();
            // set replaces only the date fields and keeps the current time of day; month is still
            // zero-based, so picker month 0 comes out as "01" in the MM pattern.
            c.set(year, month, day);
            if(dateCallback!=null){
                String pattern = "yyyy-MM-dd";
                String dateString = android.text.format.DateFormat.format(pattern, c).toString();
                dateCallback.onResult(dateString);
            }
            // Writing back in "dd MMM yyyy" keeps the view parseable by onCreateDialog the next
            // time the dialog opens.
            if(dateView!=null){
                dateView.setText(android.text.format.DateFormat.format("dd MMM yyyy", c));
            }
        }catch(Exception e){
            e.printStackTrace();
            AppLogger.error("Exception setting selected date to ui.");
        }
    }
}
