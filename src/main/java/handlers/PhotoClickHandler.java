package handlers;

import android.view.View;

import com.bravatix.models.Photo;
import com.bravatix.utils.AppUtils;

/**
 * Click on a contact photo in a list. Kind 1 (the notifications list): the tapped view's tag is the
 * Photo shown, which opens by its URL.
 */
public final class PhotoClickHandler implements View.OnClickListener {
    public final int kind;

    public PhotoClickHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1:
                if (view.getTag() instanceof Photo) {
                    AppUtils.openLink(view.getContext(), ((Photo) view.getTag()).getUrl(), null);
                }
                break;
            default:
                break;
        }
    }
}
