/*
 * Names a ref by its full name string; equality, hashing and text all go by that string alone, so
 * two instances made by of() with the same text are equal.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A ref by its name, e.g. {@code HEAD}, {@code master} or {@code refs/tags/v1.0}.
 */
public final class RefName implements RefSpec {
    /**
     * A shared instance, though of("HEAD") makes a new one that still equals it.
     */
    public static final RefName HEAD = new RefName("HEAD");

    private final String fullName;

    private RefName(@NotNull String fullName) {
        this.fullName = fullName;
    }

    @NotNull
    public static RefName of(@NotNull String name) {
        return new RefName(name);
    }

    @NotNull
    public String getFullName() {
        return fullName;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return fullName;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the exact strings, so "master" and "refs/heads/master" are unequal.
        return obj instanceof RefName && ((RefName) obj).fullName.equals(fullName);
    }

    @Override
    public int hashCode() {
        return fullName.hashCode();
    }

    @Override
    public String toString() {
        return fullName;
    }
}
