package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * What names a commit: a ref name or a known object id.
 */
public interface RefSpec {
    @NotNull
    String getDisplayName();
}
