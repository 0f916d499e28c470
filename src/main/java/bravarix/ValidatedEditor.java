package bravarix;

/**
 * An input field whose value a dialog checks through its {@link EditorRegistry}.
 */
public interface ValidatedEditor {
}
