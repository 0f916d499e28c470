package bravarix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The editors of a dialog with the checkers of their values, in the order they were
 * registered.
 */
public final class EditorRegistry {
	private final List<ValidatedEditor> editors = new ArrayList<>();
	private final List<EditorChecker> checkers = new ArrayList<>();

	public void registerCheckingEditor(@NotNull final ValidatedEditor editor, @NotNull final EditorChecker checker) {
		editors.add(editor);
		checkers.add(checker);
	}

	/**
	 * @throws ValidationException2
	 *             for the first editor whose value is not valid
	 */
	void checkEditors() throws ValidationException2 {
		for (int i = 0; i < editors.size(); i++) {
			checkers.get(i).checkEditor(editors.get(i));
		}
	}
}
