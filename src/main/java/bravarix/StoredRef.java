/*
 * The base for refs identified only by their name: hash code, equality and text all come from it.
 * Subclasses supply the target the ref resolves to.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A ref read from the repository's files by {@link RefStore}.
 */
public abstract class StoredRef implements RefView {
	protected StoredRef(@NotNull final String name) {
		this.name = name;
	}

	@NotNull
	@Override
	public String getName() {
		return name;
	}

	@NotNull
	@Override
	public abstract StoredRef resolveTarget();

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(final Object o) {
		// The exact class must match, so refs of different subclasses with the same name stay
		// unequal.
		return o != null && o.getClass() == getClass() && name.equals(((StoredRef) o).name);
	}

	@Override
	public String toString() {
		return name;
	}

	@NotNull
	private final String name;
}
