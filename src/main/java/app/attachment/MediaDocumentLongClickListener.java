/*
 * Long-press handler for a media attachment: it logs the viewer's role abbreviation and the view's
 * isDisabled flag, and when the options menu is enabled builds a document-options popup and hands
 * it to the view's executor for further setup.
 */
package app.attachment;

import android.os.Build;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.prisavo.views.MediaDocumentView;
import com.bravatix.models.IUserRole;
import com.bravatix.nextgencontactdetailsview.models.IViewer;
import com.bravatix.utils.AppLogger;
import net.BravaTix.R;

public final class MediaDocumentLongClickListener implements View.OnLongClickListener {

    public final MediaDocumentView view;

    public MediaDocumentLongClickListener(MediaDocumentView view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        // A null pressed view returns false straight away, leaving the event unconsumed.
        if (v != null) {
            try {
                IViewer viewer = view.viewer;
                IUserRole role = null;
                // Each lookup tolerates nulls, so a missing viewer or role logs the abbreviation
                // as null.
                String abbr = null;

                if (viewer != null) {
                    role = viewer.getRole();
                }

                if (role != null) {
                    abbr = role.getAbbr();
                }

                AppLogger.logInfo("DocumentPermissionLogs Media OnLongClick, Abbr: " + abbr +
                        ", is 1:1: " + view.isDisabled);

                if (view.optionMenuVisible) {
                    // Create and setup PopupMenu
                    PopupMenu contextMenu = (Build.VERSION.SDK_INT == Build.VERSION_CODES.M ?
                            new PopupMenu(view.getContext(), v, 0, 0, R.style.PopupMenuStyle)
                            : new PopupMenu(view.getContext(), v));
                    contextMenu.inflate(R.menu.menu_document_options);

                    // Hand the menu over to the view's executor
                    MediaDocumentView.getExecutor(view).execute(
                            new androidx.camera.core.processing.concurrent.DocumentViewTask(29, view, contextMenu));

                    return true; // Event handled
                } else {
                    return false;
                }

            } catch (Exception e) {
                // Any exception, including one from building the menu, is printed and logged, and
                // the event is reported as unconsumed.
                e.printStackTrace();
                AppLogger.logError("ChatAdapter : setupContextMenuOptions : Error : " + e.getMessage());
                return false;
            }
        }

        return false; // Event not consumed
    }


}
