/*
 * Gives a repository view over an on-disk git directory. open resolves the layout, binds a guard
 * to the calling thread and calls init, which builds the object database, a filtered fallback
 * object source, the ref store, the config and a commit resolver, then rejects format versions
 * above 1. Most read methods run the guard first and then hand off to the object source, resolver
 * or ref store. withFilter makes a second instance that shares the layout, guard, packs, ref
 * store, resolver and config, and rebuilds only the filtered object source. Closing releases the
 * stores and marks the shared guard closed.
 */
package bravarix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GitRepository extends GitRepository3 {
  /**
   * Used only to log at debug level while reading reflogs.
   */
  private static final Logger LOG = LoggerFactory.getLogger("smartgit.core.repository");

  @NotNull
  private final ObjectSetFilter filter;
  @NotNull
  private final ThreadBoundRepositoryGuard guard;
  @NotNull
  private final GitContext context;
  @NotNull
  private GitRepository2 layout;
  /**
   * Package-visible so RepoObjectSource can open objects through it directly; it is built with
   * this instance's filter, while packs is not.
   */
  @NotNull
  FallbackObjectSource objects;
  /**
   * Set to null on close together with objects and refStore, and closeStores relies on all three
   * being null at the same time.
   */
  @NotNull
  private ObjectDatabase packs;
  @NotNull
  private RefStore refStore;
  @NotNull
  private ObjectResolver resolver;
  @NotNull
  private FileConfig2 repoConfig;

  public static GitRepository open(@Nullable final Path workTree, @Nullable final Path gitDir, @NotNull final GitContext context, @NotNull final ObjectSetFilter filter) throws RenameException, GitException {
    // A work tree takes precedence; without one, gitDir must be non-null, which Assertions.notNull
    // checks.
    final GitRepository2 repoLayout = workTree != null ? GitRepository2.open(workTree, context) : GitRepository2.openGitDir(Assertions.notNull(gitDir), null, context);
    // The guard is bound to the thread that opens the repository, and true is passed as the last
    // constructor flag, whereas withFilter passes false.
    final GitRepository repo = new GitRepository(repoLayout, filter, new ThreadBoundRepositoryGuard(repoLayout.getGitDir(), Thread.currentThread()), context, true);
    // The store fields stay unset until init runs, so it must finish before the instance is
    // returned.
    repo.init();
    return repo;
  }

  @NotNull
  public static GitRepository withFilter(@NotNull final GitRepository repo, @NotNull final ObjectSetFilter filter) {
    // The copy shares the guard and the stores, so closing either instance closes the shared ref
    // store and marks the shared guard closed for both.
    final GitRepository copy = new GitRepository(repo.layout, filter, repo.guard, repo.context, false);
    copy.packs = repo.packs;
    // Only the fallback source is rebuilt, so that object lookups apply the new filter, while the
    // pack database itself stays shared.
    copy.objects = new FallbackObjectSource(repo.packs, filter, copy);
    copy.refStore = repo.refStore;
    copy.resolver = repo.resolver;
    copy.repoConfig = repo.repoConfig;
    return copy;
  }

  private GitRepository(@NotNull final GitRepository2 layout, @NotNull final ObjectSetFilter filter, @NotNull final ThreadBoundRepositoryGuard guard, @NotNull final GitContext context, final boolean primary) {
    super(layout.getGitDir(), filter, context, primary);
    this.layout = layout;
    this.filter = filter;
    this.guard = guard;
    this.context = context;
  }

  @NotNull
  @Override
  public GitRepository2 getLayout() {
    return this.layout;
  }

  @NotNull
  @Override
  public RepositoryFileSystem newTreeIterator() {
    this.guard.run();
    final ObjectSourceAdapter adapter = new ObjectSourceAdapter(this.objects);
    return new TreeIterator(adapter, this, this.guard);
  }

  @NotNull
  @Override
  public TreeIterator2 listObjects(final boolean hasRootTree, final Commit... roots) {
    this.guard.run();
    // Null roots are dropped before the walker is built, so a call with only nulls passes an empty
    // root array.
    return new MultiTreeWalker(Arrays.stream(roots).filter(commit -> commit != null).map(ObjectId2.class::cast).<ObjectId2>toArray(ObjectId2[]::new), this.objects, hasRootTree, false, this.guard);
  }

  @Override
  @Nullable
  public Object readBlob(final Commit commit, @NotNull final BlobConsumer consumer, final boolean inWalk) throws GitRuntimeException {
    this.guard.run();
    // The inherited presence check runs for this single id before the blob is opened through the
    // filtered source.
    this.ensureObjectsPresent(Collections.singleton(commit));
    final ObjectLoader2 loader = (ObjectLoader2) this.objects.open((ObjectId2) commit, ObjectType.blob);
    return loader.consume(consumer);
  }

  @Override
  public boolean fetchBlob(@NotNull final Commit commit, @Nullable final ObjectType objectType) throws GitException {
    this.guard.run();
    // The source behind the fallback wrapper is asked, rather than the wrapper itself;
    // ObjectSetFilter.allExist passes a null type here.
    return this.objects.getSource().contains((ObjectId2)commit, objectType);
  }

  @NotNull
  public ObjectValue openBlob(@NotNull final Commit commit) throws GitException {
    this.guard.run();
    // Unlike readBlob, no presence check runs before the blob is opened.
    final ObjectLoader2 loader = (ObjectLoader2) this.objects.open((ObjectId2) commit, ObjectType.blob);
    return new RepoObjectData(this, loader);
  }

  @Nullable
  @Override
  public RefContext lookupEntry(@NotNull final Ref2 path, final boolean followGitlinks, @NotNull final Commit treeId, final boolean required) throws GitException {
    this.guard.run();
    // A new ResolveCache of size 16 is made for each lookup, so nothing is cached across calls.
    return RevisionParser.lookupEntry(path, Ref2.DEFAULT_FLAGS, followGitlinks, required, (ObjectId2) treeId, new ResolveCache(16), this.objects);
  }

  @NotNull
  @Override
  public RenameFinder newRenameFinder(final int similarityThreshold, final int fileCountLimit) throws RenameException {
    this.guard.run();
    return new RenameFinder(() -> new RepoObjectSource(this), this.getConfig(), similarityThreshold, fileCountLimit, () -> this.guard);
  }

  @NotNull
  @Override
  public CommitBase parseCommit(final Commit objectId, final boolean parsed, final boolean withChildren) throws GitException {
    this.guard.run();
    // With withChildren set, the filtered fallback source is used; otherwise a plain
    // PackedObjectSource over the same packs is used.
    return this.resolver.loadCommit((ObjectId2) objectId, withChildren ? this.objects : new PackedObjectSource(this.packs), parsed);
  }

  @NotNull
  @Override
  public Commit2 readCommit(final Commit objectId, final CommitMessageParser parser) throws GitException {
    this.guard.run();
    try {
      return this.resolver.parseCommit((ObjectId2) objectId, this.objects, false, parser);
    } catch (CommitParseException cause) {
      // If the id does not parse as a commit, it is read as a tag, and a tag whose target is a
      // commit is peeled once. A tag that points at another tag, or any failure while reading the
      // tag, rethrows the original commit parse error.
      try {
        final TagInfo tagInfo = this.resolver.readTag((ObjectId2) objectId, objects);
        if (tagInfo.getType() == ObjectType.commit) {
          return this.resolver.parseCommit((ObjectId2) tagInfo.getTarget(), objects, false, parser);
        }
        throw cause;
      } catch (CommitParseException ex) {
        throw cause;
      }
    }
  }

  @NotNull
  @Override
  public TagInfo readTag(@NotNull final Commit objectId) throws GitException {
    this.guard.run();
    return this.resolver.readTag((ObjectId2) objectId, objects);
  }

  @NotNull
  @Override
  public Commit expandId(@NotNull final Commit commit) throws GitException {
    this.guard.run();
    return this.resolver.peel((ObjectId2) commit, this.objects, false).getObject();
  }

  @Override
  public void collectIdsByPrefix(@NotNull final String prefix, @NotNull final Set<Commit> set) throws GitException {
    this.guard.run();
    final int length = prefix.length();
    // The pack scan works on whole bytes, so an odd-length prefix is cut to an even length and
    // each hit is then checked against the full prefix. For example, "abc" scans with "ab" and
    // keeps only ids whose hex starts with "abc".
    final String wholeBytePrefix = length % 2 == 1 ? prefix.substring(0, length-1) : prefix;
    this.packs.scan(RawParseUtils.encode(wholeBytePrefix), o -> {
      if (o.toHexString().startsWith(prefix)) {
        set.add(o);
      }
    });
  }

  @NotNull
  @Override
  public Set<Commit> getShallowCommits() throws GitException {
    this.guard.run();
    // The shallow list is read fresh from the git directory on every call.
    final ObjectCatalog catalog = ObjectCatalog.of(this.getGitDir());
    return catalog.getAll();
  }

  @NotNull
  @Override
  public List getAllRefs() throws GitException {
    this.guard.run();
    final RefSnapshot snapshot = this.refStore.readSnapshot();
    // Returns a new list, so callers can change it without touching the snapshot.
    return new ArrayList<>(snapshot.refs);
  }

  @Override
  public RefView findRef(@NotNull final String id) throws GitException {
    return this.refStore.resolveRef(id);
  }

  @NotNull
  @Override
  public List getReflog(final String refName, final boolean parseDates) {
    final NameEmailKey<List<EntryPair>, List<String>> result = this.refStore.readReflog(refName, parseDates);
    // A missing reflog gives an empty list. Otherwise each message in the second part of the
    // result is logged at debug level, and only the first part is returned.
    if (result == null) {
      LOG.debug("No reflog for " + refName);
      return Collections.emptyList();
    }
    for (final String message : result.second) {
      LOG.debug(message);
    }
    return result.first;
  }

  @NotNull
  @Override
  public GitConfig getConfig() throws RenameException {
    // ensureLoaded is called on every access before the shared config object is returned.
    this.repoConfig.ensureLoaded();
    return this.repoConfig;
  }

  @NotNull
  @Override
  public RepositoryConfig getRepositoryConfig() throws GitException {
    // Loaded anew from the git directory on each call, unlike getConfig.
    return RepositoryConfig.load(this.getGitDir());
  }

  @Override
  protected void doClose() {
    this.guard.run();
    this.closeStores();
    this.guard.markClosed();
  }

  @Override
  protected boolean isRepositoryValid() {
    // Validity depends only on the object database reporting that it exists.
    return packs.exists();
  }

  @Override
  @Nullable
  public Attributes getBugtraqSettings() throws GitRuntimeException {
    try {
      final ConfigValues config = this.readBugtraqConfig();
      // Combines the repository config with the optional .gitbugtraq config, which may be null.
      return Attributes.create(new ConfigAdapter(this.repoConfig), config);
    } catch (IOException e) {
      throw new GitRuntimeException(e);
    }
  }

  private void init() throws RenameException, GitException {
    // The object database, the ref store and the config are rooted at the common dir; the ref
    // store also receives the per-worktree git dir.
    this.packs = new ObjectDatabase(ObjectDatabase.objectsDirectory(this.layout.getCommonDir()), this.layout.getCommonDir(), this.guard);
    this.objects = new FallbackObjectSource(this.packs, this.filter, this);
    this.refStore = new RefStore(this.layout.getCommonDir(), this.layout.getGitDir());
    this.repoConfig = FileConfig2.ofFile(this.layout.getCommonDir(), context);
    final MailmapPersonMapper mapper = new MailmapPersonMapper(this.layout, this.repoConfig, this.packs, this.refStore);
    // The resolver gets an ObjectCatalog for the git dir, the same kind that getShallowCommits
    // reads.
    this.resolver = new ObjectResolver(ObjectCatalog.of(this.layout.getGitDir()), mapper);
    this.checkFormatVersion();
  }

  private void checkFormatVersion() throws GitException {
    final int formatVersion = Assertions.notNull(this.layout.getRepositoryFormatVersion());
    // Versions 0 and 1 are accepted; 2 or higher throws GitException.
    if (formatVersion <= 1) {
      return;
    }
    throw new GitException("Unknown repository format \"" + formatVersion + "\"; expected \"0\"");
  }

  private void closeStores() {
    // Covers a repeated close: a null objects field means all three stores are already released,
    // so nothing more is done.
    if (this.objects == null) {
      Assertions.check(this.packs == null);
      Assertions.check(this.refStore == null);
      return;
    }
    this.objects.release();
    this.objects = null;
    this.packs = null;
    this.refStore.close();
    this.refStore = null;
  }

  @Nullable
  private ConfigValues readBugtraqConfig() throws GitRuntimeException {
    final Ref2 refId = Ref2.of(".gitbugtraq");
    final Path workTree = this.layout.getWorkTree();
    // With a work tree, .gitbugtraq is read from disk, and a missing or non-regular file gives
    // null. Without a work tree, it is read from the tree of the HEAD commit.
    if (workTree != null) {
      final Path path = workTree.resolve(refId.getName());
      if (!Files.isRegularFile(path)) {
        return null;
      }
      final FileConfig2 config = FileConfig2.ofRepository(path, this.context, null, ConfigScope.of(this.getGitDir()));
      config.load();
      return new ConfigAdapter(config);
    }
    final Commit revision = this.resolveHead();
    // A repository with no HEAD commit has no bugtraq file to read.
    if (revision == null) {
      return null;
    }
    final Commit2 commit = this.readCommit(revision);
    // Passing required as false lets a missing entry come back as null.
    final RefContext file = this.lookupEntry(refId, false, commit.getTreeId(), false);
    if (file == null) {
      return null;
    }
    // The blob is read whole into memory, and a null result means no config.
    final byte[] bytes = (byte[]) this.readBlob(file.getObjectId(), FileOps::readAllBytes, true);
    if (bytes == null) {
      return null;
    }
    // The commit hex in the source name identifies where the config came from in parse errors.
    final Config config = StreamBasedConfig.load(new ByteArrayInputStream(bytes), refId.getName() + " at commit " + commit.getId().toHexString());
    return new ConfigAdapter(config);
  }
}
