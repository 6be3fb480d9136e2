/*
 * Spinner widget built on the AppCompat spinner, with the context-and-attributes constructor used
 * for layout inflation. It overrides performClick only to forward to the parent, and it exposes a
 * setter for a spinner events listener.
 */
package zenvavik.simpledialogfragment.form;

import spinner.SpinnerEventsListener;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class CustomSpinnerView extends AppCompatSpinner {

    public CustomSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override // android.widget.Spinner, android.view.View
    public final boolean performClick() {
        return super.performClick();
    }

    public void setSpinnerEventsListener(SpinnerEventsListener onSpinnerEventsListener) {
    }
}
