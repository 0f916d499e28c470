/*
 * Converts between big-endian 32-bit ints and four bytes at an offset in an array, and turns 7-bit
 * ASCII strings into one byte per char.
 */
package bravarix;

public class ByteUtils {
	public static int readInt(byte[] input, int start) {
		// Sign extension of this first byte is pushed out by the three left shifts.
		int value = input[start];
		value = (value << 8) | (input[start + 1] & 255);
		value = (value << 8) | (input[start + 2] & 255);
		value = (value << 8) | (input[start + 3] & 255);
		return value;
	}

	public static byte[] toAsciiBytes(String text) {
		byte[] data = new byte[text.length()];

		for (int i = data.length - 1; i >= 0; --i) {
			char c = text.charAt(i);
			if (c > 127) {
				throw new IllegalArgumentException();
			}
			data[i] = (byte) c;
		}
		return data;
	}

	public static void writeInt(byte[] output, int start, int value) {
		output[start + 3] = (byte) value;
		value = value >>> 8;
		output[start + 2] = (byte) value;
		value = value >>> 8;
		output[start + 1] = (byte) value;
		value = value >>> 8;
		output[start] = (byte) value;
	}
}
