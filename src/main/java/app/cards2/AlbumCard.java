/*
 * Shows up to twelve of the device's newest images in a three-column grid card. loadData runs only
 * while the card is visible. With storage permission it shows the images; without it, it swaps in
 * an ask-permission card that uses PermissionGrantListener and PermissionDeniedListener as its
 * callbacks. showImages first tries an image list cached under a key kept in the card's bundle.
 * Failing that, it queries MediaStore, which puts the fresh list in the cache and the key in the
 * bundle so later loads can reuse it.
 */
package app.cards2;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarix.PresenterCardView;
import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.models.AskPermissionCard;
import com.bravatix.models.Card;
import com.bravatix.models.Image;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.bravatix.utils.CacheManager;

import net.BravaTix.R;

import java.util.ArrayList;

public class AlbumCard extends BaseCardFragment
{
  /**
   * Images shown in the grid. showImages replaces this with a new list each time, then fills it
   * from the cache or through loadRecentImages.
   */
  public ArrayList images;
  public RecyclerView recyclerView;

  //------------------------------------------------------------------------------
  // Initialization code
  //------------------------------------------------------------------------------

  public AlbumCard()
  {
    super();
    mLabelDisplay = "Album";
  }

  /**
   * Static accessor for the card's activity field, for code that is given only the card instance.
   */
  public static Activity getCardActivity(AlbumCard albumCard)
  {
    return albumCard.mActivity;
  }

  //------------------------------------------------------------------------------
  // Fragment life-cycle methods
  //------------------------------------------------------------------------------

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // mActivity is set here, and both onViewCreated and loadData use it, so they rely on onCreate
    // having run first.
    mActivity = getActivity();

    setCardContentView(R.layout.card_albums_home_2);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = view.findViewById(R.id.albums_images_recycler_view);
    // Three columns per row, so the twelve-image maximum fills four rows.
    GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
    recyclerView.setLayoutManager(layoutManager);
  }

  //------------------------------------------------------------------------------
  // Abstract method implementations
  //------------------------------------------------------------------------------

  @Override
  public void handleExternalData()
  {

  }

  @Override
  public void loadData()
  {
    // A card that is not shown to the user skips loading entirely. A later loadData call, such as
    // the one after permissions are granted from settings, does the work.
    if (!getIsShownToUser()) {
      return;
    }
    try
    {
      if (AppUtils2.hasPermissions(mActivity, AppUtils2.storagePermissions)) {
        showImages();
      } else {
        String permissionMsg = mActivity.getString(R.string.ask_media_permission, mActivity.getString(R.string.brand_name));
        // Builds the permission card from the storage permissions and a message carrying the brand
        // name. The same grant listener fills both the first and the last callback slots.
        AskPermissionCard card = new AskPermissionCard(
                R.drawable.media_permission_card_icon,
                AppUtils2.storagePermissions,
                permissionMsg,
                200,
                "Grant permissions",
                new PermissionGrantListener(this), new PermissionDeniedListener(), new PermissionGrantListener(this));

        setStatePermissionRequired(card);
      }

    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void onCardDataChanged(Card card)
  {

  }

  @Override
  public PresenterCardView getSettingsViewHolderIfAny()
  {
    return null;
  }

  //------------------------------------------------------------------------------
  // Application logic handling
  //------------------------------------------------------------------------------

  @Override
  public void onPermissionGrantedFromSettings()
  {
    super.onPermissionGrantedFromSettings();
    // Re-running loadData after settings grants the permission lets hasPermissions pass, so the
    // images get shown.
    loadData();
  }

  public void showImages()
  {
    // Success state is set before loading, so the card leaves the permission-required state even
    // when the image list ends up empty.
    setStateSuccess();
    images = new ArrayList<>();
    try
    {
      if (mBundle != null) {
        if (mBundle.containsKey("images")) {
          String cacheId = mBundle.getString("images");
          CacheManager cacheManager = CacheManager.getInstance();
          if (!AppUtils.isNullOrEmpty(cacheId)) {
            // The cached object is cast to a raw ArrayList and used directly as the image list. A
            // null result falls through to a fresh MediaStore query.
            ArrayList list = (ArrayList)cacheManager.get(cacheId, false);
            if (list!=null) {
              images = list;
            } else {
              AppLogger.log("images null in cache, Loading...");
              loadRecentImages();
            }
          } else {
            AppLogger.log("wrong key found in cache, loading...");
            loadRecentImages();
          }
        } else {
          AppLogger.log("no KEY_BUNDLE_CACHE_IMAGES found in cache, loading...");
          loadRecentImages();
        }
      } else {
        // Without a bundle, images are queried only when a contact is attached; otherwise the
        // adapter is built over an empty list.
        if (mIContact!=null) {
          loadRecentImages();
        } else {
          AppLogger.log("IContact is null");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // This runs after any caught exception too, so the grid always gets an adapter, possibly over
    // an empty list.
    ImageAdapter adapter = new ImageAdapter(this, mActivity, images);
    recyclerView.setAdapter(adapter);
  }

  public void loadRecentImages()
  {
    Cursor imageCursor = null;
    try {
      // order the images by date desc.
      String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media.ORIENTATION};
      // Newest first by DATE_ADDED. The loop below stops after twelve rows.
      imageCursor = getActivity().getContentResolver().query(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
              MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
      if(imageCursor != null){
        imageCursor.getCount();

        // Stops at twelve rows or when the cursor runs out, whichever comes first. For example,
        // with five images on the device, five are added.
        for (int rows = 0; rows < 12 && imageCursor.moveToNext(); rows++) {
          Uri uri = Uri.parse(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
          int orientation = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
          this.images.add(new Image(uri, orientation));

          try
          {
            if (images != null) {
              // The list is put in the cache, and its key in the bundle, after each image is
              // added. So even a load that stops partway leaves a cached list that the next
              // showImages call will pick up.
              String cacheId = getCacheKey();
              CacheManager cacheManager = CacheManager.getInstance();
              cacheManager.put(images, cacheId);
              mBundle.putString("images", cacheId);
            } else {
              AppLogger.log("mImages is null");
            }
          } catch (Exception e)
          {
            AppLogger.log("Exception while saving images in bundle");
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The cursor is closed here whether the query finished normally or threw.
      if(imageCursor != null && !imageCursor.isClosed()){
        imageCursor.close();
      }
    }
  }
}
