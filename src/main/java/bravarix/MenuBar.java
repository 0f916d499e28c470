package bravarix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * The menus of a window's menu bar, and the tool bar made of their items.
 */
public final class MenuBar {
    private List<MenuModel> menus = new ArrayList<>();
    private final List<Menu> dropDowns = new ArrayList<>();
    private ToolBar toolBar;

    public void add(@NotNull MenuModel menu) {
        menus.add(menu);
    }

    /**
     * Ends the building: no menu is added after this.
     */
    public void finish() {
        menus = Collections.unmodifiableList(menus);
    }

    /**
     * Sets the menus as the shell's menu bar; each menu is filled again when it is shown.
     */
    public void install(@NotNull Shell shell) {
        final Menu bar = new Menu(shell, SWT.BAR);
        for (MenuModel model : menus) {
            final MenuItem cascade = new MenuItem(bar, SWT.CASCADE);
            cascade.setText(Translator.translateText(model.getTitle(), UiKind.menu, shell));
            final Menu dropDown = new Menu(shell, SWT.DROP_DOWN);
            cascade.setMenu(dropDown);
            dropDown.addListener(SWT.Show, event -> model.fill(dropDown));
            model.fill(dropDown);
            dropDowns.add(dropDown);
        }
        shell.setMenuBar(bar);
    }

    @NotNull
    public ToolBar createToolBar(@NotNull Composite parent) {
        toolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
        fillToolBar();
        return toolBar;
    }

    /**
     * Fills the menus and the tool bar again, e.g. after actions were bound, so their items and
     * accelerators are enabled.
     */
    public void update() {
        for (int i = 0; i < dropDowns.size(); i++) {
            menus.get(i).fill(dropDowns.get(i));
        }
        if (toolBar != null) {
            fillToolBar();
        }
    }

    private void fillToolBar() {
        for (ToolItem item : toolBar.getItems()) {
            item.dispose();
        }
        for (MenuModel menu : menus) {
            for (MenuModel.Item entry : menu.getToolBarItems()) {
                final BaseAction action = entry.getAction();
                final ToolItem item = new ToolItem(toolBar, SWT.PUSH);
                item.setImage(entry.toolImage);
                item.setText(Translator.translateText(entry.toolText, UiKind.toolBar, toolBar));
                item.setToolTipText(Translator.translateText(entry.toolTip, UiKind.toolBarTip, toolBar));
                item.setEnabled(action != null);
                if (action != null) {
                    item.addListener(SWT.Selection, event -> action.execute());
                }
            }
        }
    }
}
