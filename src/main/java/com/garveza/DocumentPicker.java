/*
 * Lets the user take a photo, pick gallery images or pick arbitrary files, and hands the result
 * back to the caller. Callers start it either with startForResult, which reads the result intent,
 * or with launchWithCallback, which parks a listener in CacheManager under a generated key that
 * onCreate reads back. onCreate reads the options and wires the source buttons. Camera, gallery
 * and file picks return to onActivityResult under codes 290, 291 and 292, where images may be
 * resized and lists are cut to maxDocsLimit. Those branches end in finishWithResult, which
 * notifies the callback and sets the activity result.
 */
package com.garveza;

import app.login2.PhotoAttachListener;
import app.picker.listeners.PickerActionClickListener;
import app.picker.listeners.SettingsOpenerClickListener;
import app.pager.AvatarHolder;
import app.pager.PhotoSelectionCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import analytics.AnalyticsHelper;

import com.bravatix.models.Photo;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.bravatix.utils.CacheManager;

import ui.DialogUtils;

import java.io.File;
import java.util.ArrayList;

public class DocumentPicker extends AppCompatActivity {
    public AnalyticsHelper analytics;
    public DocumentPicker activity;
    /**
     * Filled only when the start intent carries a docPickedCallback key; finishWithResult then
     * passes it a Photo built from the first returned item, or null.
     */
    public PhotoSelectionCallback docPickedCallback;
    public AvatarHolder cacheInterface;
    /**
     * Caller-chosen key that is copied unchanged into the result intent under
     * "intent.data.extra.data".
     */
    public String keyToReturn;
    public boolean fileTypeImages;
    public boolean isResize;
    public boolean showExtraPlank;
    public String extraPlankTime;
    public int extraPlankIcon;
    /**
     * Upper bound on returned items, defaulting to 1 in onCreate; any longer result list is cut
     * from the end.
     */
    public int maxDocsLimit;
    /**
     * Longest edge passed to the resizer; in the gallery branch a value of 0 turns resizing off
     * even when isResize is true.
     */
    public int maxEdge;
    /**
     * Evaluates to 293; together with 294 and 295 below, these permission request codes are
     * matched in onRequestPermissionsResult and differ from the activity result codes 290 to 292.
     */
    public final int cameraPermissionRequest = 200 + 93;
    public final int galleryPermissionRequest = 200 + 94;
    public final int filePermissionRequest = 200 + 95;
    public boolean pickFromOnlyCamera;
    public boolean pickFromOnlyGallery;
    public boolean pickFromOnlyFile;
    /**
     * Absolute path of the camera temp file, set by launchCamera and read in the 290 branch once
     * the camera returns; after a successful resize it points at the resized file instead.
     */
    public String filePath;
    /**
     * Zero, so OR-ing it into the start flags leaves just FLAG_ACTIVITY_NEW_TASK.
     */
    public static final int DEFAULT_FLAG = 0;


    /**
     * Requests a single item and stores the caller key, which comes back in the result under
     * "intent.data.extra.data". With a non-null fragment the request goes through the fragment, so
     * the fragment's onActivityResult receives the result; otherwise the activity's does.
     */
    public static void startForResult(Fragment fragment, Activity activity, int requestCode, String key, boolean isResize, int maxEdge) {
        Intent intent = new Intent(activity, DocumentPicker.class);
        intent.putExtra("com.garveza:DocumentPicker:isResize", isResize);
        intent.putExtra("com.garveza:DocumentPicker:maxDocsLimit", 1);
        intent.putExtra("com.garveza:DocumentPicker:keyToReturn", key);
        intent.putExtra("com.garveza:DocumentPicker:maxEdge", maxEdge);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Delivers the result through a listener instead of a result intent: the listener is stored in
     * CacheManager and only its key travels in the intent. onCreate fetches it and casts it to
     * PhotoSelectionCallback, so the listener object must implement that type. The options fix
     * images only, which hides the files button, one item and a resize to a 1080 edge.
     */
    public static void launchWithCallback(Context context, PhotoAttachListener photoAttachListener) {
        Intent intent = new Intent(context, DocumentPicker.class);
        String key = AppUtils.generateKey();
        CacheManager.getInstance().getClass();
        CacheManager.put(photoAttachListener, key);
        intent.putExtra("com.garveza:DocumentPicker:docPickedCallback", key);
        intent.putExtra("com.garveza:DocumentPicker:fileTypeImages", true);
        intent.putExtra("com.garveza:DocumentPicker:maxDocsLimit", 1);
        intent.putExtra("com.garveza:DocumentPicker:isResize", true);
        intent.putExtra("com.garveza:DocumentPicker:maxEdge", 1080);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the picker.
        intent.setFlags(DEFAULT_FLAG | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The camera writes the full image into a temp file through a FileProvider URI instead of
     * returning it in the result, and the path saved in filePath is how the 290 branch finds it.
     * If the temp file cannot be created, the exception is printed and no camera is launched.
     */
    public final void launchCamera() {
        analytics.sendEvent("document_picker", "doc_picker_camera", null, null);
        File photoFile = null;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                photoFile = AppUtils2.createTempImageFile();
                filePath = photoFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the app manifest, or
                // getUriForFile throws.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(activity,
                                "net.BravaTix.fileprovider",
                                photoFile));
                // Grants the camera app write access to the URI so it can store the image there.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, 290);
            }
        } else {
            DialogUtils.showToast(getApplicationContext(), 1, "No application found to capture image");
        }
    }

    /**
     * Traced: a null intent gives the callback a null photo and sets RESULT_CANCELED. An intent
     * whose parcelable list holds one URI gives the callback a Photo made from that URI's string
     * and sets RESULT_OK. The callback runs before setResult and finish.
     */
    public final void finishWithResult(@Nullable Intent intent) {
        if (docPickedCallback != null) {
            ArrayList<Parcelable> parcelableArrayListExtra = null;
            if (intent != null) {
                parcelableArrayListExtra = intent.getParcelableArrayListExtra("intent.data.documentPicker.parcelable");
            }
            Photo photo = null;
            if (!AppUtils.isEmptyList(parcelableArrayListExtra)) {
                Parcelable parcelable = parcelableArrayListExtra.get(0);
                if (parcelable != null) {
                    parcelable.toString();
                    photo = new Photo(parcelable.toString());
                } else {
                    AppLogger.logError("parcelable is null");
                }
            }
            docPickedCallback.onPhotoChosen(photo);
        }

        if (intent != null) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, null);
        }
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            // resultCode is never checked; each branch decides from the returned data or from the
            // file contents.
            super.onActivityResult(requestCode, resultCode, data);

            /**
             * When user select one or more then from gallery
             * */
            if (requestCode == 291) {

                ArrayList<Parcelable> files = AppUtils.getPickedUris(getApplicationContext(), data);

                // An empty or missing pick list finishes as cancelled.
                if (AppUtils.isEmptyList(files)) {
                    finishWithResult(null);
                    return;
                }

                Intent intent = new Intent();
                ArrayList<Parcelable> images = new ArrayList<>();

                for (Parcelable parcelable : files) {
                    String imagePath = parcelable.toString();
                    // Each entry is checked by its path string. Non-images are dropped with a
                    // toast, so the list can end up empty and still be returned with RESULT_OK,
                    // giving the callback a null photo.
                    boolean isImageFile = imagePath != null && AppUtils2.isImageFile(new File(imagePath));
                    if (isImageFile) {

                        //create tempfile as per scaled parameters and replace parcel
                        if (isResize && maxEdge != 0) {
                            File fileToResize = new File(parcelable.toString());
                            long sizeInBytes = fileToResize.length();
                            File resizedImage = AppUtils2.resizeImageFromFile(getApplicationContext(), fileToResize, maxEdge);

                            // The resized file's path replaces the original entry, so the caller
                            // receives the scaled copy.
                            parcelable = Uri.parse(resizedImage.getAbsolutePath());
                            long sizeInBytesAfter = resizedImage.length();
                            String scaledImage = resizedImage.getAbsolutePath();

                        }

                        images.add(parcelable);
                    } else {
                        DialogUtils.showToast(getApplicationContext(), 1, "Only JPG, PNG and GIF files are allowed.");
                        AppLogger.logError(parcelable.toString() + " is not image file");
                        AppLogger.logError("image file is not selected by user");
                    }
                }

                /* terminate selected items to the limited count */
                if (images.size() > maxDocsLimit) {
                    int count = images.size() - maxDocsLimit;
                    analytics.sendEvent("document_picker", "doc_picker_returned_more", Long.valueOf(count), null);
                    while (images.size() != maxDocsLimit) {
                        images.remove(images.size() - 1);
                    }
                    DialogUtils.showToast(getApplicationContext(), 1, "Allowed to select " + images.size() + " images only");
                }

                /*attach key back to return */
                if (keyToReturn != null) {
                    intent.putExtra("intent.data.extra.data", keyToReturn);
                }

                intent.putParcelableArrayListExtra("intent.data.documentPicker.parcelable", images);
                finishWithResult(intent);
            }

            /**
             * When user takes an photo from Camera app
             * */
            if (requestCode == 290) {
                // The key is attached up front so that every intent this branch returns carries
                // it.
                Intent intent = new Intent();
                if (keyToReturn != null) {
                    intent.putExtra("intent.data.extra.data", keyToReturn);
                }

                ArrayList<Parcelable> images = new ArrayList<>();

                File file = null;
                try {
                    // filePath is null when launchCamera did not set it; new File then throws a
                    // NullPointerException, file stays null, and the branch finishes as cancelled.
                    file = new File(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (file == null) {
                    AppLogger.logError("for some reason file not found, finishing activity");
                    finishWithResult(null);
                    return;
                }

                //Image process when camera app return the file path
                int sizeInKB = Integer.parseInt(String.valueOf(file.length()));

                File resizedImage = null;

                // On a successful resize the original file is deleted and both filePath and the
                // size switch to the resized file; a NullPointerException from the resizer is
                // logged and the original is kept.
                if (isResize) {
                    try {
                        resizedImage = AppUtils2.resizeImageFromFile(getApplicationContext(), file, maxEdge);
                    } catch (NullPointerException e) {
                        AppLogger.logError(e.getMessage());
                        e.printStackTrace();
                    }
                    if (resizedImage != null) {
                        filePath = resizedImage.getAbsolutePath();
                        file.delete();
                        sizeInKB = Integer.parseInt(String.valueOf(resizedImage.length()));
                    }
                }

                // With an empty file the intent carries only the key, so the result is RESULT_OK
                // but the callback receives a null photo.
                if (sizeInKB != 0) {
                    images.add(Uri.parse(filePath));
                    intent.putParcelableArrayListExtra("intent.data.documentPicker.parcelable", images);
                }
                finishWithResult(intent);
            }

            /**
             * When user select one or more then one from Docs
             * */
            if (requestCode == 292) {
                // File picks skip the image check and resizing; only trimming applies, with the
                // same count example as the gallery branch but a toast ending in "files only".
                ArrayList<Parcelable> files = AppUtils.getPickedUris(getApplicationContext(), data);

                if (AppUtils.isEmptyList(files)) {
                    finishWithResult(null);
                    return;
                }
                Intent intent = new Intent();

                /* terminate selected items to the limited count */
                if (files.size() > maxDocsLimit) {
                    int count = files.size() - maxDocsLimit;
                    analytics.sendEvent("document_picker", "doc_picker_returned_more", Long.valueOf(count), null);
                    while (files.size() != maxDocsLimit) {
                        files.remove(files.size() - 1);
                    }
                    DialogUtils.showToast(getApplicationContext(), 1, "Allowed to select " + files.size() + " files only");
                }

                /*attach key back to return */
                if (keyToReturn != null) {
                    intent.putExtra("intent.data.extra.data", keyToReturn);
                }

                intent.putParcelableArrayListExtra("intent.data.documentPicker.parcelable", files);
                finishWithResult(intent);
            }
        } catch (Exception e) {
            // Any exception in the branches, including a failed resize, ends the activity as
            // cancelled through finishWithResult(null).
            AppLogger.logError("Exception while parsing data. Aborting");
            finishWithResult(null);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_picker);
        activity = this;


        // Missing extras fall back to defaults: fileTypeImages true, isResize false, maxEdge 0,
        // maxDocsLimit 1 and extraPlankIcon -1.
        Intent args = getIntent();
        showExtraPlank = args.getBooleanExtra("com.garveza:DocumentPicker:showExtraPlank", false);
        isResize = args.getBooleanExtra("com.garveza:DocumentPicker:isResize", false);
        fileTypeImages = args.getBooleanExtra("com.garveza:DocumentPicker:fileTypeImages", true);
        extraPlankTime = args.getStringExtra("com.garveza:DocumentPicker:extraPlankTime");
        keyToReturn = args.getStringExtra("com.garveza:DocumentPicker:keyToReturn");
        extraPlankIcon = args.getIntExtra("com.garveza:DocumentPicker:extraPlankIcon", -1);
        maxEdge = args.getIntExtra("com.garveza:DocumentPicker:maxEdge", 0);
        maxDocsLimit = args.getIntExtra("com.garveza:DocumentPicker:maxDocsLimit", 1);

        String interfaceKey = args.getStringExtra("com.garveza:DocumentPicker:iCacheKeyForInterface");
        if (interfaceKey != null) {
            // Each cached object is looked up by the key from the intent and cast to the type the
            // activity expects.
            cacheInterface = (AvatarHolder) CacheManager.get(interfaceKey, true);
        }
        if (args.hasExtra("com.garveza:DocumentPicker:docPickedCallback")) {
            docPickedCallback = (PhotoSelectionCallback) CacheManager.get(args.getStringExtra("com.garveza:DocumentPicker:docPickedCallback"), true);
        }

        pickFromOnlyCamera = args.getBooleanExtra("com.garveza:DocumentPicker:pickFromOnlyCamera", false);
        pickFromOnlyGallery = args.getBooleanExtra("com.garveza:DocumentPicker:pickFromOnlyGallery", false);
        pickFromOnlyFile = args.getBooleanExtra("com.garveza:DocumentPicker:pickFromOnlyFile", false);

        analytics = new AnalyticsHelper();

        View docCamera = findViewById(R.id.doc_picker_camera);
        View docGallery = findViewById(R.id.doc_picker_gallery);
        View docFiles = findViewById(R.id.doc_picker_files);
        View extraPlank = findViewById(R.id.extra_plank);

        // The kind number given to each PickerActionClickListener is what tells the buttons apart:
        // camera 0, gallery 1, files 2 and the extra plank 3.
        docCamera.setOnClickListener(new PickerActionClickListener(this, 0));
        docGallery.setOnClickListener(new PickerActionClickListener(this, 1));

        // The files source is offered only when the caller passes fileTypeImages as false;
        // otherwise its button is hidden.
        if (!fileTypeImages) {
            docFiles.setOnClickListener(new PickerActionClickListener(this, 2));
        } else {
            docFiles.setVisibility(View.GONE);
        }

        //perform an automatic click when only one source is requested
        if (pickFromOnlyCamera) {
            // Only the first true flag in the order camera, gallery, file is honoured.
            docCamera.performClick();
        } else if (pickFromOnlyGallery) {
            docGallery.performClick();
        } else if (pickFromOnlyFile) {
            docFiles.performClick();
        }


        /**
         * Extra plank to give some other options to user
         * */
        if (showExtraPlank && cacheInterface != null) {
            TextView time = extraPlank.findViewById(R.id.extra_plank_time);
            ImageView icon = extraPlank.findViewById(R.id.extra_plank_icon);
            time.setText(extraPlankTime);
            icon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), extraPlankIcon));
            extraPlank.setVisibility(View.VISIBLE);
            extraPlank.setOnClickListener(new PickerActionClickListener(this, 3));
        } else {
            extraPlank.setVisibility(View.GONE);
        }


    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // One message built here is used for every denial below.
        String denyMessage = getString(R.string.permission_deny_message, getString(R.string.dot_storage));

        // Code 202 starts a bare capture intent under result code 290, with no output file,
        // whatever the grant results.
        if (requestCode == 200 + 2) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 290);
        }

        /**
         * This permission request will launch Camera
         * */
        if (requestCode == cameraPermissionRequest) {
            // Both denial branches show the same dialog; the SettingsOpenerClickListener kind is 2
            // for camera, 1 for gallery and 0 for files.
            if (AppUtils2.hasPermissions(activity, permissions)) {
                launchCamera();
            } else if (AppUtils2.shouldShowRationaleForAll(activity, permissions)) {
                DialogUtils.showMessageDialog(activity, null, denyMessage, new SettingsOpenerClickListener(this, 2));
            } else {
                DialogUtils.showMessageDialog(activity, null, denyMessage, new SettingsOpenerClickListener(this, 2));
            }
        }

        /**
         * This permission request will launch Gallery
         * */
        if (requestCode == galleryPermissionRequest) {
            if (AppUtils2.hasPermissions(activity, permissions)) {
                openGallery();
            } else if (AppUtils2.shouldShowRationaleForAll(activity, permissions)) {
                DialogUtils.showMessageDialog(activity, null, denyMessage, new SettingsOpenerClickListener(this, 1));
            } else {
                DialogUtils.showMessageDialog(activity, null, denyMessage, new SettingsOpenerClickListener(this, 1));
            }
        }

        /**
         * This permission request will launch Documents
         * */
        if (requestCode == filePermissionRequest) {
            if (AppUtils2.hasPermissions(activity, permissions)) {
                openFilePicker();
            } else if (AppUtils2.shouldShowRationaleForAll(activity, permissions)) {
                DialogUtils.showMessageDialog(activity, null, denyMessage, new SettingsOpenerClickListener(this, 0));
            } else {
                DialogUtils.showMessageDialog(activity, null, denyMessage, new SettingsOpenerClickListener(this, 0));
            }
        }
    }

    /**
     * Accepts any MIME type from local storage and allows multiple picks; the 292 branch then cuts
     * the list to maxDocsLimit. No analytics event is sent here, unlike the camera and gallery
     * sources.
     */
    public final void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 292);
    }

    /**
     * Limits the pick to images; the 291 branch still checks each path and may resize it.
     */
    public final void openGallery() {
        analytics.sendEvent("document_picker", "doc_picker_gallery", null, null);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 291);
    }
}
