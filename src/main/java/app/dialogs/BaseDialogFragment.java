package app.dialogs;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsHelper;

/**
 * Base of the app's dialog fragments: keeps the host activity (as activity and context) and the
 * analytics helper for the subclasses once the fragment is attached.
 */
public class BaseDialogFragment extends DialogFragment {
    public FragmentActivity activity;
    public FragmentActivity context;
    public AnalyticsHelper analytics;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = requireActivity();
        this.context = this.activity;
        this.analytics = AnalyticsHelper.getInstance();
    }
}
