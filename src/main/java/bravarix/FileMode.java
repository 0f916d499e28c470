/*
 * Wraps a file's mode bits, read from a RepoCache, as an immutable value that compares and hashes
 * by its bits and prints itself in octal.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The git mode of a changed file, as git prints it (e.g. "100644").
 */
public final class FileMode {
    private final int bits;

    @NotNull
    public static FileMode of(@NotNull RepoCache mode) {
        return new FileMode(mode.getBits());
    }

    private FileMode(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileMode && ((FileMode) o).bits == bits;
    }

    @Override
    public int hashCode() {
        return bits;
    }

    @Override
    public String toString() {
        // Octal, zero-padded to six digits: bits 33188 print as 100644.
        return String.format("%06o", bits);
    }
}
