/*
 * Builds the settings panel for the group and single pattern lists and converts between its two
 * text fields and a PatternPair. createControl must run before setPatterns or getPatterns, since
 * it creates both fields. It also registers this object as the checker for both fields, and
 * checkEditor then validates a field by parsing its text as a regex list. setPatterns stores the
 * two lists and writes them out as text, and getPatterns parses the current field texts anew.
 */
package bravarix;

import java.io.IOException;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class TagGroupingEditor implements EditorChecker {
	private static final Logger LOG = LoggerFactory.getLogger("bravarix.model.groupConfig");

	/**
	 * Lists from the last setPatterns call; getPatterns reads the fields, not these.
	 */
	private List groupPatterns;
	private List singlePatterns;
	private PatternInput groupField;
	private PatternInput singleField;

	@Override
	public void checkEditor(@NotNull ValidatedEditor editor) throws ValidationException2 {
		if (editor == groupField) {
			validate(groupField);
		} else if (editor == singleField) {
			validate(singleField);
		} else {
			// Only the two fields registered in createControl are expected; any other editor
			// throws.
			throw new BaseException();
		}
	}

	public void setPatterns(@NotNull PatternPair patterns) {
		groupPatterns = patterns.getGroupPatterns();
		singlePatterns = patterns.getSinglePatterns();

		// Each list is shown as text through RegexList.toText, and getPatterns later reads that
		// text back with PatternPair.parseList.
		groupField.setValue(RegexList.toText(groupPatterns));
		singleField.setValue(RegexList.toText(singlePatterns));
	}

	public PatternPair getPatterns() {
		// Parsing here happens on its own, apart from the checks run by checkEditor.
		return PatternPair.of(
				PatternPair.parseList(groupField.getValue()),
				PatternPair.parseList(singleField.getValue()));
	}

	@NotNull
	public Control createControl(@NotNull Composite parent, @NotNull EditorRegistry registry) {
		final Composite editor = SwtWidgets.createPanel(parent);

		// Each field gets its own help content, filled with one section by the builder callback
		// that follows.
		final HelpContent groupHelpContent = new HelpContent(true);
		groupField = new PatternInput("Group Patterns", false, groupHelpContent, editor);
		groupHelpContent.addSection("tagGroupingGroupPatterns", builder -> {
			builder.appendText("Refs will be categorized into groups: when traversing the repository root log, refs will first be assigned to matching groups. Every group will store only the most recently encountered ref, i.e. if a new ref is encountered, it will replace all existing refs in the current group.");
			builder.appendLines(2);
			builder.appendText("Next, the refs remaining in the group will be passed on from child to parent commit. Now, once again they will be assigned to matching groups, possibly replacing other refs or possibly becoming replaced by more recent refs.");
			builder.appendLines(2);
			builder.appendText("Patterns will be matched against the full ref-name, including the ");
			builder.appendMonospace("refs");
			builder.appendText("-prefix. For a matching ref, its name will be shortened to the last path-segment ('\\/'). For example, ");
			builder.appendMonospace("refs/tags/build-.*");
			builder.appendText(" will match a tag ");
			builder.appendMonospace("refs/tags/build-123");
			builder.appendText(" and its name will be shortened to ");
			builder.appendMonospace("build-123");
			builder.appendText(". You may add a ");
			builder.appendItalic("named regex capturing group");
			builder.appendText(" called ");
			builder.appendMonospace("name");
			builder.appendText(" to further customize the name extraction. For example, ");
			builder.appendMonospace("refs/tags/build-(?<name>.*)");
			builder.appendText(" will match ");
			builder.appendMonospace("refs/tags/build-123");
			builder.appendText(" and its name will be shortened to ");
			builder.appendMonospace("123");
			builder.appendText(".");
			builder.appendLines(2);
			builder.appendText("You can assign a title to a pattern by prefixing it by ");
			builder.appendMonospace("title:");
			builder.appendText("; the title may only contain letters, digits and '_'.");
			builder.appendLines(2);
			builder.appendText("You can specify multiple groups patterns, separated by comma (");
			builder.appendMonospace(",");
			builder.appendText("), which will be processed in the specified order: if you define two groups which both match a set of refs, such refs will be assigned to the first group.");
			builder.appendLines(2);
			builder.appendText("Example: ");
			// Backslashes are doubled for the Java string, so the user sees each pair as one
			// backslash.
			builder.appendMonospace("build:refs/tags/build(?<name>.*),version:refs/tags/\\d+\\.\\d+\\..*");
		});

		final HelpContent singleHelpContent = new HelpContent(true);
		singleField = new PatternInput("Single Patterns", false, singleHelpContent, editor);
		singleHelpContent.addSection("tagGroupingSinglePattern", builder -> {
			builder.appendText("In addition to the grouping logic, a ref matching the ");
			builder.appendBold("Single Patterns");
			builder.appendText(" will be assigned to a group on its own. This is a shortcut for enumerating each of these refs as explicit pattern in ");
			builder.appendBold("Group Patterns");
			builder.appendText(".");
			builder.appendLines(2);
			builder.appendText("For example, you want to make sure that each of your release branches is considered as group on its own and thus show up in the log graph or will be treated separately by the 'on-refs' calculation.");
			builder.appendLines(2);
			builder.appendText("Example: ");
			// Same escaping as the group example: each doubled backslash appears once in the help.
			builder.appendMonospace("refs\\/remotes\\/origin\\/release-.\\*");
		});

		// Both hints are 600 units wide times the DPI scale, e.g. 1200 at scale 2.
		final int scale = DpiUtils.scale(editor);

		final Control hint1 = TextFactory.create("Enter regular expressions defining the grouping. Example: `refs\\/tags\\/build(?<name>.\\*)`", AppUi.getResources().getMonospaceFont(), 600 * scale, editor, TextStyle.DEFAULT);
		final Control hint2 = TextFactory.create("Optionally, enter regular expressions defining additional refs to preserve.", AppUi.getResources().getMonospaceFont(), 600 * scale, editor, TextStyle.DEFAULT);

		// Three columns with the middle one filling; each field takes a row, its hint the next
		// row, and a gap row separates the two blocks.
		final FormLayouter layouter = FormLayouter.create(editor);
		layouter.addPreferredColumn();
		layouter.addFillColumn();
		layouter.addPreferredColumn();
		layouter.addEditor(groupField, layouter.preferredHeight(), 0);
		layouter.nextRow();
		layouter.add(hint1, layouter.preferredHeight(), 0, 1, 3);
		layouter.addGapRow();
		layouter.addEditor(singleField, layouter.preferredHeight(), 0);
		layouter.nextRow();
		layouter.add(hint2, layouter.preferredHeight(), 0, 1, 3);

		// Registering this object makes checkEditor run for both fields.
		registry.registerCheckingEditor(groupField, this);
		registry.registerCheckingEditor(singleField, this);

		return editor;
	}

	private void validate(PatternInput input) throws ValidationException2 {
		final String text = input.getValue();
		// A null text counts as valid.
		if (text == null)
			return;
		try {
			RegexList.parse(text);
		} catch (IOException e) {
			throw new ValidationException2("Please enter a valid, comma-separated list of regular expressions.");
		}
	}
}
