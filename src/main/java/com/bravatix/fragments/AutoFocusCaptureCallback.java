package com.bravatix.fragments;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

/**
 * A {@link CameraCaptureSession.CaptureCallback} that handles events related to auto focus.
 */

public final class AutoFocusCaptureCallback extends CameraCaptureSession.CaptureCallback {

    /**
     * Mode 0 runs the still-capture state machine on every preview result. Any other mode treats a
     * completed capture as the end of a still shot and restores the preview.
     */
    public final int callbackMode;
    public final CameraFragment fragment;
    public AutoFocusCaptureCallback(CameraFragment fragment, int callbackMode) {
        this.callbackMode = callbackMode;
        this.fragment     = fragment;
    }

    /**
     * Moves fragment.captureState on by one step per result. The states used here are 0 preview, 1
     * waiting for focus lock, 2 waiting for precapture to start, 3 waiting for precapture to
     * finish and 4 picture taken. State 4 matches no case, so later results fall through
     * untouched.
     */
    public void processResult(CaptureResult result) {
        Integer afState;
        Integer aeState;
        switch (fragment.captureState) {
            case 0: {
                // We have nothing to do when the camera preview is working normally.
                break;
            }
            case 1: {
                // Waiting for the focus to lock.
                afState = result.get(CaptureResult.CONTROL_AF_STATE);
                // With no AF state reported there is no focus to wait for, so the picture is taken
                // at once.
                if (afState == null) {
                    CameraFragment.captureStillPicture(fragment);
                } else if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
                    // CONTROL_AE_STATE can be null on some devices
                    aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    // Locked focus, found or not, ends the wait. Exposure that is still unsettled
                    // goes through precapture. Converged or unreported exposure captures straight
                    // away.
                    if (aeState != null && aeState != CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        CameraFragment.runPrecaptureSequence(fragment);
                    } else {
                        // State moves to 4 before capturing so the results that follow cannot
                        // start a second capture.
                        fragment.captureState = 4;
                        CameraFragment.captureStillPicture(fragment);
                    }

                } else if (afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
                    // Passive focus is accepted and goes on to exposure metering without waiting
                    // for a lock.
                    CameraFragment.runPrecaptureSequence(fragment);
                } else {
                    // Any other AF state is reported and the state stays 1, so the next result is
                    // checked again.
                    String tag = AppLogger.TAG;
                    AppUtils.reportError(fragment.mIntouchAccountManager,
                            new Throwable("weird unhandelled condition found in CaptureCallback " +
                                    " state : STATE_WAITING_LOCK, afState : " +
                                    afState));
                }
                break;
            }
            case 2: {
                // Waiting for the precapture sequence to start.
                // CONTROL_AE_STATE can be null on some devices
                aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                // Precapture has begun, or AE is not reported, so the following results wait for
                // it to end.
                if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE ||
                        aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED ||
                        aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                    fragment.captureState = 3;
                }
                break;
            }
            case 3: {
                // Waiting for the precapture sequence to finish.
                // CONTROL_AE_STATE can be null on some devices
                aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                // The capture branch sets state 4 so this step runs only once. While AE still
                // reports PRECAPTURE the state stays 3 and a later result is checked again.
                if (aeState != null && aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                    break;
                } else {
                    fragment.captureState = 4;
                    CameraFragment.captureStillPicture(fragment);
                }
                break;
            }
        }
    }

    @Override
    public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult result) {
        // Mode 0 also reacts to partial results, so focus and exposure changes are seen before the
        // frame completes.
        switch (callbackMode) {
            case 0:{
                processResult(result);
                break;
            }
            default:
                super.onCaptureProgressed(session, request, result);
        }
    }

    @Override
    public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
        switch (callbackMode) {
            case 0:{
                processResult(result);
                break;
            }
            default:{
                // The session is already closed, so there is nothing to unlock.
                if (null == fragment.captureSession) {
                    return;
                }
                // Cancelling the AF trigger releases the focus lock. State returns to 0 before the
                // repeating preview restarts, so processResult ignores preview frames.
                try {
                    // After this, the camera will go back to the normal state of preview.
                    fragment.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                            CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                    fragment.captureSession.capture(fragment.previewRequestBuilder.build(), fragment.captureCallback,
                            null);
                    fragment.captureState = 0;
                    fragment.captureSession.setRepeatingRequest(fragment.previewRequest, fragment.captureCallback, null);
                } catch (CameraAccessException e) {
                    // A camera access failure is printed and not rethrown.
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
