package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref as the repository reports it: its name, the object it points to and, for a symbolic ref, its target.
 */
public interface RefView {
	String getName();

	@NotNull
	ObjectId2 getObjectId();

	boolean isSymbolic();

	boolean isPeeled();

	@Nullable
	ObjectId2 getPeeledId();

	@NotNull
	RefView resolveTarget();
}
