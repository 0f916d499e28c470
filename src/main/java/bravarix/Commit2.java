/*
 * Holds one commit's author, committer, message, metadata and optional signature on top of the
 * ids, time and parents kept by CommitBase. Instances come only from the two static factories,
 * which share one person instance for author and committer when both are equal and then call the
 * private constructor. The constructor keeps the raw message, a sanitized copy and a subject line
 * derived from it. Equality and hashing use the sanitized copy together with the base fields.
 */
package bravarix;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Commit2 extends CommitBase {
    public static final Logger LOG2 = LoggerFactory.getLogger("smartgit.repository");
    public static final PersonIdent UNKNOWN_IDENT = new PersonIdent("?", "?");
    /**
     * Tree id that fromIdents puts in place of a missing one.
     */
    private static final Commit EMPTY_TREE_ID = ObjectIdUtil.fromObjectId(Constants.EMPTY_TREE_ID);
    private final PersonInfo author;
    private final PersonInfo committer;
    private final String commitMessage;
    /**
     * Set to an empty string when the message is null.
     */
    private final String subject;
    private final String message;
    private final String metaData;
    @Nullable
    private final GpgSignature gpgSignature;

    /**
     * Falls back to the author's email when the name is null. Returns null when there is no
     * author, or when name and email are both null.
     */
    @Nullable
    public static String getPersonName(Commit2 commit) {
        if (commit.author == null) {
            return null;
        }
        String name = commit.author.getName();
        return name != null ? name : commit.author.getEmail();
    }

    /**
     * A null tree id is logged and replaced by the empty tree id rather than rejected. Equal
     * idents, which by Objects.equals includes both being null, make the committer the same
     * PersonInfo instance as the author. No hg id is set on this path.
     */
    public static Commit2 fromIdents(@NotNull Commit commitId, @Nullable Commit treeId, @Nullable PersonIdent author, @Nullable PersonIdent committer,
                                     long commitTime, @NotNull String message, @Nullable String metaData, @Nullable GpgSignature gpgSignature, @NotNull List parentIds) {
        if (treeId == null) {
            LOG2.warn("Commit '" + commitId + "' has no treeId");
            treeId = EMPTY_TREE_ID;
        }
        PersonInfo authorPerson = PersonInfo.fromNullableIdent(author);
        PersonInfo committerPerson = Objects.equals(author, committer) ? authorPerson : PersonInfo.fromNullableIdent(committer);
        return new Commit2(commitId, treeId, commitTime, message, metaData, gpgSignature, parentIds, committerPerson, authorPerson, null);
    }

    public static Commit2 fromPersons(@NotNull Commit commitId, @NotNull Commit treeId, @Nullable PersonInfo author, @Nullable PersonInfo committer,
                                      long commitTime, @Nullable String message, @Nullable String metaData, @Nullable GpgSignature gpgSignature, @NotNull List parentIds, @Nullable Commit hgCommitId) {
        // An equal committer is replaced by the author instance, so both fields point at one
        // object, as in fromIdents.
        if (Objects.equals(author, committer)) {
            committer = author;
        }
        return new Commit2(commitId, treeId, commitTime, message, metaData, gpgSignature, parentIds, committer, author, hgCommitId);
    }

    /**
     * The argument order is committer before author, the reverse of both factories, so callers
     * must not swap them.
     */
    private Commit2(@NotNull Commit commitId, @NotNull Commit treeId, long commitTime, @Nullable String message, @Nullable String metaData,
                    @Nullable GpgSignature gpgSignature, @NotNull List parentIds, @Nullable PersonInfo committer, @Nullable PersonInfo author, @Nullable Commit hgCommitId) {
        super(commitId, treeId, commitTime, parentIds, hgCommitId);
        this.author = author;
        this.committer = committer;
        // commitMessage holds the sanitized text used by getCommitMessage, equals and hashCode,
        // while message keeps the text as given.
        this.commitMessage = MessageText.sanitize(message);
        this.message = message;
        this.metaData = metaData;
        this.gpgSignature = gpgSignature;
        this.subject = message != null ? CommitMessages.subject(message) : "";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CgCommit");
        sb.append("[id=").append(getId());
        sb.append(", parents=").append(getParents());
        sb.append(", commitMessage='").append(this.commitMessage).append('\'');
        sb.append(", metaData='").append(this.metaData).append('\'');
        sb.append(", gpgSignature=").append(this.gpgSignature);
        sb.append(", committer=").append(this.committer);
        sb.append(", author=").append(this.author);
        sb.append(", treeId=").append(getTreeId());
        sb.append(']');
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Commit2 that = (Commit2) obj;
        // Only the sanitized message takes part, so commits whose raw messages sanitize to the
        // same text compare equal; subject is not compared.
        return super.equals(that) && Objects.equals(this.author, that.author) && Objects.equals(this.committer, that.committer)
                && Objects.equals(this.commitMessage, that.commitMessage) && Objects.equals(this.metaData, that.metaData) && Objects.equals(this.gpgSignature, that.gpgSignature);
    }

    @Override
    public int hashCode() {
        // XOR of the base hash and each field's hash, with 0 for null fields, over the same fields
        // equals compares.
        return super.hashCode() ^ (this.author != null ? this.author.hashCode() : 0) ^ (this.committer != null ? this.committer.hashCode() : 0) ^ this.commitMessage.hashCode()
                ^ (this.metaData != null ? this.metaData.hashCode() : 0) ^ (this.gpgSignature != null ? this.gpgSignature.hashCode() : 0);
    }

    @Nullable
    public String getAuthorName() {
        return this.author != null ? this.author.getName() : null;
    }

    @Nullable
    public String getAuthorEmail() {
        return this.author != null ? this.author.getEmail() : null;
    }

    @Nullable
    public Date getAuthorDate() {
        // The date comes from the author's PersonInfo and is null when there is no author.
        return this.author != null ? this.author.getWhen() : null;
    }

    @Nullable
    public Date getCommitterDate() {
        return this.committer != null ? this.committer.getWhen() : null;
    }

    @NotNull
    public String getCommitMessage() {
        return this.commitMessage;
    }

    @NotNull
    public String getSubject() {
        return this.subject;
    }

    @Nullable
    public PersonInfo getAuthor() {
        return this.author;
    }
}
