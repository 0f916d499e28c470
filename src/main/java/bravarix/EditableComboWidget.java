package bravarix;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled text input with a drop-down list of texts to choose from.
 */
final class EditableComboWidget extends Widget {
	EditableComboWidget(@NotNull final String label, @NotNull final Composite parent) {
		super(SwtWidgets.createStyledLabel(label + ":", SWT.NONE, parent), SwtWidgets.createComboBox(parent));
	}

	void setVisibleLength(final int chars) {
		LayoutUtil.setPreferredSize(control, new Point(DpiUtils.getCharWidth(control) * chars, control.computeSize(SWT.DEFAULT, SWT.DEFAULT).y));
	}

	/**
	 * Shows {@code hint} as the tooltip; an empty one shows none.
	 */
	void setHint(@NotNull final String hint) {
		control.setToolTipText(hint.isEmpty() ? null : hint);
	}

	void setItems(@NotNull final List<String> items, @Nullable final String text) {
		((Combo) control).setItems(items.toArray(new String[0]));
		((Combo) control).setText(text != null ? text : "");
	}

	@NotNull
	String getText() {
		return ((Combo) control).getText();
	}
}
