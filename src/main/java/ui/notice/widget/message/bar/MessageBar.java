package ui.notice.widget.message.bar;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;

/**
 * A short message shown at the bottom of a screen (over parent, or the activity's content view),
 * coloured by its style.
 */
public final class MessageBar {
    private final Snackbar snackbar;

    private MessageBar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static MessageBar make(Activity activity, CharSequence message, MessageBarStyle style, ViewGroup parent) {
        ViewGroup host = parent != null ? parent : (ViewGroup) activity.findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(host, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(style.backgroundColor);
        return new MessageBar(snackbar);
    }

    public static MessageBar make(Activity activity, int messageResId, MessageBarStyle style) {
        return make(activity, activity.getString(messageResId), style, null);
    }

    public void show() {
        snackbar.show();
    }
}
