package camera;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.view.Surface;

import com.nc.rac.flashstrategy.YbzOcrCameraActivity;

import java.util.Arrays;

/**
 * Opens the preview once the device is ready and clears the device on disconnect or error.
 */
public final class DeviceStateCallback extends CameraDevice.StateCallback {
    public final YbzOcrCameraActivity activity;

    public DeviceStateCallback(YbzOcrCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpened(CameraDevice cameraDevice) {
        // This method is called when the camera is opened.  We start camera preview here.
        activity.mCameraOpenCloseLock.release();
        activity.mCameraDevice = cameraDevice;
        try {
            SurfaceTexture surfaceTexture = activity.mTextureView.getSurfaceTexture();
            surfaceTexture.setDefaultBufferSize(activity.mPreviewSize.getWidth(), activity.mPreviewSize.getHeight());
            Surface surface = new Surface(surfaceTexture);
            (activity.mPreviewRequestBuilder = activity.mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW))
                    .addTarget(surface);
            // Both the preview surface and the image reader surface must be in the session, or
            // still captures have no target.
            activity.mCameraDevice.createCaptureSession(Arrays.asList(surface, activity.mImageReader.getSurface()),
                    new SessionStateCallback(activity), null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnected(CameraDevice cameraDevice) {
        activity.mCameraOpenCloseLock.release();
        cameraDevice.close();
        activity.mCameraDevice = null;
    }

    @Override
    public void onError(CameraDevice cameraDevice, int error) {
        // On error the camera is closed and the hosting activity finished, when one is set.
        activity.mCameraOpenCloseLock.release();
        cameraDevice.close();
        activity.mCameraDevice = null;
        if (activity.mActivity != null) {
            activity.mActivity.finish();
        }
    }
}
