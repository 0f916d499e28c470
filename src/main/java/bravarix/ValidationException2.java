package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when an input of a dialog is not valid; the message is shown to the user.
 */
public class ValidationException2 extends Exception {
	public ValidationException2(@NotNull final String message) {
		super(message);
	}
}
