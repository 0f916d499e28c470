package bravarix;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A source of git config text (a file or a stream) and the way it resolves its includes.
 */
public interface Repository3 {

    @NotNull
    String getSourceName();

    /**
     * Throws NoSuchFileException if the source does not exist.
     */
    @NotNull
    InputStream getStream() throws IOException;

    /**
     * The condition of an {@code [includeIf "condition"]} section.
     */
    @NotNull
    IncludeCondition includeIf(@NotNull String condition, int line) throws ConfigException;

    /**
     * The source an {@code include.path} names, or null if there is none.
     */
    @Nullable
    Repository3 include(@NotNull String path, int line) throws ConfigException;
}
