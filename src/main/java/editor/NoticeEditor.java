package editor;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bravatix.activities.CreateNoticeActivity;
import com.bravatix.cardfragments.notice.models.Notice;
import com.bravatix.utils.GsonProvider;

/**
 * Opens a notice in CreateNoticeActivity for editing. The result returns to the fragment with
 * request code 1, where the edited notice is taken from the cache.
 */
public final class NoticeEditor {
    public static void openEditor(Fragment fragment, Activity activity, Notice notice, String apiEndpoint, String contactName) {
        Intent intent = new Intent(activity, CreateNoticeActivity.class);
        intent.putExtra(CreateNoticeActivity.INTENT_EXTRA_NOTICE_EDIT, GsonProvider.getGson().toJson(notice));
        intent.putExtra(CreateNoticeActivity.INTENT_EXTRA_API_ENDPOINT, apiEndpoint);
        intent.putExtra(CreateNoticeActivity.INTENT_EXTRA_CONTACT_NAME, contactName);
        fragment.startActivityForResult(intent, 1);
    }
}
