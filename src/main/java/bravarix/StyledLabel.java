/*
 * Each row adds two labels to the parent in order: the key followed by a colon, then a wrapping
 * value label that starts empty. In a two-column grid, each pair therefore fills one row.
 * createStyled gives the key the shared bold font.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of a key and its value; a styled row shows the key in bold.
 */
public final class StyledLabel {
	final Label key;
	final Label value;

	private StyledLabel(@NotNull final String key, final boolean styled, @NotNull final Composite parent) {
		this.key = SwtWidgets.createStyledLabel(key + ":", SWT.NONE, parent);
		if (styled) {
			this.key.setFont(AppUi.getResources().getBoldFont());
		}
		this.value = SwtWidgets.createWrapLabel("", parent);
	}

	@NotNull
	public static StyledLabel createStyled(@NotNull final String key, @NotNull final Composite parent) {
		return new StyledLabel(key, true, parent);
	}

	@NotNull
	public static StyledLabel createPlain(@NotNull final String key, @NotNull final Composite parent) {
		return new StyledLabel(key, false, parent);
	}

	public void setValue(@Nullable final String value) {
		// Null shows as an empty value, the same as before any value was set.
		this.value.setText(value != null ? value : "");
	}
}
