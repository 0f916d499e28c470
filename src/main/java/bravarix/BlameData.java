package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The decoded lines of a blamed file.
 */
public class BlameData {
    private final List<String> lines;

    public BlameData(@NotNull List<String> lines) {
        this.lines = lines;
    }

    @NotNull
    public List<String> getLines() {
        return lines;
    }
}
