package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * A group of radio buttons of which one is selected; panels are created without SWT's own
 * radio grouping.
 */
public final class BoolModel {
	private final List<Button> buttons = new ArrayList<>();

	public void bind(@NotNull final Button button) {
		buttons.add(button);
		button.addListener(SWT.Selection, event -> {
			if (button.getSelection()) {
				for (final Button other : buttons) {
					if (other != button) {
						other.setSelection(false);
					}
				}
			}
		});
	}
}
