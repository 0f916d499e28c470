/*
 * Configuration backed by one file and chained to an optional parent that supplies the values this
 * file lacks. The factories build chains: the system file under ALLUSERSPROFILE, then the global
 * file from the config home, then .gitconfig in the base directory, and ofFile puts a repository's
 * config on top. Lookups walk from this file toward the root and return the first hit. Set, clear
 * and unset change only this file's in-memory state until save writes it back. load reloads the
 * parents first, then this file.
 */
package bravarix;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Git Config for a specific file with parent.
 */
public class FileConfig2 extends AbstractConfig implements GitConfig {

    private static final Logger LOG = LoggerFactory.getLogger("smartgit.core.config.cache");

    @NotNull
    public static FileConfig2 ofRepository(@NotNull Path configFile, @NotNull GitContext context, @Nullable FileConfig2 parent, @Nullable ConfigScope scope) {
        return new FileConfig2(configFile, context.getBaseDir().toPath(), parent, scope, false);
    }

    @Nullable
    public static FileConfig2 create(GitContext context) {
        String programData = System.getenv("ALLUSERSPROFILE");
        final Path baseDir = context.getBaseDir().toPath();
        // Without the variable there is no system file, and the chain starts at the next file.
        if (programData == null) return null;
        Path file = Paths.get(programData).resolve("Git/config");
        return new FileConfig2(file, baseDir, null, null, false);
    }

    @Nullable
    public static FileConfig2 ofHome(@Nullable FileConfig2 parent, GitContext context) {
        Path path = FileLocations.globalConfigFile(context.getConfigHome());
        if (path == null) return null;
        return new FileConfig2(path, context.getBaseDir().toPath(), parent, null, false);
    }

    @NotNull
    public static FileConfig2 ofUser(@Nullable FileConfig2 parent, GitContext context) {
        Path homeDir = context.getBaseDir().toPath();
        return new FileConfig2(homeDir.resolve(".gitconfig"), homeDir, parent, null, false);
    }

    @NotNull
    public static FileConfig2 forUserChain(GitContext context) {
        // Chain from root to leaf is system, global, user; a null from create or ofHome simply
        // drops that link.
        return ofUser(ofHome(create(context), context), context);
    }

    @NotNull
    public static FileConfig2 ofFile(@NotNull Path gitDir, @NotNull GitContext context) throws ConfigException {
        // The repository file's scope comes from its git directory; nothing is loaded here.
        return new FileConfig2(gitDir.resolve("config"), context.getBaseDir().toPath(), forUserChain(context), ConfigScope.of(gitDir), false);
    }

    @NotNull
    public static FileConfig2 loadDefault(GitContext context) throws ConfigException {
        // Loading the user file loads its whole parent chain first.
        return loaded(FileConfig2.forUserChain(context));
    }

    @Nullable
    private final FileConfig2 parent;
    /**
     * Parsed contents of this file only; it holds the shared EMPTY state until the first load.
     */
    private ConfigState values = ConfigState.EMPTY;
    @NotNull
    private final Path path;
    @Nullable
    private final ConfigScope scope;
    @NotNull
    private final Path baseDir;
    /**
     * Every factory passes false.
     */
    private final boolean strict;

    private FileConfig2(@NotNull Path path, @NotNull Path baseDir, @Nullable FileConfig2 parent, @Nullable ConfigScope scope, boolean strict) {
        super(path.toString());
        this.parent = parent;
        this.path = path;
        this.baseDir = baseDir;
        this.scope = scope;
        this.strict = strict;
    }

    @Override
    public boolean hasSection(@NotNull String section) {
        // Each level is queried with this instance's scope, not its parent's, and the first level
        // holding the section answers true.
        var config = this;
        while (config != null) {
            if (config.values.hasSection(section, scope))
                return true;
            config = config.parent;
        }
        return false;
    }

    @Override
    @NotNull
    public Set<String> getSubsections(@NotNull String section) {
        // Union of the subsection names found at every level; duplicates collapse in the set.
        Set<String> result = new HashSet<>();
        var config = this;
        while (config != null) {
            result.addAll(config.values.getSubsections(section, scope));
            config = config.parent;
        }
        return result;
    }

    @Override
    public boolean hasKey(@NotNull String section, @Nullable String subsection) {
        var config = this;
        while (config != null) {
            if (config.values.hasKey(section, subsection, scope))
                return true;
            config = config.parent;
        }
        return false;
    }

    @Override
    public void setValue(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull String value) {
        // Replaces this file's state with the updated one; parents are never changed.
        values = ConfigState.setValue(values, section, subsection, name, value);
    }

    @Override
    public void clearValues(@NotNull String section, @Nullable String subsection, @NotNull String name) {
        values = ConfigState.clearValues(values, section, subsection, name, Collections.emptyList());
    }

    @Override
    public void unsetKey(@NotNull String section, @Nullable String subsection) {
        values = ConfigState.unsetKey(values, section, subsection);
    }

    @Override
    @NotNull
    public Path getPath() {
        return path;
    }

    @Override
    public void load() throws ConfigException {
        // Parents load first, so every call rereads every file in the chain.
        if (parent != null) {
            parent.load();
        }
        loadState();
    }

    @Override
    public void save() throws ConfigException {
        ConfigWriter writer;
        try {
            writer = ConfigWriter.open(this.path);
        } catch (IOException e) {
            // Only the message of the opening failure is kept.
            throw ConfigException.of(e.getMessage());
        }
        try {
            // Writes this file's own values, compacted; values inherited from parents are never
            // written here.
            writer.write(ConfigState.compact(values));
        } catch (IOException e) {
            writer.close();
            throw ConfigException.of(path.toString(), null, e);
        }
    }

    @Override
    @Nullable
    protected RefInfo findValue(@NotNull String section, @Nullable String subsection, @NotNull String key) {
        var config = this;
        while (config != null) {
            // The first level with a value wins, so nearer files override their parents.
            RefInfo refInfo = config.values.findValue(section, subsection, key, scope);
            if (refInfo != null)
                return refInfo;
            config = config.parent;
        }
        return null;
    }

    public void ensureLoaded() throws ConfigException {
        // Loads the whole chain only while this file still holds the initial EMPTY state.
        if (values == ConfigState.EMPTY) {
            load();
        }
    }

    private void loadState() throws ConfigException {
        // Logs the call stack on a single line to show what triggered each reload.
        if (LOG.isDebugEnabled()) {
            var w = new StringWriter();
            (new Exception()).printStackTrace(new PrintWriter(w));
            LOG.debug("Load state for '" + path + "' [" + w.toString().replace("\r\n", "\n").replace("\n", " ").replace("\t", " ") + "]");
        }
        try {
            // The parsed file replaces this file's state, with the strict flag applied to it.
            values = ConfigState.withStrict(ConfigReader.read(path, baseDir), strict);
        } catch (IOException e) {
            throw ConfigException.of(path.toString(), null, e);
        }
    }

    private static FileConfig2 loaded(FileConfig2 config) throws ConfigException {
        config.load();
        return config;
    }
}
