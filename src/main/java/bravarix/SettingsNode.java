package bravarix;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A group of named settings, kept while the program runs.
 */
public class SettingsNode {

    private final Map<String, ColumnSettings> children = new HashMap<>();

    /**
     * @return the settings stored under {@code name}; created empty at the first call
     */
    @NotNull
    public synchronized ColumnSettings getChild(@NotNull String name) {
        return children.computeIfAbsent(name, key -> new ColumnSettings());
    }
}
