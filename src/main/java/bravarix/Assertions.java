/*
 * Precondition guards: the checks throw IllegalStateException or IllegalArgumentException when the
 * condition is false, notNull passes a non-null value straight through, and report only prints a
 * stack trace.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static checks. A failed check throws an unchecked exception.
 */
public final class Assertions {

    /**
     * Private so the class is used only through its static methods.
     */
    private Assertions() {
    }

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static void check(boolean condition, @NotNull String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    @NotNull
    public static <T> T notNull(@Nullable T value) {
        // The same reference is returned, so a call can wrap a value inline, e.g. field =
        // notNull(value).
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * Prints the throwable and returns; it does not throw.
     */
    public static void report(@NotNull Throwable throwable) {
        throwable.printStackTrace();
    }
}
