package bravarix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the blame view asks for (file, commit, options, encoding) and what it shows (the blame, or a message).
 * Each change of the request counts up the blame position and posts "blame-state-changed"; the blame controller
 * then brings the shown blame up to that position, which posts "blame-position-changed".
 */
public class BlameState {
    private final EventBus bus;
    private final DialogParent context;
    @Nullable
    private BlameEntry entry;
    @Nullable
    private BlamePosition position;
    @Nullable
    private Commit commit;
    private boolean ignoreWhitespace;
    private boolean detectMoves = true;
    private Charset encoding = StandardCharsets.UTF_8;
    private int blamePosition;
    private int lastPosition;
    @Nullable
    private BlameStructure structure;
    @Nullable
    private BlameData data;
    @Nullable
    private List<String> lines;
    @Nullable
    private String message;

    public BlameState(@NotNull EventBus bus, @NotNull DialogParent context) {
        this.bus = bus;
        this.context = context;
    }

    /**
     * Asks for the blame of the entry's file at the commit, decoded with the encoding (null: keep the current one).
     */
    public void setEntry(@NotNull BlameEntry entry, @NotNull Commit commit, @Nullable Charset encoding) {
        this.entry = entry;
        this.position = new BlamePosition(entry.getRequest().getRoot(), entry.getPath());
        this.commit = commit;
        if (encoding != null) {
            this.encoding = encoding;
        }
        changed();
    }

    public void setIgnoreWhitespace(boolean ignoreWhitespace) {
        this.ignoreWhitespace = ignoreWhitespace;
        changed();
    }

    public void setDetectMoves(boolean detectMoves) {
        this.detectMoves = detectMoves;
        changed();
    }

    private void changed() {
        blamePosition++;
        bus.post("blame-state-changed");
    }

    public void update(@NotNull BlameStructure structure, @NotNull BlamePosition position, @NotNull BlameEntry entry, int blamePosition, @NotNull List<String> lines, @NotNull BlameData data) {
        this.structure = structure;
        this.position = position;
        this.entry = entry;
        this.lastPosition = blamePosition;
        this.lines = lines;
        this.data = data;
        this.message = null;
        bus.post("blame-position-changed");
    }

    /**
     * Shows the message instead of a blame.
     */
    public void fail(@NotNull String message, int blamePosition) {
        this.structure = null;
        this.lines = null;
        this.data = null;
        this.lastPosition = blamePosition;
        this.message = message;
        bus.post("blame-position-changed");
    }

    @Nullable
    public BlameEntry getEntry() {
        return entry;
    }

    @Nullable
    public BlamePosition getPosition() {
        return position;
    }

    @Nullable
    public Commit getCommit() {
        return commit;
    }

    public boolean isIgnoreWhitespace() {
        return ignoreWhitespace;
    }

    public boolean isDetectMoves() {
        return detectMoves;
    }

    @NotNull
    public Charset getEncoding() {
        return encoding;
    }

    @NotNull
    public DialogParent getContext() {
        return context;
    }

    public int getBlamePosition() {
        return blamePosition;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    @Nullable
    public BlameStructure getStructure() {
        return structure;
    }

    @Nullable
    public BlameData getData() {
        return data;
    }

    @Nullable
    public List<String> getLines() {
        return lines;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * @return the revision asked for, or null
     */
    @Nullable
    public Revision getRevision() {
        return entry != null ? entry.getRequest().getRevision() : null;
    }

    /**
     * @return the repository of the file asked for, or null
     */
    @Nullable
    public RepoLocation getLocation() {
        return entry != null ? new RepoLocation(entry.getRequest().getRoot().getKey()) : null;
    }

    /**
     * @return the sort key of the revision asked for
     */
    public long getSortKey() {
        return Assertions.notNull(getRevision()).getSortKey();
    }
}
