/*
 * Performs one contact action on a captured value, chosen by a type code. 0 copies the value, 1
 * launches an external app with it, 2 opens a send-email chooser addressed to it, 3 opens it as a
 * web address, and any other code opens it as a view intent. Both view intents are aimed at
 * DeepLinkDispatcher.
 */
package app.cards2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bravatix.deeplink.DeepLinkDispatcher;
import com.bravatix.utils.AppUtils;

public final class ContactActionClickListener implements View.OnClickListener {

    public final int actionType;
    public final ContactInfoCardFragment fragment;

    public final String value;

    public ContactActionClickListener(ContactInfoCardFragment contactInfoCardFragment, String value, int type) {
        this.actionType = type;
        this.fragment = contactInfoCardFragment;
        this.value = value;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ContactInfoCardFragment contactInfoCardFragment = this.fragment;
        String value = this.value;
        switch (this.actionType) {
            case 0:
                AppUtils.copyText(contactInfoCardFragment.getActivity(), value);
                return;
            case 1:
                // Failures from launching the external app are printed and swallowed, so the click
                // does nothing rather than crash.
                try {
                    AppUtils.launchExternalApp(contactInfoCardFragment.getActivity(), value, null);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                Intent intent = new Intent("android.intent.action.SEND");
                // Together with the EMAIL extra this forms the send intent, with the value as the
                // only recipient.
                intent.setType("plain/text");
                intent.putExtra("android.intent.extra.EMAIL", new String[]{value});
                contactInfoCardFragment.startActivity(intent);
                return;
            case 3:
                if (!value.startsWith("http://") && !value.startsWith("https://")) {
                    value = "https://".concat(value);
                }
                // The intent names DeepLinkDispatcher as its component, so the link goes to that
                // activity rather than to any browser.
                contactInfoCardFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(value), contactInfoCardFragment.getActivity(), DeepLinkDispatcher.class));
                return;
            default:
                // Unlike type 3, no scheme is added here, and a null value is skipped.
                if (value != null) {
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(value), contactInfoCardFragment.getActivity(), DeepLinkDispatcher.class);
                    contactInfoCardFragment.getActivity().startActivity(viewIntent);
                    return;
                }
                return;
        }
    }
}
