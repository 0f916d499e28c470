package bravarix;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the application's menu.
 */
public final class MenuFactory {
    private MenuFactory() {
    }

    /**
     * Creates the menu of the program's task bar item (the Dock menu on macOS, the jump list on
     * Windows) where the platform has one; it shows the menu's entries as they are when it opens.
     * Runs on the SWT thread.
     */
    @NotNull
    public static MenuModel create(@NotNull CommandManager commands, @NotNull Set<Image> icons, @Nullable String title,
                                   @NotNull MenuContext context) {
        final MenuModel model = new MenuModel(title != null ? title : "");
        final TaskBar taskBar = AppUi.getSystemTaskBar();
        final TaskItem item = taskBar != null ? taskBar.getItem(null) : null;
        if (item != null) {
            final Menu menu = new Menu(new Shell(Display.getCurrent()), SWT.POP_UP);
            menu.addListener(SWT.Show, event -> model.fill(menu));
            item.setMenu(menu);
        }
        return model;
    }
}
