/*
 * Holds two values, either of which may be null, and compares and hashes by both.
 */
package bravarix;

import java.util.Objects;

/**
 * A pair of two values.
 */
public class NameEmailKey<A, B> {
    public final A first;
    public final B second;

    public NameEmailKey(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NameEmailKey)) {
            return false;
        }
        final NameEmailKey<?, ?> that = (NameEmailKey<?, ?>) obj;
        return Objects.equals(first, that.first) && Objects.equals(second, that.second);
    }

    @Override
    public int hashCode() {
        // First hash times 31 plus second hash, null counting as 0; hashes 2 and 5 give 67.
        return Objects.hashCode(first) * 31 + Objects.hashCode(second);
    }
}
