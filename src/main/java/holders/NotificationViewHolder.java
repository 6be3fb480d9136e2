package holders;

import android.widget.Button;
import android.widget.TextView;

/**
 * Views of one notification row, kept in the row's tag by NotificationAdapter. viewType is the
 * row type the holder was made for, so a recycled row is reused only for the same type.
 */
public class NotificationViewHolder {
    public final int viewType;
    public TextView message;
    public TextView from;
    public TextView time;
    public Button positiveBtn;
    public Button negativeBtn;

    public NotificationViewHolder(int viewType) {
        this.viewType = viewType;
    }
}
