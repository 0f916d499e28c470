/*
 * Builds and maintains a blame tree: for each ref of the graph store it shows a header row, hidden
 * while the log is visible, followed by the blame rows of expanded refs. Bus events,
 * selection-holder changes and the layout task all funnel into updateRows, which fills rowsByRef
 * per ref and then calls rebuildTree. rebuildTree compares a layout snapshot with the previous one
 * and either only moves the selection or replaces the tree items. The remembered selection
 * (selectedRef, selectedHash, selectedRev) is kept in step with the model through adoptSelection
 * and the tree's change listener, and updateDepth stops nested updates. createControl has to run
 * before any handler or public method touches treeView or renderer.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.function.Predicate;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BlamePanel {
	private static final Logger LOG = LoggerFactory.getLogger("bravarix.position");
	/**
	 * Read once when the class is initialized; createControl uses it to decide whether the
	 * commit-id column is added.
	 */
	private static final boolean showCommitId = new CommitIdOption().getValue();

	final BlameModel model;
	@NotNull
	final SelectionHolder selection;

	private final RepoContext repoContext;
	private final Executor executor;
	private final DialogParent parent;
	private final DateFormats dateFormats;

	// Rows per ref, taken from the graph layout or loaded with the current filter.
	private final Map rowsByRef = new HashMap();
	// Commits of the revisions marked so far; a new one triggers a redraw.
	private final Set dirtyIds = new HashSet();
	// Refs seen so far; a newly seen ref becomes the only expanded one.
	private final Set seenRefs = new HashSet();
	// Refs whose blame rows are currently expanded in the tree.
	final Set expandedRefs = new HashSet();
	/**
	 * Taken from the model; supplies the refs, the per-ref tables and the graph nodes.
	 */
	final GraphStore graphStore;
	// Graph nodes whose layout has already been scheduled.
	private final WeakHashMap layoutCache = new WeakHashMap();

	private final ViewHost viewHost;
	/**
	 *  Tree control with ref headers and blame rows.
	 * */
	private TreeViewImpl treeView;
	// Sorted refs of the last row collection; null until rows were collected.
	private List refs;

	/** Currently selected ref (model key). */
	private BlameRef selectedRef;
	@Nullable
	private Commit selectedHash;
	@Nullable
	private Revision selectedRev;

	/**
	 * Nesting counter raised while an update runs; updateRows, syncSelection and the tree change
	 * listener return at once when it is above zero.
	 */
	private int updateDepth;
	// Model revision of the last reset.
	private int lastModelRev;
	/**
	 * Set when the model revision changes or the state has no revision yet; cleared once
	 * adoptSelection succeeds or the user moves the focus.
	 */
	private boolean needsReload;
	// Whether the model's log is visible; ref headers are hidden then.
	private boolean logVisible;

	// Last built layout snapshot (refs cached rows) and selection ids.
	private LayoutSnapshot lastLayout;
	@Nullable
	private Commit lastHash;
	@Nullable
	private Revision lastRev;

	/**
	 * Read by the tooltip writer; setInProgress changes it and repaints.
	 */
	boolean inProgress;
	// Draws the row content.
	ItemRenderer renderer;

	public BlamePanel(
		@NotNull BlameModel model,
		@NotNull SelectionHolder selection,
		@NotNull RepoContext repoContext,
		@NotNull EventBus bus,
		@NotNull ViewHost viewHost,
		@NotNull DialogParent parent
	) {
		this.model = model;
		this.selection = selection;
		this.repoContext = repoContext;
		executor = repoContext.getExecutor();
		this.parent = parent;
		graphStore = model.getGraphStore();

		dateFormats = repoContext.getDataSource();

		// A position change first drops per-file state, then reloads rows with select set, then
		// pulls the model's selection into the tree.
		bus.subscribe((events) -> {
			resetIfModelChanged(model);
			updateRows(model, true);
			syncSelection(model);
		}, new String[]{"blame-position-changed"});

		// Copied before the update because updateRows and rebuildTree switch between graph rows
		// and loaded rows, and show or hide headers, based on it.
		bus.subscribe((events) -> {
			logVisible = model.isLogVisible();
			updateRows(model, true);
		}, new String[]{"model-log-visible-changed"});

		bus.subscribe((events) -> {
			updateRows(model, false);
			// Refinements update the rows without moving the focus.
		}, new String[]{"blame-structure-refined", "blame-graph-changed"});

		// Filter or sort changes in the selection holder reload the rows without moving the focus.
		selection.addListener((events) -> updateRows(model, false));

		this.viewHost = viewHost;
	}

	/**
	 * Builds the columns, the tree, its listeners and the row filter, then attaches the root
	 * composite to the view host and returns it.
	 */
	public Control createControl(@NotNull Composite composite) {
		RefDatabase refDatabase = (r) -> ((BlameEntry) r).getId();
		CommentSource commentSource = (r) -> null;
		UiResources displayResources = AppUi.getResources();
		ColorSettings colorProvider = new ColorSettings(new ColorLoader(displayResources), displayResources);

		BlameColorScheme colorScheme = new BlameColorScheme(colorProvider, displayResources);
		List columns = new ArrayList();
		BlameTooltipWriter tooltipWriter = new BlameTooltipWriter(this);
		renderer = new ItemRenderer(tooltipWriter);
		AbstractCellRenderer defaultRenderer = new BlameRowRenderer(this, refDatabase, commentSource, colorProvider, DrawerFactory.create(false), colorScheme, tooltipWriter);
		// When enabled, the commit-id column comes first; the main, author and date columns always
		// follow in that order.
		if (showCommitId) {
			columns.add(new HashWidthColumn(this));
		}
		columns.add(defaultRenderer);
		columns.add(new AuthorColumn(this));
		columns.add(new DateColumn2(this, dateFormats));

		RowMetrics metrics = new RowMetrics(columns, defaultRenderer);
		ViewContainer container = ViewContainer.of(composite);
		treeView = new TreeViewImpl(container.getTree(), new RowTreeBuilder(this, metrics));
		defaultRenderer.setControl(treeView.getComposite());

		//
		// updateDepth keeps callbacks triggered from inside this handler from
		// reentering an update already in progress.
		//
		treeView.addChangeListener(
			() -> {
				if (updateDepth > 0) {
					return;
				}
				updateDepth++;

				try {
					RowItem focused = treeView.getFocusedObject();
					if (focused instanceof BlameEntry) {
						BlameEntry row = (BlameEntry) focused;
						BlameRef ref = row.getRef();
						Commit id = row.getCommit();

						// Remember the selection so it can be restored after tree rebuilds.
						selectedHash = id;
						selectedRef = ref;

						// A focused revision row marks its commit for redraw and becomes the model
						// selection; a line row only updates selectedRev when it carries a
						// revision.
						if (row instanceof RevisionEntry) {
							Revision c = ((RevisionEntry) row).getRevision();
							markDirty(c);
							model.select(new SelectionTarget(ref, c), null, true, false);
							selectedRev = c;
						}
						if (row instanceof LineEntry) {
							Revision c = ((LineEntry) row).getRevision();
							if (c != null) {
								selectedRev = c;
							}
						}
						// Each focused entry row posts its ref location, its commit and the
						// model's current sort key.
						model.post(new SelectionChange(ref.getLocation(), id, model.getState().getSortKey()));

					} else if (focused instanceof RefHeader) {
						// Sync the shared model when a root header is focused.
						BlameRef ref = ((RefHeader) focused).getRef();
						// The header's ref is resolved through its table head to a revision entry,
						// which becomes the model selection; with no table or entry the model is
						// left unchanged.
						NameEmailKey result = graphStore.lookup(ref);
						RefTable table = (result != null) ? (RefTable) result.first : null;
						if (table != null) {
							Commit refCommit = table.getHead().getCommit();
							RefLookup lookedRef = table.lookup(refCommit);
							RevisionEntry branch = (lookedRef != null) ? lookedRef.getTarget() : null;
							if (branch != null) {
								model.select(new SelectionTarget(ref, branch.getRevision()), null, true, false);
							}
						}
						// Clearing hash and revision makes the next rebuildTree fall back to
						// reselecting this header.
						selectedHash = null;
						selectedRev = null;

						// Lock selection by model key
						selectedRef = ref;

					}

					// Copying the selection into the last* fields makes a rebuild on an unchanged
					// layout return early instead of reselecting, and clearing needsReload stops
					// the next update from replacing the user's choice with the model's target.
					lastRev = selectedRev;
					lastHash = selectedHash;
					needsReload = false;

				} finally {
					updateDepth--;
				}

			});

		// Double-clicking a ref header toggles its expansion; other rows are ignored.
		treeView.addDoubleClickListener((object, x, y) -> {
			RowItem row = (RowItem) object;
			if (row instanceof RefHeader) {
				BlameRef ref = ((RefHeader) row).getRef();
				if (expandedRefs.contains(ref)) {
					expandedRefs.remove(ref);
				} else {
					expandedRefs.add(ref);
				}
				// Raised so that change events fired while the items are replaced do not reenter
				// the update logic.
				updateDepth++;
				try {
					rebuildTree(true);
				} finally {
					updateDepth--;
				}
			}
		});

		// Called with the visible item range; line rows within 100 items on either side that have
		// no subject yet get their commits loaded on the executor.
		treeView.addRangeListener((start, end) -> {
			List items = treeView.getItems();
			List<LineEntry> missing = new ArrayList<LineEntry>();
			// Example: start 10, end 40 and 60 items give startX 0 and endX 59, because both ends
			// are clamped to the list.
			int endX = Math.min(items.size() - 1, end + 100);

			int startX = Math.max(0, start - 100);
			for (int x = startX; x <= endX; x++) {
				RowItem item = (RowItem) items.get(x);
				if (item instanceof BlameEntry) {
					BlameEntry entry = (BlameEntry) item;
					if (entry instanceof LineEntry) {
						LineEntry row = (LineEntry) entry;
						if (row.getSubject() == null) {
							missing.add(row);
						}
					}
				}
			}

			if (missing.isEmpty()) {
				return;
			}
			executor.execute(() -> {
                    Map loaded = new HashMap();

					// The session is opened for the model's current location; a
					// GitRuntimeException is logged and reported, and any commits loaded before it
					// are still applied.
					RepoLocation location = Assertions.notNull(model.getState()).getLocation();
					ObjectSetFilter filter = repoContext.filterFor(Assertions.notNull(location).getPath(), parent);

					try (RepoSession session = new RepoSession(location, repoContext, filter)) {
						Repository2 repo = session.getRepository();
						for (LineEntry row : missing) {
							Commit2 commit = repo.getCommit(row.getCommit());
							loaded.put(row, commit);
						}
					} catch (GitRuntimeException e) {
						LOG.error(e.getMessage(), e);
						ErrorHandler.handle(e, false, parent);
					}

					// Results go back through syncExecWhileAlive bound to the composite, where
					// each row receives its commit and the tree repaints.
					AppUi.syncExecWhileAlive(() -> {
						for (LineEntry key : (Set<LineEntry>) loaded.keySet()) {
							key.setDetails((Commit2) loaded.get(key));
						}
						treeView.refresh();
					}, composite);
				}
			);
		});

		// Only revision rows can match: by commit hex, subject, author name, author email, or any
		// '/'-separated part of one of their paths.
		RowFilter rowFilter =
			RowFilter.create(
				treeView, (item, predicate) -> {
					if (!(item instanceof RevisionEntry)) {
						return false;
					}
					BlameEntry row = (BlameEntry) item;
					String subject = row.getSubject();

					PersonInfo info = row.getAuthor();
					String name = (info != null) ? (info.getName()) : null;
					String email = (info != null) ? (info.getEmail()) : null;
					if (predicate.test(row.getCommit().toHexString())
						|| (subject != null && predicate.test(subject))
						|| (name != null && predicate.test(name))
						|| (email != null && predicate.test(email))
						) {
						return true;
					}

					List<Ref2> paths = row.getPaths();
					for (Ref2 path : paths) {
						if (matchesPath(path, predicate)) {
							return true;
						}
					}

					return false;
				});
		// Starts inactive; updateFilterState turns it on only in the blame and blameOrigin views
		// and reapplies it on each view change.
		rowFilter.setActive(false);
		updateFilterState(rowFilter);
		model.getEventBus().subscribe((events) -> updateFilterState(rowFilter), new String[]{"model-view-changed"});

		TreeLayouter.install(
			treeView, new RowRefresher(this), renderer, viewHost,
			ColumnSet.defaults(), (item, x, y, drawer, layout, hot, surface) -> {
				// The drawer gets half the row height as y, e.g. 9 for an 18-pixel row.
				int rowHeight = layout.getRowHeight();
				return drawer.drawAt(item, new Point(x, rowHeight / 2));
			}
		);

		Composite root = container.getRoot();
		viewHost.attach(root);

		return root;
	}

	public boolean hasFocus() {
		return treeView.getTable().isFocusControl();
	}

	public void setInProgress(boolean inProgress) {
		// Repaints only on an actual change, since tooltips read this flag.
		if (this.inProgress == inProgress) {
			return;
		}
		this.inProgress = inProgress;
		treeView.refresh();
	}

	public void populateMenu(@NotNull MenuContributor menuContributor) {
		treeView.setPopupMenu(
			(menu) -> {
				RowItem focused = treeView.getFocusedObject();
				// Only revision rows get a menu; for other rows it is left unfilled.
				if (!(focused instanceof RevisionEntry)) {
					return;
				}
				RevisionEntry focusedRevision = (RevisionEntry) focused;
				menuContributor.fillMenu(menu, focusedRevision.getRevision());
			}
		);
	}

	public void redraw() {
		renderer.invalidate();
	}

	private void updateFilterState(RowFilter rowFilter) {
		ViewType viewType = model.getViewType();
		rowFilter.setActive(viewType == ViewType.blame || viewType == ViewType.blameOrigin);
		rowFilter.apply();
	}

	private boolean matchesPath(@Nullable Ref2 path, @NotNull Predicate predicate) {
		// A null path never matches; otherwise any '/'-separated part of its name may match, e.g.
		// "src/main/App.java" matches a predicate that accepts "main".
		if (path == null) {
			return false;
		}

		for (String part : (Iterable<String>) Encoder.split(path.getName(), "/")) {
			if (predicate.test(part)) {
				return true;
			}
		}
		return false;
	}

	private void resetIfModelChanged(BlameModel m) {
		// Runs once per model revision: clearing dirty, seen and expanded refs lets the new
		// content's refs expand afresh, and needsReload makes later updates adopt the model's
		// target.
		int revision = m.getRevision();
		if (revision == lastModelRev) {
			return;
		}
		dirtyIds.clear();
		seenRefs.clear();
		expandedRefs.clear();
		lastModelRev = revision;
		needsReload = true;
	}

	private List collectRowData() {
		refs = sortedRefs(graphStore);
		for (BlameRef ref : (List<BlameRef>) refs) {
			// Each unseen ref clears the expansion and expands itself, so when several refs are
			// new at once only the last one in sort order stays expanded.
			if (seenRefs.add(ref)) {
				expandedRefs.clear();
				expandedRefs.add(ref);
			}
		}

		List rows = new ArrayList();

		for (BlameRef ref : (List<BlameRef>) refs) {
			// A missing lookup gives the root a null list source, and updateRows skips that ref.
			NameEmailKey result = graphStore.lookup(ref);
			CommitListSource table = (result != null) ? (CommitListSource) result.second : null;
			GraphNode node = graphStore.nodeFor(ref.getLocation());
			rows.add(new RefRoot(ref, table, node));
		}

		return rows;
	}

	private void updateRows(BlameModel model, boolean force) {
		// The rows of another file can arrive before its "blame-position-changed", so the reset runs here too.
		resetIfModelChanged(model);
		// Without a selected target while the revisions are read, the tree is left as it is.
		if (model.getSelectedTarget() == null && model.isDirty()) {
			return;
		}

		List roots = collectRowData();

		//
		// When the log is visible the graph layout drives the tree structure.
		// Missing layouts are computed in a background task, which repeats this update when done.
		//
		if (logVisible) {
			// layoutCache acts as a weak set of nodes already handed to the layout task, so each
			// node is scheduled once and entries go away with their nodes.
			synchronized (layoutCache) {
				List<GraphNode> pending = new ArrayList<GraphNode>();
				for (RefRoot root : (List<RefRoot>) roots) {
					GraphNode node = (GraphNode) root.third;
					if (node != null && node.getRows() == null && !layoutCache.containsKey(node)) {
						pending.add(node);
						layoutCache.put(node, node);
					}
				}
				// With layouts pending the update stops here; the task's result callback runs
				// updateRows again with the same force once the nodes have rows.
				if (pending.size() > 0) {
					TaskRunner.run(
						(reporter, monitor) -> {
							for (GraphNode node : pending) {
								node.layout();
							}
							return (result) -> updateRows(model, force);
						}, executor, "Layouting Graph", false, false, parent
					);
					return;
				}
			}
		}

		// Checked after the layout step, so even a nested call can schedule missing layouts before
		// returning.
		if (updateDepth > 0) {
			return;
		}
		updateDepth++;

		try {
			for (RefRoot root : (List<RefRoot>) roots) {
				BlameRef ref = Assertions.notNull((BlameRef) root.first);
				CommitListSource table = (CommitListSource) root.second;
				// A ref without a list source keeps whatever rows it had before.
				if (table == null) {
					continue;
				}

				List graphRows;
				GraphNode node = (GraphNode) root.third;
				List oldRows = (List) rowsByRef.get(ref);
				graphRows = (logVisible && node != null) ? (node.getRows()) : null;
				List rows;
				// Graph rows are stored only when the list object changed; loaded rows are always
				// replaced, using the holder's filter and sort order.
				if (graphRows != null) {
					rows = graphRows;
					if (oldRows != rows) {
						rowsByRef.put(ref, rows);
					}
				} else {
					rows = table.load(selection.getFilter(), selection.getSortOrder());
					rowsByRef.put(ref, rows);
				}
			}

			// Adoption is retried on each update until it succeeds.
			if (needsReload) {
				needsReload = !adoptSelection(model);
			}

			rebuildTree(force);

		} finally {
			updateDepth--;
		}
	}

	private void rebuildTree(boolean select) {
		// Nothing to do before the first row collection or after the control was disposed.
		if (refs == null || treeView.isDisposed()) {
			return;
		}

		LayoutSnapshot snapshot = new LayoutSnapshot(rowsByRef, expandedRefs);

		RefHeader refHeader = null;
		LineEntry lineEntry = null;
		RevisionEntry revEntry = null;
		RowItem focused;
		boolean clearedSelection = true;

		// The same layout and the same remembered ids as last time leave the tree untouched.
		if (lastLayout != null && LayoutSnapshot.sameLayout(lastLayout, snapshot)) {
			if (Objects.equals(lastHash, selectedHash) && Objects.equals(lastRev, selectedRev)) {
				return;
			}

			List items = treeView.getItems();
			for (Iterator i = items.iterator(); i.hasNext(); ) {
				RowItem item = (RowItem) i.next();

				// Find the rows matching the remembered selection.
				if (item instanceof RefHeader && Objects.equals(((RefHeader) item).getRef(), selectedRef)) {
					// With the log visible, headers are not in the tree, so no header is
					// remembered.
					refHeader = !logVisible ? ((RefHeader) item) : null;

				} else if (item instanceof RevisionEntry) {
					if (Objects.equals(((RevisionEntry) item).getRevision(), selectedRev)) {
						revEntry = (RevisionEntry) item;
					}
				} else if (item instanceof LineEntry) {
					if (Objects.equals(((LineEntry) item).getCommit(), selectedHash)) {
						lineEntry = (LineEntry) item;
					}
				}
			}
		} else {
			List rootItems = new ArrayList();
			for (BlameRef ref : (List<BlameRef>) this.refs) {
				RefHeader header = new RefHeader(ref);
				if (!logVisible) {
					rootItems.add(header);

					if (Objects.equals(ref, selectedRef)) {
						refHeader = header;
					}
				}

				if (!expandedRefs.contains(ref)) {
					continue;
				}

				List rows = (List) rowsByRef.get(ref);
				if (rows == null) {
					continue;
				}

				for (BlameEntry item : (List<BlameEntry>) rows) {
					rootItems.add(item);
					if (item instanceof RevisionEntry) {
						if (Objects.equals(((RevisionEntry) item).getRevision(), selectedRev)) {
							revEntry = (RevisionEntry) item;
						}
					}
					if (item instanceof LineEntry) {
						if (Objects.equals(item.getCommit(), selectedHash)) {
							lineEntry = (LineEntry) item;
						}
					}
				}
			}

			// When the old items had no entry rows, the first new entry row is selected and the
			// empty-selection fallback is skipped; a matched row below still wins.
			List prevCommitRows = filterCommitRows(treeView.getItems());
			boolean wasEmpty = prevCommitRows.isEmpty();
			treeView.setItems(rootItems, false, null);
			if (wasEmpty) {
				List currCommitRows = filterCommitRows(rootItems);
				// The tree had no commit rows before, so select the first new one.
				if (currCommitRows.size() > 0) {
					treeView.selectItems(false, new RowItem[]{(RowItem) currCommitRows.get(0)});
					clearedSelection = false;
				}
			}
		}

		// A matched revision row also sets selectedHash, so the remembered hash and revision
		// agree.
		if (revEntry != null) {
			treeView.selectItems(select, new RowItem[]{revEntry});
			selectedHash = revEntry.getCommit();
		} else if (lineEntry != null) {
			treeView.selectItems(select, new RowItem[]{lineEntry});
		} else if (refHeader != null) {
			treeView.selectItems(select, new RowItem[]{refHeader});
		} else if (clearedSelection) {
			treeView.selectItems(select, new RowItem[0]);
		}

		// Take the revision from the row that actually got the focus.
		focused = treeView.getFocusedObject();

		if (focused instanceof RevisionEntry) {
			selectedRev = ((RevisionEntry) focused).getRevision();
		}

		// Recording the snapshot and ids lets the next call skip identical work.
		lastLayout = snapshot;
		lastHash = selectedHash;
		lastRev = selectedRev;
	}

	private void syncSelection(BlameModel m) {
		// Without a state revision, adoption is deferred through needsReload; otherwise the
		// revision's commit is marked, and the tree is rebuilt with select only when the pending
		// target is adopted.
		if (updateDepth > 0) {
			return;
		}
		updateDepth++;

		try {
			BlameState state = m.getState();
			Revision revision = state.getRevision();
			if (revision == null) {
				needsReload = true;
				return;
			}
			markDirty(revision);
			boolean adopted = adoptSelection(m);
			needsReload = !adopted;
			if (adopted) {
				rebuildTree(true);
			}
		} finally {
			updateDepth--;
		}
	}

	private void markDirty(Revision c) {
		// Only the first mark of a commit repaints.
		if (dirtyIds.add(c.getCommit())) {
			treeView.refresh(); // Redraw only, no rebuild
		}
	}

	/**
	 * Takes the selection from the model's pending target unless the focused row already shows it.
	 * Returns whether the selection was taken.
	 * */
	private boolean adoptSelection(@NotNull BlameModel m) {
		// Refuses while isDirty and wasDirty disagree, leaving needsReload set for a later retry.
		if (m.isDirty() != m.wasDirty()) {
			return false;
		}
		SelectionTarget pending = m.getPendingTarget();
		if (pending == null) {
			return false;
		}
		BlameState state = m.getState();
		RowItem focused = treeView.getFocusedObject();


		BlameRef ref = pending.getRef();
		Revision pendingRevision = ref.getRevision();

		Revision currentRevision = state.getRevision();
		if (currentRevision == null) {
			return false;
		}

		// The selection is kept when the focused header's ref is at the pending revision or the
		// focused revision row shows the current revision; otherwise the pending ref becomes the
		// only expanded ref.
		boolean keepSelection =
			(focused instanceof RefHeader && Objects.equals(pendingRevision, ((RefHeader) focused).getRef().getRevision()))
			|| (focused instanceof RevisionEntry && Objects.equals(currentRevision, ((RevisionEntry) focused).getRevision()))
		;
		if (!keepSelection) {
			selectedRef = ref;
			selectedHash = state.getRevision().getCommit();
			selectedRev = state.getRevision();
			expandedRefs.clear();
			expandedRefs.add(ref);
			return true;
		}
		return false;
	}

	private static List filterCommitRows(List rows) {
		List commitRows = new ArrayList();

		// Keeps only entry rows, in their original order, and drops headers.
		for (Iterator i = rows.iterator(); i.hasNext(); ) {
			RowItem row = (RowItem) i.next();
			if (row instanceof BlameEntry) {
				commitRows.add(row);
			}
		}
		return commitRows;
	}

	private static List sortedRefs(@NotNull GraphStore store) {
		return CollectionUtils.sorted(
			store.getRefs(), (Comparator<BlameRef>) (a, b) -> {
				// Refs sort by getOrder, then by their revisions' sort key, then by commit hex,
				// e.g. two refs of order 0 with equal keys put "a1…" before "b2…".
				int cmp = Integer.compare(a.getOrder(), b.getOrder());
				if (cmp != 0) {
					return cmp;
				}
				Revision c1 = a.getRevision();
				Revision c2 = b.getRevision();
				cmp = Sorting.SORT_KEY.compare(c1.getSortKey(), c2.getSortKey());
				if (cmp != 0) {
					return cmp;
				}
				return c1.getCommit().toHexString().compareTo(c2.getCommit().toHexString());
			}
		);
	}
}
