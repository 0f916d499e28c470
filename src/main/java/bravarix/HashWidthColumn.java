package bravarix;

class HashWidthColumn extends TextColumnRenderer<Commit> {
	final BlamePanel owner;

	HashWidthColumn(BlamePanel panel) {
		owner = panel;
	}

	// Width of the widest formatted id over all hex digits.
	@Override
	protected int measureText(org.eclipse.swt.graphics.GC gcx) {
		int maxWidth = 0;
		// Each hex digit is measured separately, since digit glyphs can differ in width, so the
		// column fits any id.
		for (int x = 0; x < 16; x++) {
			String sample = Encoder.formatLine("", HashFormatter.LENGTH, Integer.toHexString(x).charAt(0));

			maxWidth = Math.max(maxWidth, gcx.stringExtent(sample).x);
		}
		return maxWidth;
	}

	@Override
	protected String formatHash(Commit commit) {
		return HashFormatter.format(commit);
	}
}
