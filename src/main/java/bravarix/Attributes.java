package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The issue-tracker (bugtraq) settings of a repository: one configuration per {@code [bugtraq]} or
 * {@code [bugtraq "name"]} section, each value taken from the repository config before the {@code .gitbugtraq} file.
 */
public final class Attributes {

    private static final String SECTION = "bugtraq";
    private static final String[] KEYS = {"url", "enabled", "logregex", "loglinkregex", "logfilterregex", "loglinktext", "projects"};

    @NotNull
    private final List<Map<String, String>> configurations;

    /**
     * Null if neither config holds a bugtraq configuration with a url.
     */
    @Nullable
    public static Attributes create(@NotNull ConfigValues repoConfig, @Nullable ConfigValues fileConfig) throws ConfigLookupException {
        final Set<String> names = new LinkedHashSet<>();
        names.add(null);
        names.addAll(repoConfig.getSubsections(SECTION));
        if (fileConfig != null) {
            names.addAll(fileConfig.getSubsections(SECTION));
        }

        final List<Map<String, String>> configurations = new ArrayList<>();
        for (String name : names) {
            final Map<String, String> values = new LinkedHashMap<>();
            for (String key : KEYS) {
                String value = repoConfig.getValue(SECTION, name, key);
                if (value == null && fileConfig != null) {
                    value = fileConfig.getValue(SECTION, name, key);
                }
                if (value != null) {
                    values.put(key, value);
                }
            }
            if (values.containsKey("url")) {
                configurations.add(Collections.unmodifiableMap(values));
            }
        }
        return configurations.isEmpty() ? null : new Attributes(configurations);
    }

    private Attributes(@NotNull List<Map<String, String>> configurations) {
        this.configurations = configurations;
    }
}
