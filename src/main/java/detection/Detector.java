package detection;

/**
 * Holds the image whose white rectangle around a symbol is searched from the middle outwards;
 * the first box, 10 pixels wide and high, must fit in the image.
 */
public final class Detector {
    public final bits.BitMatrix image;

    public Detector(bits.BitMatrix image) throws geometry.ReaderException {
        // Smaller images cannot hold the first 10-pixel box, so no symbol is searched.
        if (image.width < 10 || image.height < 10) {
            throw barcode.BarcodeNotFoundException.getInstance();
        }
        this.image = image;
    }
}
