package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a signed licence or evaluation certificate and checks its signature with a public key.
 * <p>
 * The text (UTF-8) holds one field per line, {@code Key: value}, and ends with the line
 * {@code Signature: <number>} ({@link BigIntCodec} text). The signature is valid if it, raised to the
 * key's exponent modulo its modulus, equals the SHA-512 digest of all lines before it.
 */
public final class LicenseParserImpl
{
	private static final String SIGNATURE = "Signature: ";

	private final KeyPair key;
	private final boolean normalizeLineEnds;


	/**
	 * @param normalizeLineEnds whether CR LF line ends (e.g. of a file sent by e-mail) are read as LF
	 */
	public LicenseParserImpl(@NotNull BigIntCodec n, @NotNull BigIntCodec e, boolean normalizeLineEnds)
	{
		this.key = new KeyPair(n, e);
		this.normalizeLineEnds = normalizeLineEnds;
	}

	/**
	 * @return the fields (first) and the signature (second, byte[])
	 */
	@NotNull
	public NameEmailKey read(@NotNull LicenseInput input) throws JsonException, IOException
	{
		byte[] data;
		try ( InputStream in = input.open() )
		{
			data = FileOps.readAllBytes(in);
		}
		return verify(data);
	}

	@NotNull
	public LicenseParser parse(@NotNull InputStream in) throws JsonException
	{
		try
		{
			return (LicenseParser)verify(FileOps.readAllBytes(in)).first;
		}
		catch ( IOException ex )
		{
			throw new JsonException(ex.getMessage());
		}
	}

	@NotNull
	private NameEmailKey verify(@NotNull byte[] data) throws JsonException
	{
		String text = new String(data, StandardCharsets.UTF_8);
		if ( normalizeLineEnds )
			text = text.replace("\r\n", "\n");

		int start = text.lastIndexOf("\n" + SIGNATURE) + 1;
		if ( start==0 )
			throw new JsonException("no signature");
		String content = text.substring(0, start);

		BigIntCodec signature;
		try
		{
			signature = BigIntCodec.decode(text.substring(start + SIGNATURE.length()).trim());
		}
		catch ( IOException ex )
		{
			throw new JsonException("invalid signature");
		}
		BigIntCodec digest = BigIntCodec.of(new BigInteger(1, sha512(content.getBytes(StandardCharsets.UTF_8))));
		if ( !BigIntCodec.modPow(signature, key).equals(digest) )
			throw new JsonException("signature does not match");

		Map<String, String> fields = new LinkedHashMap<>();
		for ( String line: content.split("\n") )
		{
			if ( line.isEmpty() )
				continue;
			int colon = line.indexOf(": ");
			if ( colon<=0 )
				throw new JsonException("invalid line '" + line + "'");
			fields.put(line.substring(0, colon), line.substring(colon + 2));
		}
		return new NameEmailKey<>(new LicenseParser(fields), signature.toByteArray());
	}

	private static byte[] sha512(@NotNull byte[] data)
	{
		try
		{
			return MessageDigest.getInstance("SHA-512").digest(data);
		}
		catch ( NoSuchAlgorithmException ex )
		{
			throw new BaseException(ex);
		}
	}

}
