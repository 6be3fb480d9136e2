/*
 * Routes touch events to one of several owners, with type choosing how target is cast and handled.
 * Every branch except type 4 returns false, leaving the event to the view's own handling. Type 4
 * returns whatever ChatFragment.handleTouch decides.
 */
package app.documents;


import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenvarix.NoticeCardView;
import com.bravatix.cardfragments.notice.SingleNoticeActivity;
import com.bravatix.chat.chatfragment.ChatFragment;
import com.bravatix.fullscreenimageview.FullScreenImageActivity;

public final class TouchListener implements View.OnTouchListener {
    public final Object target;
    public final int type;

    public TouchListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Object target = this.target;
        switch (this.type) {
            // Type 0 shows the cursor on every touch action, not only the first.
            case 0:
                ((EditText) target).setCursorVisible(true);
                return false;
            case 1:
                FullScreenImageActivity.handleTouch((FullScreenImageActivity) target, event);
                return false;
            case 2:
                return false;
            case 3:
                return false;
            case 4:
                return ChatFragment.handleTouch((ChatFragment) target, view, event);
            default:
                // Other types pass only ACTION_DOWN to the holder and skip the call when the
                // holder is null.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    NoticeCardView holder = ((SingleNoticeActivity) target).noticeCardViewHolder;
                    if (holder != null) {
                        holder.onTouchDown();
                    }
                }
                return false;
        }
    }
}
