package bravarix;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the program's top-level windows; {@link ShellNames} names their shells.
 */
public abstract class WindowBase {
    /**
     * Names the window's shell, also as the window part of the translation keys of its texts
     * ({@code wnd"name"}); call it before the texts are set.
     */
    protected void registerShell(@NotNull String name, @NotNull Shell shell) {
        ShellNames.registerWindow(name, this, shell);
        shell.setData(Translator.WINDOW_KEY, "wnd\"" + name + "\"");
    }
}
