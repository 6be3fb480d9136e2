/*
 * Runnable that performs one AudioDocumentView update chosen by the action code, so each update
 * can be handed to anything that runs a Runnable.
 */
package app.attachment;

import com.prisavo.views.AudioDocumentView;
import com.bravatix.utils.AppUtils;

public final class AudioDocumentRunnable implements Runnable {

    public final int action;
    public final AudioDocumentView view;

    public AudioDocumentRunnable(AudioDocumentView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public void run() {
        // Codes 0 to 6 pick one view update each; any other code, such as 7 or -1, shows the
        // generic error message using the view's context.
        switch (action) {
            case 0:
                AudioDocumentView.updateDocState(view);
                break;
            case 1:
                AudioDocumentView.setupDownloadedAttachment(view);
                break;
            case 2:
                AudioDocumentView.updateMediaPlayerState(view);
                break;
            case 3:
                AudioDocumentView.showRetryOption(view);
                break;
            case 4:
                AudioDocumentView.setupMediaPlayingForMe(view);
                break;
            case 5:
                AudioDocumentView.setupUploadingState(view);
                break;
            case 6:
                view.resetPrevViewUploadState();
                break;
            default:
                AppUtils.showErrorMessage(view.getContext());
                break;
        }
    }
}
