/*
 * Wraps the raw bytes of a commit signature so they compare and hash by content rather than by
 * array identity; a null byte array yields no object.
 */
package bravarix;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GpgSignature {
    private final byte[] bytes;

    @Nullable
    public static GpgSignature fromBytes(@Nullable byte[] bytes) {
        return bytes != null ? new GpgSignature(bytes) : null;
    }

    /**
     * The array is stored as passed, not copied.
     */
    private GpgSignature(@NotNull byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        GpgSignature that = (GpgSignature) obj;
        return Arrays.equals(this.bytes, that.bytes);
    }
}
