package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * The user's preferences: the properties file in the settings folder.
 */
public final class PreferencesStore {
    private final Path file;
    private final Properties properties = new Properties();

    public PreferencesStore(@NotNull Path file) {
        this.file = file;
    }

    /**
     * Reads the properties file; a missing file gives no properties.
     */
    public void load() {
        if (!Files.isRegularFile(file)) {
            return;
        }
        try (InputStream in = Files.newInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            LoggerFactory.getLogger("bravarix.settings").error("Could not read " + file, e);
        }
    }

    /**
     * Writes the properties to the file.
     */
    public void save() {
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                properties.store(out, null);
            }
        } catch (IOException e) {
            LoggerFactory.getLogger("bravarix.settings").error("Could not write " + file, e);
        }
    }

    /**
     * The values, the same object {@link Settings} reads.
     */
    @NotNull
    public Properties getProperties() {
        return properties;
    }

    @NotNull
    public Path getFile() {
        return file;
    }
}
