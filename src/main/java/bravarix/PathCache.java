package bravarix;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Resolves raw paths, handing out one path object per path.
 */
public class PathCache implements PathResolver {
    private final Map<String, Ref2> paths = new HashMap<>();

    @NotNull
    @Override
    public Ref2 resolve(byte[] rawPath, int length) {
        return paths.computeIfAbsent(new String(rawPath, 0, length, StandardCharsets.UTF_8), Ref2::of);
    }
}
