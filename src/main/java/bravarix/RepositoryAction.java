/*
 * Callback that runWithRepository invokes with the repository it chose, either the original or a
 * filtered copy.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface RepositoryAction
{
  Object run( @NotNull GitRepository3 repository ) throws GitRuntimeException;
}
