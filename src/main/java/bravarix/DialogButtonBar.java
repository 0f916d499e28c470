package bravarix;

import com.miratra.q.core.prop.BooleanProperty;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Collects the controls of a dialog's button row and lays them out in an order that
 * depends on their role and on the platform's dismissal alignment.
 */
public final class DialogButtonBar {
	private static final BooleanProperty rightAlignedProp = new ButtonsRightAlignedProp();
	private static Boolean rightAlignedCache;

	private final Composite parent;

	/**
	 * The composite holding the controls; created on first use.
	 */
	Composite container;

	/**
	 * Controls without a dialog role, e.g. labels and check boxes.
	 */
	List otherControls;

	/** Buttons that affirm the dialog. */
	List affirmationControls;

	/**
	 * Buttons that affirm the dialog in a dangerous way.
	 */
	List dangerousControls;

	/**
	 * Buttons that cancel the dialog.
	 */
	List cancelControls;

	/**
	 * Optional control placed between the other controls and the cancel or affirmation
	 * buttons; only used by the right-aligned layout.
	 */
	Control leadingControl;

	public static boolean isRightDismissal(final Display display) {
		return display.getDismissalAlignment() == SWT.RIGHT;
	}

	/**
	 * Constructs a button bar. The container composite is created in {@code parent} on
	 * first use.
	 *
	 * @param parent
	 *            the dialog panel
	 */
	public DialogButtonBar(@NotNull final Composite parent) {
		this.parent = parent;
	}

	/**
	 * Adds a button.
	 *
	 * @param action
	 *            the action the button is created for
	 * @param role
	 *            the role the button to be created has, sorts positioning
	 */
	@NotNull
	public Button createButton(@NotNull final ButtonAction action, @NotNull final ButtonRole role) {
		final var button = Summary.createButton(action, getOrCreateComposite());
		addButton(button, role);
		return button;
	}

	/**
	 * Adds a check box.
	 */
	@NotNull
	public Button createCheckBox(@NotNull final String text) {
		return (Button) createComponent(c -> SwtWidgets.createCheckBox(text, (Composite) c));
	}

	@NotNull
	public Label createImageLabel(@NotNull final Image image) {
		return (Label) createComponent(c -> SwtWidgets.createImageLabel(image, (Composite) c));
	}

	@NotNull
	public Control buildRightAligned() {
		return applyLayout(new RightAlignedButtonLayout(this));
	}

	@NotNull
	public Control buildCentered() {
		Assertions.check(dangerousControls == null);
		return applyLayout(new CenteredButtonLayout(this));
	}

	@NotNull
	private Composite getOrCreateComposite() {
		if (container == null) {
			container = SwtWidgets.createPanel(parent);
		}
		return container;
	}

	@NotNull
	private Control createComponent(@NotNull final ComponentFactory factory) {
		final var result = (Control) factory.createComponent(getOrCreateComposite());
		addControl(result, ButtonRole.OTHER);
		return result;
	}

	private void addButton(@NotNull final Button button, @NotNull final ButtonRole role) {
		Assertions.check(button.getParent() == getOrCreateComposite());
		addControl(button, role);
	}

	private void addControl(@NotNull final Control control, @NotNull final ButtonRole role) {
		listFor(role).add(control);
	}

	@NotNull
	private List listFor(final ButtonRole role) {
		if (role == ButtonRole.AFFIRMATION) {
			affirmationControls = ensureList(affirmationControls);
			return affirmationControls;
		} else if (role == ButtonRole.AFFIRMATION_DANGEROUS) {
			dangerousControls = ensureList(dangerousControls);
			return dangerousControls;
		} else if (role == ButtonRole.CANCEL) {
			cancelControls = ensureList(cancelControls);
			return cancelControls;
		} else {
			otherControls = ensureList(otherControls);
			return otherControls;
		}
	}

	@NotNull
	private List ensureList(final List controls) {
		if (controls == null) {
			return new ArrayList<>(2);
		} else {
			return controls;
		}
	}

	@NotNull
	private Control applyLayout(final ButtonRowLayout layout) {
		final var dialogPanel = Assertions.notNull(container);
		final var layouter = RowLayouter.create(dialogPanel);
		layout.layoutButtons(layouter);
		layout.finish(layouter);
		return dialogPanel;
	}

	final boolean isRightAligned() {
		if (rightAlignedCache == null) {
			rightAlignedCache = rightAlignedProp.getValue(isRightDismissal(parent.getDisplay()));
		}
		return rightAlignedCache;
	}
}
