/*
 * Defines the abstract repository type with two backends, the built-in one and JGit;
 * GitConfig.useGitBackend picks one each time a repository is opened. Static helpers here work on
 * any instance. Subclasses supply raw access to objects, refs, config and reflog. The concrete
 * methods build on that access to resolve names to ids, read files from commit trees, report HEAD
 * and make sure objects are present in partial clones. An instance opened with tracing records
 * where it was opened in a shared map, guarded by that map's lock, until close() runs doClose()
 * and drops the record. configureWindowCache() sets process-wide JGit cache options and system
 * properties.
 */
package bravarix;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.storage.file.WindowCacheConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GitRepository3 implements Closeable
{
  public static final Ref2 gitDirName = Ref2.of( ".git" );
  private static final Logger log = LoggerFactory.getLogger( "smartgit.core.repository" );
  /**
   * Consulted by runWithRepository only when its caller passes null for trees.
   */
  private static final com.miratra.q.core.prop.BooleanProperty fetchTreesOnDemand = new FetchTreesOnDemandProperty();
  public static final String zeroIdName = ObjectId.zeroId().name();
  public static final Commit emptyBlob = ObjectIdUtil.toSha1( Constants.EMPTY_BLOB_ID );
  /**
   * Maps each repository opened with tracing to an Exception whose stack shows where it was opened
   * and whose message is its path; every access below synchronizes on the map itself.
   */
  private static final Map<GitRepository3, Exception> openTraces = new HashMap<>();
  /**
   * Whether the constructor registered this instance in openTraces.
   */
  private final boolean trackOpenTrace;
  @NotNull
  private final Path repositoryPath;
  @NotNull
  private final ObjectSetFilter filter;
  @NotNull
  private final GitContext settings;

  static
  {
    // Logs, once per class load, which backend openRepositoryWithFilter will pick.
    log.info( "Git implementation: " + (GitConfig.useGitBackend ? "built-in" : "JGit") );
  }

  /**
   * Supplies the directory layout that getGitDir, getWorkTreeDir and createRepoState read from.
   */
  @NotNull
  public abstract GitRepository2 getLayout();

  @NotNull
  public abstract RepositoryFileSystem newTreeIterator();

  @NotNull
  public abstract TreeIterator2 listObjects( boolean recursive, Commit... trees )
      throws GitRuntimeException;

  @Nullable
  public abstract Object readBlob( Commit blobId, @NotNull BlobConsumer consumer, boolean required )
      throws GitRuntimeException;

  public abstract boolean fetchBlob( @NotNull Commit objectId, @Nullable ObjectType type )
      throws RefException;

  @Nullable
  public abstract RefContext lookupEntry( @NotNull Ref2 path, boolean followGitlinks, @NotNull Commit treeId, boolean required )
      throws RefException;

  @NotNull
  public abstract RenameFinder newRenameFinder( int similarityThreshold, int fileCountLimit )
      throws RenameException;

  @NotNull
  public abstract CommitBase parseCommit( Commit cid, boolean parseTree, boolean full )
      throws RefException;

  @NotNull
  public abstract Commit2 readCommit( Commit oid, CommitMessageParser commitMessageParser )
      throws RefException;

  @NotNull
  public abstract TagInfo readTag( @NotNull Commit oid )
      throws RefException;

  /**
   * resolveOrSelf catches MissingObjectError from this method and returns its input unchanged.
   */
  @NotNull
  public abstract Commit expandId( @NotNull Commit sourceId )
      throws RefException;

  /**
   * resolveRevision treats the prefix as an id only when exactly one id is collected.
   */
  public abstract void collectIdsByPrefix( @NotNull String prefix, @NotNull Set<Commit> ids )
      throws RefException;

  @NotNull
  public abstract Set<Commit> getShallowCommits()
      throws RefException;

  @Nullable
  public abstract Attributes getBugtraqSettings()
      throws GitRuntimeException;

  @NotNull
  public abstract List<? extends RefView> getAllRefs()
      throws RefException;

  @Nullable
  public abstract RefView findRef( @NotNull String refName )
      throws RefException;

  @NotNull
  public abstract List<EntryPair> getReflog( String refName, boolean parseDates );

  @NotNull
  public abstract Config getConfig()
      throws RenameException;

  @NotNull
  public abstract RepositoryConfig getRepositoryConfig()
      throws RefException;

  /**
   * Called by close() before the instance is removed from openTraces.
   */
  protected abstract void doClose();

  /**
   * Queried by isValidRepository on a freshly opened instance, which is closed again right after.
   */
  protected abstract boolean isRepositoryValid();

  public static void configureWindowCache()
  {
    final int thresholdMb = new StreamFileThresholdProperty().getValue();
    // These properties are set ahead of GitContext.initialize() and cfg.install(), so they are
    // already in place when those calls run.
    System.setProperty( "jgit.windowCache.registerMBeanMonitoring", "false" );
    System.setProperty( "jgit.fs.disallowReadPipe", "true" );
    GitContext.initialize();

    final WindowCacheConfig cfg = new WindowCacheConfig();
    cfg.setExposeStatsViaJmx( false );
    cfg.setPackedGitMMAP( JGitRepository.useMmapForPackFiles );
    // The property is in megabytes: the default 50 becomes 50 * WindowCacheConfig.MB = 52,428,800
    // bytes, and the maximum 2000 gives 2,097,152,000, which still fits an int.
    cfg.setStreamFileThreshold( thresholdMb * WindowCacheConfig.MB );
    if( !Config2.isReleaseBuild() )
    {
      // Means enabled:
      System.setProperty( "jgit.debugOpenPacks", "true" );
    }
    cfg.install();

    RenameFinder.registerSettings();
  }

  /**
   * Returns true when path opens as a repository layout and that layout's work tree and git dir
   * also open as a valid repository. Any GitRuntimeException from either step gives false instead
   * of propagating.
   */
  public static boolean isRepository( @NotNull Path path, @NotNull GitContext context )
  {
    try
    {
      GitRepository2 repository = GitRepository2.open( path, context, true );
      return isValidRepository( repository.getWorkTree(), repository.getGitDir(), context );
    }
    catch( GitRuntimeException e )
    {
      if( log.isDebugEnabled() )
      {
        log.debug( e.getMessage(), e );
      }
      return false;
    }
  }

  /**
   * Walks upward from startPath, testing each directory with isRepository, and returns the first
   * one that qualifies, or null after the filesystem root fails. Normalizing first collapses '.'
   * and '..', so /a/b/../c is tried as /a/c, then /a, then /.
   */
  @Nullable
  public static Path findWorkTreeRoot( @NotNull Path startPath, @NotNull GitContext context )
  {
    if( log.isDebugEnabled() )
    {
      log.debug( "Trying to find working tree at " + startPath );
    }

    final Path normalized = startPath.normalize();
    if( isRepository( normalized, context ) )
    {
      return normalized;
    }
    else
    {
      final Path parentPath = normalized.getParent();
      if( parentPath != null )
      {
        return findWorkTreeRoot( parentPath, context );
      }
      else
      {
        return null;
      }
    }
  }

  /**
   * Pairs the layout state read by the shared RepositoryStateReader with the repository's index
   * type in one snapshot.
   */
  public static RepositorySnapshot createRepoState( GitRepository3 repository )
      throws RefException
  {
    RepositoryStateReader stateReader = RepositoryStateReader.getInstance();
    LayoutState repositoryState = stateReader.read( repository.getLayout() );
    IndexType indexType = IndexType.of( repository );
    return new RepositorySnapshot( repositoryState, indexType );
  }

  /**
   * Looks the path up in the given commit's tree and returns null instead of throwing when the
   * path is missing or names a directory.
   */
  @Nullable
  public static Object readFileFromTree( @NotNull Ref2 filePath, @NotNull Commit2 tree, @NotNull GitRepository3 repository, @NotNull BlobConsumer consumer )
      throws GitRuntimeException
  {
    return readFileEntry( filePath, tree.getTreeId(), repository, consumer, /*required*/false );
  }

  /**
   * Same lookup as readFileFromTree, but the given id is passed straight to lookupEntry as its
   * treeId argument.
   */
  @Nullable
  public static Object readFileFromCommit( @NotNull Ref2 filePath, @NotNull Commit oid, @NotNull GitRepository3 repository, @NotNull BlobConsumer consumer )
      throws GitRuntimeException
  {
    return readFileEntry( filePath, oid, repository, consumer, /*required*/false );
  }

  /**
   * Like readFileFromCommit, but a missing path or a directory entry throws GitRuntimeException,
   * and readBlob is called with required set.
   */
  @Nullable
  public static Object readRequiredFile( @NotNull Ref2 filePath, @NotNull Commit commitId, @NotNull GitRepository3 repository, @NotNull BlobConsumer consumer )
      throws GitRuntimeException
  {
    return readFileEntry( filePath, commitId, repository, consumer, /*required*/true );
  }

  /**
   * Returns the entry's object id paired with its file type, without following gitlinks. Returns
   * null when the path does not exist or the entry carries no object id.
   */
  @Nullable
  public static NameEmailKey findFileEntry( @NotNull Ref2 filePath, @NotNull Commit commitId, @NotNull GitRepository3 repository )
      throws RefException
  {
    RefContext context = repository.lookupEntry( filePath, /*followGitlinks*/false, commitId, /*required*/false );
    if( context == null )
    {
      return null;
    }

    Commit resultId = context.getObjectId();
    if( resultId == null )
    {
      return null;
    }

    return new NameEmailKey<>( resultId, context.getFileType() );
  }

  /**
   * Unlike the optional file lookups, this always passes required as true.
   */
  @Nullable
  public static Object readBlobFrom( GitRepository3 repository, Commit blobId, @NotNull BlobConsumer consumer )
      throws GitRuntimeException
  {
    return repository.readBlob( blobId, consumer, /*required*/true );
  }

  @NotNull
  public static Object readBlobNonNull( GitRepository3 repository, Commit blobId, @NotNull BlobConsumer consumer )
      throws GitRuntimeException
  {
    return Assertions.notNull( readBlobFrom( repository, blobId, consumer ) );
  }

  @NotNull
  public static Config loadConfig( GitContext context )
      throws ConfigRuntimeException
  {
    return GitConfig.create( context );
  }

  public static GitRepository3 openRepository( @Nullable Path workTreePath, @Nullable Path gitDirPath, @NotNull GitContext settings )
      throws RenameException, RefException
  {
    return openRepositoryWithFilter( workTreePath, gitDirPath, settings, ObjectSetFilter.DEFAULT );
  }

  public static GitRepository3 openRepositoryWithFilter( @Nullable Path workTreePath, @Nullable Path gitDirPath,
                                                        @NotNull GitContext settings, @NotNull ObjectSetFilter filter )
      throws RenameException, RefException
  {
    // Uses the same GitConfig.useGitBackend flag that the static initializer logs.
    return GitConfig.useGitBackend
        ? GitRepository.open( workTreePath, gitDirPath, settings, filter )
        : JGitRepository.open( workTreePath, gitDirPath, settings, filter );
  }

  public static boolean isBinaryData( byte[] data )
  {
    return RawText.isBinary( data );
  }

  @SneakyThrows
  public static boolean isBinaryStream( InputStream stream )
  {
    try
    {
      return RawText.isBinary( stream );
    }
    catch( IOException | IllegalArgumentException e )
    {
      throw new GitRuntimeException( e );
    }
  }

  /**
   * Tries three stages and uses the first that applies: a trailing ~n or ^n suffix, then an id
   * prefix matching exactly one object, then ref names. Ids found by prefix or by ref go through
   * resolveOrSelf, so an id that cannot be expanded is returned as is.
   */
  @Nullable
  public static Commit resolveRevision( @NotNull String revisionSpec, @NotNull GitRepository3 repository )
      throws GitRuntimeException
  {
    // A trailing ~n follows n first parents, a trailing ^n takes the n-th parent of what the rest names.
    final int suffix = Math.max( revisionSpec.lastIndexOf( '~' ), revisionSpec.lastIndexOf( '^' ) );
    // suffix > 0 keeps a spec that starts with ~ or ^ out of this branch, and \d* also accepts an
    // empty count, which means 1. For example, main~2 gives suffix 4 and count 2, so main is
    // resolved and its first parent is followed twice. HEAD^2 runs the loop once with index 1, the
    // second parent, and HEAD^0 runs it zero times, returning HEAD's own commit.
    if( suffix > 0 && revisionSpec.substring( suffix + 1 ).matches( "\\d*" ) )
    {
      final String count = revisionSpec.substring( suffix + 1 );
      final int n = count.isEmpty() ? 1 : Integer.parseInt( count );
      final boolean tilde = revisionSpec.charAt( suffix ) == '~';
      // The part before the suffix is resolved recursively, so a~1^2 first strips ^2 and then
      // resolves a~1 the same way.
      Commit commit = repository.readCommit( resolveRevision( revisionSpec.substring( 0, suffix ), repository ) ).getId();
      for( int i = 0; i < (tilde ? n : Math.min( n, 1 )); i++ )
      {
        final List parents = repository.readCommit( commit ).getParents();
        final int index = tilde ? 0 : n - 1;
        // Reached when a ^n names a parent the commit lacks, or when ~ steps past a root commit.
        if( index >= parents.size() )
        {
          throw new GitRuntimeException( "Unknown ref or SHA '" + revisionSpec + "'" );
        }
        commit = (Commit)parents.get( index );
      }
      return commit;
    }

    {
      final Set<Commit> refIds = new HashSet<>();
      repository.collectIdsByPrefix( revisionSpec, refIds );
      // Zero or several matching ids fall through to ref lookup rather than failing, so an
      // ambiguous short id may still name a ref.
      if( refIds.size() == 1 )
      {
        return repository.resolveOrSelf( refIds.iterator().next() );
      }
    }

    // The leading slash makes suffix matching respect whole path segments: feature matches
    // refs/remotes/origin/feature but not refs/heads/myfeature.
    final String pattern = revisionSpec.startsWith( "/" ) ? revisionSpec : "/" + revisionSpec;

    final List<RefView> exact = new ArrayList<>();
    final List<RefView> suffixMatched = new ArrayList<>();

    for( RefView ref : repository.getAllRefs() )
    {
      final String name = ref.getName();
      // A branch and a tag with the same short name are both exact matches, which leads to the
      // ambiguity error below.
      if( name.equals( revisionSpec ) || name.equals( "refs/heads/" + revisionSpec ) || name.equals( "refs/tags/" + revisionSpec ) )
      {
        exact.add( ref );
      }
      else if( name.endsWith( pattern ) )
      {
        suffixMatched.add( ref );
      }
    }

    // if we have an exact (case sensitive) match, use this.
    final List<RefView> refsToUse = exact.size() > 0 ? exact : suffixMatched;

    if( refsToUse.isEmpty() )
    {
      throw new GitRuntimeException( "Unknown ref or SHA '" + revisionSpec + "'" );
    }
    else if( refsToUse.size() >= 2 )
    {
      throw new GitRuntimeException( "Ambiguous ref '" + revisionSpec + "'" );
    }

    return repository.resolveOrSelf( refsToUse.get( 0 ).getObjectId() );
  }

  /**
   * try-with-resources closes the repository whether or not the check succeeds; a
   * GitRuntimeException from opening or checking yields false.
   */
  public static boolean isValidRepository( @Nullable Path workTreePath, @Nullable Path gitDirPath, @NotNull GitContext settings )
  {
    try( GitRepository3 repository = openRepository( workTreePath, gitDirPath, settings ) )
    {
      return repository.isRepositoryValid();
    }
    catch( GitRuntimeException e )
    {
      log.debug( e.getMessage(), e );
      return false;
    }
  }

  /**
   * Dispatches on the concrete backend type to derive a repository that uses filter; any other
   * subclass throws BaseException.
   */
  @NotNull
  public static GitRepository3 withFilter( @NotNull GitRepository3 repository, @NotNull ObjectSetFilter filter )
  {
    if( repository instanceof GitRepository )
    {
      return GitRepository.withFilter( (GitRepository)repository, filter );
    }
    else if( repository instanceof JGitRepository )
    {
      return JGitRepository.derive( (JGitRepository)repository, filter );
    }
    else
    {
      throw new BaseException();
    }
  }

  /**
   * With trees true the script gets repository itself; otherwise it gets a derived copy whose
   * filter is the inverse of repository's own. A null trees falls back to the fetchTreesOnDemand
   * setting, false by default. If the script fails and the root cause is a MissingObjectException,
   * the error is replaced by one that names operation and explains the missing trees; other
   * GitRuntimeExceptions propagate unchanged.
   */
  public static Object runWithRepository( @NotNull GitRepository3 repository, @NotNull String operation, @Nullable Boolean trees, @NotNull RepositoryAction script )
      throws GitRuntimeException
  {
    if( trees == null )
    {
      trees = fetchTreesOnDemand.getValue();
    }
    GitRepository3 copy = trees ? repository : withFilter( repository, ObjectSetFilter.inverse( repository.filter ) );

    try
    {
      return script.run( copy );
    }
    catch( GitRuntimeException e )
    {
      if( isMissingObject( e ) )
      {
        throw new GitRuntimeException(
            "Missing 'tree' objects",
            "For partial clones, " + operation + " currently requires all tree-objects to be present.\n\n" +
                "If this is no partial clone, this indicates a repository corruption. You should try to reclone the repository."
        );
      }

      throw e;
    }
  }

  /**
   * With trace set, the Exception created here records in its stack trace where the repository was
   * opened.
   */
  protected GitRepository3( @NotNull Path repositoryPath, @NotNull ObjectSetFilter filter, @NotNull GitContext settings, boolean trace )
  {
    this.repositoryPath = repositoryPath;
    this.filter = filter;
    this.settings = settings;
    trackOpenTrace = trace;

    if( trace )
    {
      synchronized( openTraces )
      {
        openTraces.put( this, new Exception( repositoryPath.toString() ) );
      }
    }
  }

  @Override
  public final void close()
  {
    Assertions.check( trackOpenTrace );

    // doClose runs first, so if it throws, the open-trace record is left in place.
    doClose();

    synchronized( openTraces )
    {
      openTraces.remove( this );
    }
  }

  @NotNull
  public final Path getGitDir()
  {
    return getLayout().getGitDir();
  }

  @NotNull
  public final Path getWorkTreeDir()
  {
    return getLayout().getDirectory();
  }

  @NotNull
  public ObjectSetFilter getFilter()
  {
    return filter;
  }

// Helper:

  public CommitBase loadCommit( Commit objectId )
      throws RefException
  {
    // Full parse that skips the tree.
    return parseCommit( objectId, /*parseTree*/false, true );
  }

  @NotNull
  public Commit2 readCommit( @NotNull Commit objectId )
      throws RefException
  {
    return readCommit( objectId, CommitMessageParser.DEFAULT_PARSER );
  }

  /**
   * Expands idOrRef through the backend and returns the input itself when expandId throws
   * MissingObjectError, so the result is never null.
   */
  @NotNull
  public Commit resolveOrSelf( @NotNull Commit idOrRef )
      throws RefException
  {
    try
    {
      return expandId( idOrRef );
    }
    catch( MissingObjectError e )
    {
      return idOrRef;
    }
  }

  /**
   * Returns both values as null when HEAD is missing. A symbolic HEAD pointing at another ref
   * yields that ref's name and resolved id. Otherwise there is no branch, only the id HEAD
   * resolves to.
   */
  @NotNull
  public HeadState getHeadState()
      throws RefException
  {
    RefView head = findRef( "HEAD" );
    if( head == null )
    {
      return new HeadState( null, null );
    }

    RefView target = head.resolveTarget();
    if( head.isSymbolic() && !target.equals( head ) )
    {
      final String branch = target.getName();
      final Commit resolvedHead = resolveOrSelf( target.getObjectId() );

      return new HeadState( RefName.of( branch ), resolvedHead );
    }
    else
    {
      return new HeadState( null, target.getObjectId() );
    }
  }

  @Nullable
  public Commit resolveHead()
      throws RefException
  {
    // Goes through resolveIdentifier, resolveRefName and findRef; null when HEAD is not found.
    return resolveIdentifier( RefName.HEAD );
  }

  @NotNull
  public Commit getHeadOrFail()
      throws GitRuntimeException
  {
    final Commit result = resolveHead();
    if( result == null )
    {
      throw new GitRuntimeException( "Could not resolve HEAD." );
    }

    return result;
  }

  /**
   * A RefHolder already carries its id. Every other RefSpec is cast to RefName and looked up by
   * full name, so a spec of neither kind throws ClassCastException.
   */
  @Nullable
  public Commit resolveIdentifier( @NotNull RefSpec refSpec )
      throws RefException
  {
    return refSpec instanceof RefHolder
        ? ((RefHolder)refSpec).getObjectId()
        : resolveRefName( ((RefName)refSpec).getFullName() );
  }

  @NotNull
  public Commit resolveCommit( @NotNull RefSpec refSpec )
      throws GitRuntimeException
  {
    final Commit result = resolveIdentifier( refSpec );
    if( result == null )
    {
      throw new GitRuntimeException( "Could not resolve commit '" + refSpec.getDisplayName() + "'." );
    }

    return result;
  }

  /**
   * INDEX yields null. Otherwise an explicit commit id takes precedence over a commit ref, and
   * that commit's tree id is returned.
   */
  @Nullable
  public Commit resolveTreeRef( @NotNull TreeRef treeRef )
      throws GitRuntimeException
  {
    if( treeRef == TreeRef.INDEX )
    {
      return null;
    }
    else if( treeRef.getCommitId() != null )
    {
      return readCommit( treeRef.getCommitId() ).getTreeId();
    }
    else if( treeRef.getCommitRef() != null )
    {
      return readCommit( resolveCommit( treeRef.getCommitRef() ) ).getTreeId();
    }
    else
    {
      throw new GitRuntimeException( "Unknown tree ref " + treeRef );
    }
  }

  /**
   * True as soon as any remote has promisor set to true or any partialclonefilter value; with no
   * remotes the result is false.
   */
  public boolean hasPromisorRemote()
      throws RenameException
  {
    Config config = getConfig();

    final Set<String> remotes = config.getSubsections( "remote" );
    for( String remote : CollectionUtils.toList( remotes ) )
    {
      if( config.getBoolean( "remote", remote, "promisor", false ) )
      {
        return true;
      }
      else if( config.getString( "remote", remote, "partialclonefilter" ) != null )
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns early when every object exists or when this repository's filter matches all of them.
   * Otherwise fetches the objects one by one in ObjectOrdering.DEFAULT order and stops at the
   * first failed fetch. The server hint is added only when a promisor remote is configured.
   */
  public void ensureObjectsPresent( @NotNull Set<Commit> objects )
      throws GitRuntimeException
  {
    if( ObjectSetFilter.allExist( objects, this ) )
    {
      return;
    }

    if( filter.matchesAll( objects, this ) )
    {
      return;
    }

    for( Commit object : CollectionUtils.sorted( objects, ObjectOrdering.DEFAULT ) )
    {
      if( !fetchBlob( object, /*type*/null ) )
      {
        throw new GitRuntimeException(
            "Missing blob " + object,
            hasPromisorRemote() ? "Not all objects (blobs) could be fetched from the server." : null
        );
      }
    }
  }

// Internal:

  @Nullable
  private Commit resolveRefName( @NotNull String ref )
      throws RefException
  {
    // A missing ref gives null; a found ref's id goes through resolveOrSelf.
    final RefView refInfo = findRef( ref );
    return refInfo != null
        ? resolveOrSelf( refInfo.getObjectId() )
        : null;
  }

  /**
   * Absent paths and directory entries both count as not found, and only required makes them
   * throw. A gitlink has no blob here, so the consumer instead receives the linked id as hex text
   * in UTF-8 bytes.
   */
  @Nullable
  private static Object readFileEntry( @NotNull Ref2 filePath, @NotNull Commit commitId, @NotNull GitRepository3 repository, @NotNull BlobConsumer consumer, boolean required )
      throws GitRuntimeException
  {
    NameEmailKey entry = findFileEntry( filePath, commitId, repository );
    if( entry == null )
    {
      if( required )
      {
        throw new GitRuntimeException( "File '" + filePath + "' not found in commit tree " + commitId );
      }
      else
      {
        return null;
      }
    }

    final Commit blobId = (Commit)entry.first;
    final RepoCache entryMode = (RepoCache)entry.second;
    if( entryMode == RepoCache.GITLINK )
    {
      try
      {
        return consumer.consume( new ByteArrayInputStream( blobId.toHexString().getBytes( StandardCharsets.UTF_8 ) ) );
      }
      catch( IOException e )
      {
        throw new GitRuntimeException( e );
      }
    }
    else if( entryMode == RepoCache.TREE )
    {
      if( required )
      {
        throw new GitRuntimeException( "File '" + filePath + "' not found in commit tree " + commitId );
      }
      else
      {
        return null;
      }
    }
    else
    {
      return repository.readBlob( blobId, consumer, required );
    }
  }

  /**
   * Looks only at the innermost cause, so a MissingObjectException wrapped at any depth counts.
   */
  private static boolean isMissingObject( GitRuntimeException e )
  {
    return Exceptions.getRootCause( e ) instanceof MissingObjectException;
  }

}
