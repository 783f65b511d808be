/*
 * Copies each listed tag that the source has onto the target, then writes the target's file.
 */
package exif;

import java.io.IOException;

import exifdata.FileRef;

/**
 * Copies the camera, time, place and orientation tags of one image onto another.
 */
public class ExifCopier {
    public static final String[] TAGS = {"FNumber", "ExposureTime", "ISOSpeedRatings", "GPSAltitude", "GPSAltitudeRef", "FocalLength", "GPSDateStamp", "WhiteBalance", "GPSProcessingMethod", "GPSTimeStamp", "DateTime", "Flash", "GPSLatitude", "GPSLatitudeRef", "GPSLongitude", "GPSLongitudeRef", "Make", "Model", "Orientation"};

    public void copy(FileRef from, FileRef to) throws IOException {
        for (String tag : TAGS) {
            String value = from.exif.getAttribute(tag);
            // A tag missing in the source is skipped, so the target keeps its own value for it.
            if (value != null) {
                to.exif.setAttribute(tag, value);
            }
        }
        // setAttribute only changes the values in memory; this call writes them to the file and
        // can throw IOException.
        to.exif.saveAttributes();
    }
}
