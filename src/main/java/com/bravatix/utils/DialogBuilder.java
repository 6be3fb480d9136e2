/*
 * Mutable holder of dialog settings, with one group for a general message dialog and another for a
 * text input dialog. The constructor sets the defaults that differ from Java's: OK text from
 * resources, showTitle and cancelable true, fullScreen true and the AppTheme_Dialog style. Other
 * fields start as null or false, apart from showMessage, showInput and themeRes, which have
 * initializers.
 */
package com.bravatix.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.bravatix.R;

public final class DialogBuilder {
    public String message;
    public String positiveText;
    public String negativeText;
    public String okText;
    public final Context context;
    public final boolean fullScreen;
    public StringCallback callback;
    public Integer iconResId;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnClickListener positiveListener;
    public boolean dismissOnClick;
    public boolean showTitle;
    public boolean showNegative;
    public boolean cancelable;
    public final  int theme;
    // The text input dialog's settings (title, text field with hint and icon, keyboard).
    public String title;
    public boolean showMessage = true;
    public Integer iconRes;
    public boolean showKeyboard;
    public boolean singleLine;
    public String hint;
    public StringCallback textCallback;
    public int themeRes = R.style.AppTheme_Dialog;
    public boolean showInput = true;

    public DialogBuilder(Context context){
        this.context = context;
        okText = context.getString(R.string.f14_a_4_ok);
        showTitle = true;
        cancelable = true;
        theme = R.style.AppTheme_Dialog;
        fullScreen = true;
    }
}
