// Stand-in for the Flutter engine's image-reader render target of a platform view: its texture
// entry a takes the camera frames.
package io.flutter.plugin.platform;

import android.media.Image;

public class b_2 {
    public ImageTextureEntry a;

    public interface ImageTextureEntry {
        void pushImage(Image image);
    }
}
