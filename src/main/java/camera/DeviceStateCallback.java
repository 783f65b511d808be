/*
 * Reacts to the camera device opening, disconnecting or failing. On open it stores the device and
 * sizes the preview texture to previewSize. It then builds a preview request aimed at that surface
 * and opens a capture session over both the preview surface and the image reader's surface,
 * leaving the start of the preview to SessionStateCallback. Every path first releases
 * cameraOpenCloseLock. Disconnect and error close the device and clear the field, and an error
 * also finishes the host activity when one is present.
 */
package camera;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.view.Surface;

import com.nc.rac.flashstrategy.YbzOcrCameraActivity;

import java.util.Arrays;

public final class DeviceStateCallback extends CameraDevice.StateCallback {
    public final YbzOcrCameraActivity activity;

    public DeviceStateCallback(YbzOcrCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpened(CameraDevice cameraDevice) {
        // This method is called when the camera is opened.  We start camera preview here.
        activity.cameraOpenCloseLock.release();
        activity.cameraDevice = cameraDevice;
        try {
            SurfaceTexture surfaceTexture = activity.textureView.getSurfaceTexture();
            surfaceTexture.setDefaultBufferSize(activity.previewSize.getWidth(), activity.previewSize.getHeight());
            Surface surface = new Surface(surfaceTexture);
            (activity.previewRequestBuilder = activity.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW))
                    .addTarget(surface);
            // The image reader surface has to be part of the session now, so that still captures
            // can target it later.
            activity.cameraDevice.createCaptureSession(Arrays.asList(surface, activity.imageReader.getSurface()),
                    new SessionStateCallback(activity), null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnected(CameraDevice cameraDevice) {
        activity.cameraOpenCloseLock.release();
        cameraDevice.close();
        activity.cameraDevice = null;
    }

    @Override
    public void onError(CameraDevice cameraDevice, int error) {
        activity.cameraOpenCloseLock.release();
        cameraDevice.close();
        activity.cameraDevice = null;
        if (activity.activity != null) {
            activity.activity.finish();
        }
    }
}
