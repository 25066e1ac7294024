/*
 * Wraps an address string with value-based equality, and hashCode follows the same value so equal
 * URLs hash alike in maps and sets; EMPTY is one shared default instance.
 */
package es.zaltaren.sdk.model;

/**
 * An address of a resource. Two URLs are equal when their text is.
 */
public final class URL {

    public static final URL EMPTY = new URL("");

    public final String value;

    public URL(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof URL && value.equals(((URL) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
