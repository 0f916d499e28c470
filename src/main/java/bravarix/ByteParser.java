package bravarix;

import org.eclipse.jgit.util.RawParseUtils;

/**
 * Parsing of raw Git object and file bytes.
 */
public final class ByteParser {
    private ByteParser() {
    }

    /**
     * Reads 8 hex digits at the position; a short or non-hex input throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int parseHexInt(byte[] buf, int offset) {
        return RawParseUtils.parseHexInt32(buf, offset);
    }
}
