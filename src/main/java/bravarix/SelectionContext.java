/*
 * Holds the properties that are selected when a context menu opens, and gives their count and the
 * list as it was passed in.
 */
package bravarix;

import java.util.List;

import com.miratra.q.core.prop.Property;
import org.jetbrains.annotations.NotNull;

/**
 * The properties selected when a context menu opens.
 */
final class SelectionContext {
	private final List<Property> properties;

	SelectionContext(@NotNull final List<Property> properties) {
		this.properties = properties;
	}

	int getCount() {
		return properties.size();
	}

	@NotNull
	List<Property> getProperties() {
		return properties;
	}
}
