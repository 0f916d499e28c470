/*
 * Node of a union-find forest over values whose indexes come from a RefSetFactory. union links two
 * roots by rank, findRoot compresses paths, and getIndex answers with the root's index, so all
 * nodes of one set share an index.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RefSetNode {
	@NotNull
	private final RefSetFactory factory;
	private final Object value;
	private final RefSetLink link;
	private int rank;
	private RefSetLink parent;

	// Union-find: the root with the lower rank is linked below the other root.
	public static RefSetNode union(@NotNull RefSetNode left, @NotNull RefSetNode right) {
		Assertions.check(left.parent == null);
		Assertions.check(right.parent == null);

		final RefSetNode root;
		final RefSetNode child;
		if (left.rank >= right.rank) {
			root = left;
			child = right;
		} else {
			root = right;
			child = left;
		}
		child.parent = root.link;
		// Rank grows only when equal ranks are joined: two rank-0 roots give a rank-1 root.
		if (root.rank == child.rank)
			root.rank++;

		return root;
	}

	public RefSetNode(int index, @NotNull Object value, @NotNull RefSetFactory factory) {
		this.value = value;
		this.link = new RefSetLink(index, this);
		this.factory = factory;
	}

	@Override
	public int hashCode() {
		// hashCode and equals always throw, so nodes cannot serve as hash keys or be compared by
		// equals.
		throw new BaseException();
	}

	@Override
	public boolean equals(Object obj) {
		throw new BaseException();
	}

	@Override
	public String toString() {
		if (parent == null)
			return value.toString();

		return parent.node.value + "<=" + value;
	}

	public int getIndex() {
		final RefSetLink root = findRoot();
		// A root has no parent link, so it answers with its own index.
		return (root != null ? root.index : link.index);
	}

	@NotNull
	public RefSetFactory getFactory() {
		return factory;
	}

	// Follows the parent chain to the root and compresses the path on the way.
	@Nullable
	private RefSetLink findRoot() {
		if (parent == null)
			return null;
		if (parent.node.parent != null)
			parent = Assertions.notNull(parent.node.findRoot());
		return parent;
	}
}
