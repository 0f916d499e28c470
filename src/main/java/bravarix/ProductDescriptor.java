package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The product build that reports are about.
 */
public interface ProductDescriptor {
    @NotNull
    String getVersion();

    @NotNull
    String getBuildNumber();
}
