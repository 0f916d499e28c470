package bravarix;

/**
 * Where the file search looks for files.
 */
public enum FileSearchScope {
    /**
     * The files of the work tree and of HEAD.
     */
    all,
    /**
     * The files of HEAD.
     */
    onlyHead,
    /**
     * The files found in the history of HEAD but not in HEAD.
     */
    notInHead
}
