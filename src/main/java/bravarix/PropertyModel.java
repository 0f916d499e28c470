package bravarix;

import java.util.List;

import com.miratra.q.core.prop.Property;
import org.jetbrains.annotations.NotNull;

/**
 * The program's properties: each property class of the program, with its key, value, default and
 * restart flag, and the deprecated or experimental mark.
 */
final class PropertyModel {
	private final List<Property> properties = List.of(
			new ButtonsRightAlignedProp(), new CommitFileLimitProp(), new CommitIdOption(), new CopyShortcutPreference(),
			new FetchTreesOnDemandProperty(), new GitImplSetting(), new GroupCanonicalLimitProp(), new ImageBufferProperty(),
			new InnerlineChangeSettings(), new KeypadCrProperty(), new MonospaceFontNameProperty(), new MonospaceFontSizeProperty(),
			new NavigationKeysPreference(), new RenameDetectionEnabledProp(), new RenameFileSizeLimitProp(), new RenameMatrixSizeProp(),
			new ScrollToSelectionPreference(), new SimilarityThresholdProp(), new SingleFileLimitProp(), new SingleLimitProp(),
			new StreamFileThresholdProperty(), new SystemFontProperty(), new UiFontSizeProperty(), new UseMmapProperty());

	@NotNull
	List<Property> getProperties() {
		return properties;
	}

	/**
	 * Writes the property's value into the cell.
	 */
	static void configureNode(@NotNull final Property property, @NotNull final TableCell sink) {
		sink.setText(property.getStringValue());
	}

	/**
	 * The key, value, default, when a change takes effect, and the mark of the property.
	 */
	@NotNull
	static OrderedProperties describe(@NotNull final Property property) {
		final OrderedProperties description = OrderedProperties.create();
		description.put("Key", property.getName());
		description.put("Value", property.getStringValue());
		description.put("Default", property.getDefaultValue());
		description.put("Takes effect", property.needsRestart() ? "after a restart" : "at once");
		if (property.isDeprecated()) {
			description.put("Note", "deprecated");
		} else if (property.isExperimental()) {
			description.put("Note", "experimental");
		}
		return description;
	}
}
