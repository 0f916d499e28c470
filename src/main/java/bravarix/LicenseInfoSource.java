package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * The installed licence or evaluation; both are null when there is neither.
 */
public interface LicenseInfoSource
{
	@Nullable
	LicenseInfo getLicenseInfo();

	@Nullable
	EvaluationCertificate getEvaluation();

}
