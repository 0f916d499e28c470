/*
 * Gives mnemonics to collected buttons in two passes: the first records the mnemonics the labels
 * already carry, and the second gives each button without one the first free letter or digit of
 * its label, then rewrites the button's text.
 */
package bravarix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * Collects the buttons of a dialog as they are created and then gives each one a mnemonic
 * that no other collected button uses.
 */
final class ButtonCollector {
	private final List<Button> buttons = new ArrayList<>();

	@NotNull
	static ButtonCollector create() {
		return new ButtonCollector();
	}

	void add(@NotNull final Button button) {
		buttons.add(button);
	}

	void apply() {
		final List<MnemonicText> texts = new ArrayList<>();
		final Set<Character> used = new HashSet<>();
		for (final Button button : buttons) {
			final MnemonicText text = new MnemonicText();
			text.parse(button.getText());
			if (text.getMnemonic() != 0) {
				// Keys are stored upper-cased, so 'a' and 'A' count as the same key.
				used.add(Character.toUpperCase(text.getMnemonic()));
			}
			texts.add(text);
		}

		// The texts list is filled in button order, so index i pairs a text with its button.
		for (int i = 0; i < buttons.size(); i++) {
			final MnemonicText text = texts.get(i);
			if (text.getMnemonic() != 0) {
				continue;
			}
			final String label = text.getText();
			for (int index = 0; index < label.length(); index++) {
				final char c = label.charAt(index);
				// Set.add is false for a key already taken: after "Stop" takes 'S', "Save" gets
				// 'a' at index 1. A label with no free letter or digit stays unchanged.
				if (Character.isLetterOrDigit(c) && used.add(Character.toUpperCase(c))) {
					text.setMnemonic(c);
					text.setMnemonicIndex(index);
					buttons.get(i).setText(text.toDisplayString());
					break;
				}
			}
		}
	}
}
