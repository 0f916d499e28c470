/*
 * License exception tagged with an EvaluationErrorKind, which EvaluationRequests uses to choose
 * between onDenied and onError.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public class EvaluationException extends LicenseException
{
	@NotNull
	private final EvaluationErrorKind kind;


	public EvaluationException(@NotNull String msg, @NotNull EvaluationErrorKind kind)
	{
		super(msg);
		this.kind = kind;
	}
	
	@NotNull
	public EvaluationErrorKind getKind()
	{
		return kind;
	}

}
