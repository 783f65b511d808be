package barcode;

/**
 * The binarizer a caller hands in: getBlackMatrix() turns its image into black and white modules.
 */
public interface Binarizer {
    /**
     * This throws instead of returning a matrix when none can be built from the image.
     */
    bits.BitMatrix getBlackMatrix() throws BarcodeNotFoundException;
}
