/*
 * Pairs a License, which must have a name, with a non-empty signature.
 */
package bravarix;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Container for the license and the signature of it.
 */
public final class SignedLicense
{
	private final License license;
	private final byte[]  signature;


	public SignedLicense(@NotNull License license, @NotNull byte[] signature)
	{
		Assertions.notNull(license.getName());
		Assertions.checkArgument(signature.length>0);

		this.license   = license;
		this.signature = signature;
	}

	
	public License getLicense()
	{
		return license;
	}

	public byte[] getSignature()
	{
		// Returns a copy, so changes made by callers cannot reach the stored signature bytes.
		return Arrays.copyOf(signature, signature.length);
	}

}
