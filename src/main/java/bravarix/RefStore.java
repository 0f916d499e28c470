/*
 * Reads refs from a repository's on-disk layout: the packed-refs file, loose ref files under refs
 * directories, HEAD, and reflogs. readSnapshot collects every ref by merging the sorted packed,
 * loose and HEAD lists, with later sources winning on equal names. It then drops names that failed
 * to parse, links symbolic refs to their targets and resolves the rest by following ref files on
 * disk. resolveRef follows a single name through its symbolic chain. Names starting with 'refs/'
 * live under the common directory and all others under the git directory; a single buffer serves
 * every ref file read, so reads must not overlap.
 */
package bravarix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefStore implements AutoCloseable {
	@NotNull
	private final Path gitDir;
	/**
	 * Scratch space reused by parseRefFile; at most the first 4096 bytes of a ref file are
	 * examined.
	 */
	private final byte[] buffer;

	/**
	 * When the two directories differ, readSnapshot walks both refs trees and uses
	 * isPerWorktreeRef to decide which tree each ref is taken from.
	 */
	public RefStore(@NotNull final Path commonDir, @NotNull final Path gitDir) {
		buffer = new byte[4096];
		this.commonDir = commonDir;
		this.gitDir = gitDir;
	}

	@Override
	public void close() {
	}

	@NotNull
	public RefSnapshot readSnapshot() throws GitException {
		try {
			final List<String> invalidRefNames = new ArrayList<>();
			// One list gathers invalid names from every source, and later filters the merged refs
			// by name.
			final List<PackedRef> packedRefs = readPackedRefs(commonDir.resolve("packed-refs"), invalidRefNames);
			final List<SymbolicRef> symbolics = new ArrayList<>();
			final List<SymbolicRef> resolvedSymbolicRefs = new ArrayList<>();
			final List<SymbolicRef> unresolvedSymbolicRefs = new ArrayList<>();
			final List<StoredRef> danglingRefs = new ArrayList<>();

			final List<RefRoot> roots = new ArrayList<>();
			// With distinct directories, shared refs come only from the common tree and
			// per-worktree refs only from the git directory tree; with a single directory, a null
			// flag accepts all refs.
			if (!Objects.equals(commonDir, gitDir)) {
				roots.add(new RefRoot(commonDir.resolve("refs"), commonDir, Boolean.FALSE));
				roots.add(new RefRoot(gitDir.resolve("refs"), gitDir, Boolean.TRUE));
			} else {
				roots.add(new RefRoot(commonDir.resolve("refs"), commonDir, null));
			}

			final List<PackedRef> looseRefs = new ArrayList<>();
			// The catch surrounds the whole loop, so a missing refs directory also ends the walk
			// of any roots after it.
			try {
				for (final RefRoot root : roots) {
					final Path refsDir = Assertions.notNull((Path) root.first);
					final Path base = Assertions.notNull((Path) root.second);
					final Boolean allowPerWorktree = (Boolean) root.third;
					final RefFileVisitor visitor = new RefFileVisitor(this, base, allowPerWorktree, looseRefs, symbolics, invalidRefNames);
					Files.walkFileTree(refsDir, visitor);
				}
			} catch (final NoSuchFileException e) {
				//the refs directory may be missing
			}
			// mergeSorted needs both inputs sorted by name, and Files.walkFileTree gives no
			// ordering guarantee.
			looseRefs.sort(Comparator.comparing(PackedRef::getName));

			final List<PackedRef> head = new ArrayList<>();
			// HEAD is read from the git directory into its own list, which is empty, holds one
			// direct ref, or leaves a symbolic entry in symbolics, so it joins the merge like any
			// other sorted source.
			loadRef("HEAD", head, symbolics, invalidRefNames);
			head.sort(Comparator.comparing(PackedRef::getName));

			// On equal names the second argument wins, so loose refs override packed ones and HEAD
			// overrides both. Example: packed refs/heads/a=X and loose refs/heads/a=Y merge into
			// one entry holding Y.
			final List<PackedRef> mergedLooseRefs = mergeSorted(mergeSorted(packedRefs, looseRefs), head);
			// A name that failed to parse in any source is removed, even if another source had a
			// valid value for it.
			final List<PackedRef> allRefs = excludeNames(mergedLooseRefs, invalidRefNames);

			linkSymbolicRefs(allRefs, symbolics, resolvedSymbolicRefs, unresolvedSymbolicRefs);
			// Symbolic refs whose targets were not among the loaded refs are retried by following
			// files on disk, and the ones that still fail become dangling.
			resolveSymbolicRefs(resolvedSymbolicRefs, unresolvedSymbolicRefs, danglingRefs);
			// Symbolic refs never enter allRefs, so the result lists direct refs in name order
			// followed by linked symbolic refs in name order.
			return new RefSnapshot(CollectionUtils.concat(allRefs, resolvedSymbolicRefs), invalidRefNames, danglingRefs, packedRefs.size(), looseRefs.size());
		} catch (final IOException e) {
			throw new GitException(e);
		}
	}

	@Nullable
	public StoredRef resolveRef(@NotNull final String refName) throws GitException {
		try {
			String name = refName;

			// These are allocated only when a symbolic ref is met, so a direct hit needs neither
			// the set nor the list.
			Set<String> seen = null;
			LinkedList<SymbolicRef> symbolics = null;

			while (true) {
				final List<PackedRef> packed = new ArrayList<>();
				final List<SymbolicRef> symbolicRefs = new ArrayList<>();
				final List<String> invalid = new ArrayList<>();
				loadRef(name, packed, symbolicRefs, invalid);

				// One name maps to one file, and parseRefFile adds exactly one entry per file, so
				// each list holds at most one.
				Assertions.check(packed.size() <= 1 && symbolicRefs.size() <= 1 && invalid.size() <= 1);

				if (packed.size() == 1) {
					return attachChain(packed.get(0), symbolics);
				}
				if (symbolicRefs.size() == 1) {
					final SymbolicRef symbolic = symbolicRefs.get(0);

					final String targetName = symbolic.getTargetName();

					if (seen == null) {
						seen = new HashSet<>();
						symbolics = new LinkedList<>();
					}

					// Only target names are recorded. Example: HEAD -> refs/a -> HEAD adds refs/a,
					// then HEAD, and then refs/a again fails the add, so null is returned.
					if (!seen.add(targetName)) {
						//circular dependency
						return null;
					}

					name = targetName;
					symbolics.add(symbolic);
					continue;
				}
				if (invalid.size() == 1) {
					return null;
				}

				// This is reached only when no loose file exists for the name, so a loose file
				// always takes precedence; packed-refs is read afresh on every such call.
				final List<PackedRef> withPacked = readPackedRefs(commonDir.resolve("packed-refs"), invalid);
				for (final PackedRef packedRef : withPacked) {
					if (packedRef.getName().equals(name)) {
						return attachChain(packedRef, symbolics);
					}
				}
				return null;
			}
		} catch (final IOException e) {
			throw new GitException(e);
		}
	}

	/**
	 * @param refName the reference to read the reflog for
	 * @param parseTimeOfDay whether the dates of the entries are parsed
	 * @return parsed entries in order from current to older entries, or null if there is no reflog file
	 */
	@Nullable
	public NameEmailKey<List<EntryPair>, List<String>> readReflog(@NotNull final String refName, final boolean parseTimeOfDay) {
		final Path logPath;
		// Reflogs of 'refs/' names sit under the common directory, and others such as HEAD under
		// the git directory.
		if (refName.startsWith("refs/")) {
			logPath = commonDir.resolve("logs/").resolve(refName);
		} else {
			logPath = this.gitDir.resolve("logs/").resolve(refName);
		}
		if (!Files.isRegularFile(logPath)) {
			//no reflog file
			return null;
		}

		final List<EntryPair> pairs = new ArrayList<>();
		final List<String> invalidRows = new ArrayList<>();

		try {
			//parse the entries backwards from the end of the file
			final byte[] logBytes = Files.readAllBytes(logPath);
			// Entries are gathered newest first by stepping back one line end at a time from the
			// end of the data.
			int lineEnd = ByteParser.prevLineEnd(logBytes, logBytes.length);

			while (lineEnd >= 0) {
				lineEnd = ByteParser.prevLineEnd(logBytes, lineEnd);
				int entryStart = lineEnd < 0 ? 0 : lineEnd + 2;
				try {
					final EntryPair entryPair = parseReflogEntry(logBytes, entryStart, parseTimeOfDay);
					pairs.add(entryPair);
				} catch (final GitException e) {
					invalidRows.add(logPath.toString() + ": " + e.getMessage());
				}
			}
			return new NameEmailKey(pairs, invalidRows);
		} catch (final IOException e) {
			// A read failure still gives a non-null result with no entries, so callers can tell it
			// apart from a missing file, which gives null.
			return new NameEmailKey(Collections.emptyList(), invalidRows);
		}
	}

	/**
	 * Follows each still unlinked symbolic ref on disk with a fresh cycle set. On success only the
	 * id is set and the target ref stays null, so resolveTarget returns the ref itself, and the
	 * ref is inserted in name order; on failure it is marked dangling.
	 */
	private void resolveSymbolicRefs(final List<SymbolicRef> resolvedSymbolicRefs, final List<SymbolicRef> unresolvedSymbolicRefs, final List<StoredRef> danglingRefs) throws IOException {
		for (final SymbolicRef symbolicRef : unresolvedSymbolicRefs) {
			final ObjectId2 symbolicId = resolveToId(symbolicRef.getTargetName(), new HashSet<>());
			if (symbolicId != null) {
				symbolicRef.setTarget(null, symbolicId);
				//'linked' ok
				insertSorted(symbolicRef, resolvedSymbolicRefs);
			} else {
				//'dangling'
				danglingRefs.add(symbolicRef);
			}
		}
	}

	@Nullable
	private ObjectId2 resolveToId(String refName, final Set<String> seen) throws IOException {
		do {
			if (!seen.add(refName)) {
				return null;
			}
			final List<PackedRef> packedRefs = new ArrayList<>();
			final List<SymbolicRef> symbolics = new ArrayList<>();
			final List<String> invalidRefs = new ArrayList<>();
			loadRef(refName, packedRefs, symbolics, invalidRefs);
			if (packedRefs.size() == 1) {
				return packedRefs.get(0).getObjectId();
			}
			if (symbolics.size() == 1) {
				refName = symbolics.get(0).getTargetName();
			} else {
				return null;
			}
		} while (true);
	}

	/**
	 * Leaves all lists unchanged when the path is not a regular file, for example when the file is
	 * missing or the name is a directory such as refs/heads.
	 */
	private void loadRef(@NotNull final String refName, @NotNull final List<PackedRef> packed, @NotNull final List<SymbolicRef> symbolics, @NotNull final List<String> invalid) throws IOException {
		final Path path;
		if (refName.startsWith("refs/")) {
			path = commonDir.resolve(refName);
		} else {
			path = gitDir.resolve(refName);
		}

		if (!Files.isRegularFile(path)) {
			return;
		}

		parseRefFile(refName, path, packed, symbolics, invalid);
	}

	/**
	 * Sorts one ref file into exactly one of the three lists. A file that starts with 'ref:' and
	 * names a target becomes symbolic; a file that starts with a 40-hex id becomes a direct ref;
	 * anything else is invalid. Example: 'ref: refs/heads/main\n' gives SymbolicRef(name,
	 * 'refs/heads/main'), forty hex digits followed by '\n' give a PackedRef, and an empty file,
	 * whose read returns -1, is invalid.
	 */
	final void parseRefFile(@NotNull final String refName, @NotNull final Path path, @NotNull final List<PackedRef> packed, @NotNull final List<SymbolicRef> symbolics, @NotNull final List<String> invalid) throws IOException {
		try (final InputStream fis = Files.newInputStream(path)) {
			final int len = fis.read(buffer, 0, buffer.length);
			// Five bytes are needed for 'ref:' plus at least one more byte.
			if (len >= 5) {
				if (buffer[0] == 'r' && buffer[1] == 'e' && buffer[2] == 'f' && buffer[3] == ':') {
					int start = 4;
					// Whitespace is trimmed on both sides of the target, which also drops the
					// trailing newline; 'ref:   \n' trims to nothing and is invalid.
					while (start < len && Character.isWhitespace(buffer[start])) {
						start++;
					}
					int end = len;
					while (end > start && Character.isWhitespace(buffer[end - 1])) {
						end--;
					}

					if (end == start) {
						invalid.add(refName);
						return;
					}

					final String target = ByteParser.decode(buffer, start, end);
					symbolics.add(new SymbolicRef(refName, target));
					return;
				}
			}
			if (len >= 40) {
				try {
					// A null result and a MalformedObjectIdException both mark the file invalid.
					final ObjectId2 id = ObjectIdUtil.fromHexBytes(buffer, 0);
					if (id == null) {
						invalid.add(refName);
						return;
					}
					final PackedRef ref = PackedRef.create(refName, id, false);
					// The id must be followed by whitespace or by the end of the data, so a 41st
					// character such as 'x' rejects the file.
					if (len >= 41) {
						final byte ch = buffer[40];
						if (!Character.isWhitespace(ch)) {
							invalid.add(refName);
							return;
						}
					}
					packed.add(ref);
					return;
				} catch (final MalformedObjectIdException e) {
					invalid.add(refName);
					return;
				}
			}
			invalid.add(refName);
		}
	}

	@Nullable
	private static StoredRef attachChain(@Nullable final StoredRef ref, @Nullable final LinkedList<SymbolicRef> symbolics) {
		if (ref != null && symbolics != null) {
			StoredRef current = ref;

			while (symbolics.size() > 0) {
				final SymbolicRef symbolicRef = symbolics.removeLast();
				symbolicRef.setTarget(current, ref.getObjectId());
				current = symbolicRef;
			}
			return current;
		}
		return ref;
	}

	/**
	 * Makes passes over the unlinked symbolic refs until a pass links none. A symbolic ref is
	 * linked when its target name is a direct ref or an already linked symbolic ref, so a chain
	 * may need one pass per level. Example: HEAD -> refs/s -> refs/heads/main; if HEAD is tried
	 * before refs/s, it waits a pass. Both binary searches rely on name-sorted lists, and
	 * insertSorted keeps linkedSymbolics sorted. Cycles and missing targets remain and are passed
	 * on sorted by name.
	 */
	private static void linkSymbolicRefs(final List<PackedRef> staticRefs, final List<SymbolicRef> symbolics, final List<SymbolicRef> linkedSymbolics, final List<SymbolicRef> unlinkedSymbolics) {
		final Set<SymbolicRef> unlinked = new HashSet<>(symbolics);

		boolean progress = true;
		while (progress && unlinked.size() > 0) {
			progress = false;
			// The loop iterates over a copy because matches are removed from unlinked during the
			// pass.
			for (final SymbolicRef symbolic : new HashSet<>(unlinked)) {
				final String targetName = symbolic.getTargetName();
				final int index = CollectionUtils.binarySearch(staticRefs, existing -> existing.getName().compareTo(targetName));
				if (index >= 0) {
					final PackedRef targetRef = staticRefs.get(index);
					symbolic.setTarget(targetRef, targetRef.getObjectId());
					//'linked' ok
					insertSorted(symbolic, linkedSymbolics);
					unlinked.remove(symbolic);
					progress = true;
				} else {
					final int linkedIndex = CollectionUtils.binarySearch(linkedSymbolics, element -> element.getName().compareTo(targetName));
					if (linkedIndex >= 0) {
						final SymbolicRef targetRef = linkedSymbolics.get(linkedIndex);
						symbolic.setTarget(targetRef, targetRef.getObjectId());
						//'linked' ok
						insertSorted(symbolic, linkedSymbolics);
						unlinked.remove(symbolic);
						progress = true;
					}
				}
			}
		}

		unlinkedSymbolics.addAll(CollectionUtils.sorted(unlinked, Comparator.comparing(StoredRef::getName)));
	}

	/**
	 * A negative search result encodes the insertion point as -(point)-1, so a result of -3
	 * inserts at index 2. The check forbids two linked symbolic refs with the same name.
	 */
	private static void insertSorted(@NotNull final SymbolicRef symbolic, @NotNull final List<SymbolicRef> linkedSymbolics) {
		final int insertionIndex = CollectionUtils.binarySearch(linkedSymbolics, element -> element.getName().compareTo(symbolic.getName()));
		Assertions.check(insertionIndex < 0);
		linkedSymbolics.add(-(insertionIndex + 1), symbolic);
	}

	/**
	 * Parses packed-refs lines. A '# pack-refs with:' header sets the traits, 'ID NAME' lines add
	 * refs, and a '^ID' line attaches a peeled id to the ref just before it. A missing file gives
	 * an empty list. Lines without a space, bad ids and '^' lines with no ref before them are
	 * recorded as invalid by their full text. The list is re-sorted by name unless the header says
	 * 'sorted' and the order checks out.
	 */
	private static List<PackedRef> readPackedRefs(@NotNull final Path packedRefsFile, @NotNull final List<String> invalidRefNames) throws MalformedObjectIdException, IOException {
		final List<PackedRef> refs = new ArrayList<>();

		try (final BufferedReader reader = Files.newBufferedReader(packedRefsFile)) {
			PackedRef last = null;
			boolean fullyPeeled = false;
			boolean sorted = false;
			boolean read = false;

			String line = reader.readLine();
			while (line != null) {
				if (line.startsWith("#")) {
					// Only the first header is honoured; later ones are treated as plain comments.
					if (!read && line.startsWith("# pack-refs with:")) {
						final String[] tokens = line.substring("# pack-refs with:".length()).trim().split(" ");
						for (final String token : tokens) {
							if ("fully-peeled".equals(token)) {
								fullyPeeled = true;
							} else if ("peeled".equals(token)) {
								//note: ignore 'peeled' tag
							} else if ("sorted".equals(token)) {
								sorted = true;
							}
						}
						read = true;
					}
				} else if (line.startsWith("^")) {
					if (last == null) {
						invalidRefNames.add(line);
					} else {
						final String peeledStr = line.substring(1);

						final ObjectId2 peeled = ObjectIdUtil.parseSha1OrThrow(peeledStr);
						// The ref in last is always the final element, because last is set right
						// after each add and a skipped line leaves both unchanged.
						refs.set(refs.size() - 1, PackedRef.withPeeled(last.getName(), last.getObjectId(), peeled));
					}
				} else {
					final int i = line.indexOf(' ');
					if (i < 0) {
						invalidRefNames.add(line);
					} else {
						final ObjectId2 objectId;
						try {
							objectId = ObjectIdUtil.parseSha1OrThrow(line.substring(0, i));
						} catch (final GitException e) {
							invalidRefNames.add(line);
							line = reader.readLine();
							continue;
						}

						final String name = line.substring(i + 1, line.length());

						final PackedRef packedRef = PackedRef.create(name, objectId, fullyPeeled);
						// One pair out of order is enough to fall back to a full sort, for example
						// refs/b followed by refs/a.
						if (last != null && last.getName().compareTo(packedRef.getName()) > 0) {
							//a workaround: the file was not sorted as the 'sorted' tag claims
							sorted = false;
						}
						refs.add(packedRef);
						last = packedRef;
					}
				}
				line = reader.readLine();
			}

			if (!sorted) {
				refs.sort(BY_NAME);
			}
		} catch (final NoSuchFileException e) {
			//no packed-refs file
		}

		return refs;
	}

	/**
	 * Two-way merge of name-sorted lists. On equal names only the entry from other is kept and
	 * both cursors advance. Example: one=[a1,c1] and other=[a2,b2] give [a2,b2,c1].
	 */
	private static List<PackedRef> mergeSorted(final List<PackedRef> one, final List<PackedRef> other) {
		final List<PackedRef> merged = new ArrayList<>(one.size() + other.size());

		int i = 0;
		int j = 0;

		while (i < one.size() && j < other.size()) {
			final PackedRef oneRef = one.get(i);
			final PackedRef otherRef = other.get(j);

			final int compare = otherRef.getName().compareTo(oneRef.getName());
			if (compare < 0) {
				merged.add(otherRef);
				j++;
			} else if (compare > 0) {
				merged.add(oneRef);
				i++;
			} else {
				merged.add(otherRef);
				j++;
				i++;
			}
		}
		merged.addAll(one.subList(i, one.size()));
		merged.addAll(other.subList(j, other.size()));

		return merged;
	}

	/**
	 * Returns the input list itself when nothing is invalid; otherwise it returns a filtered copy
	 * in the same order.
	 */
	private static List<PackedRef> excludeNames(final List<PackedRef> merged, final List<String> invalidRefNames) {
		if (invalidRefNames.isEmpty()) {
			return merged;
		}

		final Set<String> exclude = new HashSet<>(invalidRefNames);
		final List<PackedRef> result = new ArrayList<>(merged.size());

		for (final PackedRef packedRef : merged) {
			if (!exclude.contains(packedRef.getName())) {
				result.add(packedRef);
			}
		}
		return result;
	}

	/**
	 * Expects 'OLDID NEWID ', then an identity, then a tab-separated message. Each 40-hex id must
	 * be followed by a space, or a GitException reports the position just past that byte, which is
	 * start+41 for the first id. The entry stores the new id before the old one, and its date is
	 * -1 when dates are not parsed.
	 */
	private static EntryPair parseReflogEntry(final byte[] logBytes, int startIndex, final boolean parseDate) throws GitException {
		final ObjectId2 prev = ObjectIdUtil.fromHexBytes(logBytes, startIndex);
		startIndex += 40;
		if (logBytes[startIndex++] != ' ') {
			throw new GitException("Invalid reflog entry at position " + startIndex);
		}
		final ObjectId2 current = ObjectIdUtil.fromHexBytes(logBytes, startIndex);
		startIndex += 40;
		if (logBytes[startIndex++] != ' ') {
			throw new GitException("Invalid reflog entry at position " + startIndex);
		}

		final long date = parseDate ? ByteParser.parsePersonIdent(logBytes, startIndex).getWhen().getTime() : -1L;

		final int messageStart = ByteParser.indexOf(logBytes, startIndex, '\t');
		final String message;
		// A tab index at or beyond the end of the data gives an empty message.
		if (messageStart >= logBytes.length) {
			message = "";
		} else {
			final int messageEnd = ByteParser.lineEnd(logBytes, messageStart);
			message = messageEnd > messageStart ? ByteParser.decode(logBytes, messageStart, messageEnd - 1) : "";
		}
		return new EntryPair(current, prev, message, date);
	}

	/**
	 * Raw comparator by name, used to sort packed refs whose order cannot be relied on.
	 */
	private static final Comparator BY_NAME = Comparator.comparing(StoredRef::getName);
	private final Path commonDir;

	/**
	 * Refs under these three prefixes belong to a single worktree; every other name, including
	 * refs/heads/..., is shared.
	 */
	static Boolean isPerWorktreeRef(@NotNull final String refName) {
		return refName.startsWith("refs/worktree/")
				|| refName.startsWith("refs/bisect/")
				|| refName.startsWith("refs/rewritten/");
	}
}
