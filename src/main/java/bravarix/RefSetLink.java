/*
 * Pairs a RefSetNode with its creation index; nodes point to parents through these links.
 */
package bravarix;

class RefSetLink {
	final int index;
	final RefSetNode node;

	public RefSetLink(int index, RefSetNode node) {
		this.index = index;
		this.node = node;
	}

	@Override
	public String toString() {
		return node.toString();
	}
}
