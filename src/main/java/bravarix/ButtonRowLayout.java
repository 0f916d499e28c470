package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Base class for layout strategies that arrange the buttons of a {@link DialogButtonBar}
 * in horizontal row.
 *
 * Subclasses control the grouping and order of controls while the base class takes care
 * of managing sizes as well as determining whether a spacer is required.
 */
abstract class ButtonRowLayout {
	final DialogButtonBar owner;

	private final DialogMetrics sizes;
	private final List tabOrder;
	private final GridMargins cellData;
	private final int buttonWidth;

	/**
	 * This is {@code true} when there is content before the next thing being added.
	 */
	private boolean hasContent;

	/**
	 * This is {@code true} when {@code gapSize} holds a value that should be added before
	 * the next control.
	 */
	private boolean pendingGap;

	/**
	 * Unscaled gap to add before the next control.
	 */
	private int gapSize;

	/**
	 * This is {@code true} once a control has been added.
	 */
	private boolean hadControls;

	/**
	 * Call specific methods on {@code layouter} to add all controls to the layout.
	 *
	 * @param layouter
	 *            a layouter awaiting controls
	 */
	protected abstract void layoutButtons(RowLayouter layouter);

	protected ButtonRowLayout(final DialogButtonBar owner) {
		this.owner = owner;

		tabOrder = new ArrayList<>();

		if (Platform.isMac()) {
			buttonWidth = 80;
			cellData = null;
		} else {
			buttonWidth = 80;
			cellData = null;
		}

		sizes = DialogMetrics.get();
	}

	protected final void addSpacer() {
		hasContent = true;
		pendingGap = true;

		gapSize = hadControls ? sizes.getButtonGap() : 0;
	}

	protected final void addLeadingControl(final RowLayouter layouter) {
		if (owner.leadingControl != null) {
			if (layouter.getCellCount() > 0) {
				layouter.addGap(sizes.getButtonGap() * DpiUtils.scale(owner.container));
			}
			layouter.addControl(owner.leadingControl, Alignment.CENTER);

			hasContent = true;
			pendingGap = false;
		} else {
			hasContent = true;
			pendingGap = true;

			gapSize = hadControls ? 24 : 0;
		}
	}

	/**
	 * Add multiple controls to the {@code layouter} layout.
	 *
	 * @param controls
	 *            a list of controls
	 * @param layouter
	 *            a layouter awaiting controls
	 */
	protected final void addControls(final List controls, final RowLayouter layouter) {
		if (controls == null) {
			return;
		}

		final var scale = DpiUtils.scale(owner.container);

		for (final var control : (List<Control>) controls) {
			tabOrder.add(control);

			if (hasContent) {
				if (pendingGap) {
					layouter.addSpacing(gapSize * scale);
					pendingGap = false;
				} else {
					layouter.addGap(sizes.getButtonGap() * scale);
				}
			}

			final var isPushButton = control instanceof Button && (control.getStyle() & SWT.PUSH) != 0;
			final var width = isPushButton ? buttonWidth * scale : 0;
			final var alignment = isPushButton ? Alignment.FILL : Alignment.CENTER;

			layouter.addCell(control, width, cellData, alignment);

			hadControls = true;
			hasContent = true;
		}
	}

	/**
	 * Finish the layout and apply tab order.
	 *
	 * @param layouter
	 *            the layouter the controls have been added to
	 */
	protected void finish(final RowLayouter layouter) {
		if (hasContent && pendingGap) {
			layouter.addFiller();
		}

		owner.container.setTabList((Control[])tabOrder.toArray(new Control[0]));
	}
}
