package exifdata;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * The Exif data of an image file.
 */
public class FileRef {
    public final ExifInterface exif;

    public FileRef(String path) throws IOException {
        // Reads the file's Exif now; throws IOException if it cannot.
        exif = new ExifInterface(path);
    }
}
