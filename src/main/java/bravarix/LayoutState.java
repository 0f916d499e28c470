package bravarix;

/**
 * The operation in progress in a repository, as its git dir shows it.
 */
public enum LayoutState {
    SAFE, MERGING, REBASING, CHERRY_PICKING, REVERTING, BISECTING
}
