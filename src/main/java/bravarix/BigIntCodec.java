/*
 * Wraps a BigInteger and converts it to and from text in a 64-symbol alphabet (digits, upper and
 * lower case letters, '<' and '>') or in a 61-symbol alphabet that has no '0'. Every decoder goes
 * through decodeDigits and every encoder through encode, which differ only in alphabet and
 * grouping. toString groups the 64-symbol digits in blocks of five separated by '-', and decoding
 * skips '-' wherever it appears, so grouped text reads back to the same number. Equality and hash
 * follow the numeric value.
 */
package bravarix;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BigIntCodec
{
	private static final List ALPHABET = buildAlphabet();
	private static final List ALPHABET_58 = buildAlphabet58();
	private final BigInteger value;
	
	/**
	 * Same as decode, but an IOException for a character outside the alphabet is rethrown wrapped
	 * in BaseException.
	 */
	public static BigIntCodec parse(String data)
	{
		try
		{
			return decode(data);
		}
		catch (IOException e)
		{
			throw new BaseException(e);
		}
	}
	
	public static BigIntCodec decode(String data) throws IOException
	{
		return new BigIntCodec(decodeDigits(data, ALPHABET));
	}
	
	public static BigIntCodec decodeBase58(String value) throws IOException
	{
		return new BigIntCodec(decodeDigits(value, ALPHABET_58));
	}
	
	public static BigIntCodec of(BigInteger value)
	{
		return new BigIntCodec(value);
	}
	
	/**
	 * The bytes are read as big-endian two's complement, which is the form toByteArray produces,
	 * so the two round-trip.
	 */
	public static BigIntCodec ofBytes(byte[] digits)
	{
		return new BigIntCodec(new BigInteger(digits));
	}
	
	public static BigIntCodec modPow(BigIntCodec value, KeyPair keys)
	{
		return BigIntCodec.of(value.value.modPow(keys.exponent.value, keys.modulus.value));
	}
	
	private BigIntCodec(BigInteger value)
	{
		this.value = value;
	}
	
	public boolean equals(Object other)
	{
		return other instanceof BigIntCodec
				&& this.value.equals(((BigIntCodec) other).value);
	}
	
	public int hashCode()
	{
		return this.value.hashCode();
	}
	
	public String toString()
	{
		return encodeGrouped();
	}
	
	public BigInteger getValue()
	{
		return value;
	}
	
	public String encodeBase58()
	{
		return encode(value, ALPHABET_58, Integer.MAX_VALUE, 0);
	}
	
	public byte[] toByteArray()
	{
		return value.toByteArray();
	}
	
	private String encodeGrouped()
	{
		return encode(value, ALPHABET, 5, 0);
	}
	
	/**
	 * Takes base-n digits from the least significant end and prepends each one; before the sixth
	 * digit of a group (with blockSize 5) a '-' is prepended, so a seven-digit number comes out as
	 * 'ab-cdefg'. The do-while emits at least one digit, so zero encodes as the alphabet's zero
	 * symbol, and minLength pads with that symbol.
	 */
	private static String encode(BigInteger value, List alphabet, int blockSize, int minLength)
	{
		Assertions.check(!alphabet.contains('-'));
		
		final BigInteger n = new BigInteger(String.valueOf(alphabet.size()));
		final StringBuilder data = new StringBuilder();
		int j = 0, k = 0;
		
		do
		{
			final BigInteger digit = value.mod(n);
			value = value.divide(n);
			final char c = (Character) alphabet.get(digit.intValue());
			
			if (j == blockSize)
			{
				data.insert(0, '-');
				j = 0;
			}
			
			j++;
			k++;
			data.insert(0, c);
		}
		while (!value.equals(BigInteger.ZERO) || k < minLength);
		
		return data.toString();
	}
	
	/**
	 * Evaluates left to right in Horner form: "1A" in the 64-symbol alphabet gives 1*64+10 = 74.
	 * An empty string yields zero.
	 */
	private static BigInteger decodeDigits(String data, List alphabet) throws IOException
	{
		Assertions.check(!alphabet.contains('-'));
		
		BigInteger value = BigInteger.ZERO;
		final BigInteger n = new BigInteger(String.valueOf(alphabet.size()));
		
		for (int i = 0; i < data.length(); i++)
		{
			final char c = data.charAt(i);
			
			if (c != '-')
			{
				final int digit = alphabet.indexOf(c);
				// A single character outside the alphabet rejects the whole input.
				if (digit == -1) throw new IOException("missing '-'");
				value = value.multiply(n).add(BigInteger.valueOf(digit));
			}
		}
		
		return value;
	}
	
	private static List buildAlphabet()
	{
		final List s = new ArrayList();
		
		for (int z = 0; z < 64; z++)
		{
			final char c;
			
			if (z < 10)
				c = (char) ('0' + z);
			else if (z < 36)
				c = (char) ('A' + z - 10);
			else if (z < 62)
				c = (char) ('a' + z - 36);
			else if (z < 63)
				c = '<';
			else
				c = '>';
			
			s.add(c);
		}
		
		return Collections.unmodifiableList(s);
	}
	
	private static List buildAlphabet58()
	{
		final List s = new ArrayList();
		
		for (int z = 0; z < 61; z++)
		{
			final char c;
			
			if (z < 9)
				c = (char) ('1' + z);
			else if (z < 35)
				c = (char) ('A' + z - 9);
			else
				c = (char) ('a' + z - 35);
			
			s.add(c);
		}
		
		return Collections.unmodifiableList(s);
	}
}
