/*
 * Keeps the info card fragment, which supplies the activity and strings, and the text view whose
 * text gets copied.
 */
package app.cards2;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.BravaTix.R;

/**
 * A long press copies the text view's current text to the clipboard and shows a toast.
 */
public final class CopyLongClickListener implements View.OnLongClickListener {

    public final ContactInfoCardFragment fragment;
    public final TextView textView;

    public CopyLongClickListener(ContactInfoCardFragment contactInfoCardFragment, TextView textView) {
        this.fragment = contactInfoCardFragment;
        this.textView = textView;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        ContactInfoCardFragment contactInfoCardFragment = this.fragment;
        ((ClipboardManager) contactInfoCardFragment.getActivity().getSystemService("clipboard")).setText(this.textView.getText().toString());
        Toast.makeText(contactInfoCardFragment.getActivity(), contactInfoCardFragment.getString(R.string.copied), Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }
}
