package util;

import android.app.Activity;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Turns the photo paths that the camera and the picker return into files and Base64 text.
 */
public final class FileUtils {
    public static File toFile(String path, Activity activity) {
        return new File(path);
    }

    /** Returns null when the file can't be read. */
    public static String toBase64(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The whole file is read into memory, and the int cast limits the size to about 2 GB.
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            // NO_WRAP keeps the Base64 on one line with no newlines.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
