/*
 * Keeps a readable name per SWT shell for getName to return, built from a kind tag, the given
 * name, the owner's class name and Config2.describe for the shell. The map holds shells as weak
 * keys, so an entry goes away once its shell is otherwise unreachable.
 */
package bravarix;

import java.util.WeakHashMap;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShellNames
{
    public static @Nullable String getName(@NotNull Shell shell)
    {
        return (String)names.get(shell);
    }

    public static void registerDialog(String name, BaseDialog2 dialog, Shell shell)
    {
        StringBuilder builder = new StringBuilder();
        var parentShell = (Shell)shell.getParent();
        // A dialog name is prefixed with its parent shell's registered name, or the parent's
        // toString when there is none, plus '>', so nested dialogs form a chain.
        if (parentShell != null)
        {
            var parentName = (String)names.get(parentShell);
            builder.append(parentName != null ? parentName : parentShell.toString()).append(">");
        }
        builder
            .append("dlg\"")
            .append(name)
            .append("\"")
            .append(dialog.getClass().getName())
            .append(Config2.describe(shell));
        // Registering a shell again replaces its earlier name.
        names.put(shell, builder.toString());
    }

    public static void registerWindow(@Nullable String name, WindowBase window, Shell shell)
    {
        var builder = new StringBuilder();
        builder
            .append("wnd\"")
            .append(name)
            .append("\"")
            .append(window.getClass().getName())
            .append(Config2.describe(shell));
        names.put(shell, builder.toString());
    }

    public static void registerName(String name, Shell shell)
    {
        names.put(shell, name + Config2.describe(shell));
    }

    private static final WeakHashMap names = new WeakHashMap();
}
