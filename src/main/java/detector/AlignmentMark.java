package detector;

/**
 * The centre of an alignment pattern with the module size it was seen at.
 */
public final class AlignmentMark extends geometry.PointF {
    /**
     * Module size in pixels, compared when merging repeat sightings.
     */
    public final float moduleSize;

    public AlignmentMark(float x, float y, float moduleSize) {
        super(x, y);
        this.moduleSize = moduleSize;
    }
}
