/*
 * Builds a dialog from the game options layout, whose tomorrow, next_week and never views get
 * GameQuitClickListener codes 0, 1 and 2. owner must be set before any click, and its target must
 * be the SyteniaGameActivity the listeners cast to.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import app.attachment.ProxyHandler;
import com.bravatix.R;

public class OptionsDialogFragment extends BaseDialogFragment {

    public ProxyHandler owner;

    public View dialogView;

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.AlertDialogTheme);
        // The layout must contain the three ids, or findViewById returns null and setting the
        // listener fails.
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.fragment_game_options, (ViewGroup) null);
        this.dialogView = inflate;

        // Register button listeners
        inflate.findViewById(R.id.tomorrow).setOnClickListener(new GameQuitClickListener(this, 0));
        this.dialogView.findViewById(R.id.next_week).setOnClickListener(new GameQuitClickListener(this, 1));
        this.dialogView.findViewById(R.id.never).setOnClickListener(new GameQuitClickListener(this, 2));

        builder.setView(this.dialogView);

        return builder.create();
    }
}
