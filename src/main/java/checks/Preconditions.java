/*
 * Static helpers that throw NullPointerException with a fixed message on null, and one that
 * computes the Euclidean distance between two integer points.
 */
package checks;

/**
 * Argument checks and the distance between two points.
 */
public final class Preconditions {
    /**
     * Returns its argument so a caller can check and assign in one step.
     */
    public static Object checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return reference;
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static float distance(int aX, int aY, int bX, int bY) {
        // Example: (0,0) to (3,4) gives dx -3 and dy -4, so sqrt(9+16) = 5.0.
        double dx = aX - bX;
        double dy = aY - bY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
