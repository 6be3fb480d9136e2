/*
 * Reacts to the outcome of a group deletion for one of two fragments chosen by actionId: 0 for a
 * DeleteProgressFragment and any other value for a GroupEditFragment. For id 0, each callback
 * dismisses the progress, forwards the same call to the fragment's lazily held
 * FragmentActionHandler and then dismisses the fragment. The other id finishes the activity on
 * success or shows the API error.
 */
package app.dialogs;

import androidx.fragment.app.Fragment;

import app.attachment.AudioPlayerManager;
import app.chat.observers.ChatRoomState;
import app.chat.observers.RxEventBus;
import app.group.edit.GroupEditFragment;
import com.bravatix.models.ApiError;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

public final class FragmentActionHandler {
    public final int actionId;
    public final Fragment fragment;

    public FragmentActionHandler(Fragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    public final void onGroupDeleted() {
        Fragment fragment = this.fragment;
        switch (this.actionId) {
            case 0:
                DeleteProgressFragment deleteProgressFragment = (DeleteProgressFragment)fragment;

                deleteProgressFragment.getClass();
                // Any audio that is playing is released first; an exception there is printed and
                // does not stop the steps that follow.
                try {
                    if (AudioPlayerManager.isPlaying()) {
                        String tag = AppLogger.tag;
                        AudioPlayerManager.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A fragment that is no longer added stops here, so nothing touches its progress,
                // the event bus or its dismissal.
                if (!deleteProgressFragment.isAdded()) {
                    return;
                }
                AppUtils.dismissProgress();
                ((FragmentActionHandler) deleteProgressFragment.actionLazy.getValue()).onGroupDeleted();
                // Observers on the event bus get a group_update_event whose event attribute is
                // group_deleted, posted after the forwarded call and before the fragment is
                // dismissed.
                ChatRoomState chatRoomStateEvent = new ChatRoomState("group_update_event");
                chatRoomStateEvent.attributes.put("event", "group_deleted");
                RxEventBus.postEvent(chatRoomStateEvent);
                deleteProgressFragment.dismiss();
                return;

            default:
                GroupEditFragment groupEditFragment = (GroupEditFragment)fragment;
                // The fragment must still be added here, because requireActivity throws when there
                // is no host activity.
                if (!groupEditFragment.isAdded()) {
                    return;
                }
                groupEditFragment.requireActivity().finish();
                return;
        }
    }

    public final void onError(ApiError apiError) {
        Fragment fragment = this.fragment;
        switch (this.actionId) {
            case 0:
                if (apiError != null) {
                    String message = apiError.getMessage();
                }
                String tag = AppLogger.tag;
                DeleteProgressFragment deleteProgressFragment = (DeleteProgressFragment) fragment;
                // The error goes on to the lazily held handler only while the fragment is added;
                // otherwise it is dropped.
                if (!deleteProgressFragment.isAdded()) {
                    return;
                }
                AppUtils.dismissProgress();
                ((FragmentActionHandler) deleteProgressFragment.actionLazy.getValue()).onError(apiError);
                deleteProgressFragment.dismiss();
                return;
            default:
                GroupEditFragment groupEditFragment = (GroupEditFragment)fragment;
                if (!groupEditFragment.isAdded()) {
                    return;
                }
                // apiError may be null on this path; it is passed on unchanged.
                AppUtils.showApiError(apiError);
                return;
        }
    }
}
