package camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import com.nc.rac.flashstrategy.YbzOcrCameraActivity;

import app.fonts.MapSender;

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
        if (activity.cameraDevice == null) {
            return;
        }
        // When the session is ready, we start displaying the preview.
        activity.captureSession = session;
        try {
            // Auto focus should be continuous for camera preview.
            activity.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Flash is automatically enabled when necessary.
            if (activity.flashSupported) {
                activity.previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            }

            // Finally, we start displaying the camera preview.
            activity.previewRequest = activity.previewRequestBuilder.build();
            activity.captureSession.setRepeatingRequest(activity.previewRequest,
                    activity.captureCallback, activity.backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigureFailed(
            CameraCaptureSession session) {
        // Reports the failure on the UI thread, and only while the hosting activity is still set.
        if (null != activity.activity) {
            activity.activity.runOnUiThread(new MapSender(activity, activity.activity, "Failed", 4));
        }
    }
}
