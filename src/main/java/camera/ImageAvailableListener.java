/*
 * Routes each new ImageReader frame according to the kind code. Kind 0 expects the camera activity
 * as target and posts a MapSender, built from the next image and the activity's output file, to
 * the background handler. Any other kind expects an ImageReaderPlatformViewRenderTarget and pushes
 * the newest image to its texture entry.
 */
package camera;

import android.media.Image;
import android.media.ImageReader;
import android.util.Log;

import com.nc.rac.flashstrategy.YbzOcrCameraActivity;

import app.fonts.MapSender;

import io.flutter.plugin.platform.ImageReaderPlatformViewRenderTarget;

public final class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
    public final int kind;
    public final Object target;

    public ImageAvailableListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public void onImageAvailable(ImageReader imageReader) {
        switch (kind) {
            case 0:
                YbzOcrCameraActivity activity = (YbzOcrCameraActivity) target;
                activity.backgroundHandler.post(new MapSender(activity, imageReader.acquireNextImage(),
                        activity.outputFile, 5));
                break;
            default:
                ImageReaderPlatformViewRenderTarget renderTarget = (ImageReaderPlatformViewRenderTarget) target;
                final Image image;
                try {
                    // acquireLatestImage skips older queued frames. It may throw
                    // IllegalStateException, which is only logged, or return null when no image is
                    // ready; in both cases the frame is dropped.
                    image = imageReader.acquireLatestImage();
                } catch (IllegalStateException e) {
                    Log.e("ImageReaderPlatformViewRenderTarget", "onImageAvailable acquireLatestImage failed: " + e.toString());
                    return;
                }

                if (image == null) return;

                renderTarget.textureEntry.pushImage(image);
        }
    }
}
