/*
 * Runs one deferred action chosen by an integer task id against a target whose type that id
 * implies. The constructor only stores the pair, and run() casts target to the matching type, so a
 * mismatched pair fails with ClassCastException only when the task runs. Any id other than 0 to 3
 * falls to the default branch and stops the shimmer on an avatar view.
 */
package app.cards2;

import android.os.Handler;

import app.login.NoticeCardImplementation;
import app.notice2.NoticeCallbacks;
import app.notice2.NoticeCardFragment;
import app.notice2.NoticeDbStore;

import com.bravatix.sharefromexternal.view.HandleSharingActivity;
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity;
import com.bravatix.views.BaseBravaTixAvatarImageView;

import java.util.ArrayList;

public final class DelayedTaskRunnable implements Runnable{
    public final int taskId;
    public final Object target;

    public DelayedTaskRunnable(Object target, int taskId){
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run(){
        switch(taskId){
            case 0:{
                // Handler() binds to the Looper of the thread calling run(), so target runs on
                // that same thread 300 ms later; a thread without a Looper throws here.
                new Handler().postDelayed((Runnable) target, 300L);
                break;
            }
            case 1:{
                HandleSharingActivity obj = (HandleSharingActivity) target;
                obj.navigateToContact();
                break;
            }
            case 2:{
                ShareCardListViewActivity obj_ = (ShareCardListViewActivity) target;
                int i_ = ShareCardListViewActivity.INITIAL_VALUE;
                obj_.loadContactDetails();
                break;
            }
            case 3:{
                NoticeCardImplementation noticeCardImpl = (NoticeCardImplementation) target;
                ArrayList getNotices = ((NoticeDbStore) noticeCardImpl.delegate).getNotices();
                ((NoticeCardFragment) ((NoticeCallbacks) noticeCardImpl.view)).onNoticesUpdated(getNotices, false, null);
                break;
            }
            default:{
                ((BaseBravaTixAvatarImageView) target).stopShimmer();
                break;
            }
        }
    }
}
