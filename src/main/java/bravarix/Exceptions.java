package bravarix;

import org.jetbrains.annotations.NotNull;

public final class Exceptions {

    private Exceptions() {
    }

    /**
     * Follows the causes to the last one; a throwable without a cause is its own root cause.
     */
    @NotNull
    public static Throwable getRootCause(@NotNull Throwable throwable) {
        Throwable root = throwable;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return root;
    }
}
