package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * A ref label of a row, as text, and whether its last drawing showed it whole.
 */
public final class RefNode {
	@NotNull
	private final Ref3 ref;
	private boolean drawn = true;

	RefNode(@NotNull Ref3 ref) {
		this.ref = ref;
	}

	public void draw(@NotNull ContentSink sink) {
		sink.appendText(ref.getName());
	}

	public boolean isDrawn() {
		return drawn;
	}

	void setDrawn(boolean drawn) {
		this.drawn = drawn;
	}
}
