/*
 * Reads only the bounds first, then decodes at the largest power-of-two reduction that stays at
 * least the requested size.
 */
package loader;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Draws an image file into a view, decoded at about the view's size.
 */
public class ImageLoader {
    public void displayImage(String path, ImageView imageView, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // For a 4000x3000 image and a 1000x700 view: 2 fits, then 4 gives 1000x750, and 8 gives
        // 500, which is too small, so the result is 4.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
