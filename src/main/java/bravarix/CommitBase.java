/*
 * Holds the fields every commit shares: its id, tree id, time, parent ids and an optional extra
 * id. The constructor runs the parents through normalizeParents, so the stored list is read-only
 * and has repeated ids removed where a scan is needed. equals and hashCode cover all five fields.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitBase {
    public static final Logger LOG = LoggerFactory.getLogger("smartgit.repository");
    private final ObjectId2 id;
    private final ObjectId2 treeId;
    private final long time;
    private final List parents;
    @Nullable
    private final Commit extraId;

    /**
     * Both ids must be ObjectId2 instances; any other Commit type fails the cast with a
     * ClassCastException.
     */
    public CommitBase(@NotNull Commit id, @NotNull Commit treeId, long time, @NotNull List parents, @Nullable Commit extraId) {
        this.id = (ObjectId2) id;
        this.treeId = (ObjectId2) treeId;
        this.time = time;
        this.extraId = extraId;
        this.parents = normalizeParents(id, parents);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        CommitBase that = (CommitBase) obj;
        return this.id.equals(that.id) && this.treeId.equals(that.treeId) && Objects.equals(this.time, that.time) && this.parents.equals(that.parents) && Objects.equals(this.extraId, that.extraId);
    }

    @Override
    public int hashCode() {
        // The time is cast to int, so only its low 32 bits enter the hash.
        return this.id.hashCode() ^ this.treeId.hashCode() ^ ((int) this.time) ^ this.parents.hashCode() ^ Objects.hashCode(this.extraId);
    }

    public final Commit getId() {
        return this.id;
    }

    public final Commit getTreeId() {
        return this.treeId;
    }

    public final long getTime() {
        return this.time;
    }

    public final List getParents() {
        return this.parents;
    }

    public final int getParentCount() {
        return this.parents.size();
    }

    // Drops repeated parent ids, keeping the first occurrence of each.
    private static List normalizeParents(Commit commitId, List parents) {
        // Exactly two distinct parents skip the scan, and lists of zero or one never need it.
        // Example: [A, A] becomes [A] and [A, B, A] becomes [A, B], each logging a warning, while
        // [A, B] is kept as given.
        if (parents.size() >= 2 && (parents.size() != 2 || Objects.equals(parents.get(0), parents.get(1)))) {
            List uniqueParents = new ArrayList();
            Iterator it = parents.iterator();
            while (it.hasNext()) {
                Commit parentId = (Commit) it.next();
                // contains is a linear search, so the loop is quadratic in the parent count.
                if (!uniqueParents.contains(parentId)) {
                    uniqueParents.add(parentId);
                }
            }
            if (uniqueParents.size() != parents.size()) {
                LOG.warn("Duplicate parents removed for commit " + commitId + ": " + parents);
            }
            parents = uniqueParents;
        }
        return unmodifiableParents(parents);
    }

    @NotNull
    private static List unmodifiableParents(List parents) {
        // Zero and one parent get compact immutable lists; longer lists are wrapped as an
        // unmodifiable view rather than copied.
        if (parents.size() == 0) {
            return Collections.emptyList();
        } else if (parents.size() == 1) {
            return Collections.singletonList((Commit) parents.get(0));
        } else {
            return Collections.unmodifiableList(parents);
        }
    }
}
