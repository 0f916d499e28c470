package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the licence server that a stored evaluation is in use (evaluatePing), in the background.
 */
public final class LicenseSync
{
	private static final Logger LOG = LoggerFactory.getLogger("bravarix.license");

	public static void init(@NotNull LicenseFile2 licenseFile)
	{
		EvaluationCertificate evaluation = licenseFile.getEvaluation();
		if ( evaluation==null )
			return;

		Thread thread = new Thread(() -> {
			try
			{
				LicenseFile2.createEvaluationClient().pingServer(evaluation.getCertificateBytes());
			}
			catch ( LicenseException ex )
			{
				LOG.warn(ex.getMessage());
			}
		}, "License Sync");
		thread.setDaemon(true);
		thread.start();
	}

}
