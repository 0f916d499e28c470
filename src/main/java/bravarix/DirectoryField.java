package bravarix;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled text field for a directory with a button that chooses the directory in the system's dialog.
 */
public final class DirectoryField {

    private final PatternInput editor;
    private final Button browseButton;

    private DirectoryField(@NotNull PatternInput editor, @NotNull Button browseButton) {
        this.editor = editor;
        this.browseButton = browseButton;
    }

    /**
     * @param trim    whether the value is the text without leading and trailing white space
     * @param tooltip the tooltip of the text field
     * @param dialogParent the owner of the dialog
     */
    @NotNull
    public static DirectoryField create(@NotNull String label, boolean trim, @NotNull String tooltip, @NotNull DialogParent dialogParent, @NotNull Composite parent) {
        final PatternInput editor = new PatternInput(label, trim, parent);
        editor.text.setToolTipText(tooltip);
        final Button browseButton = SwtWidgets.createButton(false, parent);
        browseButton.setText("Browse...");
        browseButton.addListener(SWT.Selection, event -> {
            final DirectoryDialog dialog = new DirectoryDialog(browseButton.getShell());
            dialog.setText(label);
            dialog.setFilterPath(editor.getValue());
            final String directory = dialog.open();
            if (directory != null) {
                editor.setValue(directory);
            }
        });
        return new DirectoryField(editor, browseButton);
    }

    @NotNull
    public PatternInput getEditor() {
        return editor;
    }

    @NotNull
    public Control getBrowseButton() {
        return browseButton;
    }

    /**
     * @return the entered path, or null if none or no valid path is entered
     */
    @Nullable
    public Path getPath() {
        final String value = editor.getValue();
        try {
            return value != null ? Paths.get(value) : null;
        } catch (InvalidPathException ex) {
            return null;
        }
    }

    @Nullable
    public String getValue() {
        return editor.getValue();
    }

    public void setValue(@Nullable String value) {
        editor.setValue(value);
    }

    public void addListener(@NotNull ChangeListener listener) {
        editor.addListener(listener);
    }
}
