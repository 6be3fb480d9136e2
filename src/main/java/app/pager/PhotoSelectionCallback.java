package app.pager;

import com.bravatix.models.Photo;

/**
 * Receives a chosen photo, or notice that the photo was removed.
 */
public interface PhotoSelectionCallback {

    /**
     *
     * Called when a photo has been selected
     */
    void onPhotoChosen(Photo photo);


    /**
     *
     * Called when a photo view is removed
     */
    void onCleared();

}
