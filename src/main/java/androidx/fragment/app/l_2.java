package androidx.fragment.app;

/**
 * The binarizer a caller hands in: c() turns its image into black and white modules.
 */
public interface l_2 {
    bits.BitMatrix c() throws barcode.BarcodeNotFoundException;
}
