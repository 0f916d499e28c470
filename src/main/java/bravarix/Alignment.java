package bravarix;

/**
 * How a control is placed in its layout cell.
 */
public enum Alignment {
	CENTER,
	FILL,
	END
}
