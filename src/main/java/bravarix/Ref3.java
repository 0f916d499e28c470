package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref as the log draws it: a branch or tag label on a commit row.
 */
public final class Ref3 {
	@NotNull
	private final String name;
	private final boolean tag;
	private final boolean active;
	private final boolean current;
	@NotNull
	private final SignatureStatus signatureStatus;
	@Nullable
	private final Ref3 upstream;
	@Nullable
	private final Integer ahead, behind;

	/**
	 * @param name    the short name, e.g. {@code master} or {@code v1.0}
	 * @param active  whether it is the branch checked out (HEAD)
	 * @param current whether it points at HEAD's commit
	 */
	public Ref3(@NotNull String name, boolean tag, boolean active, boolean current, @NotNull SignatureStatus signatureStatus) {
		this(name, tag, active, current, signatureStatus, null, null, null);
	}

	private Ref3(@NotNull String name, boolean tag, boolean active, boolean current, @NotNull SignatureStatus signatureStatus, @Nullable Ref3 upstream,
	             @Nullable Integer ahead, @Nullable Integer behind) {
		this.name = name;
		this.tag = tag;
		this.active = active;
		this.current = current;
		this.signatureStatus = signatureStatus;
		this.upstream = upstream;
		this.ahead = ahead;
		this.behind = behind;
	}

	/**
	 * @param upstream the branch's upstream when it points at the same commit, else null
	 * @param ahead    the number of commits the branch has that its upstream has not, or null for none
	 * @param behind   the number of commits its upstream has that the branch has not, or null for none
	 * @return this local branch with its upstream
	 */
	@NotNull
	public Ref3 withUpstream(@Nullable Ref3 upstream, @Nullable Integer ahead, @Nullable Integer behind) {
		return new Ref3(name, tag, active, current, signatureStatus, upstream, ahead, behind);
	}

	@NotNull
	public String getName() {
		return name;
	}

	public boolean isTag() {
		return tag;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isCurrent() {
		return current;
	}

	@NotNull
	public SignatureStatus getSignatureStatus() {
		return signatureStatus;
	}

	@Nullable
	public Ref3 getUpstream() {
		return upstream;
	}

	@Nullable
	public Integer getAhead() {
		return ahead;
	}

	@Nullable
	public Integer getBehind() {
		return behind;
	}

	@Override
	public String toString() {
		return name;
	}
}
