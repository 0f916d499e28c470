package bravarix;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Text helpers.
 */
public final class Encoder {

    private Encoder() {
    }

    /**
     * Returns the text with CR LF and lone CR line breaks turned into LF; null stays null.
     */
    @Nullable
    public static String encode(@Nullable String text) {
        if (text == null || text.indexOf('\r') < 0) {
            return text;
        }
        return text.replace("\r\n", "\n").replace('\r', '\n');
    }

    @NotNull
    public static String nullToEmpty(@Nullable String text) {
        return text != null ? text : "";
    }

    @Nullable
    public static String nullIfEmpty(@Nullable String text) {
        return text == null || text.isEmpty() ? null : text;
    }

    /**
     * True if the text holds no letter, like "", "..." or "42".
     */
    public static boolean isPlain(@NotNull String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetter(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the text in Unicode normal form C.
     */
    @NotNull
    public static String normalize(@NotNull String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }

    /**
     * Replaces every occurrence of from by to.
     */
    @NotNull
    public static String replace(@NotNull String text, @NotNull String from, @NotNull String to) {
        return text.replace(from, to);
    }

    /**
     * Removes the given characters from the start and/or the end of the text.
     */
    @NotNull
    public static String trim(@NotNull String text, @NotNull String chars, boolean fromStart, boolean fromEnd) {
        int begin = 0;
        int end = text.length();
        if (fromStart) {
            while (begin < end && chars.indexOf(text.charAt(begin)) >= 0) {
                begin++;
            }
        }
        if (fromEnd) {
            while (end > begin && chars.indexOf(text.charAt(end - 1)) >= 0) {
                end--;
            }
        }
        return text.substring(begin, end);
    }

    /**
     * Returns the text, padded at its end with the padding character to at least the given length.
     */
    @NotNull
    public static String formatLine(@NotNull String text, int minLength, char padding) {
        return text.length() >= minLength ? text : text + String.valueOf(padding).repeat(minLength - text.length());
    }

    /**
     * Returns at most maxLength characters of the text, starting at begin.
     */
    @NotNull
    public static String truncate(@NotNull String text, int begin, int maxLength) {
        return text.substring(begin, begin + Math.min(text.length() - begin, maxLength));
    }

    @NotNull
    public static List<String> split(@NotNull String text, @NotNull String separator) {
        return split(text, separator, false);
    }

    /**
     * Splits at each occurrence of the separator (not a pattern). Empty parts are kept; with trim,
     * each part is trimmed.
     */
    @NotNull
    public static List<String> split(@NotNull String text, @NotNull String separator, boolean trim) {
        final List<String> parts = new ArrayList<>();
        int start = 0;
        while (true) {
            final int index = text.indexOf(separator, start);
            final String part = index < 0 ? text.substring(start) : text.substring(start, index);
            parts.add(trim ? part.trim() : part);
            if (index < 0) {
                return parts;
            }
            start = index + separator.length();
        }
    }

    /**
     * Returns the value as lowercase hex, with leading zeros to at least the given digits.
     */
    @NotNull
    public static String toHex(int value, int digits) {
        final String hex = Integer.toHexString(value);
        return hex.length() >= digits ? hex : "0".repeat(digits - hex.length()) + hex;
    }

    @NotNull
    public static String toUtf8(@NotNull byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Returns the text without surrounding white space.
     */
    @NotNull
    public static String unescape(@NotNull String text) {
        return text.trim();
    }
}
