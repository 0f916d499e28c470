package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.jetbrains.annotations.NotNull;

/**
 * The program's icon in the system tray (macOS: the menu bar's status area) with its menu, and the
 * application menu's About, Preferences and Quit (macOS).
 */
public abstract class TrayMenuBase {
    /**
     * The icon was double-clicked, or the menu's first item chosen.
     */
    protected abstract void onDefaultAction();

    /**
     * The program is asked to end (Quit of the application menu).
     */
    protected abstract void onExit();

    /**
     * Adds the menu's items from the index on; the menu is filled each time it opens.
     */
    protected abstract void fillMenu(@NotNull Menu menu, int index);

    /**
     * Runs on the SWT thread.
     */
    public void install(@NotNull String title, @NotNull CommandManager commands, @NotNull Display display) {
        display.addListener(SWT.Close, event -> {
            event.doit = false;
            onExit();
        });
        final Menu systemMenu = display.getSystemMenu();
        if (systemMenu != null) {
            for (MenuItem item : systemMenu.getItems()) {
                if (item.getID() == SWT.ID_ABOUT) {
                    item.addListener(SWT.Selection, event -> commands.execute(MenuBase.ABOUT));
                } else if (item.getID() == SWT.ID_PREFERENCES) {
                    item.addListener(SWT.Selection, event -> commands.execute(MainMenu.PREFERENCES));
                }
            }
        }

        final Tray tray = display.getSystemTray();
        if (tray == null) {
            return;
        }
        final TrayItem trayItem = new TrayItem(tray, SWT.NONE);
        trayItem.setToolTipText(title);
        if (Dialogs.getWindowIcons().length > 0) {
            trayItem.setImage(Dialogs.getWindowIcons()[0]);
        }
        trayItem.addListener(SWT.DefaultSelection, event -> onDefaultAction());
        final Menu menu = new Menu(new Shell(display), SWT.POP_UP);
        trayItem.addListener(SWT.MenuDetect, event -> {
            for (MenuItem item : menu.getItems()) {
                item.dispose();
            }
            final MenuItem titleItem = new MenuItem(menu, SWT.PUSH);
            titleItem.setText(title);
            titleItem.addListener(SWT.Selection, e -> onDefaultAction());
            menu.setDefaultItem(titleItem);
            fillMenu(menu, 1);
            menu.setVisible(true);
        });
    }
}
