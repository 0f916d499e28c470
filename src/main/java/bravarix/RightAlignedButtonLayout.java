/*
 * Lays out button rows with a leading-control slot. The right-aligned order is other, dangerous,
 * leading, cancel, affirmation; otherwise it is other, leading, affirmation, dangerous, cancel.
 * Without a leading control, the slot becomes a pending gap.
 */
package bravarix;

class RightAlignedButtonLayout extends ButtonRowLayout {
	RightAlignedButtonLayout(final DialogButtonBar owner) {
		super(owner);
	}

	@Override
	public void layoutButtons(final RowLayouter layouter) {
		if (owner.isRightAligned()) {
			addControls(owner.otherControls, layouter);
			addControls(owner.dangerousControls, layouter);
			addLeadingControl(layouter);
			addControls(owner.cancelControls, layouter);
			addControls(owner.affirmationControls, layouter);
		} else {
			addControls(owner.otherControls, layouter);
			addLeadingControl(layouter);
			addControls(owner.affirmationControls, layouter);
			addControls(owner.dangerousControls, layouter);
			addControls(owner.cancelControls, layouter);
		}
	}
}
