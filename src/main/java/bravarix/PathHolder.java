package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds one value, which may be read and replaced from any thread.
 */
public final class PathHolder<T> {

    @Nullable
    private volatile T value;

    @Nullable
    public T get() {
        return value;
    }

    public void set(@Nullable T value) {
        this.value = value;
    }

    /**
     * Fails if no value is held.
     */
    @NotNull
    public T require() {
        return Assertions.notNull(value);
    }
}
