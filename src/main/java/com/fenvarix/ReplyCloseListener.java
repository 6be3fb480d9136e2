/*
 * Callback that receives the view clicked to close the reply.
 */
package com.fenvarix;

import android.view.View;

public interface ReplyCloseListener {
    void onReplyCloseClickListener(View v);
}
