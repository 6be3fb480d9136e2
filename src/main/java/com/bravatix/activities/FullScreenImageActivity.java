/*
 * Shows one image full screen, picked from one of three Intent extras set by the static start
 * methods: a web URL, a file path, or a key into BusinessCardStore.photoMap. onCreate prefers the
 * URL, then the file path, and passes either to com.g.a.b.d_2.a().a together with
 * imageLoadingListener. A Photo key goes through Photo.showPhoto instead. startWithPhoto must
 * store the Photo before starting the activity so that onCreate can find it by key. With no usable
 * extra, or when showing fails, the activity shows a warning or logs and finishes.
 */
package com.bravatix.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bravatix.models.Photo;
import com.bravatix.util.AppUtils;
import com.bravatix.util.BusinessCardStore;
import com.bravatix.util.Logger;

import f.a.a.a.d_2;

import net.BravaTix.R;

public class FullScreenImageActivity extends BaseActivity {

    /**
     * Callbacks for the URL or file path load started in onCreate: the progress bar is shown on
     * start and hidden only on completion, while failure shows a warning and ends the activity
     * instead.
     */
    private com.g.a.b.f.a_2 imageLoadingListener = new com.g.a.b.f.a_2() {
        @Override  
        public final void onLoadingStarted(String imageUri, View view) { 
            loadingProgressBar.setVisibility(View.VISIBLE); 
        }

        @Override  
        public final void onLoadingFailed(String imageUri, View view, com.g.a.b.a.b_2 failReason) { 
            // Logging sits in its own try so that an exception while building the log text cannot
            // skip the warning and finish that follow.
            try { 
                Logger.log("reason : " + failReason.b.getLocalizedMessage() + "\n"+imageUri); 
                Logger.log("fail type : "+failReason.a); 
            } catch (Exception e) { 
                e.printStackTrace(); 
            }
            AppUtils.showMessage((Context)mActivity, getString(R.string.warning_larger_image_not_found));
            finish();
        }

        @Override  
        public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { 
            loadingProgressBar.setVisibility(View.GONE); 
            new d_2((ImageView) view);
        }

        @Override  
        public final void onLoadingCancelled(String imageUri, View view) { 
            Logger.log("onLoadingCancelled");
        }
    };
	private ProgressBar loadingProgressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("onCreate");
		setContentView(R.layout.image_view_fullscreen);
		this.loadingProgressBar = (ProgressBar)findViewById(R.id.image_loading_progress_bar);
		
		View backButton = findViewById(R.id.back_button);
		// The layout may not contain a back button, so the listener is only attached when one is
		// found.
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		Intent intent = getIntent();
		if (intent != null) {
			ImageView imageView = (ImageView) findViewById(R.id.image);
			String webUrl = intent.getStringExtra("com.bravatix.intent.extras.url");
			String filePath = intent.getStringExtra("com.bravatix.intent.extras.filePath");
			String keyToPhoto = intent.getStringExtra("com.bravatix.intent.extras.keyToDrawableObject");
			
			// The web URL wins over the file path: with both extras set, only the URL is shown,
			// and the Photo key is used only when both are null.
			String urlToImage = webUrl!=null ? webUrl : (filePath!=null ? filePath : null);
			
			if (urlToImage != null) {
				Logger.log("showing image : "+urlToImage);
				com.g.a.b.d_2.a().a(urlToImage, imageView, AppUtils.displayImageOptions(), this.imageLoadingListener);
			} else if (keyToPhoto != null){
				// Looks up the Photo that startWithPhoto stored under this key, calling initialize
				// first as startWithPhoto also does before storing.
				BusinessCardStore.initialize();
				Photo photo = (Photo) BusinessCardStore.photoMap.get(keyToPhoto);
				Logger.log("showing photo : "+photo.toString());
				try {
					Photo.showPhoto(mActivity, photo, imageView, false, true, new Photo.IsPhotoShown() {
						
						@Override
						public void photoShown(boolean isFileUri) {
							// A result with isFileUri false is treated like a failure: the user
							// sees the same warning and the activity closes.
							if (!isFileUri) {
								AppUtils.showMessage((Context)mActivity, getString(R.string.warning_larger_image_not_found));
								finish();				
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showMessage((Context)mActivity, getString(R.string.warning_larger_image_not_found));
					finish();
				}
			} else {
				Logger.warn("no photo to show, finishing");
				finish();
			}

		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;        
		} 
		// Home also falls through to the superclass, so its result is still returned after finish
		// is called.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Open this Activity to show full screen image
	 * @param context
	 * @param filePathOrUrl
	 */
	public static void startWithFilePath(Context context, String filePathOrUrl) {
		Intent intent = new Intent(context, FullScreenImageActivity.class);
		intent.putExtra("com.bravatix.intent.extras.filePath", filePathOrUrl);
		context.startActivity(intent);
	}
	
	/**
	 * Open this Activity to show full screen image
	 * @param context
	 * @param url
	 */
	public static void startWithUrl(Context context, String url) {
		Intent intent = new Intent(context, FullScreenImageActivity.class);
		intent.putExtra("com.bravatix.intent.extras.url", url);
		context.startActivity(intent);
	}
	
	/**
     * Open this Activity to show full screen image
     * @param context
     * @param photo
     */
    public static void startWithPhoto(Context context, Photo photo) {
    	Intent intent = new Intent(context, FullScreenImageActivity.class);
    	// Only the generated key travels in the Intent; the Photo object stays in
    	// BusinessCardStore.photoMap, where onCreate reads it back.
    	String key = AppUtils.generateKey();
    	BusinessCardStore.initialize();
    	BusinessCardStore.storePhoto(key, photo);
        intent.putExtra("com.bravatix.intent.extras.keyToDrawableObject", key);
        context.startActivity(intent);
    }
}
