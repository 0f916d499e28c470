package bravarix;

/**
 * Space around a control (or a panel's content), in pixels.
 */
public final class GridMargins {
	public final int top;
	public final int left;
	public final int bottom;
	public final int right;

	public GridMargins(final int vertical, final int horizontal) {
		this(vertical, horizontal, vertical, horizontal);
	}

	public GridMargins(final int top, final int left, final int bottom, final int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
}
