/*
 * Keeps the macros in definition order, and expand applies them one after another, so a later
 * macro also replaces text that an earlier one inserted.
 */
package bravarix;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Path macros: "~" at the start of a text, other macros anywhere in it.
 */
public final class MacroResolverImpl implements MacroResolver {
    private final Map<String, Path> macros = new LinkedHashMap<>();

    /**
     * Redefining a macro replaces its path but keeps its first position in the order.
     */
    public void define(@NotNull String macro, @NotNull Path path) {
        macros.put(macro, path);
    }

    @Override
    @NotNull
    public String expand(@NotNull String text) {
        String result = text;
        for (Map.Entry<String, Path> entry : macros.entrySet()) {
            final String macro = entry.getKey();
            final String value = entry.getValue().toString();
            // "~" is replaced only when it is the whole text or comes before a slash. With "~"
            // defined as /u, "~/repos" becomes "/u/repos", while "a~b" and "~x" are left as they
            // are.
            if (!macro.equals("~")) {
                result = result.replace(macro, value);
            } else if (result.equals("~") || result.startsWith("~/")) {
                result = value + result.substring(1);
            }
        }
        return result;
    }
}
