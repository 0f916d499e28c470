package bravarix;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The inline help of an input: sections of rich text, each written by a {@link RichTextBuilder} and
 * named by its translation key.
 */
public final class HelpContent {
	private final boolean translate;
	private final Map<String, Consumer<RichTextBuilder>> sections = new LinkedHashMap<>();

	/**
	 * @param translate whether the sections are looked up in the translation by their keys
	 */
	public HelpContent(final boolean translate) {
		this.translate = translate;
	}

	public void addSection(@NotNull final String key, @NotNull final Consumer<RichTextBuilder> section) {
		sections.put(key, section);
	}

	/**
	 * Shows the help as the tooltip of {@code control}.
	 */
	public void install(@NotNull final Control control) {
		control.addListener(SWT.MouseEnter, event -> control.setToolTipText(getText()));
	}

	@NotNull
	String getText() {
		final ContentWriter writer = new ContentWriter();
		for (Map.Entry<String, Consumer<RichTextBuilder>> section : sections.entrySet()) {
			if (!writer.getText().isEmpty()) {
				writer.appendBreaks(2);
			}
			final RichTextBuilder builder = new RichTextBuilder(UiKind.inlineHelpPanel, section.getKey());
			section.getValue().accept(builder);
			builder.finish(writer, translate);
		}
		return writer.getText();
	}
}
