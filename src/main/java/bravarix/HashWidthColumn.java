/*
 * Commit-id column whose text comes from HashFormatter and whose width is fitted to sample ids.
 */
package bravarix;

class HashWidthColumn extends TextColumnRenderer<Commit> {
	final BlamePanel owner;

	HashWidthColumn(BlamePanel panel) {
		owner = panel;
	}

	// Width of the widest formatted id over all hex digits.
	@Override
	protected int measureText(org.eclipse.swt.graphics.GC gc) {
		int maxWidth = 0;
		// Each of the 16 hex digits is tried, since digit glyphs can differ in width; the widest
		// sample sets the column width.
		for (int digit = 0; digit < 16; digit++) {
			String sample = Encoder.formatLine("", HashFormatter.LENGTH, Integer.toHexString(digit).charAt(0));

			maxWidth = Math.max(maxWidth, gc.stringExtent(sample).x);
		}
		return maxWidth;
	}

	@Override
	protected String formatValue(Commit commit) {
		return HashFormatter.format(commit);
	}
}
