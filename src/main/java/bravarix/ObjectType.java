/*
 * Pairs four JGit object type codes with enum constants and a type name, and maps a code back to
 * its constant.
 */
package bravarix;

import org.eclipse.jgit.lib.Constants;

public enum ObjectType {
    commit(Constants.OBJ_COMMIT, "commit"),
    tree(Constants.OBJ_TREE, "tree"),
    blob(Constants.OBJ_BLOB, "blob"),
    tag(Constants.OBJ_TAG, "tag"),
    ;

    private final int code;
    private final String typeName;

    /**
     * Compares the code with each constant's code in turn; any code outside these four throws
     * BaseException.
     */
    public static ObjectType fromCode(int code) {
        if (code == commit.code) return commit;
        if (code == tree.code) return tree;
        if (code == blob.code) return blob;
        if (code == tag.code) return tag;
        throw new BaseException();
    }

    ObjectType(int code, String typeName) {
        this.code = code;
        this.typeName = typeName;
    }

    public int getCode() {
        return code;
    }
}
