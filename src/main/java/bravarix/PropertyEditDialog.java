/*
 * Shows a sheet dialog for one property. The constructor picks a boolean, string or list editor
 * from the property's runtime type and rejects any other kind. createControl stacks an optional
 * warning, the property description and the editor's widgets in one panel. beforeStart has the
 * editor write its value into the property before the base dialog continues.
 */
package bravarix;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.ListProperty;
import com.miratra.q.core.prop.Property;
import com.miratra.q.core.prop.StringProperty;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog for editing a property value.
 */
final class PropertyEditDialog extends BaseDialog {

	// the edited property
	private final Property property;

	// the editor for the property value
	private final PropertyEditor editor;

	/*
	 * constructor
	 */

	public PropertyEditDialog(Property property, DialogParent parent) {
		super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE,
				"scPropertyEdit",
				"Edit low-level property value",
				"Set the value for property '" + property.getName() + "'",
				parent);

		this.property = property;
		if (property instanceof BooleanProperty) {
			editor = new BooleanPropertyEditor((BooleanProperty) property);
		} else if (property instanceof StringProperty) {
			editor = new StringPropertyEditor((StringProperty) property);
		} else if (property instanceof ListProperty) {
			editor = new ListPropertyEditor((ListProperty) property);
		} else {
			// Any other property type fails here, so no dialog exists without an editor.
			throw new BaseException("unexpected property " + property);
		}

		this.setShellTitle("Edit Property");
	}

	/*
	 * overridden dialog methods
	 */

	@NotNull
	@Override
	protected Control createControl(@NotNull Composite parent) {

		Composite panel = SwtWidgets.createPanel(parent);

		// The description is created before the editor's widgets but added after any warning, so
		// it sits below the warning; its width is 500 times the panel's DPI scale, e.g. 1000 at a
		// scale of 2.
		Control description = TextFactory.create(
				property.getDescription(),
				AppUi.getTheme().getBackground(),
				500 * DpiUtils.scale(panel),
				panel,
				TextStyle.DEFAULT);

		GridLayouter layouter = editor.createControl(this, panel);

		GridHelper grid = GridHelper.create(panel);

		// for deprecated or experimental properties we add some warnings
		if (property.isDeprecated()) {
			// Deprecation is checked first, so a property that is both deprecated and experimental
			// shows only the deprecation warning.
			grid.add(TextFactory.create(
					"This property is deprecated! " +
							"Related functionality is likely to be removed in a future version of " +
							ProductInfo.getName() + ".",
					AppUi.getTheme().getInfoColor(), 
					panel));
			grid.addGap();
		} else if (property.isExperimental()) {
			grid.add(TextFactory.create(
					"This property is experimental! Related functionality " +
							"may not be stable or likely subject to change.",
					AppUi.getTheme().getInfoColor(), 
					panel));
			grid.addGap();
		}

		grid.add(description);
		grid.addGap();
		grid.add(layouter);

		return panel;
	}

	@Override
	protected void beforeStart() {
		// update the property value
		editor.applyValue();

		// applyValue runs before the base call, so the property already holds the edited value
		// when the base dialog goes on.
		super.beforeStart();
	}
}
