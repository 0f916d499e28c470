/*
 * Adapts a JGit FileBasedConfig to the GitConfig interface, forwarding reads and writes to it and
 * turning JGit's checked and parsing exceptions into ConfigRuntimeException. openUser builds and
 * loads the full chain of JGit, system and user configs. open returns an unloaded user config
 * based on a given parent. Changes made through setValue, clearValues and unsetKey stay in memory
 * until save writes the file, and load rereads it.
 */
package bravarix;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FileConfig implements GitConfig {
    @NotNull
    private final FileBasedConfig config;

    /**
     * The file is not loaded here; its values become visible only after load(). A null parent
     * gives a user config with no base config.
     */
    public static FileConfig open(@Nullable FileConfig parent, GitContext context) {
        return new FileConfig(SystemReader.getInstance().openUserConfig(parent != null ? parent.config : null, context.getFileSystem()));
    }

    /**
     * Every layer is loaded before the user config is returned, so lookups fall through from user
     * to system to JGit settings.
     */
    @NotNull
    public static GitConfig openUser(@NotNull GitContext context) throws ConfigRuntimeException {
        try {
            return new FileConfig(loadConfigChain(context.getFileSystem()));
        } catch (IOException | IllegalArgumentException | ConfigInvalidException e) {
            throw new ConfigRuntimeException(e);
        }
    }

    public FileConfig(@NotNull FileBasedConfig config) {
        this.config = config;
    }

    @Override
    public int getInt(@NotNull String section, String subsection, @NotNull String name, int defaultValue) {
        try {
            // JGit throws IllegalArgumentException when the stored value is not a valid number; it
            // is rethrown unchecked as ConfigRuntimeException.
            return this.config.getInt(section, subsection, name, defaultValue);
        } catch (IllegalArgumentException e) {
            throw new ConfigRuntimeException(e);
        }
    }

    @Override
    public boolean getBoolean(@NotNull String section, @Nullable String subsection, @NotNull String name, boolean defaultValue) {
        try {
            // Values that are not valid booleans are wrapped the same way.
            return this.config.getBoolean(section, subsection, name, defaultValue);
        } catch (IllegalArgumentException e) {
            throw new ConfigRuntimeException(e);
        }
    }

    @Override
    public String getString(@NotNull String section, @Nullable String subsection, @NotNull String name) {
        // Returns null when the key is absent, since no default is taken here.
        return this.config.getString(section, subsection, name);
    }

    @Override
    public boolean hasSection(@NotNull String section) {
        // Section names are matched case-insensitively.
        Iterator<String> it = this.config.getSections().iterator();
        while (it.hasNext()) {
            if (it.next().equalsIgnoreCase(section)) {
                return true;
            }
        }
        return false;
    }

    @Override
    @NotNull
    public Set getSubsections(@NotNull String section) {
        return this.config.getSubsections(section);
    }

    @Override
    public boolean hasKey(@NotNull String section, @Nullable String subsection) {
        // True when the section or subsection holds at least one key name.
        return this.config.getNames(section, subsection).size() > 0;
    }

    @Override
    public void setValue(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull String value) {
        this.config.setString(section, subsection, name, value);
    }

    @Override
    public void clearValues(@NotNull String section, @Nullable String subsection, @NotNull String name) {
        this.config.unset(section, subsection, name);
    }

    @Override
    public void unsetKey(@NotNull String section, @Nullable String subsection) {
        // Removes the whole section or subsection, not a single key.
        this.config.unsetSection(section, subsection);
    }

    @Override
    public Path getPath() {
        return this.config.getFile().toPath();
    }

    @Override
    public void load() {
        try {
            this.config.load();
        } catch (IOException | IllegalArgumentException | ConfigInvalidException e) {
            throw new ConfigRuntimeException(e);
        }
    }

    @Override
    public void save() {
        try {
            // Writes the in-memory state, including values set since the last load, to the backing
            // file.
            this.config.save();
        } catch (IOException | IllegalArgumentException e) {
            throw new ConfigRuntimeException(e);
        }
    }

    // Loads the JGit, system and user configs in turn, each one based on the previous.
    private static FileBasedConfig loadConfigChain(org.eclipse.jgit.util.FS fs) throws IOException, ConfigInvalidException {
        FileBasedConfig superConfig = SystemReader.getInstance().openJGitConfig(null, fs);
        superConfig.load();
        FileBasedConfig systemConfig = SystemReader.getInstance().openSystemConfig(superConfig, fs);
        systemConfig.load();
        FileBasedConfig userConfig = SystemReader.getInstance().openUserConfig(systemConfig, fs);
        userConfig.load();
        return userConfig;
    }
}
