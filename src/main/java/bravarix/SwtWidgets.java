/*
 * Creates SWT controls with shared setup: most creators hand the new control to AppUi.initControl,
 * and some add macOS margins when the controlInsets.osx setting is on. Text controls pass through
 * createTextControl, which can add a MOD1+A select-all listener. The multi-line fields from
 * createTextField also get a traverse filter that decides when Return and arrow keys leave the
 * field, falling back to handleDefaultButtonKey, which reads the keypad CR setting and the shell's
 * default button. Progress bars use a fixed 0 to 500 scale, onto which updateProgress maps a
 * current and total.
 */
package bravarix;

import com.miratra.q.core.prop.BooleanProperty;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

public final class SwtWidgets
{
    /**
     * Read once at class load; when true, each panel gets a red outline for layout debugging.
     */
    private static final boolean paintOutline = Settings.getBoolean("debug.panel.paintOutline", false);
    /**
     * Defaults to whether the platform is macOS but a setting can override it; it gates the extra
     * margins on buttons, combos and links.
     */
    private static final boolean osxInsets = Settings.getBoolean("controlInsets.osx", Platform.isMac());

    public static final boolean isMac = Platform.isMac();

    @NotNull
    public static Button createButton(boolean toggle, @NotNull Composite parent)
    {
        Button button = new Button(parent, toggle ? SWT.TOGGLE : SWT.PUSH);
        AppUi.getInstance().initControl(button);
        if (osxInsets)
            LayoutUtil.setMargins(button, new GridMargins(6, 4));

        return button;
    }

    @NotNull
    public static Button createCheckBox(@NotNull String text, @NotNull Composite parent)
    {
        Button button = new Button(parent, SWT.CHECK);
        AppUi.getInstance().initControl(button);
        button.setText(Translator.translateText(text, UiKind.checkbox, parent));
        return button;
    }

    @NotNull
    public static Combo createComboBox(@NotNull Composite parent)
    {
        Combo combo = new Combo(parent, SWT.BORDER);
        AppUi.getInstance().initControl(combo);
        if (osxInsets)
            LayoutUtil.setMargins(combo, new GridMargins(0, 1, 3, 0));

        // Plain Escape with the dropdown open closes the list and cancels the key, and MOD1+A with
        // no other modifier selects all of the text. Setting the type to None also keeps later
        // listeners of this event from acting on it.
        combo.addListener(SWT.KeyDown, event -> {
            int mask = SWT.MODIFIER_MASK & event.stateMask;
            if (mask == 0 && event.keyCode == SWT.ESC && combo.getListVisible())
            {
                combo.setListVisible(false);
                event.doit = false;
                event.type = SWT.None;
            }
            else if (mask == SWT.MOD1 && event.keyCode == 'a')
            {
                combo.setSelection(new Point(0, combo.getText().length()));
                event.doit = false;
                event.type = SWT.None;
            }
        });

        return combo;
    }

    @NotNull
    public static Combo createReadOnlyComboBox(@NotNull Composite parent)
    {
        Combo combo = new Combo(parent, SWT.BORDER | SWT.READ_ONLY);
        AppUi.getInstance().initControl(combo);
        if (osxInsets)
            LayoutUtil.setMargins(combo, new GridMargins(0, 0, 3, 0));

        return combo;
    }

    @NotNull
    public static Label createLabel(@NotNull Composite parent)
    {
        Label label = new Label(parent, SWT.NONE);
        AppUi.getInstance().initControl(label);
        return label;
    }

    @NotNull
    public static Label createImageLabel(@NotNull Image image, @NotNull Composite parent)
    {
        Label label = new Label(parent, SWT.NONE);
        AppUi.getInstance().initControl(label);
        label.setImage(image);
        return label;
    }

    @NotNull
    public static Label createWrapLabel(@NotNull String text, @NotNull Composite parent)
    {
        return createStyledLabel(text, SWT.LEFT | SWT.WRAP, parent);
    }

    @NotNull
    public static Label createStyledLabel(@NotNull String text, int style, @NotNull Composite parent)
    {
        Label label = new Label(parent, style);
        AppUi.getInstance().initControl(label);
        label.setText(text);
        return label;
    }

    @NotNull
    public static Link createLink(@NotNull String text, @NotNull Listener linkListener, @NotNull Composite parent)
    {
        Link link = new Link(parent, SWT.NONE);
        AppUi.getInstance().initControl(link);
        DpiUtils.configureLink(link);
        if (osxInsets)
            LayoutUtil.setMargins(link, new GridMargins(0, 0, 0, 3));

        link.setText(text);
        link.addListener(SWT.Selection, linkListener);
        return link;
    }

    @NotNull
    public static Composite createPanel(@NotNull Composite parent)
    {
        // NO_RADIO_GROUP stops the composite from grouping radio buttons placed in it, so
        // selecting one does not clear the others automatically.
        final Composite composite = new Composite(parent, SWT.NO_RADIO_GROUP);
        BackgroundStyler.setStyle("inherit", composite);

        if (paintOutline)
        {
            composite.addPaintListener(e -> {
                e.gc.setForeground(composite.getDisplay().getSystemColor(SWT.COLOR_RED));
                Point size = composite.getSize();
                // Width and height minus one keep the right and bottom edges inside the panel.
                e.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
            });
        }
        return composite;
    }

    @NotNull
    public static ProgressBar createProgressBar(@NotNull Composite parent)
    {
        // The only caller of createRangedProgressBar, fixing the 0 to 500 range that
        // updateProgress assumes.
        return createRangedProgressBar(0, 500, parent);
    }

    @NotNull
    private static ProgressBar createRangedProgressBar(int min, int max, @NotNull Composite parent)
    {
        ProgressBar progressBar = new ProgressBar(parent, SWT.SMOOTH);
        progressBar.setMinimum(min);
        progressBar.setMaximum(max);
        return progressBar;
    }

    public static void updateProgress(long current, long total, ProgressBar progress)
    {
        // Computed in double so current times 500 cannot overflow a long; e.g. 3 of 8 gives
        // round(187.5) = 188. The result is then clamped to 0 to 500, which covers current above
        // total.
        int index = (int)Math.round(1.0 * current * 500 / total);
        index = MathUtil.clamp(0, index, 500);
        progress.setSelection(index);
    }

    @NotNull
    public static Button createRadioButton(@NotNull String text, @NotNull BoolModel model, @NotNull Composite parent)
    {
        Button button = new Button(parent, SWT.RADIO);
        AppUi.getInstance().initControl(button);
        button.setText(Translator.translateText(text, UiKind.radioButton, parent));
        model.bind(button);
        return button;
    }

    @NotNull
    public static TreeWidget createCustomWidget(@NotNull Composite parent)
    {
        return new TreeWidget(parent, SWT.V_SCROLL | SWT.FULL_SELECTION);
    }

    public static void configureKeyBindings(@NotNull StyledText text)
    {
        // MOD1 is Command on macOS and Ctrl elsewhere; Ctrl with Backspace or Delete removes a
        // whole word.
        text.setKeyBinding(SWT.MOD1 | 'A', ST.SELECT_ALL);
        text.setKeyBinding(SWT.CTRL | SWT.BS, ST.DELETE_WORD_PREVIOUS);
        text.setKeyBinding(SWT.CTRL | SWT.DEL, ST.DELETE_WORD_NEXT);

        // Emacs-style Ctrl bindings as known from macOS text fields
        if (Platform.isMac())
        {
            // Ctrl+letter moves the caret and Ctrl+Shift+letter extends the selection, since MOD2
            // is Shift. A and E go to line start and end, B and F move by character, and N and P
            // move by line.
            bindKey('A', SWT.HOME, SWT.HOME | SWT.MOD2, text);
            bindKey('B', SWT.ARROW_LEFT, SWT.ARROW_LEFT | SWT.MOD2, text);
            bindKey('E', SWT.END, SWT.END | SWT.MOD2, text);
            bindKey('F', SWT.ARROW_RIGHT, SWT.ARROW_RIGHT | SWT.MOD2, text);
            bindKey('N', SWT.ARROW_DOWN, SWT.ARROW_DOWN | SWT.MOD2, text);
            bindKey('P', SWT.ARROW_UP, SWT.ARROW_UP | SWT.MOD2, text);

            text.setKeyBinding(SWT.CTRL | 'D', ST.DELETE_NEXT);
            text.setKeyBinding(SWT.CTRL | 'H', ST.DELETE_PREVIOUS);
            text.setKeyBinding(SWT.CTRL | 'W', ST.DELETE_WORD_PREVIOUS);
        }
    }

    @NotNull
    public static Text createTextField(boolean borderless, boolean readOnly, @NotNull Composite parent)
    {
        int flags = SWT.H_SCROLL | SWT.V_SCROLL;
        if (!borderless)
            flags |= SWT.BORDER;
        if (readOnly)
            flags |= SWT.READ_ONLY;

        // Goes through createTextWithStyle, so the field is multi-line and gets the Return and
        // arrow traversal filter.
        return createTextWithStyle(parent, flags);
    }

    // Multi-line text with its own traversal handling
    @NotNull
    private static Text createTextWithStyle(@NotNull Composite parent, int style)
    {
        // In a MULTI field Return inserts a newline by default; installKeyFilter decides when it
        // traverses instead.
        style |= SWT.MULTI;
        Text field = createTextControl(parent, style, true);
        installKeyFilter(field);
        return field;
    }

    @NotNull
    public static Text createHintTextField(String hintText, @NotNull Composite parent)
    {
        // A native search field with search and cancel icons, showing hintText while empty; it
        // gets no select-all listener or traversal filter.
        int flags = SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL;

        Text field = new Text(parent, flags);
        AppUi.getInstance().initControl(field);
        field.setMessage(hintText);
        return field;
    }

    @NotNull
    public static Text createBorderedText(@NotNull Composite parent, boolean selectAllKey)
    {
        // The caller chooses whether MOD1+A selects all.
        return createTextControl(parent, SWT.BORDER | SWT.SINGLE, selectAllKey);
    }


    @NotNull
    public static Text createTextWithFlags(@NotNull Composite parent, int flags)
    {
        // SINGLE is forced on, whatever flags the caller passes.
        flags |= SWT.SINGLE;
        return createTextControl(parent, flags, true);
    }

    @NotNull
    public static Text createSearchField(boolean rightAligned, @NotNull Composite parent)
    {
        int style = SWT.BORDER | SWT.SINGLE | (rightAligned ? SWT.RIGHT : SWT.LEFT);
        return createTextControl(parent, style, true);
    }

    private static void bindKey(char key, int command, int shiftCommand, StyledText text)
    {
        // The plain chord gets command and the Shift chord gets shiftCommand.
        text.setKeyBinding(key | SWT.CTRL, command);
        text.setKeyBinding(key | SWT.SHIFT | SWT.CTRL, shiftCommand);
    }

    public static void handleDefaultButtonKey(Event event)
    {
        // Only keypad Enter is considered. With the setting on and an enabled default button on
        // the widget's shell, doit is set so the Return traversal goes ahead and activates that
        // button; otherwise doit is left as it was.
        if (event.keyCode == SWT.KEYPAD_CR)
        {
            if (keypadCrProperty.getValue(isMac))
            {
                var button = ((Control)event.widget).getShell().getDefaultButton();
                if (button != null && button.isEnabled())
                    event.doit = true;
            }
        }
    }

    private static void installKeyFilter(Control control)
    {
        control.addListener(SWT.Traverse, event -> {
            if (event.detail == SWT.TRAVERSE_RETURN)
            {
                int mask = SWT.MODIFIER_MASK & event.stateMask;
                // Ctrl+Return with no other modifier traverses on every platform, while plain
                // Return leaves doit false so a newline is typed. On macOS, Return from the keypad
                // or with Command alone also traverses, and failing those handleDefaultButtonKey
                // may allow it. For example, Shift+Return on Windows does not traverse.
                event.doit = mask == SWT.CTRL;
                if (!event.doit)
                {
                    if (Platform.isMac())
                    {
                        event.doit = event.keyLocation == SWT.KEYPAD || mask == SWT.COMMAND;
                    }
                    if (!event.doit)
                        handleDefaultButtonKey(event);
                }
            }
            else if ((event.detail == SWT.TRAVERSE_ARROW_PREVIOUS || event.detail == SWT.TRAVERSE_ARROW_NEXT)
                && (event.stateMask & SWT.MOD1) == 0)
            {
                event.doit = true;
            }
        });
    }

    private static Text createTextControl(@NotNull Composite parent, int style, boolean selectAllKey)
    {
        Text text = new Text(parent, style);
        AppUi.getInstance().initControl(text);
        // Checks the platform directly, so single-line fields on macOS get this margin even when
        // controlInsets.osx is off.
        if ((style & SWT.SINGLE) > 0 && Platform.isMac())
            LayoutUtil.setMargins(text, new GridMargins(0, 1, 0, 0));

        if (selectAllKey)
        {
            text.addListener(SWT.KeyDown, event -> {
                // Skips key events that an earlier listener already cancelled. stateMask must
                // equal MOD1 exactly, so MOD1+Shift+A is left alone.
                if (!event.doit)
                    return;
                if (event.stateMask == SWT.MOD1 && event.keyCode == 'a')
                {
                    text.selectAll();
                    event.doit = false;
                }
            });
        }

        return text;
    }

    /**
     * Created once and read on each keypad Enter that reaches handleDefaultButtonKey.
     */
    private static final BooleanProperty keypadCrProperty = new KeypadCrProperty();

    @NotNull
    public static Slider createSlider(@NotNull Composite parent)
    {
        Slider slider = new Slider(parent, SWT.VERTICAL);
        Point thumbSize = LayoutUtil.getPreferredSize(slider);
        // Height becomes three times the preferred width; e.g. a preferred width of 15 gives a
        // slider 15 by 45.
        LayoutUtil.setPreferredSize(slider, new Point(thumbSize.x, thumbSize.x * 3));
        return slider;
    }
}
