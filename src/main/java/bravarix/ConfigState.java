/*
 * Holds a parsed config as a flat list of RefInfo lines. In each line, name is the section,
 * category the subsection and subcategory the key, and a null subcategory marks a section header.
 * Queries scan the whole list and skip lines whose include condition does not hold for the given
 * scope. The static edit methods copy the list, touch only lines with no owner (the file's own
 * lines) and return a new state carrying the same flags. compact then drops included lines before
 * the state is written.
 */
package bravarix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lines of a parsed git config, in file order, with the lines of included files in place of their include.
 * Changes give a new state.
 */
final class ConfigState {

    /**
     * No lines and no includes, with includes allowed.
     */
    static final ConfigState EMPTY = new ConfigState(Collections.emptyList(), false, true);

    @NotNull
    final List<RefInfo> entries;
    private final boolean hadIncludes;
    private final boolean allowIncludes;
    private final boolean strict;

    ConfigState(@NotNull List<RefInfo> entries, boolean hadIncludes, boolean allowIncludes) {
        this(entries, hadIncludes, allowIncludes, false);
    }

    private ConfigState(@NotNull List<RefInfo> entries, boolean hadIncludes, boolean allowIncludes, boolean strict) {
        this.entries = entries;
        this.hadIncludes = hadIncludes;
        this.allowIncludes = allowIncludes;
        this.strict = strict;
    }

    @NotNull
    static ConfigState parse(@NotNull Repository3 source, boolean allowIncludes) throws ConfigException, IOException {
        return new ConfigParser(source, 0, null, null, allowIncludes).parse();
    }

    boolean hasSection(@NotNull String section, @Nullable ConfigScope scope) {
        for (RefInfo entry : entries) {
            // Any header or key line of the section counts, whatever its subsection; the section
            // name is compared ignoring case.
            if (entry.name != null && section.equalsIgnoreCase(entry.name) && applies(entry, scope)) {
                return true;
            }
        }
        return false;
    }

    @NotNull
    Set<String> getSubsections(@NotNull String section, @Nullable ConfigScope scope) {
        final Set<String> result = new LinkedHashSet<>();
        for (RefInfo entry : entries) {
            // The LinkedHashSet keeps the first-seen order and drops repeats; subsection names are
            // compared exactly.
            if (entry.name != null && entry.category != null && section.equalsIgnoreCase(entry.name) && applies(entry, scope)) {
                result.add(entry.category);
            }
        }
        return result;
    }

    boolean hasKey(@NotNull String section, @Nullable String subsection, @Nullable ConfigScope scope) {
        for (RefInfo entry : entries) {
            if (entry.subcategory != null && isIn(entry, section, subsection) && applies(entry, scope)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The last entry of the key (the one git uses), or null.
     */
    @Nullable
    RefInfo findValue(@NotNull String section, @Nullable String subsection, @NotNull String key, @Nullable ConfigScope scope) {
        RefInfo result = null;
        for (RefInfo entry : entries) {
            // The loop does not stop at a match, so a later line wins: user.name = a followed by
            // user.name = b gives the b line.
            if (isKey(entry, section, subsection, key) && applies(entry, scope)) {
                result = entry;
            }
        }
        return result;
    }

    /**
     * Sets the last value of the key in the file itself, or adds the key at the end of its section.
     */
    @NotNull
    static ConfigState setValue(@NotNull ConfigState state, @NotNull String section, @Nullable String subsection, @NotNull String key, @NotNull String value) {
        final List<RefInfo> entries = new ArrayList<>(state.entries);
        int last = -1;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).owner == null && isKey(entries.get(i), section, subsection, key)) {
                last = i;
            }
        }
        if (last < 0) {
            add(entries, section, subsection, key, value);
        } else {
            // The list copy shares its RefInfo objects with the old state, so the changed line is
            // a new object rather than the old one edited in place.
            final RefInfo changed = RefInfo.copyOf(entries.get(last));
            changed.value = value;
            entries.set(last, changed);
        }
        return state.with(entries);
    }

    /**
     * Removes all values of the key from the file itself, then adds the given values.
     */
    @NotNull
    static ConfigState clearValues(@NotNull ConfigState state, @NotNull String section, @Nullable String subsection, @NotNull String key, @NotNull List<String> values) {
        final List<RefInfo> entries = new ArrayList<>(state.entries);
        // An empty values list just removes the key.
        entries.removeIf(entry -> entry.owner == null && isKey(entry, section, subsection, key));
        for (String value : values) {
            add(entries, section, subsection, key, value);
        }
        return state.with(entries);
    }

    /**
     * Removes the section (its header and its keys) from the file itself.
     */
    @NotNull
    static ConfigState unsetKey(@NotNull ConfigState state, @NotNull String section, @Nullable String subsection) {
        final List<RefInfo> entries = new ArrayList<>(state.entries);
        // This drops the header and every key line of the section with exactly this subsection;
        // lines from included files stay.
        entries.removeIf(entry -> entry.owner == null && isIn(entry, section, subsection));
        return state.with(entries);
    }

    /**
     * The state without the lines of included files: what is written back to the file.
     */
    @NotNull
    static ConfigState compact(@NotNull ConfigState state) {
        // Without includes there is nothing to drop, and the same instance is returned.
        if (!state.hadIncludes) {
            return state;
        }
        final List<RefInfo> entries = new ArrayList<>(state.entries);
        entries.removeIf(entry -> entry.owner != null);
        // The result no longer holds included lines, so hadIncludes becomes false.
        return new ConfigState(entries, false, state.allowIncludes, state.strict);
    }

    @NotNull
    static ConfigState withStrict(@NotNull ConfigState state, boolean strict) {
        return new ConfigState(state.entries, state.hadIncludes, state.allowIncludes, strict);
    }

    @NotNull
    private ConfigState with(@NotNull List<RefInfo> entries) {
        return new ConfigState(entries, hadIncludes, allowIncludes, strict);
    }

    private static void add(@NotNull List<RefInfo> entries, @NotNull String section, @Nullable String subsection, @NotNull String key, @NotNull String value) {
        // The new key goes after the last own line of the section, header or key. For lines
        // [core], bare, [remote "o"], adding a core key gives index 2, just before the remote
        // header.
        int end = -1;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).owner == null && isIn(entries.get(i), section, subsection)) {
                end = i;
            }
        }
        // When the section has no own line, a header is appended at the end of the list and the
        // key follows it.
        if (end < 0) {
            final RefInfo header = RefInfo.empty();
            header.prefix = "";
            header.name = section;
            header.category = subsection;
            entries.add(header);
            end = entries.size() - 1;
        }
        final RefInfo entry = RefInfo.empty();
        // ConfigWriter writes the prefix before the line, so headers start at column zero and keys
        // are indented by a tab.
        entry.prefix = "\t";
        entry.name = section;
        entry.category = subsection;
        entry.subcategory = key;
        entry.value = value;
        entries.add(end + 1, entry);
    }

    private static boolean isIn(@NotNull RefInfo entry, @NotNull String section, @Nullable String subsection) {
        // Subsections must match exactly, with null matching only null, while section names ignore
        // case.
        return entry.name != null && section.equalsIgnoreCase(entry.name) && Objects.equals(subsection, entry.category);
    }

    private static boolean isKey(@NotNull RefInfo entry, @NotNull String section, @Nullable String subsection, @NotNull String key) {
        // Header lines have no key and so are never a key match; key names ignore case.
        return entry.subcategory != null && key.equalsIgnoreCase(entry.subcategory) && isIn(entry, section, subsection);
    }

    private static boolean applies(@NotNull RefInfo entry, @Nullable ConfigScope scope) {
        // Lines without a condition always apply, also when the scope is null.
        return entry.source == null || entry.source.matches(scope);
    }
}
