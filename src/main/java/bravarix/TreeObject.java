package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A loaded tree. The bytes hold git's tree entries: "&lt;octal mode&gt; &lt;name&gt;\0&lt;20-byte id&gt;".
 */
public class TreeObject extends RawObject {
    public TreeObject(@NotNull ObjectId2 id, @NotNull byte[] bytes) {
        super(id, ObjectType.tree, bytes);
    }
}
