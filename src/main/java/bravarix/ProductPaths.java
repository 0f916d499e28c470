package bravarix;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The folders of an installed product: where it is installed, and where its files of this
 * version are kept (its settings folder).
 */
public interface ProductPaths {
    @NotNull
    Path getDirectory();

    @NotNull
    Path getBaseDirectory();
}
