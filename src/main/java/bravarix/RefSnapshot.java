/*
 * Immutable result of reading all refs: the resolved refs, names or lines that failed to parse,
 * symbolic refs whose targets could not be resolved, and the counts of packed and loose refs read.
 * The lists are read-only views over the caller's lists.
 */
package bravarix;

import java.util.Collections;
import java.util.List;

public class RefSnapshot {
	public RefSnapshot(final List<StoredRef> refs, final List<String> invalidRefNames, final List<StoredRef> danglingRefs, final int packedRefCount, final int looseRefCount) {
		this.refs = Collections.unmodifiableList(refs);
		this.invalidLines = Collections.unmodifiableList(invalidRefNames);
		this.danglingRefs = Collections.unmodifiableList(danglingRefs);
		this.packedRefCount = packedRefCount;
		this.looseRefCount = looseRefCount;
	}

	public final List<StoredRef> refs;
	public final List<String> invalidLines;
	public final List<StoredRef> danglingRefs;
	public final int packedRefCount;
	public final int looseRefCount;
}
