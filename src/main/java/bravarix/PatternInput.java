package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled single-line text field of a dialog.
 */
public class PatternInput extends Widget implements ValidatedEditor {

    final Text text;
    private final boolean trim;

    /**
     * @param trim whether the value is the text without leading and trailing white space
     */
    public PatternInput(@NotNull String label, boolean trim, @NotNull Composite parent) {
        super(SwtWidgets.createStyledLabel(label + ":", SWT.NONE, parent), SwtWidgets.createBorderedText(parent, true));
        this.text = (Text) control;
        this.trim = trim;
    }

    /**
     * @param help shown when the mouse rests on the label
     */
    public PatternInput(@NotNull String label, boolean trim, @NotNull HelpContent help, @NotNull Composite parent) {
        this(label, trim, parent);
        help.install(this.label);
    }

    /**
     * Shows {@code hint} in the empty field.
     */
    public void setHint(@NotNull String hint) {
        text.setMessage(hint);
    }

    public void setWidthInChars(int chars) {
        LayoutUtil.setPreferredSize(text, new Point(DpiUtils.getCharWidth(text) * chars, text.computeSize(SWT.DEFAULT, SWT.DEFAULT).y));
    }

    /**
     * Focuses the field once the dialog shows.
     */
    public void setInitialFocus() {
        AppUi.asyncExecWhileAlive(() -> text.setFocus(), text);
    }

    /**
     * Calls {@code listener} when the text changes.
     */
    public void addListener(@NotNull ChangeListener listener) {
        text.addListener(SWT.Modify, event -> listener.notifyChanged());
    }

    /**
     * Calls {@code listener} with the modify event when the text changes.
     */
    public void addChangeListener(@NotNull Listener listener) {
        text.addListener(SWT.Modify, listener);
    }

    /**
     * @return the text, or null if it is empty
     */
    @Nullable
    public String getValue() {
        final String value = trim ? text.getText().trim() : text.getText();
        return value.isEmpty() ? null : value;
    }

    public void setValue(@Nullable String value) {
        text.setText(value != null ? value : "");
    }
}
