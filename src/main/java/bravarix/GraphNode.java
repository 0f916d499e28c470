package bravarix;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log of a file in a repository: the commits of all branches and tags that changed the file, newest first, as a
 * graph with lanes and ref labels. Tags are grouped by the patterns of {@link PatternPair#load()}.
 */
public final class GraphNode {
	private static final String HEADS = "refs/heads/";
	private static final String TAGS = "refs/tags/";
	private static final String REMOTES = "refs/remotes/";

	private final RepoContext context;
	private final RepoLocation location;
	private final String path;
	private final DialogParent parent;
	private final BiFunction<Commit2, ItemDrawer, RowItem> rowFactory;
	@Nullable
	private volatile List rows;

	/**
	 * @param path       the file's path in the repository
	 * @param rowFactory makes the row of a commit of the log, drawn by the drawer
	 */
	public GraphNode(@NotNull RepoContext context, @NotNull RepoLocation location, @NotNull String path, @NotNull DialogParent parent,
	                 @NotNull BiFunction<Commit2, ItemDrawer, RowItem> rowFactory) {
		this.context = context;
		this.location = location;
		this.path = path;
		this.parent = parent;
		this.rowFactory = rowFactory;
	}

	/**
	 * @return the rows, or null until laid out
	 */
	@Nullable
	public List getRows() {
		return rows;
	}

	/**
	 * Reads the log and lays its graph out (in the background).
	 */
	public void layout() {
		try (RepoSession session = new RepoSession(location, context, context.filterFor(location.getPath(), parent))) {
			rows = layout(session.getRepository().getRepositoryHandle());
		}
	}

	@NotNull
	private List layout(@NotNull GitRepository3 repository) {
		// the labels of the refs, by commit
		final RefView head = repository.findRef("HEAD");
		final String headBranch = head != null && head.isSymbolic() ? head.resolveTarget().getName() : null;
		final Commit headCommit = repository.resolveHead();
		final Map<Commit, List<Ref3>> refs = new HashMap<>();
		final Map<String, Ref3> byName = new HashMap<>();
		final Map<String, Commit> ids = new HashMap<>();
		final List<Commit> tips = new ArrayList<>();
		if (headCommit != null) {
			tips.add(headCommit);
			if (headBranch == null) {
				refs.computeIfAbsent(headCommit, c -> new ArrayList<>()).add(new Ref3("HEAD", false, true, true, SignatureStatus.unsigned));
			}
		}
		for (RefView ref : repository.getAllRefs()) {
			final String name = ref.getName();
			final boolean tag = name.startsWith(TAGS);
			final String prefix = tag ? TAGS : name.startsWith(HEADS) ? HEADS : name.startsWith(REMOTES) ? REMOTES : null;
			if (prefix == null) {
				continue;
			}
			final Commit commit = tag ? repository.resolveOrSelf(ref.getObjectId()) : ref.getObjectId();
			final boolean signed = tag && !commit.equals(ref.getObjectId()) && TagInfo.isSigned(repository.readTag(ref.getObjectId()));
			final Ref3 label = new Ref3(name.substring(prefix.length()), tag, name.equals(headBranch), commit.equals(headCommit),
			                            signed ? SignatureStatus.signed : SignatureStatus.unsigned);
			refs.computeIfAbsent(commit, c -> new ArrayList<>()).add(label);
			byName.put(name, label);
			ids.put(name, commit);
			tips.add(commit);
		}

		// the commits, each after its children, the newer first
		final Map<Commit, CommitBase> commits = new HashMap<>();
		reach(repository, tips, commits);
		final Map<Commit, Integer> children = new HashMap<>();
		for (CommitBase commit : commits.values()) {
			for (Object parent : commit.getParents()) {
				children.merge((Commit) parent, 1, Integer::sum);
			}
		}
		final PriorityQueue<CommitBase> ready = new PriorityQueue<>(Comparator.comparingLong(CommitBase::getTime).reversed());
		for (CommitBase commit : commits.values()) {
			if (!children.containsKey(commit.getId())) {
				ready.add(commit);
			}
		}
		final List<CommitBase> order = new ArrayList<>();
		while (!ready.isEmpty()) {
			final CommitBase commit = ready.poll();
			order.add(commit);
			for (Object parent : commit.getParents()) {
				if (children.merge((Commit) parent, -1, Integer::sum) == 0) {
					ready.add(commits.get(parent));
				}
			}
		}

		// A local branch whose upstream (branch.<name>.remote and .merge) is at the same commit is one label with it, else
		// it counts the commits it is ahead and behind.
		final Config config = repository.getConfig();
		for (String name : ids.keySet()) {
			final String branch = name.startsWith(HEADS) ? name.substring(HEADS.length()) : null;
			final String remote = branch != null ? config.getString("branch", branch, "remote") : null;
			final String merge = remote != null ? config.getString("branch", branch, "merge") : null;
			final String upstream = merge != null && merge.startsWith(HEADS) ? REMOTES + remote + "/" + merge.substring(HEADS.length()) : null;
			if (ids.containsKey(upstream)) {
				final List<Ref3> here = refs.get(ids.get(name));
				final Ref3 label;
				if (ids.get(name).equals(ids.get(upstream))) {
					here.remove(byName.get(upstream));
					label = byName.get(name).withUpstream(byName.get(upstream), null, null);
				}
				else {
					final Set<Commit> mine = reach(repository, List.of(ids.get(name)), commits);
					final Set<Commit> theirs = reach(repository, List.of(ids.get(upstream)), commits);
					final int ahead = (int) mine.stream().filter(c -> !theirs.contains(c)).count();
					final int behind = (int) theirs.stream().filter(c -> !mine.contains(c)).count();
					label = byName.get(name).withUpstream(null, ahead > 0 ? ahead : null, behind > 0 ? behind : null);
				}
				here.set(here.indexOf(byName.get(name)), label);
			}
		}

		// A commit whose file equals that of a parent is passed over to that parent; any other commit that has the
		// file is one of the log's revisions. Labels go down to the revision their commit is passed over to; tags
		// are grouped along all parents, a merge's other parents starting lines of their own.
		final Ref2 file = Ref2.of(path);
		final Map<Commit, Commit> blobs = new HashMap<>();
		final Map<Commit, Commit> passedTo = new HashMap<>();
		final Map<Commit, List<Ref3>> labels = new HashMap<>();
		final Map<Commit, RefGrouper> groupers = new HashMap<>();
		final RefSetFactory refSets = new RefSetFactory();
		final PatternPair patterns = PatternPair.load();
		RefGrouper grouping = null;
		for (int depth = 0; depth < order.size(); depth++) {
			final CommitBase commit = order.get(depth);
			final Commit id = commit.getId();
			final List parents = commit.getParents();
			final Commit blob = blob(repository, file, id, blobs);
			boolean revision = blob != null;
			for (Object parent : parents) {
				if (Objects.equals(blob, blob(repository, file, (Commit) parent, blobs))) {
					passedTo.put(id, (Commit) parent);
					revision = false;
					break;
				}
			}

			final List<Ref3> here = labels.computeIfAbsent(id, c -> new ArrayList<>());
			RefGrouper grouper = groupers.remove(id);
			if (grouper == null) {
				grouper = RefGrouper.create(id, patterns, GroupingOptions.strict, Collections.emptyMap(), refSets);
			}
			for (Ref3 ref : refs.getOrDefault(id, Collections.emptyList())) {
				here.add(ref);
				if (ref.isTag()) {
					grouper.addRef(RefName.of(TAGS + ref.getName()), depth);
				}
			}
			if (!revision) {
				labels.remove(id);
				if (passedTo.containsKey(id)) {
					labels.computeIfAbsent(passedTo.get(id), c -> new ArrayList<>()).addAll(here);
				}
			}
			for (int i = 0; i < parents.size(); i++) {
				final Commit parent = (Commit) parents.get(i);
				final RefGrouper line = i == 0 ? grouper : RefGrouper.copyFor(parent, grouper, refSets);
				final RefGrouper other = groupers.get(parent);
				if (other == null) {
					groupers.put(parent, line);
				}
				else {
					other.mergeFrom(line, false);
				}
			}
			if (parents.isEmpty()) {
				if (grouping == null) {
					grouping = grouper;
				}
				else {
					grouping.mergeFrom(grouper, false);
				}
			}
		}
		final GroupingResult kept = grouping != null ? grouping.buildResult() : null;

		// the revisions each commit leads to, oldest commit first
		final Map<Commit, List<Commit>> revisions = new HashMap<>();
		for (int i = order.size() - 1; i >= 0; i--) {
			final Commit id = order.get(i).getId();
			if (labels.containsKey(id)) {
				revisions.put(id, Collections.singletonList(id));
			}
			else {
				revisions.put(id, passedTo.containsKey(id) ? revisions.get(passedTo.get(id)) : Collections.emptyList());
			}
		}

		final GraphLayout layout = new GraphLayout();
		final List rows = new ArrayList();
		for (CommitBase commit : order) {
			final List<Ref3> here = labels.get(commit.getId());
			if (here == null) {
				continue;
			}
			final List<Commit> parents = new ArrayList<>();
			for (Object parent : commit.getParents()) {
				for (Commit revision : revisions.get(parent)) {
					if (!parents.contains(revision)) {
						parents.add(revision);
					}
				}
			}
			final List<Ref3> shown = new ArrayList<>();
			for (Ref3 ref : here) {
				if (!ref.isTag() || kept != null && kept.contains(RefName.of(TAGS + ref.getName()))) {
					shown.add(ref);
				}
			}
			shown.sort(Comparator.comparing((Ref3 ref) -> !ref.isActive()).thenComparing(Ref3::isTag));
			final GraphItem item = layout.add(commit.getId(), parents, shown);
			rows.add(rowFactory.apply(repository.readCommit(commit.getId()), item));
		}
		return Collections.unmodifiableList(rows);
	}

	// the commits reached from the tips, each loaded into the commits once
	@NotNull
	private static Set<Commit> reach(@NotNull GitRepository3 repository, @NotNull List<Commit> tips, @NotNull Map<Commit, CommitBase> commits) {
		final Set<Commit> reached = new HashSet<>();
		final Deque<Commit> pending = new ArrayDeque<>(tips);
		while (!pending.isEmpty()) {
			final Commit id = pending.pop();
			if (reached.add(id)) {
				for (Object parent : commits.computeIfAbsent(id, repository::loadCommit).getParents()) {
					pending.push((Commit) parent);
				}
			}
		}
		return reached;
	}

	// the id of the file's blob at the commit, or null if it has none
	@Nullable
	private static Commit blob(@NotNull GitRepository3 repository, @NotNull Ref2 file, @NotNull Commit commit, @NotNull Map<Commit, Commit> blobs) {
		if (!blobs.containsKey(commit)) {
			final NameEmailKey entry = GitRepository3.findFileEntry(file, commit, repository);
			blobs.put(commit, entry != null ? (Commit) entry.first : null);
		}
		return blobs.get(commit);
	}
}
