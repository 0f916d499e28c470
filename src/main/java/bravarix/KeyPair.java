package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The public key that checks a signature: modulus and exponent.
 */
public final class KeyPair
{
	@NotNull
	public final BigIntCodec modulus;
	@NotNull
	public final BigIntCodec exponent;


	public KeyPair(@NotNull BigIntCodec modulus, @NotNull BigIntCodec exponent)
	{
		this.modulus  = modulus;
		this.exponent = exponent;
	}

}
