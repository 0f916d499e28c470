package bravarix;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.util.RawParseUtils;
import org.jetbrains.annotations.NotNull;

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

    /**
     * Returns the position just before the line feed that precedes the given position
     * (the last byte of the previous line), or -1 when there is none.
     */
    public static int prevLineEnd(byte[] buf, int ptr) {
        return RawParseUtils.prevLF(buf, ptr);
    }

    /**
     * Returns the position after the next line feed, or the length of the buffer.
     */
    public static int lineEnd(byte[] buf, int ptr) {
        return RawParseUtils.nextLF(buf, ptr);
    }

    /**
     * Returns the position after the next occurrence of the character, or the length of the buffer.
     */
    public static int indexOf(byte[] buf, int ptr, char ch) {
        return RawParseUtils.next(buf, ptr, ch);
    }

    /**
     * Decodes the bytes from start to end as UTF-8, falling back to other charsets where that fails.
     */
    @NotNull
    public static String decode(byte[] buf, int start, int end) {
        return RawParseUtils.decode(buf, start, end);
    }

    /**
     * Parses a person identity "Name &lt;email&gt; time tz" starting at the name.
     *
     * @throws GitException if there is no such identity at the position
     */
    @NotNull
    public static PersonInfo parsePersonIdent(byte[] buf, int nameStart) throws GitException {
        final PersonIdent ident = RawParseUtils.parsePersonIdentOnly(buf, nameStart);
        if (ident == null) {
            throw new GitException("Invalid person identity at position " + nameStart);
        }
        return PersonInfo.fromIdent(ident);
    }
}
