/*
 * Click handler for an avatar view whose behaviour is fixed by the action code given at
 * construction. Codes 0 and 1, and any value other than 0 to 3, open the document picker through
 * its launchWithCallback helper with the view's photo-picked callback. Code 2 opens the view's
 * photoUrl in a full-screen image activity. Code 3 builds the picker intent by hand. It stores the
 * callback and an AvatarHolder around the view in CacheManager under separate generated ids, and
 * passes only those string keys in the intent extras, together with the picker options.
 */
package app.pager;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garveza.DocumentPicker;
import com.bravatix.fullscreenimageview.FullScreenImageActivity;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;
import com.bravatix.views.AvatarImageViewWithAddPhoto;

public final class AvatarPhotoClickListener implements View.OnClickListener {
    public final AvatarImageViewWithAddPhoto photoView;
    /**
     * Selects the branch in onClick; 0, 1 and unknown values all take the same picker path.
     */
    public final int action;

    public AvatarPhotoClickListener(AvatarImageViewWithAddPhoto photoView, int action) {
        this.action = action;
        this.photoView = photoView;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                DocumentPicker.launchWithCallback(photoView.context, photoView.photoPickedCallback);
                break;
            }
            case 1: {
                DocumentPicker.launchWithCallback(photoView.context, photoView.photoPickedCallback);
                break;
            }
            case 2: {
                FullScreenImageActivity.start(photoView.context, photoView.photoUrl);
                break;
            }
            case 3: {
                Context context = photoView.context;
                AvatarHolder holder = new AvatarHolder(photoView);
                Intent intent = new Intent(context, DocumentPicker.class);
                // Callbacks are handed over to the picker through the cache
                String callbackKey = AppUtils.generateUniqueId();
                CacheManager.getInstance();
                // The callback object itself is not put in the intent; only its cache key travels
                // as an extra.
                CacheManager.put(photoView.photoPickedCallback, callbackKey);
                intent.putExtra("com.garveza:DocumentPicker:docPickedCallback", callbackKey);
                // Picker options are string-keyed extras asking for image files, a limit of one
                // document, resizing with a maximum edge of 1080 and an extra plank with its own
                // icon and a remove-photo label.
                intent.putExtra("com.garveza:DocumentPicker:fileTypeImages", true);
                intent.putExtra("com.garveza:DocumentPicker:maxDocsLimit", 1);
                intent.putExtra("com.garveza:DocumentPicker:isResize", true);
                intent.putExtra("com.garveza:DocumentPicker:maxEdge", 1080);
                intent.putExtra("com.garveza:DocumentPicker:showExtraPlank", true);
                intent.putExtra("com.garveza:DocumentPicker:extraPlankIcon", R.drawable.picker_extra_plank_icon);
                intent.putExtra("com.garveza:DocumentPicker:extraPlankTime", context.getString(R.string.avatar_picker_remove_photo));
                String holderKey = AppUtils.generateUniqueId();
                CacheManager.getInstance();
                // The holder gets its own generated key, passed under a separate extra from the
                // callback's key.
                CacheManager.put(holder, holderKey);
                intent.putExtra("com.garveza:DocumentPicker:iCacheKeyForInterface", holderKey);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when photoView.context is
                // not an Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            default: {
                DocumentPicker.launchWithCallback(photoView.context, photoView.photoPickedCallback);
                break;
            }
        }
    }
}
