package barcode;

/**
 * Told about each candidate point a search finds.
 */
public interface PointCallback {
    /**
     * This may run many times in one search, once for each candidate point.
     */
    void foundPossiblePoint(geometry.PointF point);
}
