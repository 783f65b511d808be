package galois;

import app.core.MultiRoleHolder;

/**
 * A binary Galois field of size elements: addition is XOR, and multiplication adds logarithms
 * to the base a, the primitive element, through the log and exp tables.
 */
public final class GaloisField {
    /** GF(256) with the primitive polynomial x^8 + x^4 + x^3 + x^2 + 1, as in QR codes. */
    public static final GaloisField defaultField = new GaloisField(0x11D, 256);

    public final int[] logTable;
    private final int[] expTable;
    public final MultiRoleHolder zero;

    public GaloisField(int primitive, int size) {
        expTable = new int[size];
        logTable = new int[size];
        int value = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = value;
            // Doubling multiplies by a; reaching size reduces by XOR, e.g. 0x80 doubled is 0x100,
            // giving 0x1D.
            value <<= 1;
            if (value >= size) {
                value = (value ^ primitive) & (size - 1);
            }
        }
        // Stops at size-2: exp[size-1] wraps to 1; log of 0 is never set.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new MultiRoleHolder(this, new int[]{0});
    }

    public int multiply(int a, int b) {
        // Zero has no logarithm, so it is handled first.
        if (a == 0 || b == 0) {
            return 0;
        }
        // Exponents repeat every size-1: 2·2 adds logs 1+1, exp[2] = 4.
        return expTable[(logTable[a] + logTable[b]) % (expTable.length - 1)];
    }
}
