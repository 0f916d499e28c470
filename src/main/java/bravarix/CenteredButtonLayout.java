/*
 * Lays out button rows centred: affirmation buttons, a spacer, then cancel and other controls, or
 * the reverse order when right-aligned. Dangerous buttons are never placed here.
 */
package bravarix;

class CenteredButtonLayout extends ButtonRowLayout {
	CenteredButtonLayout(final DialogButtonBar owner) {
		super(owner);
	}

	@Override
	public void layoutButtons(final RowLayouter layouter) {
		if (owner.isRightAligned()) {
			addControls(owner.otherControls, layouter);
			addControls(owner.cancelControls, layouter);
			addSpacer();
			addControls(owner.affirmationControls, layouter);
		} else {
			addControls(owner.affirmationControls, layouter);
			addSpacer();
			addControls(owner.cancelControls, layouter);
			addControls(owner.otherControls, layouter);
		}
	}
}
