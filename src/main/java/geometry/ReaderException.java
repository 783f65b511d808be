package geometry;

/**
 * A barcode could not be read from the image.
 */
public class ReaderException extends Exception {
}
