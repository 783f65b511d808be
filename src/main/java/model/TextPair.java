/*
 * Mutable holder for two strings, both null until set.
 */
package model;

public final class TextPair {
    public String first, second;

    public TextPair() {
    }
}
