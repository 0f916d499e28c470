package bravarix;

/**
 * How a revision belongs to its ref: on the ref's first-parent line, or reached through a merged branch.
 */
public enum RevisionKind {
    regular,
    auxiliary
}
