package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled drop-down list of a dialog whose items stand for values; the first item is selected at first.
 */
public class ComboField {

    final Label label;
    final Combo combo;
    private final List<Object> values = new ArrayList<>();

    public ComboField(@NotNull String label, @NotNull Composite parent) {
        this.label = SwtWidgets.createStyledLabel(label + ":", SWT.NONE, parent);
        this.combo = SwtWidgets.createReadOnlyComboBox(parent);
    }

    public void addItem(@NotNull String text, @NotNull Object value) {
        combo.add(text);
        values.add(value);
        if (combo.getSelectionIndex() < 0) {
            combo.select(0);
        }
    }

    /**
     * Calls {@code listener} when another item is selected.
     */
    public void addListener(@NotNull ChangeListener listener) {
        combo.addListener(SWT.Selection, event -> listener.notifyChanged());
    }

    /**
     * Calls {@code listener} with the selection event when another item is selected.
     */
    public void addChangeListener(@NotNull Listener listener) {
        combo.addListener(SWT.Selection, listener);
    }

    /**
     * @return the value of the selected item
     */
    @Nullable
    public Object getSelection() {
        final int index = combo.getSelectionIndex();
        return index >= 0 ? values.get(index) : null;
    }

    public void setSelection(@Nullable Object value) {
        combo.select(values.indexOf(value));
    }
}
