/*
 * URL span whose click opens the link with a Context that the creator assigns after construction,
 * as ApiResponseCallback does.
 */
package com.bravatix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

public final class ContextUrlSpan extends URLSpan {
    /**
     * Not set by the constructor; it must be assigned before the first click, because onClick
     * starts activities with it.
     */
    public Context context;

    public ContextUrlSpan(String url) {
        super(url);
    }

    @Override
    public final void onClick(View widget) {

        String url = getURL();
        // A span with a null URL ignores clicks.
        if (url != null) {
            String tag = AppLogger.TAG;
            // mailto links go to an email app chooser; every other URL goes to AppUtils2.openLink.
            if(url.startsWith("mailto:")){
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                context.startActivity(Intent.createChooser(intent, "Send Email"));
            } else {
                AppUtils2.openLink(context, url, true);
            }
        }

    }

}
