package modulus;

/**
 * The integers modulo 929, the field of PDF417 error correction.
 */
public final class GaloisField {
    public final app.media.TagSetTask zero = new app.media.TagSetTask(this, new int[]{0});

    public int multiply(int a, int b) {
        // With factors in 0..928 the product, at most 861184, fits an int.
        return a * b % 929;
    }
}
