package bravarix;

public final class ChangeStatus {

	public static final ChangeStatus NEW = new ChangeStatus("N"); // nur eine andere Sicht auf A

	public static final ChangeStatus MERGED = new ChangeStatus("m"); // nur eine andere Sicht auf M

	/**
	 * Modified
	 */
	public static final ChangeStatus MODIFIED = new ChangeStatus("M");

	/**
	 * File relocated but not modified, renamed or copied.
	 */
	public static final ChangeStatus RELOCATED = new ChangeStatus("r");

	/**
	 * Added to index
	 */
	public static final ChangeStatus ADDED = new ChangeStatus("A");

	/**
	 * Copied file
	 */
	public static final ChangeStatus COPIED = new ChangeStatus("C");

	/**
	 * Renamed file
	 */
	public static final ChangeStatus RENAMED = new ChangeStatus("R");

	/**
	 * Deleted
	 */
	public static final ChangeStatus DELETED = new ChangeStatus("D");


	private static int ordinalCounter = 0;
	private final String code;
	private final int ordinal;

	private ChangeStatus(String code) {
		this.code = code;
		this.ordinal = ordinalCounter++;
	}

	@Override
	public String toString() {
		return code;
	}
}
