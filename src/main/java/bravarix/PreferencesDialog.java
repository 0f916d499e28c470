/*
 * Shows the program's properties in a two-column table, a details panel for the selected property,
 * and the tag-grouping editor, all in one grid. The constructor snapshots the store's values
 * before any edit. A double-click opens a PropertyEditDialog and then refreshes the table and
 * details. beforeStart puts the patterns into the settings and then writes the store's file. close
 * puts the snapshot back unless the reason is OK.
 */
package bravarix;

import java.util.Properties;

import com.miratra.q.core.prop.Property;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Edit > Preferences: the program's properties and the tag-grouping patterns. A double-click on a
 * property changes its value in a {@link PropertyEditDialog}; OK saves the values to the settings
 * file, Cancel takes the changes back.
 */
final class PreferencesDialog extends BaseDialog {
	private final PreferencesStore store;
	private final Properties saved;
	private final PropertyModel model = new PropertyModel();
	private final TagGroupingEditor tagGrouping = new TagGroupingEditor();
	DataTable table;
	private Composite details;

	PreferencesDialog(@NotNull final PreferencesStore store, @NotNull final DialogParent parent) {
		super(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE, "dgPreferences", "Preferences",
				"Double-click a property to change its value. OK saves the changes.", parent);
		this.store = store;
		// The snapshot is a copy of the key/value map taken before any edit, so later edits to the
		// store's Properties do not reach it.
		saved = (Properties) store.getProperties().clone();
	}

	@NotNull
	@Override
	protected Control createControl(@NotNull final Composite parent) {
		final Composite panel = SwtWidgets.createPanel(parent);
		final GridHelper grid = GridHelper.create(panel);

		table = new PropertyList().createTable(model.getProperties(), panel);
		table.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.addActivationListener(this::editSelected);
		table.addSelectionListener(this::showDetails);
		// getSelectedRows is evaluated when this lambda fills the menu, so the copy action works
		// on the rows selected at that moment.
		table.setContextMenu(menu -> menu.add(new CopyKeyAction(model, new SelectionContext(table.getSelectedRows()))));
		grid.add(table.getControl());

		details = SwtWidgets.createPanel(panel);
		details.setLayout(new FillLayout());
		grid.add(details);
		grid.addGap();
		grid.add(tagGrouping.createControl(panel, getEditorRegistry()));
		// Patterns come fresh from the settings each time the control is built, so the editor
		// starts from the last saved patterns.
		tagGrouping.setPatterns(PatternPair.load());
		return panel;
	}

	/**
	 * Changes the value of the selected property, unless it is read-only.
	 */
	void editSelected() {
		final Property property = (Property) table.getSelectedRow();
		if (property == null || property.isReadOnly()) {
			return;
		}
		new PropertyEditDialog(property, this::getShell).open();
		// The rows are set again after the edit dialog's open returns, so the value column shows
		// the new value; the details are then rebuilt for the same selection.
		table.setRows(table.getRows(), true, true);
		showDetails();
	}

	private void showDetails() {
		// Earlier detail widgets are disposed first; otherwise the FillLayout would hold the
		// panels of every earlier selection side by side.
		for (Control child : details.getChildren()) {
			child.dispose();
		}
		final Property property = (Property) table.getSelectedRow();
		if (property != null) {
			PropertyPanels.buildPanel(PropertyModel.describe(property), null, details);
		}
		// The parent is laid out with changed set and all descendants, so the newly built panel
		// gets a size.
		details.getParent().layout(true, true);
	}

	@Override
	protected void beforeStart() {
		// The patterns go into the settings before the store's file is written, so the file
		// includes them when Settings reads the store's Properties object.
		tagGrouping.getPatterns().save();
		store.save();
	}

	@Override
	protected void close(final int reason) {
		// Clearing before putAll also drops keys that were added during editing and are absent
		// from the snapshot.
		if (reason != OK) {
			store.getProperties().clear();
			store.getProperties().putAll(saved);
		}
		super.close(reason);
	}

	/**
	 * The list of the properties: the key column shows their keys.
	 */
	private static final class PropertyList extends PropertyViewBase {
		PropertyList() {
			super("Property");
		}

		@Override
		protected void configureNode(@NotNull final Property property, @NotNull final TableCell sink) {
			sink.setText(property.getName());
			super.configureNode(property, sink);
		}
	}
}
