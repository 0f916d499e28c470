package bravarix;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File and stream helpers. None of them closes the streams it is given.
 */
public final class FileOps {

    private FileOps() {
    }

    public static void copy(@NotNull InputStream in, @NotNull OutputStream out) throws IOException {
        in.transferTo(out);
    }

    /**
     * Reads the stream to its end and drops the data.
     */
    public static void consume(@NotNull InputStream in) throws IOException {
        in.transferTo(OutputStream.nullOutputStream());
    }

    @NotNull
    public static byte[] readAllBytes(@NotNull InputStream in) throws IOException {
        return in.readAllBytes();
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }

    /**
     * With forced, a read-only file is made writable first, so it can be deleted.
     */
    public static void deleteFile(@NotNull Path file, boolean forced) throws IOException {
        if (forced && !Files.isWritable(file)) {
            file.toFile().setWritable(true);
        }
        Files.delete(file);
    }

    /**
     * Returns the entries of a directory.
     */
    @NotNull
    public static List<Path> listChildren(@NotNull Path directory) throws IOException {
        try (Stream<Path> children = Files.list(directory)) {
            return children.collect(Collectors.toList());
        }
    }
}
