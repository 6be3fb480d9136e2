/*
 * Helpers for runtime permissions. requestMediaPermissions chooses the permission set by API level
 * and asks shouldShowRationale whether any of them needs a rationale. It then either requests them
 * directly or opens this app's page in system settings, using the intent from
 * createAppSettingsIntent. showPermissionDialog separately builds a styled alert with an optional
 * title and an optional negative button.
 */
package app.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.SpannedString;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import net.BravaTix.R;

public abstract class PermissionUtils {
    /**
     * Builds an intent for the system app-details screen, addressed by a package: URI holding the
     * caller's package name. Errors are printed rather than thrown, so callers must handle a null
     * result.
     */
    public static Intent createAppSettingsIntent(FragmentActivity fragmentActivity) {
        Intent intent = null;
        try {
            intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", fragmentActivity.getPackageName(), null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    // Requests camera and media access, or opens the app settings once the user has already refused
    public static void requestMediaPermissions(FragmentActivity fragmentActivity, int requestCode) {
        // From API 33 the storage permission is split into separate image, video and audio
        // permissions, so those three are requested with the camera. Older levels use
        // READ_EXTERNAL_STORAGE instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A rationale for any one permission means an earlier request was refused, and the
            // settings page opens instead of asking again. The same requestCode reaches either
            // onRequestPermissionsResult or onActivityResult.
            if (!shouldShowRationale(fragmentActivity, "android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO")) {
                ActivityCompat.requestPermissions(fragmentActivity, new String[]{"android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"}, requestCode);
                return;
            }
            Intent createAppSettingsIntent = createAppSettingsIntent(fragmentActivity);
            // When no settings intent could be built, nothing is requested and nothing is opened.
            if (createAppSettingsIntent != null) {
                fragmentActivity.startActivityForResult(createAppSettingsIntent, requestCode);
                return;
            }
            return;
        }
        // Pre-33 path: the same rationale check and the same fallback to settings, with the two
        // older permissions.
        if (!shouldShowRationale(fragmentActivity, "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")) {
            ActivityCompat.requestPermissions(fragmentActivity, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
            return;
        }
        Intent createAppSettingsIntent2 = createAppSettingsIntent(fragmentActivity);
        if (createAppSettingsIntent2 != null) {
            fragmentActivity.startActivityForResult(createAppSettingsIntent2, requestCode);
        }
    }

    /**
     * Returns true as soon as any one permission would show a rationale. An empty list returns
     * false, which sends the caller down the direct-request path.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The message and positive button are always set. The title is added only when it is
     * non-empty, and the negative button only when negativeText is non-null, so null gives a
     * one-button dialog themed by R.style.DialogStyle and shown at once.
     */
    public static void showPermissionDialog(AppCompatActivity appCompatActivity, String title, SpannedString spannedString, String positiveText, DialogInterface.OnClickListener onClickListener, String negativeText, DialogInterface.OnClickListener onClickListener2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity, R.style.DialogStyle);
        builder.setMessage(spannedString).setPositiveButton(positiveText, onClickListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, onClickListener2);
        }
        builder.show();
    }
}
