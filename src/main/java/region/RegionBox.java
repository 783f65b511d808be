package region;

/**
 * The rows a symbol column spans, from minY down to maxY.
 */
public final class RegionBox {
    public final int minY;
    public final int maxY;

    public RegionBox(int minY, int maxY) {
        this.minY = minY;
        this.maxY = maxY;
    }

    /**
     * A copy with the same minY and maxY.
     */
    public RegionBox(RegionBox box) {
        this(box.minY, box.maxY);
    }
}
