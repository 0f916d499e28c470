package bravarix;

/**
 * Creates a control in a parent composite.
 */
@FunctionalInterface
interface ComponentFactory {
	Object createComponent(Object parent);
}
