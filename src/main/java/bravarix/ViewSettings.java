package bravarix;

/**
 * The settings of a tree's view, as its graph painter gets them.
 */
public interface ViewSettings {
}
