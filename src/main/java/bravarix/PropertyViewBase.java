package bravarix;

import com.miratra.q.core.prop.Property;
import org.jetbrains.annotations.NotNull;

/**
 * Base class for views that present properties.
 */
abstract class PropertyViewBase extends PropertyTree {

	/**
	 * Create the view.
	 *
	 * @param name the name of the view
	 */
	protected PropertyViewBase(String name) {
		super(name);
	}

	@Override
	protected void configureNode(@NotNull Object data, @NotNull TableCell sink) {
		configureNode((Property) data, sink);
	}

	/**
	 * Apply the view specific configuration of a property to the given sink.
	 *
	 * @param property the property to display
	 * @param sink data sink to apply the configuration to
	 */
	protected void configureNode(@NotNull Property property, @NotNull TableCell sink) {
		if (property.isReadOnly()) sink.setReadOnly(true);
		super.configureNode(property, sink);
	}

	@Override
	public int compareProperties(@NotNull Object propertyA, @NotNull Object propertyB, boolean leaf) {
		return compareProperties((Property) propertyA, (Property) propertyB, leaf);
	}

	/**
	 * Compare two properties using {@link PropertyTree#compare}.
	 * 
	 * @param a first property
	 * @param b second property
	 * @param top flag passed on to the comparison
	 * @return the comparison result
	 */
	public final int compareProperties(@NotNull Property a, @NotNull Property b, boolean top) {
		return compare(a, b, top);
	}

	@Override
	public void configureNodeAt(@NotNull Object data, int modelIndex, @NotNull TableCell sink) {
		configureNodeAt((Property) data, modelIndex, sink);
	}

	/**
	 * Apply the default configuration from {@link PropertyModel} to the given sink; the index is not used.
	 * 
	 * @param property the property to display
	 * @param baseIndex the column index in the model
	 * @param sink data sink to apply model specific settings to
	 */
	public final void configureNodeAt(@NotNull Property property, int baseIndex, @NotNull TableCell sink) {
		PropertyModel.configureNode(property, sink);
	}
}
