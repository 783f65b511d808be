package detector;

/**
 * The centre of a finder pattern.
 */
public class PatternPoint extends geometry.PointF {
    /**
     * Coordinates are in image pixels, as for every PointF.
     */
    public PatternPoint(float x, float y) {
        super(x, y);
    }
}
