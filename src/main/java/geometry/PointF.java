package geometry;

/**
 * A point in image pixels.
 */
public class PointF {
    /**
     * Immutable: both coordinates are final.
     */
    public final float x;
    public final float y;

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
