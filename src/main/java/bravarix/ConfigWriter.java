package bravarix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a config file through a lock file ({@code <file>.lock}), as git does: {@link #write} replaces the file,
 * {@link #close} drops the lock of a write that did not finish.
 */
final class ConfigWriter {

    @NotNull
    private final Path file;
    @NotNull
    private final Path lock;
    @NotNull
    private final OutputStream out;

    /**
     * Fails if the file is locked.
     */
    @NotNull
    static ConfigWriter open(@NotNull Path file) throws IOException {
        final Path lock = file.resolveSibling(file.getFileName() + ".lock");
        return new ConfigWriter(file, lock, Files.newOutputStream(lock, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE));
    }

    private ConfigWriter(@NotNull Path file, @NotNull Path lock, @NotNull OutputStream out) {
        this.file = file;
        this.lock = lock;
        this.out = out;
    }

    /**
     * Writes the lines, unchanged lines as they were read, and replaces the file.
     */
    void write(@NotNull ConfigState state) throws IOException {
        final ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (RefInfo entry : state.entries) {
            if (entry.data != null) {
                text.write(entry.data);
                if (entry.data.length > 0 && entry.data[entry.data.length - 1] != '\n') {
                    text.write('\n');
                }
                continue;
            }
            final StringBuilder line = new StringBuilder(entry.prefix != null ? entry.prefix : "");
            if (entry.subcategory == null) {
                line.append('[').append(entry.name);
                if (entry.category != null) {
                    line.append(" \"").append(entry.category.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                }
                line.append(']');
            } else {
                line.append(entry.subcategory);
                if (entry.value != null) {
                    line.append(" = ").append(quote(entry.value));
                }
            }
            text.write(line.toString().getBytes(StandardCharsets.UTF_8));
            if (entry.buffer != null) {
                text.write(entry.buffer.toByteArray());
            }
            text.write('\n');
        }
        out.write(text.toByteArray());
        out.close();
        Files.move(lock, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /**
     * Releases the lock; the file stays as it was unless {@link #write} finished.
     */
    void close() {
        try {
            out.close();
            Files.deleteIfExists(lock);
        } catch (IOException e) {
            // the lock file stays; git reports it when the file is locked next time
        }
    }

    @NotNull
    private static String quote(@NotNull String value) {
        final StringBuilder b = new StringBuilder();
        boolean quote = !value.isEmpty() && (Character.isWhitespace(value.charAt(0)) || Character.isWhitespace(value.charAt(value.length() - 1)));
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\': b.append("\\\\"); break;
                case '"': b.append("\\\""); break;
                case '\n': b.append("\\n"); break;
                case '\t': b.append("\\t"); break;
                case '\b': b.append("\\b"); break;
                case ';':
                case '#': quote = true; b.append(c); break;
                default: b.append(c);
            }
        }
        return quote ? "\"" + b + "\"" : b.toString();
    }
}
