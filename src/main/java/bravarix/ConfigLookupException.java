package bravarix;

import java.io.IOException;

/**
 * A config value could not be read.
 */
public class ConfigLookupException extends IOException {

    public ConfigLookupException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
