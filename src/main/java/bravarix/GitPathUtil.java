package bravarix;

import java.nio.charset.StandardCharsets;

public class GitPathUtil {
    private static final Logger log = LoggerFactory.getLogger("smartgit.core.path");

    /**
     * Compares two path elements in Git tree order, where an element flagged with a trailing slash
     * (a subtree) compares as if it were followed by '/'.
     * <p>
     * Returns negative if path1 < path2, 0 if ==, positive if path1 > path2.
     */
    public static int comparePaths(byte[] path1, int offset1, int len1, boolean trailingSlash1, byte[] path2, int offset2, int len2, boolean trailingSlash2) {
        int end1 = offset1 + len1;
        int end2 = offset2 + len2;
        int i;
        int j;
        // Bytes compare as unsigned values 0-255. The loop stops at the end of the shorter
        // element.
        for (i = offset1, j = offset2; i < end1 && j < end2; ++j) {
            int ca = path1[i] & 255;
            int cb = path2[j] & 255;
            int result = ca - cb;
            i++;
            if (result != 0) {
                return result;
            }
        }
        int result = 0;
        // When one element is a prefix of the other, the shorter one continues with '/' if it is a
        // subtree, else 0. For example, subtree "a" against "a.b" gives '/' (47) - '.' (46) = 1,
        // so "a" sorts after.
        if (len1 < len2) {
            int cc = separatorByte(trailingSlash1);
            result = cc - (path2[j] & 255);
        } else if (len1 > len2) {
            int cc = separatorByte(trailingSlash2);
            result = (path1[i] & 255) - cc;
        }
        if (result != 0) {
            return result;
        } else {
            // Equal bytes and length: a subtree sorts after a non-subtree of the same name.
            int ca = separatorByte(trailingSlash1);
            int cb = separatorByte(trailingSlash2);
            return ca - cb;
        }
    }

    public static byte[] toUtf8Bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static int separatorByte(boolean isDirectory) {
        // 0 sorts a plain element before any byte that could follow it.
        return isDirectory ? '/' : 0;
    }
}
