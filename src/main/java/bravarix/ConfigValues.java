package bravarix;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read access to git config values.
 */
public interface ConfigValues {

    /**
     * The subsection names of the section.
     */
    @NotNull
    Collection<String> getSubsections(@NotNull String section) throws ConfigLookupException;

    @Nullable
    String getValue(@NotNull String section, @Nullable String subsection, @NotNull String name) throws ConfigLookupException;
}
