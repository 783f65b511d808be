package barcode;

/**
 * No code or pattern was found; one shared instance is thrown.
 */
public final class BarcodeNotFoundException extends geometry.ReaderException {
    /**
     * All throws share this one instance, so nothing specific to a throw can be kept on it.
     */
    private static final BarcodeNotFoundException INSTANCE = new BarcodeNotFoundException();

    public static BarcodeNotFoundException getInstance() {
        return INSTANCE;
    }
}
