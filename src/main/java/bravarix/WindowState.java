package bravarix;

/**
 * Whether a window is shown.
 */
public enum WindowState {
    HIDDEN,
    NORMAL
}
