/*
 * Drives the still-photo sequence through the activity's shared state field: 0 preview, 1 waiting
 * for the focus lock, 2 waiting for precapture, 3 waiting for precapture to finish, 4 picture
 * taken. A mode 0 instance passes both partial and completed results to processResult. That method
 * advances the state and calls captureStillPicture once focus and exposure allow it. Any other
 * mode acts after a still capture completes: it cancels the focus trigger, restores auto flash
 * where supported and resumes the repeating preview with state back at 0. ControlClickListener
 * starts the sequence by setting state 1.
 */
package camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;

import com.nc.rac.flashstrategy.YbzOcrCameraActivity;

public final class FocusCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final int mode;
    public final YbzOcrCameraActivity activity;

    public FocusCaptureCallback(YbzOcrCameraActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * 处理对焦及测光回调
     *
     * @param partialResult 部分成像结果
     */
    public void processResult(CaptureResult partialResult) {
        // Several results can arrive while the state stays the same, so each one is checked
        // against the current state. State 4 has no case and is ignored until the post-capture
        // callback resets it to 0.
        switch (activity.state) {
            // 预览
            case 0: {
                break;
            }
            // 等待对焦锁定
            case 1: {
                // AF states outside the four listed below, such as an active scan still running,
                // match neither branch and leave state 1 in place for the next result.
                Integer afState = partialResult.get(CaptureResult.CONTROL_AF_STATE);

                // Devices without an AF state report null here; the photo is taken straight away.
                if (afState == null) {
                    Integer aeState = partialResult.get(CaptureResult.CONTROL_AE_STATE);
                    Log.d("Camera2BasicFragment", "process: afState = " + afState + "后前" + aeState);

                    Log.d("Camera2BasicFragment", "STATE_WAITING_LOCK: mState = STATE_WAITING_LOCK;");
                    // 已拍照
                    activity.state = 4;

                    YbzOcrCameraActivity.captureStillPicture(activity);
                } else if (CaptureResult.CONTROL_AF_STATE_INACTIVE == afState
                        || CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN == afState
                        || CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState
                        || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {

                    // With no AE state, or with AE converged while AF is not passively scanning,
                    // the picture is taken at once. Otherwise an exposure precapture is triggered
                    // and state moves to 2. For example, AF FOCUSED_LOCKED with AE SEARCHING goes
                    // to precapture.
                    Integer aeState = partialResult.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState != null && (CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN == afState
                            || aeState != CaptureResult.CONTROL_AE_STATE_CONVERGED)) {
                        try {
                            // This is how to tell the camera to trigger.
                            activity.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
                            // Tell #mCaptureCallback to wait for the precapture sequence to be set.
                            activity.state = 2;
                            // The result of this one-shot request comes back to the same callback,
                            // where state 2 watches for the precapture to begin.
                            activity.captureSession.capture(activity.previewRequestBuilder.build(), activity.captureCallback,
                                    activity.backgroundHandler);
                        } catch (CameraAccessException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // 已拍照
                        activity.state = 4;
                        YbzOcrCameraActivity.captureStillPicture(activity);
                    }

                }
                Log.d("Camera2BasicFragment", "process: afState = " + afState);
                break;
            }
            // 等待预捕获
            case 2: {
                // CONTROL_AE_STATE can be null on some devices
                Integer aeState = partialResult.get(CaptureResult.CONTROL_AE_STATE);
                // PRECAPTURE or FLASH_REQUIRED shows the sequence has begun. A null AE state moves
                // straight to state 3, so devices that don't report it still progress.
                if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE ||
                        aeState == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED) {
                    activity.state = 3;
                }
                break;
            }
            // 等待预捕获结束
            case 3: {
                // CONTROL_AE_STATE can be null on some devices
                Integer aeState = partialResult.get(CaptureResult.CONTROL_AE_STATE);
                // The capture happens once AE has left PRECAPTURE, or at once when no AE state is
                // reported. State 4 is set first, so later results in processResult cannot start a
                // second capture.
                if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                    activity.state = 4;
                    YbzOcrCameraActivity.captureStillPicture(activity);
                }
                break;
            }
        }
    }


    @Override
    public void onCaptureCompleted(CameraCaptureSession session,
                                   CaptureRequest request,
                                   TotalCaptureResult result) {
        // Mode 0 handles preview results; any other mode is the still capture's callback and
        // restores the preview.
        switch (mode) {
            // 这个是实时预览的监听
            case 0:
                processResult(result);
                break;
            //这个是拍摄后的监听，进行重新对焦
            default:
                try {
                    // Reset the auto-focus trigger
                    activity.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                    if (activity.flashSupported) {
                        activity.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    }
                    // A single request carrying the AF cancel releases the focus lock. After that,
                    // the stored previewRequest, built in onConfigured before any trigger was set,
                    // takes over again as the repeating request.
                    activity.captureSession.capture(activity.previewRequestBuilder.build(), activity.captureCallback,
                            activity.backgroundHandler);
                    // After this, the camera will go back to the normal state of preview.
                    activity.state = 0;
                    activity.captureSession.setRepeatingRequest(activity.previewRequest, activity.captureCallback, activity.backgroundHandler);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session,
                                    CaptureRequest request,
                                    CaptureResult partialResult) {
        // Only preview-mode instances inspect partial results; other modes defer to the default
        // handling.
        switch (mode) {
            // 这个是实时预览的监听
            case 0:
                processResult(partialResult);
                break;
            default:
                super.onCaptureProgressed(session, request, partialResult);

        }
    }
}
