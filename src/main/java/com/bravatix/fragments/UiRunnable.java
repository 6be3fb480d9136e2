/*
 * A Runnable whose work is picked by kind, with arg1 and arg2 taking a different role for each
 * kind. Kind 0 crops a captured camera Image to the business-card frame, caches the bitmap and
 * either fetches the owner's account info or finalizes the scan. Kind 1 shows arg1 as a short
 * toast in the activity in arg2. Kind 2 adjusts a search result list and hands it to a
 * ContactSearchFragment. Any other kind shows a label on a ContactsListFragment2.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Image;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.network.ApiClientManager;
import schedulers.RxSchedulers;
import ui.DialogUtils;
import mainthread.MainThreadScheduler;

import com.bravatix.R;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class UiRunnable implements Runnable
{
    public final int kind;
    public final Object arg1, arg2;

    public UiRunnable(int kind, Object arg1, Object arg2)
    {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public UiRunnable(FragmentActivity activity)
    {
        // Builds kind 1, which shows a "Failed" toast in the given activity.
        kind = 1;
        arg2 = activity;
        arg1 = "Failed";
    }

    @Override
    public final void run()
    {
        Object arg2 = this.arg2;
        Object arg1 = this.arg1;
        switch (kind) {
            case 0: {
                Image image = (Image) arg2;
                // Copies every remaining byte of the first plane only. The finally block closes
                // the image even when the copy fails.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] bytes = null;
                try {
                    bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    image.close();
                }

                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Bytes that don't decode give a null bitmap, and then only the progress dialog is
                // dismissed and the scan button re-enabled.
                if (bitmap != null) {

                    CameraFragment f = (CameraFragment) arg1;

                    // coordinates of the cropped image
                    int xCoord;
                    int yCoord;

                    AppLogger.debug("mTextureView size: " + f.textureView.getWidth() + "X" + f.textureView.getHeight());

                    // current height
                    int tvh = f.textureView.getHeight();

                    // bitmap width
                    int bmpWidth = bitmap.getWidth();

                    // bitmap height
                    int bmpHeight = bitmap.getHeight();

                    boolean shouldRotate = false;
                    // A landscape bitmap, wider than it is tall, is rotated 90 degrees. A square
                    // one is not.
                    if (bitmap.getWidth() > bitmap.getHeight()) { // landscape
                        shouldRotate = true;
                    } else {// portrait
                        shouldRotate = false;
                    }

                    // rotation matrix
                    final Matrix matrix = new Matrix();

                    // ratio of the business card frame to the preview height
                    final float aspectRatio = (float) f.viewfinderView.getBusinessCardHeightDp() / tvh;

                    int widthToCrop = 0;
                    int heightToCrop = 0;

                    // Landscape keeps the full height and crops the width, centered. A 4000x3000
                    // bitmap at 0.25 gives widthToCrop 1000 and xCoord 1500, and after rotation
                    // the result is 3000 wide and 1000 tall.
                    if (shouldRotate) {
                        widthToCrop = (int) (aspectRatio * bmpWidth);
                        AppLogger.debug("widthToCrop: " + widthToCrop);

                        //rotate
                        matrix.postRotate(90);

                        yCoord = 0;
                        xCoord = (int) ((bmpWidth - widthToCrop) / 2.0);
                        heightToCrop = bmpHeight;
                    } else {
                        // Portrait keeps the full width and crops the height, centered. A
                        // 3000x4000 bitmap at 0.25 gives heightToCrop 1000 and yCoord 1500.
                        heightToCrop = (int) (aspectRatio * bmpHeight);
                        AppLogger.debug("heightToCrop: " + heightToCrop);

                        xCoord = 0;
                        widthToCrop = bmpWidth;
                        // centered
                        yCoord = (int) ((bmpHeight - heightToCrop) / 2.0);
                    }

                    // create the centered bitmap
                    Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, xCoord, yCoord, widthToCrop, heightToCrop, matrix, false);

                    String fileId = AppUtils.generateUniqueId();
                    // The cropped bitmap is cached under a new id, and only that id is passed on
                    // to the next steps.
                    CacheManager.getInstance().put(croppedBitmap, fileId);

                    DialogUtils.dismissProgressDialog();

                    AppLogger.debug("fileId: " + fileId);
                    if (fileId != null) {
                        f.mScanButton.setEnabled(true);

                        try {
                            // With no owner response yet, account info is fetched on the
                            // background scheduler and handled on the main thread by a
                            // BusinessCardObserver holding fileId. Otherwise the scan is finalized
                            // straight away.
                            if (f.ownersResponse == null) {
                                Context mActivity = f.mActivity;
                                DialogUtils.showProgress(mActivity, null, mActivity.getString(R.string.waiting_please), false);

                                // subscribe with result from server
                                ApiClientManager.getDefaultInstance().client.getAccountInfo(f.icontactUserIuid)
                                        .subscribeOn(RxSchedulers.background).observeOn(MainThreadScheduler.get())
                                        .subscribe(new BusinessCardObserver(f, fileId));
                            } else {
                                f.startFinalize(fileId);
                            }

                        } catch (Exception e) {

                            AppLogger.error("getAccountInfo: Crash! Reason: " + e.getMessage());
                            AppUtils.reportException(e, null, "Error while processing notification from MQTT.");

                        }

                    } else {
                        DialogUtils.showMessage(f.mActivity, 1, f.getString(R.string.error_generic_root));
                    }
                } else {
                    DialogUtils.dismissProgressDialog();
                    ((CameraFragment) arg1).mScanButton.setEnabled(true);
                }

                break;
            }
            case 1: {
                String string = (String) arg1;
                Activity activity = (Activity) arg2;
                Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                // An empty list gets "" inserted at index 0. A non-empty list loses its first ""
                // entry, so showResults always gets at least one element.
                ArrayList searchResults = (ArrayList) arg2;
                Object input = arg1;
                AppLogger.debug("searchResults.size: " + searchResults.size());
                try {
                    if (searchResults.size() == 0) {
                        searchResults.add(0, "");
                    } else {
                        searchResults.remove("");
                    }
                    ContactSearchFragment f = (ContactSearchFragment) input;
                    f.showResults(searchResults);
                } catch (Exception e) {
                    AppLogger.logError("Error while showing search results, error: " + e.getMessage());
                }
                break;
            }
            default: {
                // A null or empty label leaves the tag info view as it was.
                ContactsListFragment2 f = (ContactsListFragment2) arg1;
                String label = (String) arg2;
                if (!AppUtils.isNullOrEmpty(label)) {
                    String tag = AppLogger.TAG;
                    f.tagInfoView.setVisibility(View.VISIBLE);
                    f.tagLabel.setText(label);
                }
                break;
            }
        }
    }
}
