/*
 * Pairs a label with a read-only combo whose items are set from a list of texts; the value read
 * back is the combo's shown text.
 */
package bravarix;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled drop-down list of texts, one of which is the value.
 */
final class ComboWidget extends Widget {
	ComboWidget(@NotNull final String label, @NotNull final Composite parent) {
		super(SwtWidgets.createStyledLabel(label + ":", SWT.NONE, parent), SwtWidgets.createReadOnlyComboBox(parent));
	}

	void setItems(@NotNull final List<String> items) {
		((Combo) control).setItems(items.toArray(new String[0]));
	}

	/**
	 * A null value, or a text not among the items, gives index -1, which is outside the items'
	 * range.
	 */
	void setValue(@Nullable final String value) {
		((Combo) control).select(value != null ? ((Combo) control).indexOf(value) : -1);
	}

	@NotNull
	String getValue() {
		return ((Combo) control).getText();
	}
}
