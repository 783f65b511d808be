/*
 * A single-method interface, so a lambda can implement it.
 */
package function;

/**
 * One-argument callback.
 */
public interface Consumer {
    void accept(Object value);
}
