/*
 * Unchecked exception for a duplicate key that carries a separate, non-null details text alongside
 * its message.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public class DuplicateKeyException extends RuntimeException
{
    @NotNull public final String details;

    public DuplicateKeyException( @NotNull String message, @NotNull String details )
    {
        super( message );
        this.details = details;
    }
}
