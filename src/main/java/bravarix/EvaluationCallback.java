/*
 * Receives one outcome of an evaluation request: a certificate, a retry with a link and the
 * client, a denial, or an error.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface EvaluationCallback
{
	void onLicense(@NotNull EvaluationCertificate certificate);

	void onRetryRequired(@NotNull String message, @NotNull String link, @NotNull EvaluationClient evaluationRequester);

	void onDenied();

	void onError(@NotNull String headline, @NotNull String details);

}
