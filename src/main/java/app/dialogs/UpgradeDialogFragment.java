/*
 * Builds the upgrade dialog from its layout and adjusts it by dialogType. The save-numbers type
 * may hide the message view. The business-card type sets the button and message text according to
 * inTrial. Any other type keeps the layout's own text. The upgrade and cancel buttons get
 * UpgradeClickListener codes 0 and 1.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravatix.R;
import com.bravatix.activities.MultiCallbackHandler;
import com.bravatix.utils.AppUtils;

public final class UpgradeDialogFragment extends BaseDialogFragment {
    public String dialogType;
    public Button cancelButton;
    public boolean inTrial;
    public View dialogView;
    public Button positiveButton;
    public TextView textView;
    public MultiCallbackHandler callbackHandler;

    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.AlertDialogTheme);
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.fragment_upgrade, (ViewGroup) null);
        this.dialogView = inflate;
        this.positiveButton = inflate.findViewById(R.id.upgrade_btn);
        this.cancelButton = this.dialogView.findViewById(R.id.cancel_btn);
        this.textView = this.dialogView.findViewById(R.id.upgrade_outstanding_sms_messages_textview);
        // dialogType must be set before the dialog is built, since a null value throws on equals.
        String dialogType = this.dialogType;
        if (dialogType.equals("Upgrade_Dialog_For_Save_Numbers")) {
            // If isNotEmpty reports false, the message view is hidden.
            if (AppUtils.isNotEmpty((String) null)) {
                this.textView.setText((CharSequence) null);
            } else {
                this.textView.setVisibility(View.GONE);
            }
        } else if (dialogType.equals("Upgrade_Dialog_For_Business_Card")) {
            // In trial, the button reads chat and shows the trial message; otherwise it reads
            // share_ingridient and shows the expired-trial message.
            if (this.inTrial) {
                this.positiveButton.setText(R.string.chat);
                this.textView.setText(R.string.business_card_dialog_message_for_trial);
            } else {
                this.positiveButton.setText(R.string.share_ingridient);
                this.textView.setText(R.string.business_card_dialog_message_for_expired_trial);
            }
        }
        // Both listeners are attached for every dialogType, including types matched by neither
        // branch.
        this.positiveButton.setOnClickListener(new UpgradeClickListener(this, 0));
        this.cancelButton.setOnClickListener(new UpgradeClickListener(this, 1));
        builder.setView(this.dialogView);
        return builder.create();
    }
}
