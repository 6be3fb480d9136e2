/*
 * Makes a span of text into a link that shows a "Clicked" toast and opens the instamojo_url string
 * resource with an ACTION_VIEW intent started from the CreateInstamojoAccount activity; it keeps
 * the default link styling but removes the underline.
 */
package com.bravatix.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bravatix.R;

import ui.DialogUtils;

public final class InstamojoLinkSpan extends ClickableSpan {


    public final CreateInstamojoAccount account;

    public InstamojoLinkSpan(CreateInstamojoAccount account) {
        this.account = account;
    }


    @Override
    public void onClick(View view) {
        DialogUtils.showToast(account.mActivity, 1, "Clicked");
        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        i.setData(Uri.parse(account.getString(R.string.instamojo_url)));
        account.startActivity(i);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the standard link color first, then the underline is turned off.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

}
