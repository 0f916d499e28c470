package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the program's class loader the one that code running on the current thread and on
 * threads it starts looks classes and resources up with.
 */
public final class ClassLoaders {
    private ClassLoaders() {
    }

    public static void install(@NotNull ClassLoader classLoader, @NotNull Logger logger) {
        Thread.currentThread().setContextClassLoader(classLoader);
        logger.debug("Context class loader: " + classLoader);
    }
}
