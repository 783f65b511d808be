package camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import com.nc.rac.flashstrategy.YbzOcrCameraActivity;

import tasks.MapSender;

/**
 * Starts the repeating preview once the capture session is configured.
 */
public final class SessionStateCallback extends CameraCaptureSession.StateCallback {
    public final YbzOcrCameraActivity activity;

    public SessionStateCallback(YbzOcrCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        // The camera is already closed
        if (activity.mCameraDevice == null) {
            return;
        }
        // When the session is ready, we start displaying the preview.
        activity.mCaptureSession = session;
        try {
            // Auto focus should be continuous for camera preview.
            activity.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Flash is automatically enabled when necessary.
            if (activity.mFlashSupported) {
                activity.mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            }

            // Finally, we start displaying the camera preview.
            activity.mPreviewRequest = activity.mPreviewRequestBuilder.build();
            activity.mCaptureSession.setRepeatingRequest(activity.mPreviewRequest,
                    activity.mCaptureCallback, activity.mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigureFailed(
            CameraCaptureSession session) {
        // Reports the failure on the UI thread, and only while the hosting activity is still set.
        if (null != activity.mActivity) {
            activity.mActivity.runOnUiThread(new MapSender(activity, activity.mActivity, "Failed", 4));
        }
    }
}
