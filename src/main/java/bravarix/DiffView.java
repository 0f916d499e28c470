/*
 * Shows the blame of one file in a read-only StyledText, with an info label above it. show opens
 * the repository, resolves the commit and puts the entry into the BlameModel's state; the
 * "blame-state-changed" event then makes the BlameController compute the blame, and position, view
 * and highlight events call render. render either writes each line, prefixed with a short hash,
 * author and date and coloured by syntax, or computes the diff of the selected line's commit on
 * the executor and fills it in on the SWT thread. Moving the caret changes the selected line and
 * re-highlights the lines of its commit.
 */
package bravarix;

import java.nio.charset.Charset;
import java.nio.file.Path;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.function.IntUnaryOperator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The blamed file of a window: each line with the commit, author and date that last changed it (view type blame),
 * or the change of the selected line's commit to the file (view type diff). The caret's line selects the commit.
 */
public class DiffView {
    /**
     * Formats author dates as plain days in the system's time zone, which the formatter needs
     * because an Instant carries no zone.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(ZoneId.systemDefault());

    private final BlameModel model;
    private final BlameController controller;
    /**
     * One pool per view, used both by show and by the background diff.
     */
    private final ConfiguredRepositoryPool pool = new DefaultConfiguredRepositoryPool();
    private final Executor executor;
    private final DialogParent dialogParent;
    private final Composite root;
    private final Label info;
    private final StyledText text;
    /**
     * Starts from the diff model's option, but only this copy is changed later.
     */
    private boolean addLineIndices;
    // The 1-based line the caret goes to when the next blame is shown.
    @Nullable
    private Integer caretLine;
    // The blamed file's line whose commit is selected.
    private int selectedLine;
    // Counts the renderings, so a diff computed for an older one is dropped.
    private int renderCount;

    public DiffView(@NotNull Composite parent, @NotNull Executor executor, @NotNull NotificationController notifications, @Nullable NotificationFeed feed,
                    @NotNull DialogParent dialogParent) {
        this.executor = executor;
        this.dialogParent = dialogParent;
        model = new BlameModel(dialogParent);
        addLineIndices = model.getDiffModel().isAddLineIndices();

        root = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        root.setLayout(layout);
        info = new Label(root, SWT.NONE);
        info.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text = new StyledText(root, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        text.setFont(AppUi.getResources().getMonospaceFont());

        // The controller gets the executor for background work and a callback that posts UI work
        // through AppUi.asyncExecWhileAlive, bound to the text widget.
        controller = new BlameController(model.getState(), pool, executor, runnable -> AppUi.asyncExecWhileAlive(runnable, text), new BlameSettings(),
                                         new StructureCache(), notifications, feed, dialogParent);
        final EventBus bus = model.getEventBus();
        // A state change shows a progress text in the label and starts a new blame through the
        // controller.
        bus.subscribe(events -> {
            info.setText("Blaming " + model.getState().getPosition() + " ...");
            controller.updateBlame();
        }, new String[]{"blame-state-changed"});
        // These three events only redraw from the current state and compute no new blame.
        bus.subscribe(events -> render(), new String[]{"blame-position-changed", "model-view-changed", "highlight-origin-changes"});
        // Reports the caret's zero-based line, including caret moves caused by setText.
        text.addCaretListener(event -> selectLine(text.getLineAtOffset(event.caretOffset)));
    }

    @NotNull
    public Control getControl() {
        return root;
    }

    @NotNull
    public BlameModel getModel() {
        return model;
    }

    /**
     * Shows the blame of the work tree's file at the anchor commit (else HEAD), with the caret on the line (1-based).
     */
    public void show(@NotNull Path workTree, @NotNull String path, @Nullable Charset encoding, @Nullable String anchorCommit, @Nullable Integer line) {
        caretLine = line;
        selectedLine = line != null ? line - 1 : 0;
        try {
            // Releases the repository in the finally even when resolving fails, so each open has
            // exactly one release.
            final Repository2 repository = pool.open(workTree, pool.getFilter(workTree, dialogParent));
            try {
                final Commit commit = anchorCommit != null ? repository.resolve(anchorCommit) : repository.getHead();
                if (commit == null) {
                    // Turns a null commit from resolve or getHead into the error that the catch
                    // below puts into the label.
                    throw new GitRuntimeException("Unknown commit '" + anchorCommit + "'.");
                }
                final Revision revision = new Revision(commit, repository.getCommit(commit).getTime());
                model.getState().setEntry(new BlameEntry(new BlameRequest(new FileRoot(workTree, path), revision), path), commit, encoding);
            }
            finally {
                repository.release();
            }
        }
        catch (GitRuntimeException e) {
            // On failure the state is left unchanged: the label shows the message and the text is
            // cleared.
            showMessage(e.getMessage());
        }
    }

    /**
     * The DiffModel option is not updated and no event is posted; only this view redraws.
     */
    public void setAddLineIndices(boolean addLineIndices) {
        this.addLineIndices = addLineIndices;
        render();
    }

    /**
     * Cancels the blame; call it when the window closes.
     */
    public void dispose() {
        controller.cancel();
    }

    private void render() {
        // Every render bumps the counter, so a diff still being computed for an earlier render
        // throws its result away.
        renderCount++;
        final BlameState state = model.getState();
        final BlameStructure structure = state.getStructure();
        final List<String> lines = state.getLines();
        // A state message takes precedence; with no message and no structure and lines, the screen
        // is left as it is.
        if (state.getMessage() != null) {
            showMessage(state.getMessage());
        }
        else if (structure != null && lines != null) {
            // The label shows the path and the first 8 hex digits of the entry's commit.
            info.setText(state.getPosition().getPath() + " at " + state.getEntry().getCommit().toHexString().substring(0, 8));
            if (model.getViewType() == ViewType.diff) {
                showDiff(state, structure);
            }
            else {
                showBlame(state, structure, lines);
            }
        }
    }

    private void showMessage(@NotNull String message) {
        info.setText(message);
        text.setText("");
    }

    private void showBlame(@NotNull BlameState state, @NotNull BlameStructure structure, @NotNull List<String> lines) {
        // A caretLine pending from show wins once and is then cleared, so later renders keep the
        // selected line.
        final int caret = caretLine != null ? caretLine - 1 : selectedLine;
        caretLine = null;
        // The number width is the digit count of the line total, e.g. 1234 lines give "%4d ".
        final String numberFormat = "%" + String.valueOf(lines.size()).length() + "d ";
        final StringBuilder content = new StringBuilder();
        final int[] textStarts = new int[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                content.append('\n');
            }
            final Commit commit = structure.getCommit(i);
            final Commit2 details = structure.getDetails(commit);
            // %.8s cuts the hash to 8 chars and %-15.15s pads or cuts the author to exactly 15, so
            // the file text starts in the same column on each line.
            content.append(String.format("%.8s %-15.15s %s ", commit.toHexString(), Commit2.getPersonName(details), DATE.format(details.getAuthorDate().toInstant())));
            if (addLineIndices) {
                content.append(String.format(numberFormat, i + 1));
            }
            // Records where each line's file text begins, so syntax ranges computed on the bare
            // lines can be shifted past the prefix.
            textStarts[i] = content.length();
            content.append(lines.get(i));
        }
        // setText moves the caret to the first line before the widget has taken the new lines: no line to select yet
        selectedLine = 0;
        text.setText(content.toString());
        text.setStyleRanges(syntaxStyles(state.getPosition().getPath(), lines, textStarts));
        final int line = Math.max(0, Math.min(caret, text.getLineCount() - 1));
        text.setCaretOffset(text.getOffsetAtLine(line));
        text.showSelection();
        // Whatever the caret listener did, the selected line is set here and highlighted for it.
        selectedLine = line;
        highlight();
    }

    /**
     * The tokens of the file's language, coloured by their kind with the theme's colours "syntax.<kind>".
     */
    @NotNull
    private StyleRange[] syntaxStyles(@NotNull String path, @NotNull List<String> lines, @NotNull int[] textStarts) {
        final List<StyleRange> styles = new ArrayList<>();
        final LanguageBase language = LanguageBase.forFileName(path);
        // No lexer for the file name, or no lines, gives no styles.
        if (language == null || lines.isEmpty()) {
            return new StyleRange[0];
        }
        final int[] lineStarts = new int[lines.size() + 1];
        for (int i = 0; i < lines.size(); i++) {
            // Each entry is the offset of a line in the joined text, counting each line plus one
            // '\n'; e.g. lines "ab" and "c" give 0, 3, 5. The extra last entry stops lineAt and
            // the loop below.
            lineStarts[i + 1] = lineStarts[i] + lines.get(i).length() + 1;
        }
        final String joined = String.join("\n", lines);
        // The lexer counts code points, the lines UTF-16 chars: the tokens come in order, so each is counted on from the last.
        final int[] last = {0, 0};
        final IntUnaryOperator chars = codePoints -> {
            // Walks only the difference from the previous code point position; e.g. with one
            // two-char emoji earlier in the text, code point 4 maps to char 5.
            last[1] = joined.offsetByCodePoints(last[1], codePoints - last[0]);
            last[0] = codePoints;
            return last[1];
        };
        language.tokenize(joined, (token, kind) -> {
            // Maps kinds to theme keys by lower-case name, e.g. KEYWORD looks up "syntax.keyword";
            // a null colour leaves the token unstyled.
            final Color color = BackgroundStyler.getColor("syntax." + kind.name().toLowerCase(Locale.ROOT), text.getDisplay());
            final int tokenStart = chars.applyAsInt(token.getStartIndex());
            // The +1 turns the token's last index into an exclusive end.
            final int end = chars.applyAsInt(token.getStopIndex() + 1);
            int line = lineAt(lineStarts, tokenStart);
            // A token that spans line breaks is split into one range per line, each stopping
            // before the '\n'; e.g. a token from 2 to 7 (exclusive) over lines "abcd" and "efgh"
            // (starting at 0 and 5) gives 2 to 4 and 5 to 7.
            for (int start = tokenStart; start < end && line < lines.size(); start = lineStarts[++line]) {
                final int lineEnd = Math.min(end, lineStarts[line] + lines.get(line).length());
                if (color != null && lineEnd > start) {
                    // Moves a joined-text offset into the widget text: the line's textStart plus
                    // the column within the line.
                    styles.add(new StyleRange(textStarts[line] + start - lineStarts[line], lineEnd - start, color, null));
                }
            }
        });
        return styles.toArray(new StyleRange[0]);
    }

    private static int lineAt(@NotNull int[] lineStarts, int offset) {
        int line = 0;
        while (lineStarts[line + 1] <= offset) {
            line++;
        }
        return line;
    }

    private void selectLine(int line) {
        final BlameStructure structure = model.getState().getStructure();
        // The diff view ignores caret moves, and lines beyond the blame and repeats of the
        // selected line are skipped.
        if (model.getViewType() == ViewType.diff || structure == null || line >= structure.getLineCount() || line == selectedLine) {
            return;
        }
        // Highlighting is redone only when the commit changes; the old index is clamped in case it
        // lies past the current structure.
        final boolean sameCommit = structure.getCommit(line).equals(structure.getCommit(Math.min(selectedLine, structure.getLineCount() - 1)));
        selectedLine = line;
        if (!sameCommit) {
            highlight();
        }
    }

    /**
     * Highlights the lines the selected line's commit changed ("blame.highlight" of the theme).
     */
    private void highlight() {
        final BlameStructure structure = model.getState().getStructure();
        // Clears every line's background first, so the previous commit's lines lose their colour
        // even when highlighting is off.
        text.setLineBackground(0, text.getLineCount(), null);
        if (structure == null || structure.getLineCount() == 0 || !model.getDiffOptions().isHighlightOriginChanges()) {
            return;
        }
        // Clamps the selected line, so an index past the end picks the last line's commit.
        final Commit selected = structure.getCommit(Math.min(selectedLine, structure.getLineCount() - 1));
        final Color color = BackgroundStyler.getColor("blame.highlight", text.getDisplay());
        for (int i = 0; i < structure.getLineCount(); i++) {
            // Colours every line blamed on that commit, not only neighbouring ones.
            if (structure.getCommit(i).equals(selected)) {
                text.setLineBackground(i, 1, color);
            }
        }
    }

    /**
     * Shows, as the whole file with removed lines (-) and added lines (+), the change of the selected line's commit
     * to the file.
     */
    private void showDiff(@NotNull BlameState state, @NotNull BlameStructure structure) {
        // Clears the text at once; the diff arrives later from the executor.
        text.setText("");
        if (structure.getLineCount() == 0) {
            return;
        }
        // Clamps the selected line to the structure, so an out-of-range index still picks a
        // commit.
        final int line = Math.min(selectedLine, structure.getLineCount() - 1);
        final Commit commit = structure.getCommit(line);
        // Uses the path recorded for that line rather than the position's path.
        final String path = structure.getSourcePath(line);
        final Path workTree = state.getPosition().getRoot().getKey();
        final Charset encoding = state.getEncoding();
        final boolean ignoreWhitespace = state.isIgnoreWhitespace();
        final boolean detectMoves = state.isDetectMoves();
        // Reads everything the background task needs here on the SWT thread; rendering records the
        // render this diff belongs to.
        final int rendering = renderCount;
        info.setText("Changes of " + commit.toHexString().substring(0, 8) + " to " + path);
        executor.execute(() -> {
            try {
                final Repository2 repository = pool.open(workTree, pool.getFilter(workTree, dialogParent));
                try {
                    // Runs off the SWT thread; both the result and an error go back through
                    // asyncExecWhileAlive and are dropped if another render came after.
                    final List<String> diff = BlameTask.diff(repository.getRepositoryHandle(), path, commit, encoding, ignoreWhitespace, detectMoves);
                    AppUi.asyncExecWhileAlive(() -> {
                        if (rendering == renderCount) {
                            fillDiff(diff);
                        }
                    }, text);
                }
                finally {
                    // Released whether the diff succeeded or threw.
                    repository.release();
                }
            }
            catch (GitRuntimeException e) {
                AppUi.asyncExecWhileAlive(() -> {
                    if (rendering == renderCount) {
                        showMessage(e.getMessage());
                    }
                }, text);
            }
        });
    }

    private void fillDiff(@NotNull List<String> diff) {
        // The width comes from the diff size, e.g. 250 lines give "%3s "; %s lets one format print
        // either a number or an empty column.
        final String numberFormat = "%" + String.valueOf(diff.size()).length() + "s ";
        final StringBuilder content = new StringBuilder();
        int oldLine = 0;
        int newLine = 0;
        for (int i = 0; i < diff.size(); i++) {
            final String line = diff.get(i);
            if (i > 0) {
                content.append('\n');
            }
            // Context lines count on both sides, '-' lines only on the old and '+' lines only on
            // the new; e.g. ' ', '-', '+' give old numbers 1, 2, blank and new numbers 1, blank,
            // 2.
            if (line.charAt(0) != '+') {
                oldLine++;
            }
            if (line.charAt(0) != '-') {
                newLine++;
            }
            if (addLineIndices) {
                content.append(String.format(numberFormat, line.charAt(0) != '+' ? oldLine : ""));
                content.append(String.format(numberFormat, line.charAt(0) != '-' ? newLine : ""));
            }
            content.append(line);
        }
        text.setText(content.toString());
        if (model.getDiffOptions().isHighlightOriginChanges()) {
            final Color added = BackgroundStyler.getColor("diff.added", text.getDisplay());
            final Color removed = BackgroundStyler.getColor("diff.removed", text.getDisplay());
            for (int i = 0; i < diff.size(); i++) {
                final char kind = diff.get(i).charAt(0);
                // Added and removed lines get the theme's diff colours, and context lines get
                // null, the default background.
                text.setLineBackground(i, 1, kind == '+' ? added : kind == '-' ? removed : null);
            }
        }
    }
}
