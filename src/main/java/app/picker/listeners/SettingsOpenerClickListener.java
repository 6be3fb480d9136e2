/*
 * Handles a dialog button by opening this app's system settings details page and then closing the
 * picker. Every action value, whether 0, 1 or any other, takes the same steps, and the button
 * index passed to onClick is never consulted.
 */
package app.picker.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.garveza.DocumentPicker;

public final class SettingsOpenerClickListener implements DialogInterface.OnClickListener {
    public final DocumentPicker picker;
    public final int action;

    public SettingsOpenerClickListener(DocumentPicker picker, int action) {
        this.action = action;
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DocumentPicker picker = this.picker;
        switch (this.action) {
            case 0:
                int defaultFlag = DocumentPicker.DEFAULT_FLAG;
                // getClass() throws NullPointerException at this point if picker is null, before
                // any intent is built.
                picker.getClass();
                // APPLICATION_DETAILS_SETTINGS expects a package: URI naming the app; here it is
                // built from the picker activity's own package name.
                Intent intent =
                        new Intent(
                                "android.settings.APPLICATION_DETAILS_SETTINGS",
                                Uri.parse("package:" + picker.activity.getPackageName())
                        );
                // This literal has the same value as Intent.CATEGORY_DEFAULT, which the next
                // branch uses.
                intent.addCategory("android.intent.category.DEFAULT");
                // FLAG_ACTIVITY_NEW_TASK opens the settings screen in its own task, separate from
                // the picker's.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                picker.startActivity(intent);
                // The picker is finished right after settings is started, so returning from
                // settings does not land back in it.
                picker.finish();
                break;
            case 1:
                defaultFlag = DocumentPicker.DEFAULT_FLAG;
                picker.getClass();
                intent = new Intent(
                                "android.settings.APPLICATION_DETAILS_SETTINGS",
                                Uri.parse("package:" + picker.activity.getPackageName())
                );
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                picker.startActivity(intent);
                picker.finish();
                break;
            default:
                defaultFlag = DocumentPicker.DEFAULT_FLAG;
                picker.getClass();
                intent = new Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:" + picker.activity.getPackageName())
                );
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                picker.startActivity(intent);
                picker.finish();
                break;
        }
    }
}
