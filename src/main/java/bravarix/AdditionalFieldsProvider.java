package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the fields a bug report carries besides the product, version, build and stack trace.
 */
public interface AdditionalFieldsProvider {
    /**
     * @return name and value pairs
     */
    @NotNull
    List<NameEmailKey<String, String>> getAdditionalFields();
}
