// Stand-in for the Flutter engine's image-reader render target of a platform view: its texture
// entry takes the camera frames.
package io.flutter.plugin.platform;

import android.media.Image;

public class ImageReaderPlatformViewRenderTarget {
    public ImageTextureEntry textureEntry;

    public interface ImageTextureEntry {
        void pushImage(Image image);
    }
}
