/*
 * Mutable record of one commit read from a commit graph: its id, tree, generation, commit time and
 * parents. A caller supplies an instance to the graph lookup, which fills every field through set,
 * so a reused instance is fully overwritten. A commit keeps either a second parent or a list of
 * extra parents, never both.
 */
package bravarix;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitData {

    private ObjectId2 oid;
    private ObjectId2 tree;
    @Nullable
    private ObjectId2 parent1;
    @Nullable
    private ObjectId2 parent2;
    @Nullable
    private List<ObjectId2> extraParents;
    private int generation;
    private long commitTime;

    public ObjectId2 getTree() {
        return tree;
    }

    @Nullable
    public ObjectId2 getParent1() {
        return parent1;
    }

    @Nullable
    public ObjectId2 getParent2() {
        return parent2;
    }

    @NotNull
    public List<ObjectId2> getExtraParents() {
        // A null list means the commit has at most two parents, and callers get an empty list
        // instead of null.
        return extraParents != null ? extraParents : Collections.emptyList();
    }

    public int getGeneration() {
        return generation;
    }

    public long getCommitTime() {
        return commitTime;
    }

    void set(ObjectId2 oid, ObjectId2 tree, int generation, long commitTime, @Nullable ObjectId2 parent1, @Nullable ObjectId2 parent2, @Nullable List<ObjectId2> extraParents) {
        // The second parent and the extra-parent list must not both be given, because a list
        // already holds every parent after the first.
        Assertions.checkArgument(parent2 == null || extraParents == null);
        this.oid = oid;
        this.tree = tree;
        this.generation = generation;
        this.commitTime = commitTime;
        this.parent1 = parent1;
        this.parent2 = parent2;
        this.extraParents = extraParents;
    }
}
