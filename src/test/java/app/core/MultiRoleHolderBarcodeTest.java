/*
 * Tests MultiRoleHolder in its barcode roles: polynomials over a Galois field, alignment-pattern
 * search, module size from finder patterns, a codeword column of slots, and a binary bitmap that
 * builds its matrix lazily. The helpers draw square patterns into a BitMatrix, so each case has
 * known centres and module sizes.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import barcode.BarcodeNotFoundException;
import barcode.Binarizer;
import bits.BitMatrix;
import detector.AlignmentMark;
import detector.PatternPoint;
import galois.GaloisField;
import geometry.PointF;
import pdf.CodewordEntry;
import region.RegionBox;

import java.util.ArrayList;

import org.junit.Test;

public class MultiRoleHolderBarcodeTest {

    /**
     * Sets a size-by-size block of pixels whose top-left corner is (x0, y0).
     */
    private static void fill(BitMatrix m, int x0, int y0, int size) {
        for (int y = y0; y < y0 + size; y++) {
            for (int x = x0; x < x0 + size; x++) {
                m.set(x, y);
            }
        }
    }

    // Draws a square pattern of (2 * half + 1) modules centred on (cx, cy); ring `light` is left unset.
    private static void drawPattern(BitMatrix m, int cx, int cy, int module, int half, int light) {
        for (int j = -half; j <= half; j++) {
            for (int i = -half; i <= half; i++) {
                if (Math.max(Math.abs(i), Math.abs(j)) != light) {
                    // Each block is shifted back by (module - 1) / 2 so the centre module covers
                    // (cx, cy); for module 3 the centre block spans pixels 29 to 31, whose middle
                    // in pixel coordinates is 30.5.
                    fill(m, cx + module * i - (module - 1) / 2, cy + module * j - (module - 1) / 2, module);
                }
            }
        }
    }

    /**
     * Coefficients are stored highest degree first, with the constant term last: evaluateAt(0) of
     * {1, 2, 3} gives 3.
     */
    private static int[] coefficients(MultiRoleHolder poly) {
        return (int[]) poly.secondary;
    }

    @Test
    public void binaryFieldPolynomials() {
        GaloisField field = GaloisField.defaultField;
        MultiRoleHolder p = new MultiRoleHolder(field, new int[]{0, 0, 3, 1});
        // Leading zero coefficients are stripped, and an all-zero input keeps a single 0.
        assertArrayEquals(new int[]{3, 1}, coefficients(p));
        assertArrayEquals(new int[]{0}, coefficients(new MultiRoleHolder(field, new int[]{0, 0})));

        MultiRoleHolder q = new MultiRoleHolder(field, new int[]{1, 2, 3});
        // Addition is XOR with the shorter array aligned at the constant end: {1, 2, 3} plus {3,
        // 1} gives {1, 2^3, 3^1}.
        assertArrayEquals(new int[]{1, 2 ^ 3, 3 ^ 1}, coefficients(q.addPolynomial(p)));
        // Equal leading terms cancel, so {5, 1} plus {5, 2} leaves {3} after stripping.
        assertArrayEquals(new int[]{3}, coefficients(new MultiRoleHolder(field, new int[]{5, 1}).addPolynomial(new MultiRoleHolder(field, new int[]{5, 2}))));
        // Adding to zero returns the other polynomial itself.
        assertSame(p, field.zero.addPolynomial(p));

        // Multiplying 0x80 by 2 overflows eight bits and is reduced within the field to 0x1D,
        // while 1 times 2 stays 2.
        assertArrayEquals(new int[]{0x1D, 2}, coefficients(new MultiRoleHolder(field, new int[]{0x80, 1}).multiplyByScalar(2)));
        assertSame(field.zero, p.multiplyByScalar(0));
        // Scalar 0 gives the field's shared zero, and scalar 1 gives back the same instance.
        assertSame(p, p.multiplyByScalar(1));

        assertEquals(3, q.evaluateAt(0));
        // At 1 every power of x is 1, so the value is the XOR of all coefficients.
        assertEquals(1 ^ 2 ^ 3, q.evaluateAt(1));
        assertEquals(0x1D ^ 1, new MultiRoleHolder(field, new int[]{0x80, 1}).evaluateAt(2));

        assertEquals("x^2 + a", new MultiRoleHolder(field, new int[]{1, 0, 2}).toString());
        // A coefficient of 1 is left out before x, and other coefficients are written as powers of
        // a taken from the field: 2 as a, 3 as a^25.
        assertEquals("a^25x + 1", p.toString());
        assertEquals("0", field.zero.toString());

        MultiRoleHolder other = new MultiRoleHolder(new GaloisField(0x11D, 256), new int[]{1, 1});
        // Polynomials over a separately built field cannot be added, and an empty coefficient
        // array is refused.
        assertThrows(IllegalArgumentException.class, () -> other.addPolynomial(p));
        assertThrows(IllegalArgumentException.class, () -> new MultiRoleHolder(field, new int[0]));
    }

    @Test
    public void alignmentPatternNearEstimateIsConfirmed() throws Exception {
        BitMatrix image = new BitMatrix(60, 60);
        // Draws a 5-by-5-module pattern of 3-pixel modules centred on (30, 30), with a dark
        // centre, a light first ring and a dark outer ring; the search starts from the estimate
        // (31, 29), one pixel off.
        drawPattern(image, 30, 30, 3, 2, 1);
        AlignmentMark mark = new MultiRoleHolder(image).findAlignmentPattern(3.0F, 4.0F, 31, 29);
        assertEquals(30.5F, mark.x, 0.01F);
        assertEquals(30.5F, mark.y, 0.01F);
    }

    @Test
    public void alignmentPatternSeenOnceFallsBackToFirstCentre() throws Exception {
        BitMatrix image = new BitMatrix(60, 60);
        drawPattern(image, 30, 30, 1, 2, 1);
        ArrayList<PointF> told = new ArrayList<>();
        barcode.PointCallback callback = told::add;
        // With 1-pixel modules the pattern is met only once, yet the search still returns that
        // first centre and reports it once to the point callback.
        AlignmentMark mark = new MultiRoleHolder(image, callback, 18).findAlignmentPattern(1.0F, 10.0F, 30, 30);
        assertEquals(30.5F, mark.x, 0.01F);
        assertEquals(30.5F, mark.y, 0.01F);
        assertEquals(1, told.size());
        assertSame(mark, told.get(0));
    }

    @Test
    public void alignmentPatternNotFound() {
        BitMatrix image = new BitMatrix(60, 60);
        drawPattern(image, 30, 30, 4, 2, 1);
        MultiRoleHolder finder = new MultiRoleHolder(image);
        // The 4-pixel pattern is not accepted with these arguments, an estimate on the bottom row
        // y = 59 finds nothing, and a blank image has no pattern.
        assertThrows(BarcodeNotFoundException.class, () -> finder.findAlignmentPattern(4.0F, 1.0F, 30, 30));
        assertThrows(BarcodeNotFoundException.class, () -> finder.findAlignmentPattern(4.0F, 2.0F, 30, 59));
        assertThrows(BarcodeNotFoundException.class, () -> new MultiRoleHolder(new BitMatrix(60, 60)).findAlignmentPattern(4.0F, 4.0F, 30, 30));
    }

    @Test
    public void moduleSizeFromFinderPatterns() {
        BitMatrix image = new BitMatrix(80, 40);
        // Draws a 7-by-7-module pattern of 2-pixel modules with ring 2 light, so a line through
        // the centre reads dark, light, three dark, light, dark modules.
        drawPattern(image, 20, 20, 2, 3, 2);
        PatternPoint left = new PatternPoint(20, 20);
        PatternPoint right = new PatternPoint(60, 20);
        // One drawn pattern is enough to get 2.0, drawing the second gives the same, and a blank
        // image gives NaN.
        assertEquals(2.0F, new MultiRoleHolder(image).computeDimension(left, right), 0.001F);
        drawPattern(image, 60, 20, 2, 3, 2);
        assertEquals(2.0F, new MultiRoleHolder(image).computeDimension(left, right), 0.001F);
        assertTrue(Float.isNaN(new MultiRoleHolder(new BitMatrix(80, 40)).computeDimension(left, right)));
    }

    @Test
    public void codewordColumnSlots() {
        MultiRoleHolder column = new MultiRoleHolder(new RegionBox(5, 13));
        CodewordEntry[] slots = (CodewordEntry[]) column.secondary;
        // RegionBox(5, 13) gives one slot for each value from 5 through 13, nine in all, and 7
        // maps to index 2.
        assertEquals(9, slots.length);
        assertEquals(2, column.getIndex(7));
        slots[3] = new CodewordEntry(8, 100);
        slots[7] = new CodewordEntry(12, 200);
        assertSame(slots[7], column.findNearestSlot(12));
        // 10 is index 5, two away from both filled slots 3 and 7, and the lower one is returned.
        assertSame(slots[3], column.findNearestSlot(10));
        assertSame(slots[7], column.findNearestSlot(13));
        slots[3] = null;
        slots[7] = null;
        slots[8] = new CodewordEntry(13, 300);
        // With only slot 8 filled, 5 (index 0) finds nothing, so the search does not reach eight
        // slots away.
        assertNull(column.findNearestSlot(5));
        String[] lines = column.toString().split("\n");
        assertEquals("  0:    |   ", lines[0]);
        // Each line holds the index in three columns, the entry's first value in four, then a bar
        // and the second value; an empty slot gets blanks.
        assertEquals("  8:  13|300", lines[8]);
    }

    @Test
    public void binaryBitmapBuildsMatrixOnce() throws Exception {
        BitMatrix matrix = new BitMatrix(2, 1);
        matrix.set(0, 0);
        int[] calls = {0};
        MultiRoleHolder bitmap = new MultiRoleHolder((Binarizer) () -> {
            if (calls[0]++ == 0) {
                throw BarcodeNotFoundException.getInstance();
            }
            return matrix;
        });
        // The first build throws not-found, so toString gives an empty string and keeps nothing,
        // and the next call builds again.
        assertEquals("", bitmap.toString());
        assertSame(matrix, bitmap.getBitMatrix());
        assertSame(matrix, bitmap.getBitMatrix());
        assertEquals("X   \n", bitmap.toString());
        // There are two binarizer calls in all: the failed one, and the one whose matrix is kept
        // for every later call. toString prints X for a set bit and a blank for a clear one, each
        // followed by a space.
        assertEquals(2, calls[0]);
        // A null binarizer is refused at construction.
        assertThrows(IllegalArgumentException.class, () -> new MultiRoleHolder((Binarizer) null));
    }
}
