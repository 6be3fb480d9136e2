/*
 * Runs a camera2 preview in a texture view and takes one JPEG still when the scan button is
 * tapped. onResume starts a background HandlerThread, then opens the camera at once or leaves that
 * to surfaceTextureListener. openCamera picks the first camera not facing front that has a stream
 * configuration map, sizes a JPEG ImageReader and the view, and opens the device with
 * stateCallback while holding cameraOpenCloseLock. A scan tap runs lockFocus, which sets
 * captureState to 1 and sends an autofocus trigger to captureCallback. onPause closes the session,
 * device and reader, then stops the thread.
 */
package com.bravatix.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bravatix.R;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.bravatix.views.AutoFitTextureView;
import com.eltavik.helperclasses.AccountDataStore;

import app.util.comparators.AreaComparator;
import ui.DialogUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import android.view.Surface;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;

/**
 * The fields are public, and each listener object below is built with this fragment, so these
 * classes share the camera state. runPrecaptureSequence and captureStillPicture are static and act
 * on the fragment passed to them.
 */
@TargetApi(21)
public class CameraFragment extends BusinessCardScanFragment implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    public AutoFitTextureView textureView;
    /**
     * Closed and nulled by closeCamera. lockFocus checks it for null, but runPrecaptureSequence
     * and captureStillPicture call it directly, so it must be set before they run.
     */
    public CameraCaptureSession captureSession;
    /**
     * captureStillPicture returns without doing anything while this is null; closeCamera closes it
     * and sets it back to null.
     */
    public CameraDevice cameraDevice;
    /**
     * Set only when openCamera finds a usable camera, and passed to CameraManager.openCamera at
     * the end of that method.
     */
    public String cameraId;
    public FrameLayout previewContainer;
    public CaptureRequest previewRequest;
    public CaptureRequest.Builder previewRequestBuilder;
    /**
     * Stays null until openCamera copies selectedSize into it; until then configureTransform
     * returns without changing the view.
     */
    public Size previewSize;
    public Size selectedSize;
    /**
     * Sensor mounting angle in degrees from SENSOR_ORIENTATION; it feeds the JPEG orientation sum
     * in captureStillPicture.
     */
    public int sensorOrientation;
    public static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    /**
     * Created by openCamera at selectedSize in JPEG format; its surface is the only target of the
     * still capture request.
     */
    public ImageReader imageReader;
    /**
     * Single permit shared by openCamera and closeCamera, so closing cannot run while an open
     * holds the permit.
     */
    public final Semaphore cameraOpenCloseLock = new Semaphore(1);
    /**
     * Starts at 0; lockFocus sets it to 1 and runPrecaptureSequence sets it to 2 before each sends
     * its request to captureCallback.
     */
    public int captureState = 0;
    /**
     * Registered on the texture view by onResume only when the surface is not yet available.
     */
    public final CameraTextureListener surfaceTextureListener = new CameraTextureListener(this);
    /**
     * Created and started in every onResume, then quit and joined in onPause.
     */
    public HandlerThread backgroundThread;
    /**
     * Bound to the main looper, so showToast can be called from any thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final CameraStateCallback stateCallback = new CameraStateCallback(this);
    public final ImageReaderListener imageListener = new ImageReaderListener(this);
    /**
     * The repeating-phase callback is built with 0; captureStillPicture builds a separate one with
     * 1 for the still shot.
     */
    public final AutoFocusCaptureCallback captureCallback = new AutoFocusCaptureCallback(this, 0);

    // display rotation -> JPEG orientation
    static {
        // Keys are Surface.ROTATION_* values 0 to 3. For example, ROTATION_90 (1) gives 0 and
        // ROTATION_270 (3) gives 180.
        ORIENTATIONS.append(0, 90);
        ORIENTATIONS.append(1, 0);
        ORIENTATIONS.append(2, 270);
        ORIENTATIONS.append(3, 180);
    }

    /**
     * Fits the preview buffer into a texture view of viewWidth by viewHeight for the current display
     * rotation. The buffer rect swaps previewSize's sides so it lines up with the view once
     * rotated.
     */
    public final void configureTransform(int viewWidth, int viewHeight) {
        Activity activity = getActivity();
        // Nothing is applied before onViewCreated has set the view or openCamera has chosen a
        // size, for example when no camera was selected.
        if (this.textureView == null || this.previewSize == null || activity == null) {
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF rectF = new RectF(0.0f, 0.0f, viewWidth, viewHeight);
        RectF rectF2 = new RectF(0.0f, 0.0f, this.previewSize.getHeight(), this.previewSize.getWidth());
        float fCenterX = rectF.centerX();
        float fCenterY = rectF.centerY();
        // Landscape rotations map the view onto the centred buffer rect. The buffer is then scaled
        // to cover the view, cropping rather than letterboxing. Finally it turns -90 degrees for
        // ROTATION_90 and +90 for ROTATION_270.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            rectF2.offset(fCenterX - rectF2.centerX(), fCenterY - rectF2.centerY());
            matrix.setRectToRect(rectF, rectF2, Matrix.ScaleToFit.FILL);
            // Example: a 2000x1000 view with a 1280x720 preview gives max(1000/720 = 1.389,
            // 2000/1280 = 1.5625) = 1.5625.
            float fMax = Math.max((float) viewHeight / this.previewSize.getHeight(), (float) viewWidth / this.previewSize.getWidth());
            matrix.postScale(fMax, fMax, fCenterX, fCenterY);
            // (1 - 2) * 90 = -90 for ROTATION_90 and (3 - 2) * 90 = 90 for ROTATION_270.
            matrix.postRotate((rotation - 2) * 90, fCenterX, fCenterY);
        } else if (Surface.ROTATION_180 == rotation) {
            // ROTATION_180 only needs a 180-degree turn, and ROTATION_0 keeps the identity matrix.
            matrix.postRotate(180.0f, fCenterX, fCenterY);
        }
        // The matrix is set on every call, so ROTATION_0 resets any earlier transform to identity.
        this.textureView.setTransform(matrix);
    }

    /**
     * When portrait is true each size's width is tested, otherwise its height. Of several in-range sizes
     * the later one in list order wins. Example: with portrait false, from [640x480, 1280x720, 1920x1080]
     * this returns 1920x1080.
     */
    public static Size chooseOptimalSize(List<Size> list, boolean portrait) {
        // Stays null for an empty list; it is returned as null when neither loop matches.
        Size size = null;
        boolean found = false;
        // last size whose relevant side lies in (700, 1200]
        for (Size size2 : list) {
            int height = portrait ? size2.getWidth() : size2.getHeight();
            if (height > 700) {
                float f = height;
                if (f <= 1200.0f) {
                    size = size2;
                    found = true;
                }
            }
        }
        if (found) {
            return size;
        }
        // otherwise the first size wider than 1200
        for (Size size3 : list) {
            // This fallback tests width whatever portrait is.
            if (size3.getWidth() > 1200) {
                return size3;
            }
        }
        // Reached only when the first loop matched nothing, so this returns null. For example,
        // [640x480, 800x600] with portrait false has no height above 700 and no width above 1200.
        // openCamera then throws a NullPointerException on selectedSize and shows its error
        // dialog.
        return size;
    }

    /**
     * Holds the lock while it closes the session, then the device, then the reader, nulling each
     * one. Any exception is logged and reported through AppUtils.logException, and the permit is
     * released in finally.
     */
    private void closeCamera() {
        AppLogger.info("Closing camera");
        try {
            this.cameraOpenCloseLock.acquire();
            if (this.captureSession != null) {
                this.captureSession.close();
                this.captureSession = null;
            }
            if (this.cameraDevice != null) {
                this.cameraDevice.close();
                this.cameraDevice = null;
            }
            if (this.imageReader != null) {
                this.imageReader.close();
                this.imageReader = null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            AppLogger.error("closeCamera: Crash! Reason: " + e2.getMessage());
            AppUtils.logException(this.mIntouchAccountManager, e2);
        } finally {
            this.cameraOpenCloseLock.release();
        }
    }

    /**
     * Sets CONTROL_AE_PRECAPTURE_TRIGGER to 1 (START) on the shared preview builder and marks
     * captureState 2. It then sends one capture to captureCallback; a CameraAccessException is
     * only printed.
     */
    public static void runPrecaptureSequence(CameraFragment fragment) {
        try {
            fragment.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, 1);
            fragment.captureState = 2;
            fragment.captureSession.capture(fragment.previewRequestBuilder.build(), fragment.captureCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a FragmentActionTask built with message and 1 to the main looper; any exception from
     * posting is ignored.
     */
    public final void showToast(String message) {
        try {
            this.mainHandler.post(new FragmentActionTask(message, 1));
        } catch (Exception unused) {
        }
    }

    /**
     * Needs the fragment's activity and camera device, and returns silently if either is null.
     * imageReader and captureSession must also be set.
     */
    public static void captureStillPicture(CameraFragment fragment) {
        try {
            if (fragment.mActivity == null || fragment.cameraDevice == null) {
                return;
            }
            // Template 2 is CameraDevice.TEMPLATE_STILL_CAPTURE.
            CaptureRequest.Builder builderCreateCaptureRequest = fragment.cameraDevice.createCaptureRequest(2);
            builderCreateCaptureRequest.addTarget(fragment.imageReader.getSurface());
            // AF mode 4 is CONTROL_AF_MODE_CONTINUOUS_PICTURE.
            builderCreateCaptureRequest.set(CaptureRequest.CONTROL_AF_MODE, 4);
            // Example: display rotation 0 maps to 90; with sensor orientation 90 the sum is (90 +
            // 90 + 270) % 360 = 90 degrees.
            builderCreateCaptureRequest.set(CaptureRequest.JPEG_ORIENTATION, Integer.valueOf((ORIENTATIONS.get(fragment.mActivity.getWindowManager().getDefaultDisplay().getRotation()) + fragment.sensorOrientation + 270) % 360));
            AutoFocusCaptureCallback stillCaptureCallback = new AutoFocusCaptureCallback(fragment, 1);
            // The repeating preview request is stopped before the single still request is queued
            // with its own callback.
            fragment.captureSession.stopRepeating();
            fragment.captureSession.capture(builderCreateCaptureRequest.build(), stillCaptureCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets CONTROL_AF_TRIGGER to 1 (START) on the shared builder and marks captureState 1 even
     * when there is no session. In that case no request is sent. Access, state and argument
     * exceptions are printed and swallowed.
     */
    public final void lockFocus() {
        try {
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, 1);
            this.captureState = 1;
            CameraCaptureSession cameraCaptureSession = this.captureSession;
            if (cameraCaptureSession != null) {
                cameraCaptureSession.capture(this.previewRequestBuilder.build(), this.captureCallback, null);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // "mounted" is Environment.MEDIA_MOUNTED. When storage is unavailable the tap only shows a
        // toast and the button stays enabled.
        if (view.getId() == R.id.button_scan) {
            String state = Environment.getExternalStorageState();
            Context context = this.mActivity;
            if (!state.equals("mounted")) {
                DialogUtils.showToast(context, 1, getString(R.string.ppp_scanning_failed_storage_is_unavailable));
                return;
            }
            // The button is disabled before focusing starts, so a second tap cannot begin another
            // capture.
            this.mScanButton.setEnabled(false);
            AppLogger.info("PD show");
            DialogUtils.showProgressDialog(this.mActivity, null, getString(R.string.ppp_progress_registering_please_wait), true);
            lockFocus();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.current_camera_layout, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onPause() {
        // The camera is closed before its background thread is stopped.
        closeCamera();
        AppLogger.info("Stopping BG thread");
        // quitSafely lets messages already queued run before the looper ends, and join waits for
        // that. If join is interrupted, backgroundThread keeps its reference.
        this.backgroundThread.quitSafely();
        try {
            this.backgroundThread.join();
            this.backgroundThread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override // androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Only request code 193 is handled here; any other code is ignored.
        if (i != 193) {
            return;
        }
        // An alert is shown when AppUtils2.allGranted reports false for the result codes.
        if (!AppUtils2.allGranted(iArr)) {
            DialogUtils.showAlertDialog(this.mActivity, null, getString(R.string.oops_permission_not_granted, getString(R.string.app_name)), null);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // A fresh background thread is started on each resume, before the camera is opened.
        HandlerThread handlerThread = new HandlerThread("CameraBackground");
        this.backgroundThread = handlerThread;
        handlerThread.start();
        // If the surface already exists, the camera opens now at the view's current size;
        // otherwise surfaceTextureListener is registered to handle it when the surface arrives.
        if (this.textureView.isAvailable()) {
            AppLogger.info("onResume existing texture view size: " + this.textureView.getWidth() + "X" + this.textureView.getHeight());
            openCamera(this.textureView.getWidth(), this.textureView.getHeight());
        } else {
            this.textureView.setSurfaceTextureListener(this.surfaceTextureListener);
        }
        String tag = AppLogger.TAG;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.textureView = (AutoFitTextureView) view.findViewById(R.id.current_camera_texture_view);
        this.previewContainer = (FrameLayout) view.findViewById(R.id.current_camera_preview_frame);
        FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.camera_auto_button);
        // The auto button is shown and wired only for developer accounts and is hidden for
        // everyone else.
        if (AccountDataStore.instance.isDeveloper()) {
            floatingActionButton.setVisibility(View.VISIBLE);
            floatingActionButton.setOnClickListener(new ButtonClickListener(this, 3));
        } else {
            floatingActionButton.setVisibility(View.GONE);
        }
    }

    @Override // com.bravatix.fragments.BusinessCardScanFragment
    public final void initSecondaryButton() {
        this.mSecondaryButton.setOnClickListener(new MultiActionClickListener(this, 0));
    }

    @Override // com.bravatix.fragments.BusinessCardScanFragment
    public final void initScanButton() {
        // The scan button routes to this fragment's onClick.
        this.mScanButton.setOnClickListener(this);
    }

    /**
     * Without the CAMERA permission this asks the parent fragment instead. It shows a rationale
     * dialog when the parent should show one, requests the permission with code 1 otherwise, or
     * shows a toast when there is no parent. It then returns without opening.
     */
    public final void openCamera(int viewWidth, int viewHeight) {
        CameraCharacteristics cameraCharacteristics;
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                if (parentFragment.shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
                    new CameraPermissionDialog().show(getChildFragmentManager(), "dialog");
                } else {
                    parentFragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
                }
            } else {
                Context context = this.mActivity;
                DialogUtils.showToast(context, 1, context.getResources().getString(R.string.error_mandatory_permission));
            }
            return;
        }
        Activity activity = getActivity();
        CameraManager cameraManager = (CameraManager) activity.getSystemService("camera");
        try {
            // Cameras are tried in id order. Front-facing ones and any without a stream
            // configuration map are passed over, and the loop breaks at the first one accepted.
            for (String cameraId : cameraManager.getCameraIdList()) {
                cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer lensFacing = (Integer) cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                // Front-facing cameras are skipped, and a camera with no facing value is
                // accepted.
                if (lensFacing == null || lensFacing.intValue() != CameraCharacteristics.LENS_FACING_FRONT) {
                    StreamConfigurationMap streamConfigurationMap = (StreamConfigurationMap) cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (streamConfigurationMap != null) {
                        // The largest size is the maximum under AreaComparator(23), and only its
                        // orientation is used afterwards.
                        Size size = (Size) Collections.max(Arrays.asList(streamConfigurationMap.getOutputSizes(SurfaceTexture.class)), new AreaComparator(23));
                        AppLogger.info("Largest available resolution : " + size.getWidth() + "X" + size.getHeight());
                        // Only the largest size's orientation is kept: portrait or square, or
                        // landscape.
                        boolean portrait = size.getWidth() <= size.getHeight();
                        List<Size> listAsList = Arrays.asList(streamConfigurationMap.getOutputSizes(SurfaceTexture.class));
                        // After the reversal, the later-wins rule below and in chooseOptimalSize
                        // picks the size that comes earliest in the order getOutputSizes returned.
                        Collections.reverse(listAsList);
                        Objects.toString(listAsList);
                        // last size with both sides in (700, 1950] and aspect ratio in [1.3, 1.8]
                        Size size2 = null;
                        // Example: 1920x1080 gives 1.778 and 1600x1200 gives 1.333, so both
                        // qualify. 2560x1440 is too wide and 640x480 too small.
                        for (Size size3 : listAsList) {
                            float width = size3.getWidth();
                            float height = size3.getHeight();
                            float f = width / height;
                            if (width > 700.0f && width <= 1950.0f && height > 700.0f && height <= 1950.0f) {
                                double d = f;
                                if (d >= 1.3d && d <= 1.8d) {
                                    size2 = size3;
                                }
                            }
                        }
                        Objects.toString(size2);
                        String tag = AppLogger.TAG;
                        if (size2 == null) {
                            // If this fallback also returns null, the next selectedSize call
                            // throws a NullPointerException, which leads to the error dialog in
                            // the catch below.
                            size2 = chooseOptimalSize(listAsList, portrait);
                        }
                        this.selectedSize = size2;
                        AppLogger.info("Selected preview size: " + this.selectedSize.getWidth() + "X" + this.selectedSize.getHeight());
                        // With maxImages 1, only one captured image can be held at a time.
                        this.imageReader = ImageReader.newInstance(this.selectedSize.getWidth(), this.selectedSize.getHeight(), ImageFormat.JPEG, 1);
                        // With a null handler, the listener runs on the looper of the thread
                        // calling this method.
                        this.imageReader.setOnImageAvailableListener(this.imageListener, null);
                        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                        // A missing SENSOR_ORIENTATION value throws a NullPointerException while
                        // unboxing, which also ends in the error dialog.
                        this.sensorOrientation = ((Integer) cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)).intValue();
                        AppLogger.info("displayRotation : " + rotation + " mSensorOrientation : " + this.sensorOrientation);
                        // whether sensor and display orientation differ by 90 degrees
                        boolean swappedDimensions = false;
                        // Examples: rotation 0 with sensor 90 swaps, and rotation 90 with sensor
                        // 90 does not. A rotation outside 0 to 3 is logged and left unswapped.
                        if (rotation != Surface.ROTATION_0) {
                            if (rotation == Surface.ROTATION_180) {
                                if (this.sensorOrientation == 90 || this.sensorOrientation == 270) {
                                    swappedDimensions = true;
                                }
                            } else if (rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_270) {
                                Log.e("com.bravatix.fragments.z", "Display rotation is invalid: " + rotation);
                            } else {
                                if (this.sensorOrientation == 0 || this.sensorOrientation == 180) {
                                    swappedDimensions = true;
                                }
                            }
                        } else if (this.sensorOrientation == 90 || this.sensorOrientation == 270) {
                            swappedDimensions = true;
                        }
                        Point point = new Point();
                        activity.getWindowManager().getDefaultDisplay().getSize(point);
                        AppLogger.info("swappedDimensions: " + swappedDimensions + " mSensorOrientation: " + this.sensorOrientation);
                        if (swappedDimensions) {
                            this.previewContainer.getHeight();
                            this.previewContainer.getWidth();
                        } else {
                            this.previewContainer.getWidth();
                            this.previewContainer.getHeight();
                        }
                        // The preview stream uses the same size as the JPEG reader.
                        this.previewSize = this.selectedSize;
                        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape the
                        // view keeps the size's width:height ratio; in portrait the ratio is
                        // swapped, so 1920x1080 becomes 1080:1920. The ratio fields are written
                        // directly, and requestLayout re-measures the view.
                        if (getResources().getConfiguration().orientation == 2) {
                            AutoFitTextureView view = this.textureView;
                            int width = this.selectedSize.getWidth();
                            int height = this.selectedSize.getHeight();
                            if (width < 0 || height < 0) {
                                throw new IllegalArgumentException("Size cannot be negative.");
                            }
                            view.ratioWidth = width;
                            view.ratioHeight = height;
                            view.requestLayout();
                        } else {
                            AutoFitTextureView view = this.textureView;
                            int height = this.selectedSize.getHeight();
                            int width = this.selectedSize.getWidth();
                            if (height < 0 || width < 0) {
                                throw new IllegalArgumentException("Size cannot be negative.");
                            }
                            view.ratioWidth = height;
                            view.ratioHeight = width;
                            view.requestLayout();
                        }
                        // cameraId is only assigned after sizing succeeds; if no camera qualifies
                        // it keeps its earlier value.
                        this.cameraId = cameraId;
                        break;
                    }
                }
            }
        } catch (CameraAccessException e) {
            // An access failure is only printed, and the method still goes on to the transform and
            // open steps.
            e.printStackTrace();
        } catch (NullPointerException unused) {
            // The message travels in the "message" argument that CameraErrorDialog reads back.
            String string = getString(R.string.error_camera);
            CameraErrorDialog cameraErrorDialog = new CameraErrorDialog();
            Bundle bundle = new Bundle();
            bundle.putString("message", string);
            cameraErrorDialog.setArguments(bundle);
            cameraErrorDialog.show(getChildFragmentManager(), "dialog");
        }
        // This runs whether or not selection succeeded; configureTransform returns early while
        // previewSize is null.
        configureTransform(viewWidth, viewHeight);
        CameraManager cameraManager2 = (CameraManager) this.mActivity.getSystemService("camera");
        try {
            // Waits at most 2500 ms for the single permit. A timeout becomes a RuntimeException
            // that the outer catch logs and reports.
            if (!this.cameraOpenCloseLock.tryAcquire(2500L, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            try {
                cameraManager2.openCamera(this.cameraId, this.stateCallback, null);
            } catch (Exception e3) {
                // The permit is given back only when the open call throws, and the exception is
                // rethrown so the outer catch logs it. When the call succeeds, the permit is still
                // held after this method returns.
                this.cameraOpenCloseLock.release();
                throw e3;
            }
        } catch (Exception e2) {
            AppLogger.logError("openCamera: Crash! Reason: " + e2.getMessage());
            AppUtils.logException(this.mIntouchAccountManager, e2);
        }
    }

    /**
     * Rationale dialog shown by openCamera under this fragment's child manager. OK goes to
     * CameraPermissionClickListener with this dialog, and Cancel goes to
     * FinishActivityClickListener with the dialog's parent fragment.
     */
    public static class CameraPermissionDialog extends DialogFragment {
        @Override // androidx.fragment.app.DialogFragment
        public final Dialog onCreateDialog(Bundle bundle) {
            Fragment parentFragment = getParentFragment();
            return new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle).setMessage(getString(R.string.ppp_error_oops_we_need_name_permission_to_do_that, getString(R.string.app_name))).setPositiveButton(android.R.string.ok, new CameraPermissionClickListener(this)).setNegativeButton(android.R.string.cancel, new FinishActivityClickListener(parentFragment)).create();
        }
    }

    /**
     * Needs arguments carrying "message", as openCamera supplies; its single OK button goes to
     * FinishActivityListener with the host activity.
     */
    public static class CameraErrorDialog extends DialogFragment {
        @Override // androidx.fragment.app.DialogFragment
        public final Dialog onCreateDialog(Bundle bundle) {
            FragmentActivity activity = getActivity();
            return new AlertDialog.Builder(activity, R.style.AlertDialogStyle).setMessage(getArguments().getString("message")).setPositiveButton(android.R.string.ok, new FinishActivityListener(activity)).create();
        }
    }
}
