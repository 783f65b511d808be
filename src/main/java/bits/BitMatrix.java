/*
 * Stores one boolean per module in arrays indexed [y][x]. set only ever turns a module black, and
 * toString draws the grid with two characters per module.
 */
package bits;

/**
 * A grid of set (black) and unset (white) modules, read as get(x, y).
 */
public final class BitMatrix {
    public final int width;
    public final int height;
    private final boolean[][] rows;

    public BitMatrix(int width, int height) {
        this.width = width;
        this.height = height;
        // Rows come first, so get(x, y) reads rows[y][x]. An x or y outside the size throws
        // ArrayIndexOutOfBoundsException.
        this.rows = new boolean[height][width];
    }

    public boolean get(int x, int y) {
        return rows[y][x];
    }

    public void set(int x, int y) {
        rows[y][x] = true;
    }

    @Override
    public String toString() {
        // The capacity is exact: two characters per module plus one newline per row. For example,
        // 3x2 needs 2*(3*2+1) = 14.
        StringBuilder builder = new StringBuilder(height * (width * 2 + 1));
        for (boolean[] row : rows) {
            for (boolean bit : row) {
                builder.append(bit ? "X " : "  ");
            }
            builder.append('\n');
        }
        return builder.toString();
    }
}
