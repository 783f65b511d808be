/*
 * Supplies an ExecutorSupplier whose reset leaves items unchanged.
 */
package exif;

import executors.ExecutorSupplier;

public final class Defaults {
    public static final ExecutorSupplier executor = item -> {
    };
}
