package androidx.datastore.preferences.protobuf;

/**
 * String helper of the push receivers.
 */
public final class i_2 {
    public static String i(String prefix, String value) {
        return prefix + value;
    }

    public static void v(Object value) {
        java.util.Objects.requireNonNull(value);
    }
}
