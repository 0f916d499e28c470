/*
 * Record of one license: the id, product and customer are package-visible fields, while the
 * signature bytes and expiry date are exposed through the EvaluationCertificate methods.
 */
package bravarix;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class LicenseRecord implements EvaluationCertificate {

  @NotNull
  final String licenseId;

  @NotNull
  final String product;

  @NotNull
  final String customer;

  private final byte[] signature;

  private final Date expiry;

  LicenseRecord(
      @NotNull String licenseId,
      @NotNull String product,
      @NotNull String customer,
      @NotNull byte[] signature,
      @NotNull Date expiry) {
    this.licenseId = licenseId;
    this.product = product;
    this.customer = customer;
    this.signature = signature;
    this.expiry = expiry;
  }

  @NotNull
  @Override
  public byte[] getCertificateBytes() {
    // The certificate bytes are the signature array reference passed to the constructor, handed
    // out as is.
    return signature;
  }

  @NotNull
  @Override
  public Date getExpiryDate() {
    return expiry;
  }
}
