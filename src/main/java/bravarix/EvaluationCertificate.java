/*
 * Evaluation certificate that exposes its expiry date and its raw bytes.
 */
package bravarix;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public interface EvaluationCertificate
{
	@NotNull
	Date getExpiryDate();

	@NotNull
	byte[] getCertificateBytes();

}
