/*
 * Requests an evaluation certificate for the user's email through an EvaluationClient and reports
 * at most one outcome to the callback, always through the UI-thread executor. Exceptions that are
 * not LicenseExceptions propagate to the caller without any callback.
 */
package bravarix;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class EvaluationRequests
{
	private static final Logger log = LoggerFactory.getLogger("sc.license.evaluationRequest");

	static public void requestEvaluation(@NotNull EvaluationCallback callback, @NotNull EvaluationClient client, @NotNull UiThreadExecutor syncRunner)
	{
		try
		{
			EvaluationCertificate cert = client.requestLicense(ProductInfo.getUserEmail());
			// An expired certificate, or the simulateExpired setting, is turned into a denied
			// EvaluationException so that it reaches onDenied through the catch below.
			if ( cert.getExpiryDate().before(new Date()) || Settings.getBoolean("evaluation.simulateExpired", false) )
				throw new EvaluationException("Expired", EvaluationErrorKind.denied);
			syncRunner.executeInUiThread(() -> callback.onLicense(cert));
			return;
		}
		catch ( EvaluationInputException eix )
		{
			// Both specific exception types extend LicenseException, so their catches must come
			// before the general catch, or they would never be reached.
			String urlString = "https://www.vendor.example/" + ProductInfo.getShortName().toLowerCase() + "/evaluate?input=" + eix.getInput();
			syncRunner.executeInUiThread(() -> callback.onRetryRequired(eix.getMessage(), urlString, client));
		}
		catch ( EvaluationException ex )
		{
			log.debug(ex.getMessage());
			if ( ex.getKind()==EvaluationErrorKind.denied )
				syncRunner.executeInUiThread(() -> callback.onDenied());
			else
				syncRunner.executeInUiThread(() -> callback.onError("Failed to request evaluation license.", ex.getMessage()));
		}
		catch ( LicenseException ex )
		{
			// Unexpected license failures are logged with their stack trace, but the user sees
			// only a generic headline and the support contact.
			log.error(ex.getMessage(), ex);
			syncRunner.executeInUiThread(() -> callback.onError("Failed to request evaluation license.", "Please contact " + ProductInfo.getSupportContact() + "."));
		}
	}

	static public void showEvaluationError(@NotNull String headline, @NotNull String text, @NotNull String details, @NotNull OptionHandler continueCallback, @NotNull DialogParent parent)
	{
		MessageDialogs.create("scEvaluationOtherError", headline, text, details, false, parent).onOption(continueCallback);
	}

}
