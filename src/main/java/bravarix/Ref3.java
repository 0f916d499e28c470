package bravarix;

import org.jetbrains.annotations.NotNull;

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

	/**
	 * @param name    the short name, e.g. {@code master} or {@code v1.0}
	 * @param active  whether it is the branch checked out (HEAD)
	 * @param current whether it points at HEAD's commit
	 */
	public Ref3(@NotNull String name, boolean tag, boolean active, boolean current, @NotNull SignatureStatus signatureStatus) {
		this.name = name;
		this.tag = tag;
		this.active = active;
		this.current = current;
		this.signatureStatus = signatureStatus;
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

	@Override
	public String toString() {
		return name;
	}
}
