package bravarix;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parses commits and tags. Authors and committers of parsed commits go through the mailmap.
 */
class ObjectResolver {
    private static final byte[] PARENT = "parent ".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] AUTHOR = "author ".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] COMMITTER = "committer ".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] GPGSIG = "gpgsig ".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] TYPE = "type ".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] TAGGER = "tagger ".getBytes(StandardCharsets.US_ASCII);

    @NotNull
    private final ObjectCatalog shallowCommits;
    @NotNull
    private final PersonMapper mapper;

    ObjectResolver(@NotNull ObjectCatalog shallowCommits, @NotNull MailmapPersonMapper mapper) {
        this.shallowCommits = shallowCommits;
        this.mapper = mapper;
    }

    /**
     * Reads id, tree, time and parents, from the commit-graph where it has the commit. A tag is
     * peeled to its commit.
     *
     * @param ignoreShallow whether a shallow commit keeps its (missing) parents
     */
    @NotNull
    public CommitBase loadCommit(@NotNull ObjectId2 id, @NotNull ObjectSource source, boolean ignoreShallow) throws GitException {
        final CommitData data = new CommitData();
        if (source.findCommit(id, data)) {
            final List<Commit> parents = new ArrayList<>();
            if (data.getParent1() != null) {
                parents.add(data.getParent1());
            }
            if (data.getParent2() != null) {
                parents.add(data.getParent2());
            }
            parents.addAll(data.getExtraParents());
            return new CommitBase(id, data.getTree(), data.getCommitTime(), this.parents(id, parents, ignoreShallow), null);
        }

        final RawObject commit = peelTags(id, source, false);
        final byte[] raw = commit.getBytes();
        final int committer = headerValue(raw, COMMITTER);
        final long time = committer >= 0 ? ByteParser.parsePersonIdent(raw, committer).getWhen().getTime() / 1000 : 0;
        return new CommitBase(commit.getObject(), treeOf(raw), time, this.parents(commit.getObject(), parentsOf(raw), ignoreShallow), null);
    }

    /**
     * @param ignoreShallow whether a shallow commit keeps its (missing) parents
     * @throws CommitParseException if the object is not a commit
     */
    @NotNull
    public Commit2 parseCommit(@NotNull ObjectId2 id, @NotNull ObjectSource source, boolean ignoreShallow, @NotNull CommitMessageParser parser) throws GitException {
        final RawObject commit = source.open(id, null);
        if (commit.getType() != ObjectType.commit) {
            throw new CommitParseException("Object " + id + " is a " + commit.getType() + ", not a commit");
        }
        final byte[] raw = commit.getBytes();

        final int authorStart = headerValue(raw, AUTHOR);
        final int committerStart = headerValue(raw, COMMITTER);
        final PersonInfo author = authorStart >= 0 ? ByteParser.parsePersonIdent(raw, authorStart) : null;
        final PersonInfo committer = committerStart >= 0 ? ByteParser.parsePersonIdent(raw, committerStart) : null;
        final long time = committer != null ? committer.getWhen().getTime() / 1000 : 0;

        final NameEmailKey<String, String> message = parser.parseCommitMessageAndMetaData(ByteParser.decode(raw, messageStart(raw), raw.length));
        return Commit2.fromPersons(id, treeOf(raw), author != null ? this.mapper.map(author) : null, committer != null ? this.mapper.map(committer) : null,
                                   time, message.first, message.second, GpgSignature.fromBytes(gpgSignatureOf(raw)), this.parents(id, parentsOf(raw), ignoreShallow), null);
    }

    /**
     * @throws CommitParseException if the object is not an annotated tag
     */
    @NotNull
    public TagInfo readTag(@NotNull ObjectId2 id, @NotNull ObjectSource source) throws GitException {
        final RawObject tag = source.open(id, null);
        if (tag.getType() != ObjectType.tag) {
            throw new CommitParseException("Object " + id + " is a " + tag.getType() + ", not a tag");
        }
        final byte[] raw = tag.getBytes();

        final int type = headerValue(raw, TYPE);
        final int tagger = headerValue(raw, TAGGER);
        return new TagInfo(id, ObjectType.valueOf(ByteParser.decode(raw, type, ByteParser.lineEnd(raw, type) - 1)), targetOf(raw),
                           tagger >= 0 ? ByteParser.parsePersonIdent(raw, tagger) : null, Encoder.encode(ByteParser.decode(raw, messageStart(raw), raw.length)));
    }

    /**
     * Follows annotated tags to the object they finally point at.
     *
     * @param anyType whether the object may be other than a commit
     * @throws WrongTypeError if the object is not a commit and anyType is false
     */
    @NotNull
    public RawObject peel(@NotNull ObjectId2 id, @NotNull ObjectSource source, boolean anyType) throws GitException {
        return peelTags(id, source, anyType);
    }

    @NotNull
    static RawObject peelTags(@NotNull ObjectId2 id, @NotNull ObjectSource source, boolean anyType) throws GitException {
        RawObject object = source.open(id, null);
        while (object.getType() == ObjectType.tag) {
            object = source.open(targetOf(object.getBytes()), null);
        }
        if (!anyType && object.getType() != ObjectType.commit) {
            throw new WrongTypeError(id, object.getType(), ObjectType.commit);
        }
        return object;
    }

    /**
     * The tree of a commit: its first line is "tree &lt;hex id&gt;".
     */
    @NotNull
    static ObjectId2 treeOf(@NotNull byte[] commit) {
        return Assertions.notNull(ObjectId2.fromHexBytes(commit, "tree ".length()));
    }

    /**
     * The object a tag points at: its first line is "object &lt;hex id&gt;".
     */
    @NotNull
    static ObjectId2 targetOf(@NotNull byte[] tag) {
        return Assertions.notNull(ObjectId2.fromHexBytes(tag, "object ".length()));
    }

    @NotNull
    static List<Commit> parentsOf(@NotNull byte[] commit) {
        final List<Commit> parents = new ArrayList<>();
        // the parent lines follow the tree line
        for (int p = ByteParser.lineEnd(commit, 0); startsWith(commit, p, PARENT); p = ByteParser.lineEnd(commit, p)) {
            parents.add(Assertions.notNull(ObjectId2.fromHexBytes(commit, p + PARENT.length)));
        }
        return parents;
    }

    @NotNull
    private List<Commit> parents(@NotNull ObjectId2 id, @NotNull List<Commit> parents, boolean ignoreShallow) {
        return !ignoreShallow && this.shallowCommits.getAll().contains(id) ? Collections.emptyList() : parents;
    }

    /**
     * The position of the value of the first header line with the key, or -1.
     */
    private static int headerValue(@NotNull byte[] raw, @NotNull byte[] key) {
        for (int p = 0; p < raw.length && raw[p] != '\n'; p = ByteParser.lineEnd(raw, p)) {
            if (startsWith(raw, p, key)) {
                return p + key.length;
            }
        }
        return -1;
    }

    /**
     * The position after the empty line that ends the headers.
     */
    private static int messageStart(@NotNull byte[] raw) {
        int p = 0;
        while (p < raw.length && raw[p] != '\n') {
            p = ByteParser.lineEnd(raw, p);
        }
        return Math.min(p + 1, raw.length);
    }

    /**
     * The signature without the leading space of its continuation lines.
     */
    @Nullable
    private static byte[] gpgSignatureOf(@NotNull byte[] raw) {
        int p = headerValue(raw, GPGSIG);
        if (p < 0) {
            return null;
        }
        final ByteArrayOutputStream signature = new ByteArrayOutputStream();
        while (true) {
            final int end = ByteParser.lineEnd(raw, p);
            signature.write(raw, p, end - p);
            if (end >= raw.length || raw[end] != ' ') {
                return signature.toByteArray();
            }
            p = end + 1;
        }
    }

    private static boolean startsWith(@NotNull byte[] raw, int position, @NotNull byte[] prefix) {
        return position + prefix.length <= raw.length && Arrays.equals(raw, position, position + prefix.length, prefix, 0, prefix.length);
    }
}
