/*
 * Checks the polynomial role of TagSetTask over the integers modulo 929, with the coefficients
 * kept in holder from the highest degree down. It also checks the detector role over a BitMatrix.
 * Leading zero coefficients are stripped, zero results come back as the field's shared zero, and
 * combining polynomials from different field objects is rejected.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import bits.BitMatrix;
import geometry.PointF;
import modulus.GaloisField;

import org.junit.Test;

public class TagSetTaskBarcodeTest {

    private static int[] coefficients(TagSetTask poly) {
        return (int[]) poly.holder;
    }

    @Test
    public void polynomialsModulo929() {
        GaloisField field = new GaloisField();
        TagSetTask a = new TagSetTask(field, new int[]{0, 0, 3, 5});
        TagSetTask b = new TagSetTask(field, new int[]{1, 2, 3});
        // {0, 0, 3, 5} loses its leading zeros and becomes 3x + 5.
        assertArrayEquals(new int[]{3, 5}, coefficients(a));
        assertArrayEquals(new int[]{1, 5, 8}, coefficients(b.add(a)));
        // Each coefficient negates to 929 minus itself: 3 becomes 926 and 5 becomes 924.
        assertArrayEquals(new int[]{926, 924}, coefficients(a.negate()));
        // For the middle and constant terms, 2 - 3 = -1 wraps to 928 and 3 - 5 = -2 wraps to 927.
        assertArrayEquals(new int[]{1, 928, 927}, coefficients(b.subtract(a)));
        // (3x + 5)(x^2 + 2x + 3) = 3x^3 + 11x^2 + 19x + 15, with every coefficient below 929.
        assertArrayEquals(new int[]{3, 11, 19, 15}, coefficients(a.multiply(b)));
        // 3 * 500 = 1500 - 929 = 571, and 5 * 500 = 2500 - 2 * 929 = 642.
        assertArrayEquals(new int[]{571, 642}, coefficients(a.scale(500)));
        assertSame(field.zero, a.scale(0));
        assertSame(field.zero, a.multiply(field.zero));
        assertEquals(5, a.evaluate(0));
        assertEquals(8, a.evaluate(1));
        // 100^2 + 2 * 100 + 3 = 10203, and 10203 - 10 * 929 = 913.
        assertEquals(913, b.evaluate(100));
        assertEquals("x^2 + 2x + 3", b.toString());
        assertEquals("3x + 5", a.toString());

        TagSetTask other = new TagSetTask(new GaloisField(), new int[]{1});
        // other belongs to a separate GaloisField object, so add, subtract and multiply all throw.
        assertThrows(IllegalArgumentException.class, () -> a.add(other));
        assertThrows(IllegalArgumentException.class, () -> a.subtract(other));
        assertThrows(IllegalArgumentException.class, () -> a.multiply(other));
    }

    @Test
    public void detectorHelpers() throws Exception {
        BitMatrix image = new BitMatrix(20, 20);
        // A black run covers x 5 to 9 on row 10, and every other pixel is white.
        for (int x = 5; x < 10; x++) {
            image.set(x, 10);
        }
        TagSetTask detector = new TagSetTask(image);
        // Along row 10 the line enters the run at x 5 and leaves it at x 10, which makes two
        // transitions. The vertical line ends at y 30, past the 20-pixel image, and still counts
        // its single black pixel as two transitions.
        assertEquals(2, detector.countTransitions(new PointF(0, 10), new PointF(19, 10)));
        assertEquals(2, detector.countTransitions(new PointF(7, 0), new PointF(7, 30)));
        assertEquals(0, detector.countTransitions(new PointF(0, 3), new PointF(19, 5)));

        assertTrue(detector.isInBounds(new PointF(0, 5)));
        assertTrue(detector.isInBounds(new PointF(19, 19)));
        assertFalse(detector.isInBounds(new PointF(-1, 5)));
        assertFalse(detector.isInBounds(new PointF(5, 20)));

        // Each coordinate advances by (end - start) / (3 + 1): 8 / 4 = 2 and 4 / 4 = 1.
        PointF step = TagSetTask.interpolatePoint(new PointF(0, 0), new PointF(8, 4), 3);
        assertEquals(2.0F, step.x, 0.0F);
        assertEquals(1.0F, step.y, 0.0F);
        // Here each coordinate moves one unit away from its argument: x 3 moves away from 5 to 2,
        // and y 5 moves away from 4 to 6.
        PointF pushed = TagSetTask.offsetPoint(new PointF(3, 5), 5, 4);
        assertEquals(2.0F, pushed.x, 0.0F);
        assertEquals(6.0F, pushed.y, 0.0F);
    }
}
