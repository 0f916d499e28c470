/*
 * Converts between JGit object ids, hex strings, raw bytes and this package's ObjectId2 and Commit
 * ids, handing the parsing to JGit's ObjectId or to ObjectId2. The all-zero id has no ObjectId2
 * instance, so conversions that can meet it come in two forms: nullable variants that return null
 * and strict variants that fail. Null arguments and unexpected null results are reported through
 * throwNullArgument. Its index decides between an IllegalArgumentException for an argument and an
 * IllegalStateException for a result.
 */
package bravarix;

import java.io.IOException;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ObjectIdUtil {
    public static boolean isSha1(@NotNull String sha1) {
        if (sha1 == null) {
            throwNullArgument(0);
        }
        return ObjectId.isId(sha1);
    }

    @NotNull
    public static Commit fromString(@NotNull String sha1) {
        if (sha1 == null) {
            throwNullArgument(1);
        }
        // An all-zero hex string passes this check and then gives a null id inside fromObjectId.
        Assertions.check(ObjectId.isId(sha1));
        return fromObjectId(ObjectId.fromString(sha1));
    }

    @NotNull
    public static Commit parseSha1(@NotNull String sha1) {
        if (sha1 == null) {
            throwNullArgument(5);
        }
        if (!ObjectId.isId(sha1)) {
            // rethrow throws the checked IOException without the method declaring it. Its
            // RuntimeException return type only lets the call site be written as throw.
            throw rethrow(new IOException("Invalid SHA '" + sha1 + "'"));
        } else {
            return fromObjectId(ObjectId.fromString(sha1));
        }
    }

    @NotNull
    public static Commit fromObjectId(@NotNull ObjectId objectId) {
        if (objectId == null) {
            throwNullArgument(6);
        }
        // asHashOrNull returns null for the all-zero id, so Assertions.notNull meets that case
        // before the index-7 check.
        Commit result = Assertions.notNull(asHashOrNull(objectId));
        if (result == null) {
            throwNullArgument(7);
        }
        return result;
    }

    @Nullable
    public static Commit asHashOrNull(@Nullable ObjectId objectId) {
        return toSha1OrNull(objectId);
    }

    @NotNull
    public static ObjectId2 toSha1(@NotNull AnyObjectId objectId) {
        if (objectId == null) {
            throwNullArgument(8);
        }
        ObjectId2 result = Assertions.notNull(toSha1OrNull(objectId));
        if (result == null) {
            throwNullArgument(9);
        }
        return result;
    }

    @Nullable
    public static ObjectId2 toSha1OrNull(@Nullable AnyObjectId objectId) {
        if (objectId == null) return null;
        // copyRawTo fills the five 32-bit words of the JGit id, and fromWords then returns null
        // when all five are zero.
        int[] w = new int[5];
        objectId.copyRawTo(w, 0);
        return ObjectId2.fromWords(w[0], w[1], w[2], w[3], w[4]);
    }

    @NotNull
    public static ObjectId2 parseSha1OrThrow(@NotNull String value) throws MalformedObjectIdException {
        if (value == null) {
            throwNullArgument(10);
        }
        // Returns null for the all-zero id. Input too short for fromHexBytes to read raises
        // MalformedObjectIdException inside it instead.
        ObjectId2 result = ObjectId2.fromHexString(value);
        if (result == null) {
            throw MalformedObjectIdException.create();
        }
        if (result == null) {
            throwNullArgument(11);
        }
        return result;
    }

    @NotNull
    public static ObjectId2 asSha1(@NotNull Commit hash) throws GitException {
        if (hash == null) {
            throwNullArgument(14);
        }
        ObjectId2 result;
        // Only ObjectId2 instances pass; any other Commit implementation is rejected with a
        // GitException quoting its toString.
        if (!(hash instanceof ObjectId2)) {
            throw new GitException("Invalid SHA '" + hash + "'.");
        } else {
            result = (ObjectId2)hash;
            if (result == null) {
                throwNullArgument(15);
            }
            return result;
        }
    }

    @Nullable
    public static ObjectId2 fromWords(int w0, int w1, int w2, int w3, int w4) {
        return ObjectId2.fromWords(w0, w1, w2, w3, w4);
    }

    @NotNull
    public static Commit fromBytes(byte[] raw) {
        // Reads five words from raw starting at index 0; an all-zero input gives null, which
        // Assertions.notNull then meets.
        Commit result = Assertions.notNull(ObjectId2.fromBytesAt(raw, 0));
        if (result == null) {
            throwNullArgument(17);
        }
        return result;
    }

    @Nullable
    public static ObjectId2 fromHexBytes(byte[] buf, int offset) {
        return ObjectId2.fromHexBytes(buf, offset);
    }

    private static void throwNullArgument(int index) {
        String template;
        switch (index) {
            case 7:
            case 9:
            case 11:
            case 13:
            case 15:
            case 16:
            case 17:
                template = "@NotNull method must not return null";
                break;
            default:
                template = "Argument %s for @NotNull parameter must not be null";
                break;
        }

        int argCount;
        switch (index) {
            case 7:
            case 9:
            case 11:
            case 13:
            case 15:
            case 16:
            case 17:
                argCount = 0;
                break;
            default:
                argCount = 1;
                break;
        }

        // The array length matches the number of %s placeholders in the chosen template, so
        // String.format fills each one.
        Object[] args = new Object[argCount];
        switch (index) {
            case 7:
            case 9:
            case 11:
            case 13:
            case 15:
            case 16:
            case 17:
                break;
            default:
                args[0] = "0";
                break;
        }

        String format = String.format(template, args);
        RuntimeException exception;
        switch (index) {
            case 7:
            case 9:
            case 11:
            case 13:
            case 15:
            case 16:
            case 17:
                exception = new IllegalStateException(format);
                break;
            default:
                exception = new IllegalArgumentException(format);
                break;
        }

        throw exception;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
