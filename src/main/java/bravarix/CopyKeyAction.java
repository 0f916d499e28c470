package bravarix;

import java.util.List;

import com.miratra.q.core.prop.Property;
import org.jetbrains.annotations.NotNull;

/**
 * Action that copies the keys of the selected properties.
 */
class CopyKeyAction extends ContextAction {

	final PropertyModel owner;

	CopyKeyAction(PropertyModel owner, SelectionContext context) {
		super(context);
		this.owner = owner;
		this.setName("Copy Key");
		this.setup();
	}

	@Override
	protected boolean isCopyable(@NotNull SelectionContext context) {
		return super.isCopyable(context) && context.getCount() > 0;
	}

	/**
	 * Copy the keys of the selected properties to the system clipboard.
	 *
	 * @param context current selection context
	 */
	protected void copyKeys(@NotNull SelectionContext context) {
		List<Property> properties = context.getProperties();
		if (properties.isEmpty()) return;
		StringBuilder buffer = new StringBuilder();
		for (Property property : properties) {
			if (buffer.length() > 0) buffer.append("\n");
			buffer.append(property.getName());
		}
		AppUi.copyToClipboard(buffer.toString());
	}

	@Override
	protected void performAction(@NotNull Object context) {
		copyKeys((SelectionContext) context);
	}

	@Override
	protected boolean isEnabled(@NotNull Object context) {
		return isCopyable((SelectionContext) context);
	}
}
