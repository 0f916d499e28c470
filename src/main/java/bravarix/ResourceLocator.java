package bravarix;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds resources on the class path, relative to a class's package or, with a leading '/', from
 * the root.
 */
final class ResourceLocator {
    private ResourceLocator() {
    }

    @Nullable
    static URL getResource(@NotNull final Class<?> owner, @NotNull final String path) {
        return owner.getResource(path);
    }
}
