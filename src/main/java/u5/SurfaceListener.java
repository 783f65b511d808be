/*
 * Links the preview TextureView's surface events to the camera screen. The camera opens only when
 * a surface exists, and the preview is refitted whenever the surface size changes.
 */
package u5;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.nc.rac.flashstrategy.YbzOcrCameraActivity;

/**
 * Opens the camera once the preview surface exists and fits the preview when the surface changes size.
 */
public final class SurfaceListener implements TextureView.SurfaceTextureListener {
    public final YbzOcrCameraActivity activity;
    public final int kind;

    public SurfaceListener(YbzOcrCameraActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The surface's own width and height are passed so the camera can be opened against the
        // size the preview actually has.
        activity.openCamera(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        // Only the transform is redone on a size change; the camera is not reopened.
        activity.configureTransform(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning true lets TextureView release the SurfaceTexture itself once this returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
