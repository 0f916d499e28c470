package bravarix;

import java.util.Arrays;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 160 bit unique Id, backed by 5 x 32 bit ints.
 * An instance never holds the all-zero id.
 */
public final class ObjectId2 implements Commit, Comparable {
    /**
     * Lowercase digits, so toHexString output is always lowercase.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * word0 holds raw bytes 0-3, with byte 0 in the top 8 bits, as firstByte reads it.
     */
    private final int word0;
    private final int word1;
    private final int word2;
    private final int word3;
    private final int word4;

    /**
     * Creates a SHA1 hash object from a 20-byte raw representation obtained from git.
     */
    @NotNull
    public static ObjectId2 fromBytes(byte[] buf) {
        // Unlike fromBytesAt, an all-zero input is rejected through Assertions.notNull rather than
        // returned as null.
        return Assertions.notNull(fromBytesAt(buf, 0));
    }

    @Nullable
    public static ObjectId2 fromWords(int w0, int w1, int w2, int w3, int w4) {
        // The all-zero id maps to null, so no instance ever holds it.
        if (w0 == 0 && w1 == 0 && w2 == 0 && w3 == 0 && w4 == 0) {
            return null;
        }
        return new ObjectId2(w0, w1, w2, w3, w4);
    }

    /**
     * Creates a SHA1 hash object from a 20-byte raw representation obtained from git.
     */
    @Nullable
    public static ObjectId2 fromBytesAt(byte[] buf, int offset) {
        // Reads 20 bytes: five 4-byte words at offset, offset+4, and so on up to offset+16.
        int w0 = ByteUtils.readInt(buf, offset);
        int w1 = ByteUtils.readInt(buf, offset + 4);
        int w2 = ByteUtils.readInt(buf, offset + 8);
        int w3 = ByteUtils.readInt(buf, offset + 12);
        int w4 = ByteUtils.readInt(buf, offset + 16);
        if (w0 == 0 && w1 == 0 && w2 == 0 && w3 == 0 && w4 == 0) {
            return null;
        }
        return new ObjectId2(w0, w1, w2, w3, w4);
    }

    /**
     * Creates a SHA1 hash object from a 40-byte hex representation.
     *
     * @param offset input position to start reading at
     * @return hash or null
     */
    @Nullable
    public static ObjectId2 fromHexBytes(byte[] buf, int offset) {
        try {
            // Each word takes 8 hex characters, so 40 characters are read starting at offset.
            int w0 = ByteParser.parseHexInt(buf, offset);
            int w1 = ByteParser.parseHexInt(buf, offset + 8);
            int w2 = ByteParser.parseHexInt(buf, offset + 16);
            int w3 = ByteParser.parseHexInt(buf, offset + 24);
            int w4 = ByteParser.parseHexInt(buf, offset + 32);
            if (w0 == 0 && w1 == 0 && w2 == 0 && w3 == 0 && w4 == 0) {
                return null;
            }
            return new ObjectId2(w0, w1, w2, w3, w4);
        } catch (ArrayIndexOutOfBoundsException e) {
            // A short input surfaces as MalformedObjectIdException. rethrow lets it escape without
            // a throws clause.
            throw rethrow(new MalformedObjectIdException());
        }
    }

    /**
     * Creates a SHA1 hash object from a 40-byte hex representation.
     *
     * @throws MalformedObjectIdException if the input is too short (must be at least 40 chars) or denotes the all-zero id
     */
    @NotNull
    public static ObjectId2 fromHexBytesStrict(byte[] buf, int offset) throws MalformedObjectIdException {
        // Null here can only mean the all-zero id. Too-short input has already thrown inside
        // fromHexBytes.
        ObjectId2 result = fromHexBytes(buf, offset);
        if (result == null) {
            throw MalformedObjectIdException.create();
        }
        return result;
    }

    @Nullable
    public static ObjectId2 fromHexString(@NotNull String value) {
        // A string shorter than 40 characters throws MalformedObjectIdException.
        return fromHexBytes(Constants.encodeASCII(value), 0);
    }

    /**
     * Compares a raw 20-byte SHA1 with a hash of the same length beginning at some certain offset in an array.
     */
    public static int compareRaw(byte[] left, int leftOffset, byte[] right, int rightOffset) {
        // Both arrays must hold 20 bytes from their offsets.
        return Arrays.compareUnsigned(left, leftOffset, leftOffset + Constants.OBJECT_ID_LENGTH, right, rightOffset, rightOffset + Constants.OBJECT_ID_LENGTH);
    }

    protected ObjectId2(int w0, int w1, int w2, int w3, int w4) {
        // Enforces the class invariant that at least one word is nonzero.
        Assertions.check(w0 != 0 || w1 != 0 || w2 != 0 || w3 != 0 || w4 != 0);
        this.word0 = w0;
        this.word1 = w1;
        this.word2 = w2;
        this.word3 = w3;
        this.word4 = w4;
    }

    @Override
    public final String toHexString() {
        return new String(this.toHexChars());
    }

    @Override
    public final String toString() {
        return this.toHexString();
    }

    /**
     * Sort words 1-5 (each 4 bytes) and note that words are treated as unsigned int values (java default is signed)
     */
    @SuppressWarnings({"UnnecessaryLocalVariable", "ConstantConditions"})
    public final int compareWords(@NotNull ObjectId2 o) {
        if (this == o) return 0;
        int result;

        // Unsigned comparison makes word order match raw byte order. For example, 0x80000000 sorts
        // after 0x7fffffff, as byte 0x80 does after 0x7f.
        result = Integer.compareUnsigned(this.word0, o.word0);
        if (result != 0) return result;
        result = Integer.compareUnsigned(this.word1, o.word1);
        if (result != 0) return result;
        result = Integer.compareUnsigned(this.word2, o.word2);
        if (result != 0) return result;
        result = Integer.compareUnsigned(this.word3, o.word3);
        if (result != 0) return result;
        result = Integer.compareUnsigned(this.word4, o.word4);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ObjectId2)) {
            return false;
        } else {
            ObjectId2 objectId2 = (ObjectId2)o;
            return this.word2 == objectId2.word2 && this.word3 == objectId2.word3 && this.word4 == objectId2.word4 && this.word0 == objectId2.word0 && this.word1 == objectId2.word1;
        }
    }

    @Override
    public final int hashCode() {
        // Consistent with equals, since equal ids always share word1.
        return this.word1;
    }

    /**
     * The first 4 bytes of the raw hash.
     */
    public final int getWord0() {
        return this.word0;
    }

    /**
     * The first byte of raw hash
     */
    public final int firstByte() {
        // For example, word0 0xab123456 gives 0xab = 171.
        return this.word0 >>> 24 & 255;
    }

    /**
     * Copy the raw form of this structure into the output array at specific location.
     * The output array must be large enough to hold this object as well as the requested
     * position.
     *
     * @param buf    array to receive the current value.
     * @param offset position within {@code buf} to begin writing.
     */
    public final void writeRawTo(byte[] buf, int offset) {
        // buf must have 20 bytes free from offset.
        ByteUtils.writeInt(buf, offset, this.word0);
        ByteUtils.writeInt(buf, offset + 4, this.word1);
        ByteUtils.writeInt(buf, offset + 8, this.word2);
        ByteUtils.writeInt(buf, offset + 12, this.word3);
        ByteUtils.writeInt(buf, offset + 16, this.word4);
    }

    /**
     * Compare the raw representation of this SHA1 hash with an array of same.
     *
     * @param other the other hash.
     * @return a negative integer, zero, or positive integer as this object is
     * less than, equal to, or greater than the given object.
     */
    public final int compareRawTo(byte[] other, int pos) {
        // Same word order and unsigned rule as compareWords, so both give the same ordering.
        int result = Integer.compareUnsigned(this.word0, ByteUtils.readInt(other, pos));
        if (result != 0) return result;
        result = Integer.compareUnsigned(this.word1, ByteUtils.readInt(other, pos + 4));
        if (result != 0) return result;
        result = Integer.compareUnsigned(this.word2, ByteUtils.readInt(other, pos + 8));
        if (result != 0) return result;
        result = Integer.compareUnsigned(this.word3, ByteUtils.readInt(other, pos + 12));
        if (result != 0) return result;
        result = Integer.compareUnsigned(this.word4, ByteUtils.readInt(other, pos + 16));
        return result;
    }

    /**
     * Convert a hash object into a hex string.
     *
     * @return a hex string, in lower case
     */
    private char[] toHexChars() {
        char[] r = new char[Constants.OBJECT_ID_STRING_LENGTH];
        writeHex(this.word0, r, 0);
        writeHex(this.word1, r, 8);
        writeHex(this.word2, r, 16);
        writeHex(this.word3, r, 24);
        writeHex(this.word4, r, 32);
        return r;
    }

    private static void writeHex(int x, char[] tmp, int o) {
        // Fills 8 characters from right to left, one nibble each. For example, 0x1f becomes
        // "0000001f".
        int i = o + 7;
        while (i >= o) {
            tmp[i--] = HEX_DIGITS[x & 15];
            x >>>= 4;
        }
    }

    @Override
    public int compareTo(@NotNull Object o) {
        // Any argument that is not an ObjectId2 throws ClassCastException.
        return this.compareWords((ObjectId2)o);
    }

    /**
     * The cast is erased, so any Throwable is thrown unchecked. The return type lets callers write
     * "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
