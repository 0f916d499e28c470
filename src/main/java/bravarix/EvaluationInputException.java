/*
 * License exception that carries an input string, which EvaluationRequests appends to the manual
 * evaluation link passed to onRetryRequired.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public class EvaluationInputException extends LicenseException
{
	@NotNull
	private final String input;


	public EvaluationInputException(@NotNull String msg, @NotNull String input)
	{
		super(msg);
		this.input = input;
	}

	@NotNull
	public String getInput()
	{
		return input;
	}

}
