package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out a panel as a column of key/value rows ({@link StyledLabel}s), one below the other, in
 * the order the rows were created.
 */
public final class ColumnBuilder {
	private final Composite panel;

	private ColumnBuilder(@NotNull final Composite panel) {
		this.panel = panel;
	}

	@NotNull
	public static ColumnBuilder create(@NotNull final Composite panel) {
		final GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		panel.setLayout(layout);
		return new ColumnBuilder(panel);
	}

	/**
	 * Adds a space between two rows.
	 */
	public void addGap() {
		addSpace(false).heightHint = DialogMetrics.get().getButtonGap() * DpiUtils.scale(panel);
	}

	public void addRow(@NotNull final StyledLabel row) {
		row.key.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		row.value.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
	}

	/**
	 * Adds a space that takes the height left over.
	 */
	public void addSpacer() {
		addSpace(true);
	}

	public void addAligned(@NotNull final Composite control, @NotNull final Alignment alignment) {
		final int align = alignment == Alignment.END ? SWT.END : alignment == Alignment.CENTER ? SWT.CENTER : SWT.FILL;
		control.setLayoutData(new GridData(align, SWT.CENTER, true, false, 2, 1));
	}

	@NotNull
	private GridData addSpace(final boolean grab) {
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, grab, 2, 1);
		data.heightHint = 0;
		SwtWidgets.createLabel(panel).setLayoutData(data);
		return data;
	}
}
