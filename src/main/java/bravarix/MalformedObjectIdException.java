package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown for text that is no full object id.
 */
public class MalformedObjectIdException extends GitException {
    public MalformedObjectIdException() {
        super("Malformed object id");
    }

    @NotNull
    public static MalformedObjectIdException create() {
        return new MalformedObjectIdException();
    }
}
