package detector;

import java.util.ArrayList;

import bits.BitMatrix;

/**
 * Scans a window of the image for the alignment square: a dark module between light runs, each
 * about moduleSize long across and down.
 */
public final class AlignmentFinder {
    public final BitMatrix image;
    public final int startX;
    public final int startY;
    public final int width;
    public final int height;
    public final ArrayList possibleCenters = new ArrayList();
    private final float moduleSize;
    private final barcode.PointCallback callback;

    public AlignmentFinder(BitMatrix image, int startX, int startY, int width, int height, float moduleSize, barcode.PointCallback callback) {
        this.image = image;
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
        this.callback = callback;
    }

    /**
     * True when each of the light, dark, light runs is within half a module of moduleSize.
     */
    public boolean foundPatternCross(int[] counts) {
        for (int count : counts) {
            // With moduleSize 4 each run must be 3 to 5 pixels; 2 or 6 fails.
            if (Math.abs(moduleSize - count) >= moduleSize / 2.0F) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks a run found on row, ending at endX, down the column of its centre. A centre seen
     * before is confirmed and returned, averaged with this sighting; a new one is kept and
     * reported to the callback, and null is returned.
     */
    public AlignmentMark handlePossibleCenter(int row, int endX, int[] counts) {
        int total = counts[0] + counts[1] + counts[2];
        // Middle of the dark run: end 20 with counts {4,4,4} gives 14.
        float centerX = centerFromEnd(counts, endX);
        // Column runs may reach twice the dark run's length; the centre x is truncated to a pixel.
        float centerY = crossCheckVertical(row, (int) centerX, 2 * counts[1], total);
        if (Float.isNaN(centerY)) {
            return null;
        }
        float size = total / 3.0F;
        for (Object item : possibleCenters) {
            AlignmentMark mark = (AlignmentMark) item;
            // Same pattern when both axes lie within one module and the sizes differ by at most
            // max(1, old size).
            if (Math.abs(centerY - mark.y) <= size && Math.abs(centerX - mark.x) <= size
                    && Math.abs(size - mark.moduleSize) <= Math.max(1.0F, mark.moduleSize)) {
                // The merged mark is only returned; possibleCenters keeps the earlier sighting.
                return new AlignmentMark((mark.x + centerX) / 2.0F, (mark.y + centerY) / 2.0F, (mark.moduleSize + size) / 2.0F);
            }
        }
        AlignmentMark mark = new AlignmentMark(centerX, centerY, size);
        possibleCenters.add(mark);
        // Only new candidates are reported, and only when a callback was given.
        if (callback != null) {
            callback.foundPossiblePoint(mark);
        }
        return null;
    }

    private static float centerFromEnd(int[] counts, int end) {
        return end - counts[2] - counts[1] / 2.0F;
    }

    // Counts the light, dark, light runs through (x, row) down the column; NaN unless they match.
    private float crossCheckVertical(int row, int x, int maxCount, int total) {
        int[] counts = new int[3];
        int y = row;
        while (y >= 0 && image.get(x, y) && counts[1] <= maxCount) {
            counts[1]++;
            y--;
        }
        // Hitting the top edge inside the dark run, or an over-long run, rejects.
        if (y < 0 || counts[1] > maxCount) {
            return Float.NaN;
        }
        while (y >= 0 && !image.get(x, y) && counts[0] <= maxCount) {
            counts[0]++;
            y--;
        }
        if (counts[0] > maxCount) {
            return Float.NaN;
        }
        y = row + 1;
        while (y < image.height && image.get(x, y) && counts[1] <= maxCount) {
            counts[1]++;
            y++;
        }
        // Likewise at the bottom edge.
        if (y == image.height || counts[1] > maxCount) {
            return Float.NaN;
        }
        while (y < image.height && !image.get(x, y) && counts[2] <= maxCount) {
            counts[2]++;
            y++;
        }
        // The vertical total must be within 40% of the horizontal one: for 12, totals 8 to 16
        // pass.
        if (counts[2] > maxCount || 5 * Math.abs(counts[0] + counts[1] + counts[2] - total) >= 2 * total) {
            return Float.NaN;
        }
        return foundPatternCross(counts) ? centerFromEnd(counts, y) : Float.NaN;
    }
}
