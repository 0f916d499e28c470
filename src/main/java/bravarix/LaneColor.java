package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The colour of a lane of the log's graph. A {@link LaneLayout} column holds three lanes, one of each colour, a third
 * of its width apart: lane n is in column n / 3 with colour n % 3.
 */
public final class LaneColor {
	public static final int COUNT = 3;
	private static final LaneColor[] colors = {new LaneColor(0), new LaneColor(1), new LaneColor(2)};

	private final int index;

	private LaneColor(int index) {
		this.index = index;
	}

	/**
	 * @return the colour of lane n
	 */
	@NotNull
	public static LaneColor of(int lane) {
		return colors[lane % COUNT];
	}

	public int getIndex() {
		return index;
	}

	@Override
	public String toString() {
		return "color" + index;
	}
}
