/*
 * Wraps a JGit FileRepository as a GitRepository3 and serves commits, tags, blobs, refs, reflogs,
 * config and the mailmap from it. open and openFileRepository build and check the repository, and
 * derive makes a second instance that shares the same FileRepository and guard but keeps its own
 * readers. Reads go through one lazily created ObjectReader and two cached RevWalks built on it,
 * and each getter calls lock.run() before touching them. JGit exceptions are turned into the
 * program's own error types: MissingObjectError, WrongTypeError, GitRuntimeException or
 * GitException. doClose closes the reader, the walks and the FileRepository in that order, and
 * then marks the guard closed.
 */
package bravarix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.errors.InvalidObjectIdException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.internal.JGitText;
import org.eclipse.jgit.internal.storage.file.FileRepository;
import org.eclipse.jgit.lib.AbbreviatedObjectId;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevCommitList;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.RawParseUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository, reader and walks are mutable per-instance state, and every access to them is
 * preceded by lock.run() on the guard.
 */
class JGitRepository extends GitRepository3 {

    /**
     * Limit in chars for the message part of a commit as returned by toCommitInfo. It is clamped
     * to 0..Integer.MAX_VALUE and defaults to 65536.
     */
    private static final int maxCommitMessageLength =
            Settings.getInt("log.maxCommitMessageLength", 0, Integer.MAX_VALUE, 64 * 1024);

    static final boolean useMmapForPackFiles =
            Settings.getBoolean("core.jgit.useMmapForPackFiles", false);

    private static final Logger log = LoggerFactory.getLogger("smartgit.core.repository");

    private static boolean useMmap = new UseMmapProperty().getValue();

    /**
     * Not final because closeResources sets it to null. After close, getRepository fails its
     * notNull assertion.
     */
    private @NotNull FileRepository repository;
    private @NotNull GitRepository2 location;
    private final @NotNull GitContext fileSystemSource;
    /**
     * The same guard object is passed to derived instances and to the walkers and rename finders
     * created here.
     */
    private final @org.jetbrains.annotations.NotNull ThreadBoundRepositoryGuard lock;

    /**
     * Created on first use by getObjectReader. Both RevWalks, tree iterators and rename finders
     * read through this one reader.
     */
    private @Nullable ObjectReader objectReader;
    private @Nullable RevWalk revWalk;
    private @Nullable RevWalk parseRevWalk;
    private @Nullable PersonMapper personMapper;
    /**
     * These count getRevWalk calls since the matching walk was last created; see getRevWalk.
     */
    private int revWalkReads;
    private int parseRevWalkReads;

    /**
     * Uses workTree when it is given and gitDir otherwise as the location directory. It closes the
     * freshly built FileRepository before throwing, so a rejected path keeps nothing open.
     */
    @NotNull
    public static GitRepository3 open(@Nullable Path workTree, @Nullable Path gitDir, @NotNull GitContext fileSystemSource,
                                @NotNull ObjectSetFilter filter) {
        final FileRepository jgitRepository = openFileRepository(workTree, gitDir, fileSystemSource);

        // openFileRepository has already asserted that at least one of the two paths is non-null.
        Path dir = Assertions.notNull(workTree != null ? workTree : gitDir);
        if (!Files.isDirectory(jgitRepository.getDirectory().toPath())) {
            jgitRepository.close();
            throw new RepositoryNotFoundException("GIT_DIR for repository at '" + dir + "' does not exist.");
        }

        // The common directory is checked rather than GIT_DIR, because objects and refs live there
        // for a linked worktree whose own GIT_DIR is elsewhere.
        Path repositoryRoot = jgitRepository.getCommonDirectory().toPath();
        if (!(
                Files.isDirectory(repositoryRoot.resolve("objects")) &&
                        Files.isDirectory(repositoryRoot.resolve("refs"))
        )) {
            jgitRepository.close();
            throw new RepositoryNotFoundException("GIT_DIR for repository at '" + dir + "' does not seem to be valid.");
        }

        // Only instances made by open pass trace=true and create a new guard bound to the calling
        // thread.
        return new JGitRepository(dir, jgitRepository, filter, fileSystemSource,
                new ThreadBoundRepositoryGuard(jgitRepository.getDirectory().toPath(), Thread.currentThread()), true);
    }

    /**
     * The new instance starts with no reader or walks of its own but shares the FileRepository, so
     * closing either instance closes the repository for both.
     */
    @NotNull
    public static GitRepository3 derive(@NotNull JGitRepository repository, @NotNull ObjectSetFilter filter) {
        return new JGitRepository(repository.location.getDirectory(), repository.repository, filter,
                repository.fileSystemSource, repository.lock,
                false);
    }

    @NotNull
    public static FileRepository openFileRepository(@Nullable Path workTree, @Nullable Path gitDir,
                                         @NotNull GitContext fileSystemSource) {
        // At least one of workTree and gitDir is required, because the builder needs somewhere to
        // start.
        Assertions.checkArgument(workTree != null || gitDir != null);
        final FileRepository jgitRepository;

        try {
            FileRepositoryBuilder builder = new FileRepositoryBuilder();
            if (workTree != null) {
                builder.setWorkTree(workTree.toFile());
            }
            if (gitDir != null) {
                builder.setGitDir(gitDir.toFile());
            }
            // The builder resolves paths through the file system that the context supplies instead
            // of the default one.
            builder.setFS(fileSystemSource.getFileSystem());
            // Both IOException and the IllegalArgumentException that the builder can raise for bad
            // paths are wrapped as GitRuntimeException.
            jgitRepository = (FileRepository) builder.build();
        } catch (IOException | IllegalArgumentException e) {
            throw new GitRuntimeException(e);
        }
        return jgitRepository;
    }

    /**
     * Parents are taken from getUniqueParents, so a commit listing A, B, A yields parents A, B.
     * The author and committer pass through personMapper, and the message is split by
     * commitMessageParser and cut to maxCommitMessageLength.
     */
    @NotNull
    public static Commit2 toCommitInfo(@NotNull RevCommit cw, @NotNull CommitMessageParser commitMessageParser,
                                       @NotNull PersonMapper personMapper) {
        Commit commit = ObjectIdUtil.toSha1(cw);
        Commit tree = ObjectIdUtil.toSha1(cw.getTree());

        final RevCommit[] uniqueParents = JGitRepository.getUniqueParents(cw);

        final List<Commit> parents;
        // getUniqueParents hands back null when JGit has no parent array, and that case is treated
        // as a root commit.
        if (uniqueParents == null || uniqueParents.length == 0) {
            parents = Collections.emptyList();
        } else {
            parents = new ArrayList<>(uniqueParents.length);
            for (RevCommit parent : uniqueParents) {
                parents.add(ObjectIdUtil.toSha1(parent));
            }
        }

        String fullMessage;
        try {
            // Decoding the message uses the encoding header of the commit. An unknown charset name
            // throws here instead of returning.
            fullMessage = cw.getFullMessage();
        } catch (IllegalCharsetNameException e) {

            log.debug(e.getMessage(), e);

            // A commit whose encoding cannot be decoded still yields a placeholder: unknown
            // identities, time 0 and the exception text as its message. Callers therefore never
            // get an exception for it.
            return Commit2.fromIdents(commit, tree, Commit2.UNKNOWN_IDENT, Commit2.UNKNOWN_IDENT, 0L,
                    "Invalid commit: " + e.getMessage(),
                    null, null, parents);
        }
        PersonIdent committerIdent = cw.getCommitterIdent();
        PersonIdent authorIdent = cw.getAuthorIdent();
        NameEmailKey<String, String> markupResult = truncateMessage(fullMessage, commitMessageParser);
        // GpgSignature is built from the raw signature bytes, which may be null for an unsigned
        // commit.
        GpgSignature signature = GpgSignature.fromBytes(cw.getRawGpgSignature());

        // Author and committer go through the mailmap, as on the built-in backend.
        PersonInfo author = PersonInfo.fromNullableIdent(authorIdent);
        PersonInfo committer = PersonInfo.fromNullableIdent(committerIdent);
        return Commit2.fromPersons(commit, tree, author != null ? personMapper.map(author) : null,
                committer != null ? personMapper.map(committer) : null, commitTimeOf(cw),
                markupResult.first, markupResult.second, signature, parents, null);
    }

    /**
     * Returns entries newest first. A missing log file or a read error gives an empty list, and a
     * malformed line is logged and skipped, so the result can be shorter than the file.
     */
    @NotNull
    public static List<EntryPair> readReflog(String refName, Repository repo, boolean parseDates) {
        // Logs of names under refs/ are shared and stay in the common directory, while names such
        // as HEAD have per-worktree logs under GIT_DIR.
        File logFile = new File(refName.startsWith("refs/") ? repo.getCommonDirectory() : repo.getDirectory(), "logs/" + refName);
        try {
            if (!logFile.isFile())
                return Collections.emptyList();

            final byte[] buffer = org.eclipse.jgit.util.IO.readFully(logFile);
            // prevLF returns the index just before the newline it finds, or -1 at the start, so
            // p+2 is the first byte of the following line. For "A\nB\n", p becomes 2, then 0 gives
            // the entry "B" at 2, then -1 gives the entry "A" at 0.
            int p = RawParseUtils.prevLF(buffer, buffer.length);
            final List<EntryPair> ret = new ArrayList<>();
            // walk the log backwards, newest entry first
            while (p >= 0) {
                p = RawParseUtils.prevLF(buffer, p);
                try {
                    ret.add(parseReflogEntry(buffer, p < 0 ? 0 : p + 1 + 1, parseDates));
                } catch (IOException | InvalidObjectIdException e) {
                    JGitRepository.log.debug(logFile + ": " + e.getMessage());
                }
            }
            return ret;
        } catch (IOException e) {
            log.error(logFile + ": " + e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Relies on every Commit passed here being an ObjectId2, whose 20 raw bytes are copied into a
     * JGit ObjectId.
     */
    public static ObjectId toObjectId(@NotNull Commit commit) {
        byte[] raw = new byte[Constants.OBJECT_ID_LENGTH];
        ((ObjectId2) commit).writeRawTo(raw, 0);
        return ObjectId.fromRaw(raw);
    }

    private JGitRepository(@NotNull Path dir, @NotNull FileRepository repository, @NotNull ObjectSetFilter filter,
                           @NotNull GitContext fileSystemSource,
                           @NotNull ThreadBoundRepositoryGuard lock,
                           boolean trace) {
        super(repository.getDirectory().toPath(), filter, fileSystemSource, trace);
        this.repository = repository;
        // The location is derived from the given directory plus the paths JGit resolved, with no
        // work tree for a bare repository.
        this.location = JGitRepository.createRepositoryLocation(dir, repository, fileSystemSource);
        this.fileSystemSource = fileSystemSource;
        this.lock = lock;
    }

    @Override
    public @NotNull GitRepository2 getLayout() {
        return location;
    }

    @Override
    public @NotNull RepositoryFileSystem newTreeIterator() {
        // The iterator reads trees through the shared cached reader, so it must not outlive
        // doClose.
        return LazyTreeIterator.create(this, getObjectReader());
    }

    @Override
    public @NotNull TreeIterator2 listObjects(boolean onlyCommits, Commit... commits)
            throws GitRuntimeException {

        // Suppliers are passed instead of objects, so the TreeWalk is only created when the walker
        // needs it, on the reader current at that time.
        HistoryWalker walker = new HistoryWalker(this, () -> new TreeWalk(getObjectReader()), () -> lock);

        walker.setRecursive(true);

        if (onlyCommits) {
            walker.setOnlyChanges();
        }

        // Null entries in commits are skipped silently rather than rejected.
        for (final Commit commit : commits) {
            if (commit != null) {
                walker.addStart(commit);
            }
        }

        return walker.build();
    }

    @Override
    public @Nullable Object readBlob(Commit id, @NotNull BlobConsumer reader, boolean failOnMissingObjects) {
        lock.run();

        // Missing objects are handed to the inherited ensureObjectsPresent before the object is
        // opened.
        ensureObjectsPresent(Collections.singleton(id));

        try {
            // OBJ_ANY lets this read any object type, not just blobs. The stream is closed once
            // the consumer returns, so the consumer must not keep it.
            ObjectLoader loader = getObjectReader().open(
                    JGitRepository.toObjectId(id), ObjectReader.OBJ_ANY);
            if (loader != null) {
                try (InputStream in = loader.openStream()) {
                    return reader.consume(in);
                }
            } else if (failOnMissingObjects) {
                throw new GitRuntimeException("blob " + id + " found but could not be loaded");
            } else {
                return null;
            }
        } catch (MissingObjectException e) {
            // With failOnMissingObjects false, a missing object and a loader of null both give a
            // null result instead of an error.
            if (failOnMissingObjects) {
                throw new MissingObjectError(ObjectIdUtil.toSha1(e.getObjectId()));
            } else {
                return null;
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new GitRuntimeException(e);
        }
    }

    @Override
    public boolean fetchBlob(@NotNull Commit id, @Nullable ObjectType type) {
        // Only checks that the object exists, with type null meaning any type. A type mismatch
        // reported by JGit is answered with false instead of an error.
        try {
            return getObjectReader().has(JGitRepository.toObjectId(id), type != null ? type.getCode() : ObjectReader.OBJ_ANY);
        } catch (IncorrectObjectTypeException e) {
            return false;
        } catch (IOException e) {
            throw new GitRuntimeException(e);
        }
    }

    @NotNull
    public ObjectValue openBlob(@NotNull Commit id) {
        final ObjectLoader objectLoader;

        try {
            // Unlike readBlob, this restricts the type to blob and keeps the loader open inside
            // LoaderObjectData instead of streaming it at once.
            objectLoader = getObjectReader().open(
                    JGitRepository.toObjectId(id), ObjectType.blob.getCode());
        } catch (MissingObjectException e) {
            throw new MissingObjectError(ObjectIdUtil.toSha1(e.getObjectId()));
        } catch (IOException e) {
            throw new GitRuntimeException(e);
        }
        return new LoaderObjectData(this, objectLoader);
    }

    @Override
    public @Nullable RefContext lookupEntry(@NotNull Ref2 refInfo, boolean caseSensitive,
                                            @NotNull Commit commit, boolean withDirectories) {
        TreeWalkIterator i = TreeWalkIterator.open(getRepository(), refInfo, caseSensitive,
                withDirectories, lock, commit);
        // Null means TreeWalkIterator found no matching entry for the ref and commit.
        if (i == null) {
            return null;
        }
        return new RefContext(i.pathFor(new PathCache()),
                Assertions.notNull(i.getObjectId(0)), i.getFileType(0));
    }

    @Override
    public @NotNull RenameFinder newRenameFinder(int similarityThreshold, int fileCountLimit) {
        lock.run();
        // The config is read when the finder is made, while the reader is only fetched when the
        // finder asks its supplier.
        return new RenameFinder(
                () -> {
                    ObjectReader reader = getObjectReader();
                    return new ObjectReaderSource(this, reader);
                }, getConfig(),
                similarityThreshold, fileCountLimit, () -> lock);
    }

    /**
     * Uses the full ShallowRevWalk when parent commits are to be parsed as well, and the plain
     * walk otherwise.
     */
    @Override
    public @NotNull CommitBase parseCommit(Commit objectId, boolean parseParentCommits, boolean
            failOnMissingObjects) {
        try {
            try {
                return loadCommitWithParents(objectId, parseParentCommits);
            } catch (MissingObjectException e) {
                // Retries once only when failOnMissingObjects is set and the filter's matchesNone
                // returns true. A second miss propagates to the outer catch and becomes
                // MissingObjectError.
                if (failOnMissingObjects && getFilter().matchesNone(Collections.singleton(objectId),
                        JGitRepository.this)) {
                    return loadCommitWithParents(objectId, parseParentCommits);
                } else {
                    throw e;
                }
            }
        } catch (MissingObjectException e) {
            throw new MissingObjectError(ObjectIdUtil.toSha1(e.getObjectId()));
        } catch (IncorrectObjectTypeException e) {
            // typeOf peels annotated tags, so the error names the type the id finally resolves to.
            throw new WrongTypeError((ObjectId2) objectId, typeOf(objectId), ObjectType.commit);
        } catch (IOException e) {
            throw new GitRuntimeException(e);
        }
    }

    @Override
    public @NotNull Commit2 readCommit(Commit id, CommitMessageParser commitMessageParser) {
        try {
            try {
                // Always uses the plain walk, since only the commit itself and its parent ids are
                // needed.
                return loadCommit(id, commitMessageParser);
            } catch (MissingObjectException e) {
                // Same single retry as parseCommit, but without the failOnMissingObjects
                // condition.
                if (getFilter().matchesNone(Collections.singleton(id), this)) {
                    return loadCommit(id, commitMessageParser);
                } else {
                    throw e;
                }
            }
        } catch (MissingObjectException e) {
            throw new MissingObjectError(ObjectIdUtil.toSha1(e.getObjectId()));
        } catch (IncorrectObjectTypeException e) {
            throw new WrongTypeError((ObjectId2) id, typeOf(id), ObjectType.commit);
        } catch (IOException e) {
            throw new GitRuntimeException(e);
        }
    }

    @Override
    public @NotNull TagInfo readTag(@NotNull Commit objectId) {
        try {
            ObjectId jgitObjectId = JGitRepository.toObjectId(objectId);
            // parseAny accepts every object type, so a non-tag can be detected below and reported
            // as a WrongTypeError.
            RevObject revObject = getRevWalk(false).parseAny(jgitObjectId);
            if (revObject == null) {
                throw new MissingObjectError(ObjectIdUtil.toSha1(jgitObjectId));
            }

            if (!(revObject instanceof RevTag)) {
                throw new WrongTypeError((ObjectId2) objectId, ObjectType.fromCode(revObject.getType()), ObjectType.tag);
            }
            RevTag revTag = (RevTag) revObject;
            // The target is the object the tag points at directly and is not peeled, so a tag of a
            // tag yields a target of type tag.
            final RevObject target = revTag.getObject();
            ObjectType targetType = ObjectType.fromCode(target.getType());
            Commit targetId = ObjectIdUtil.toSha1(target);

            // The raw GPG signature is appended to the message, decoded as UTF-8, and the combined
            // text is passed to Encoder.encode.
            return new TagInfo(objectId, targetType, targetId, PersonInfo.fromNullableIdent(revTag.getTaggerIdent()),
                    Encoder.encode(revTag.getFullMessage() + (revTag.getRawGpgSignature() != null ? new String(revTag.getRawGpgSignature(), StandardCharsets.UTF_8) : "")));
        } catch (MissingObjectException e) {
            throw new MissingObjectError(ObjectIdUtil.toSha1(e.getObjectId()));
        } catch (IOException | IllegalArgumentException e) {
            throw new GitRuntimeException(e);
        }
    }

    @Override
    public @NotNull Commit expandId(@NotNull Commit objectId) {
        try {
            // Parsing through the walk both checks that the id exists and is a commit and returns
            // it as a full id.
            return ObjectIdUtil.toSha1(getRevWalk(false).parseCommit(JGitRepository.toObjectId(objectId)));
        } catch (MissingObjectException e) {
            throw new MissingObjectError((ObjectId2) objectId);
        } catch (IncorrectObjectTypeException e) {
            throw new WrongTypeError((ObjectId2) objectId, typeOf(objectId), ObjectType.commit);
        } catch (IOException e) {
            throw new GitRuntimeException(e);
        }
    }

    @Override
    public void collectIdsByPrefix(@NotNull String prefix, @NotNull Set<Commit> result) {
        try {
            // prefix is read as an abbreviated hex id: an ambiguous prefix adds several ids, an
            // unknown one or a name that is no hex id of 2 to 40 digits adds none.
            if (!AbbreviatedObjectId.isId(prefix)) {
                return;
            }
            AbbreviatedObjectId abbreviatedObjectId = AbbreviatedObjectId.fromString(prefix);
            // The cached reader stays open for the later reads and walks of this repository.
            final Collection<ObjectId> resolved = getObjectReader().resolve(abbreviatedObjectId);
            for (ObjectId objectId : resolved) {
                result.add(ObjectIdUtil.toSha1(objectId));
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new GitRuntimeException("Could not find commit for " + prefix, e);
        }
    }

    @Override
    public @NotNull Set<Commit> getShallowCommits() {
        try {
            // The ids are copied into a new set, so callers may change the result without
            // affecting the reader.
            Set<ObjectId> shallowCommits = getObjectReader().getShallowCommits();
            Set<Commit> set = new HashSet<>();

            for (ObjectId id : shallowCommits) {
                set.add(ObjectIdUtil.toSha1(id));
            }

            return set;
        } catch (IOException | IllegalArgumentException e) {
            throw new GitRuntimeException(e);
        }
    }

    @Override
    public @NotNull List<RefEntry> getAllRefs() {
        lock.run();

        List<RefEntry> ret = new ArrayList<>();
        // One cache per call is shared by all refs resolved in this loop.
        final RefEntryCache idResolver = new RefEntryCache();

        try {
            // The empty prefix matches every ref in the database.
            for (final Ref o : getRepository().getRefDatabase().getRefsByPrefix("")) {
                ret.add(idResolver.resolve(o));
            }
        } catch (IOException e) {
            // Unlike most methods here, this wraps the IOException as GitException.
            throw new GitException(e);
        }

        return ret;
    }

    @Override
    public RefView findRef(@NotNull String refName) {
        RefView ret = null;
        try {
            final FileRepository repo = getRepository();
            // exactRef needs the full ref name and does no short-name lookup, so "main" does not
            // find refs/heads/main. The result is null when there is no such ref.
            final Ref ref = repo.exactRef(refName);
            if (ref != null) {
                ret = new RefEntryCache().resolve(ref);
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new GitException(e);
        }

        return ret;
    }

    @Override
    public @NotNull List<EntryPair> getReflog(String refName,
                                                       boolean parseDates) {
        return readReflog(refName, getRepository(), parseDates);
    }

    @Override
    public @NotNull GitConfig getConfig() {
        final GitConfig config;

        try {
            // Any RuntimeException while reading the config is reported as ConfigRuntimeException,
            // which getPersonMapper handles.
            config = GitConfig.fromFileConfig(getRepository().getConfig());
        } catch (RuntimeException e) {
            throw new ConfigRuntimeException(e);
        }

        return config;
    }

    @Override
    public @NotNull RepositoryConfig getRepositoryConfig() {
        return RepositoryConfig.load(getGitDir());
    }

    @Override
    public void doClose() {
        // The guard is checked before closing and marked closed only after all resources are
        // released.
        lock.run();

        closeResources();

        lock.markClosed();
    }

    @Override
    protected boolean isRepositoryValid() {
        try {
            // This checks the objects directory of the open FileRepository, so it becomes false
            // once that directory is removed from disk.
            return repository.getObjectsDirectory().exists();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public @Nullable Attributes getBugtraqSettings() throws GitRuntimeException {
        try {
            return RepositoryLoader.load(getRepository());
        } catch (IOException | IllegalArgumentException | ConfigInvalidException e) {
            throw new GitRuntimeException(e);
        }
    }

    private @NotNull Commit2 loadCommit(Commit id, CommitMessageParser commitMessageParser) throws IOException {
        RevCommit cw = getRevWalk(false).parseCommit(JGitRepository.toObjectId(id));
        return toCommitInfo(cw, commitMessageParser, getPersonMapper());
    }

    private @NotNull CommitBase loadCommitWithParents(Commit id, boolean parseParents) throws IOException {
        // With parseParents set, the ShallowRevWalk is used, which is built with this repository.
        RevCommit cw = getRevWalk(parseParents).parseCommit(JGitRepository.toObjectId(id));

        // Duplicate parents are removed by the CommitBase constructor, as toCommitInfo does.
        List<Commit> parents = Arrays.stream(cw.getParents())
                .map(ObjectIdUtil::toSha1).collect(Collectors.toList());

        Commit commit = ObjectIdUtil.toSha1(cw);
        return new CommitBase(commit, ObjectIdUtil.toSha1(cw.getTree()), commitTimeOf(cw), parents, null);
    }

    /**
     * The type of the object, or of the object an annotated tag finally points at.
     */
    private @NotNull ObjectType typeOf(@NotNull Commit id) {
        try {
            RevWalk walk = getRevWalk(false);
            return ObjectType.fromCode(walk.peel(walk.parseAny(JGitRepository.toObjectId(id))).getType());
        } catch (IOException e) {
            throw new GitRuntimeException(e);
        }
    }

    /**
     * The mapper is built once per instance and then reused, even when it fell back to IDENTITY
     * after an error. Later changes to the mailmap sources are not seen.
     */
    private @NotNull PersonMapper getPersonMapper() {
        if (personMapper == null) {
            try {
                Mailmap mailmap = loadMailmap();
                personMapper = mailmap != null ? mailmap : PersonMapper.IDENTITY;
            } catch (GitException | ConfigRuntimeException e) {
                log.debug(e.getMessage());
                personMapper = PersonMapper.IDENTITY;
            }
        }
        return personMapper;
    }

    /**
     * The mailmap the built-in backend reads: the .mailmap file of the work tree (of GIT_DIR when
     * bare), then the blob of mailmap.blob (HEAD:.mailmap when bare), then the file of mailmap.file.
     */
    private @Nullable Mailmap loadMailmap() throws GitException, ConfigRuntimeException {
        // Each source below is passed the map built so far, so later sources are merged on top of
        // earlier ones.
        Mailmap cumulated = null;
        Path topDir = location.getWorkTree() != null ? location.getWorkTree() : location.getGitDir();
        if (Files.isRegularFile(topDir.resolve(".mailmap"))) {
            cumulated = Mailmap.load(topDir.resolve(".mailmap"), null);
        }

        GitConfig config = getConfig();
        String blob = config.getString("mailmap", null, "blob");
        // With no mailmap.blob set, only a bare repository falls back to HEAD:.mailmap.
        if (blob == null && location.getWorkTree() == null) {
            blob = "HEAD:.mailmap";
        }
        if (blob != null) {
            try {
                ObjectId blobId = getRepository().resolve(blob);
                if (blobId != null) {
                    try (InputStream in = getObjectReader().open(blobId, Constants.OBJ_BLOB).openStream()) {
                        cumulated = Mailmap.parse(in, cumulated);
                    }
                }
            } catch (IOException | GitRuntimeException | IllegalArgumentException e) {
                log.debug(e.getMessage());
            }
        }

        String file = config.getString("mailmap", null, "file");
        // mailmap.file is resolved against the work tree, or GIT_DIR when bare. Path.resolve
        // returns an absolute value unchanged.
        if (file != null && Files.isRegularFile(topDir.resolve(file))) {
            cumulated = Mailmap.load(topDir.resolve(file), cumulated);
        }
        return cumulated;
    }

    private @NotNull FileRepository getRepository() {
        lock.run();
        // Fails once closeResources has set repository to null.
        return Assertions.notNull(repository);
    }

    private void closeResources() {
        // The walks were created on the reader. Each field is nulled after closing so that a later
        // getter would create a new one instead of reusing a closed one.
        if (objectReader != null) {
            objectReader.close();
            objectReader = null;
        }
        if (revWalk != null) {
            revWalk.close();
            revWalk = null;
        }
        if (parseRevWalk != null) {
            parseRevWalk.close();
            parseRevWalk = null;
        }
        Assertions.notNull(repository).close();
        repository = null;
    }

    private ObjectReader getObjectReader() {
        lock.run();
        if (objectReader == null) {
            objectReader = getRepository().newObjectReader();
        }
        return objectReader;
    }

    // the cached walks are replaced after 1000 reads, so the objects they hold stay bounded
    private RevWalk getRevWalk(boolean full) {
        RevWalk ret;
        lock.run();
        if (full) {
            // The counter is only incremented when a walk exists. A new walk starts at 0 and
            // serves the call that created it plus the next 1000, and call 1001 replaces it.
            if (parseRevWalk == null || ++parseRevWalkReads > 1000) {
                // The full walk is a ShallowRevWalk built with this repository, used when parents
                // must be parsed too.
                parseRevWalk = new ShallowRevWalk(this, getObjectReader());
                parseRevWalkReads = 0;
            }
            ret = parseRevWalk;
        } else {
            if (revWalk == null || ++revWalkReads > 1000) {
                revWalk = new RevWalk(getObjectReader());
                revWalkReads = 0;
            }
            ret = revWalk;
        }
        return ret;
    }

    private static @NotNull GitRepository2
    createRepositoryLocation(@NotNull Path dir, @NotNull FileRepository repository,
                             @NotNull GitContext fileSystemSource) {
        return GitRepository2.create(dir, repository.getDirectory().toPath(),
                repository.getCommonDirectory().toPath(), repository.isBare() ? null :
                        FileLocations.of(repository.getWorkTree()), fileSystemSource, null);
    }

    /**
     * Results are clamped for toCommitInfo and loadCommitWithParents.
     */
    private static int commitTimeOf(@NotNull RevCommit cw) {
        final int commitTime = cw.getCommitTime();
        // a negative value means the stored time overflowed an int
        if (commitTime < 0) {
            log.debug("Commit '" + cw.name() + "' has too large commit time, resetting to maximum value");
            // Any negative time becomes 2147483646, so such commits sort as the newest.
            return Integer.MAX_VALUE - 1;
        } else {
            return commitTime;
        }
    }

    /**
     * Expects "<old id> <new id> <ident>\t<message>" starting at pos. Each id has 40 hex chars and
     * is followed by exactly one space, and anything else raises an IOException that readReflog
     * skips.
     */
    private static EntryPair parseReflogEntry(final byte[] raw, int pos, boolean parseDates) throws IOException {
        final ObjectId oldId, newId;
        oldId = ObjectId.fromString(raw, pos);
        pos += Constants.OBJECT_ID_STRING_LENGTH;

        if (raw[pos++] != ' ')
            throw new IOException(JGitText.get().rawLogMessageDoesNotParseAsLogEntry);
        newId = ObjectId.fromString(raw, pos);
        pos += Constants.OBJECT_ID_STRING_LENGTH;
        if (raw[pos++] != ' ')
            throw new IOException(JGitText.get().rawLogMessageDoesNotParseAsLogEntry);

        // Without parseDates, the ident is not parsed and the entry carries -1 as its time.
        long timeS = -1;
        if (parseDates) {
            timeS = ByteParser.parsePersonIdent(raw, pos).getWhen().getTime();
        }

        // next returns the position just after the tab, or the array length when there is none,
        // which gives an empty message.
        int msg = RawParseUtils.next(raw, pos, '\t');
        String message;
        if (msg >= raw.length) {
            message = "";
        } else {
            // nextLF returns the position after the newline, so lf - 1 ends the message before the
            // newline.
            int lf = RawParseUtils.nextLF(raw, msg);
            if (lf > msg)
                message = RawParseUtils.decode(raw, msg, lf - 1);
            else
                message = "";
        }

        // EntryPair takes the new id first and the old id second, the reverse of their order in
        // the log line.
        return new EntryPair(ObjectIdUtil.asHashOrNull(newId), ObjectIdUtil.asHashOrNull(oldId), message, timeS);
    }

    /**
     * Returns the original array unchanged in the common cases: null, zero or one parent, or two
     * distinct parents. Only other cases allocate a deduplicated copy.
     */
    private static RevCommit[] getUniqueParents(RevCommit cw) {
        RevCommit[] parents = cw.getParents();

        if (parents == null) {
            return parents;
        }

        if (parents.length <= 1) {
            return parents;
        }

        if (parents.length == 2 && !AnyObjectId.isEqual(parents[0], parents[1])) {
            return parents;
        }

        return removeDuplicateParents(cw, parents).toArray(new RevCommit[0]);
    }

    /**
     * Keeps the first occurrence of each parent, in order, and logs every skipped duplicate. For
     * A, B, A, B the result is A, B.
     */
    private static @NotNull List<RevCommit> removeDuplicateParents(RevCommit cw, RevCommit[] parents) {
        final List<RevCommit> uniqueParents;
        uniqueParents = new RevCommitList();
        for (RevCommit parent : parents) {
            boolean duplicated = false;
            for (RevCommit r : uniqueParents) {
                if (AnyObjectId.isEqual(parent, r)) {
                    JGitRepository.log.debug("Skipping duplicate parents " + parent.name() + " for commit " + cw.name());
                    duplicated = true;
                    break;
                }
            }
            if (!duplicated) {
                uniqueParents.add(parent);
            }
        }

        return uniqueParents;
    }

    private static NameEmailKey<String, String> truncateMessage(@NotNull String message, @NotNull CommitMessageParser commitMessageParser) {
        // The parser first splits the text into message and metadata. Only a message longer than
        // the limit is changed, and one exactly at the limit is kept whole.
        NameEmailKey<String, String> result = commitMessageParser.parseCommitMessageAndMetaData(message);
        String msg = result.first;
        String metaData = result.second;

        String truncated;
        if (msg.length() > maxCommitMessageLength) {
            String suffix = "...<truncated>";
            // The result is exactly maxCommitMessageLength chars (only the suffix below 14): with
            // the 64 KiB default, 65522 chars of text plus the 14-char suffix. Only the message is
            // cut; metadata is kept as parsed.
            String prefix = msg.substring(0, Math.max(0, maxCommitMessageLength - suffix.length()));
            truncated = prefix + suffix;
            result = new NameEmailKey<>(truncated, metaData);
        }

        return result;
    }

}
