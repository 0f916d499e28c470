/*
 * Repository pool that also supplies an object filter per path and dialog parent.
 */
package bravarix;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface ConfiguredRepositoryPool extends RepositoryPool {
    @NotNull ObjectSetFilter getFilter(@NotNull Path path, @NotNull DialogParent parent);
}
