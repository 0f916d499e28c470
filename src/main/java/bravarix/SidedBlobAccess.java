/*
 * Routes size and content requests for a DiffEntry to one of two BlobAccess sources, pairing the
 * old source with the entry's old ID and the new source with its new ID.
 */
package bravarix;

import java.io.IOException;

public final class SidedBlobAccess {
	private final BlobAccess oldSource, newSource;

	public SidedBlobAccess(BlobAccess oldSource, BlobAccess newSource) {
		this.oldSource = oldSource;
		this.newSource = newSource;
	}

	public long getSize(Side side, DiffEntry diffEntry) throws IOException {
		switch (side) {
			case OLD:
				return oldSource.getSize(diffEntry.oldId);
			case NEW:
				return newSource.getSize(diffEntry.newId);
				// default chains to IAE
		}
		// Reached only if a Side constant has no case above.
		throw new IllegalArgumentException();
	}

	public ObjectValue getLoader(Side side, DiffEntry diffEntry) throws IOException {
		switch (side) {
			case OLD:
				return oldSource.getLoader(diffEntry.oldId);
			case NEW:
				return newSource.getLoader(diffEntry.newId);
				// default chains to IAE
		}
		throw new IllegalArgumentException();
	}
}
