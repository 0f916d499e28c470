package bravarix;

/**
 * The settings a blame controller is created with.
 */
public class BlameSettings {
}
