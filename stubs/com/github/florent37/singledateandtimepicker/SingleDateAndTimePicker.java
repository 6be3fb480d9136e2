/*
 * Stand-in for SingleDateAndTimePicker (com.github.florent37:singledateandtimepicker), which is
 * not served on Maven Central. Only the member the app calls: the picked moment (now, until a
 * caller sets another).
 */
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Date;

public class SingleDateAndTimePicker extends LinearLayout {
    private Date date = new Date();

    public SingleDateAndTimePicker(Context context) {
        super(context);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Date getDate() {
        return date;
    }

    public void setDefaultDate(Date date) {
        this.date = date;
    }
}
