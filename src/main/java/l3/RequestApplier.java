package l3;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

/**
 * Changes the preview request, then makes the running session repeat the changed request.
 */
public interface RequestApplier {
    void apply(CaptureRequest.Builder builder);

    default void applyTo(CaptureRequest.Builder builder, CameraCaptureSession session,
                         CameraCaptureSession.CaptureCallback callback, Handler handler) throws CameraAccessException {
        // The builder is changed before build, so the repeating request carries the change.
        apply(builder);
        session.setRepeatingRequest(builder.build(), callback, handler);
    }
}
