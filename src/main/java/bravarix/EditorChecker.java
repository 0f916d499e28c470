package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Checks the value of an editor.
 */
public interface EditorChecker {
	/**
	 * @throws ValidationException2
	 *             if the value of {@code editor} is not valid
	 */
	void checkEditor(@NotNull ValidatedEditor editor) throws ValidationException2;
}
