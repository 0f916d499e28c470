package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * An edge between two nodes at given lane / from column / target.
 */
public class GraphLink {
	/**
	 * The type of the edge / item.
	 */
	private final LinkType type;

	/**
	 * Denotes reverse direction of linking.
	 */
	private final boolean reversed;

	/**
	 * Column the link starts from; may be changed by {@link #update(int, int, LaneColor)}.
	 */
	private int fromColumn;

	/**
	 * Column the link ends at; may be changed by {@link #update(int, int, LaneColor)}.
	 */
	private int toColumn;

	/**
	 * Color of the link's target.
	 */
	private LaneColor targetColor;

	GraphLink(@NotNull LinkType type, int fromColumn, int toColumn, @NotNull LaneColor targetColor, boolean reversed) {
		this.type = type;
		this.fromColumn = fromColumn;
		this.toColumn = toColumn;
		this.targetColor = targetColor;
		this.reversed = reversed;
	}

	@Override
	public String toString() {
		return type + " to (" + fromColumn + "," + toColumn + "," + targetColor + ")";
	}

	public LinkType getType() {
		return type;
	}

	public int getFromColumn() {
		return fromColumn;
	}

	public LaneColor getTargetColor() {
		return targetColor;
	}

	public boolean isReversed() {
		return reversed;
	}

	public int getToColumn() {
		return toColumn;
	}

	void update(int fromColumn, int toColumn, @NotNull LaneColor targetColor) {
		this.fromColumn = fromColumn;
		this.toColumn = toColumn;
		this.targetColor = targetColor;
	}
}
