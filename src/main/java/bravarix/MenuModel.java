package bravarix;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A menu: registered actions (looked up in a {@link MenuContext} when the menu is filled), plain
 * actions and separators.
 */
public final class MenuModel {
    private static final Object SEPARATOR = new Object();

    private String title;
    // Item, BaseAction, SEPARATOR, or a Supplier of Items evaluated at each fill
    private final List<Object> entries = new ArrayList<>();

    public MenuModel(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    public void setTitle(@NotNull String title) {
        this.title = title;
    }

    public void add(@NotNull BaseAction action) {
        entries.add(action);
    }

    public void addSeparator() {
        entries.add(SEPARATOR);
    }

    @NotNull
    Item addItem(@NotNull ActionId id, @NotNull MenuContext context) {
        final Item item = new Item(id, context);
        entries.add(item);
        return item;
    }

    /**
     * Adds items that are taken anew each time the menu is filled.
     */
    void addItems(@NotNull Supplier<List<Item>> items) {
        entries.add(items);
    }

    @NotNull
    List<Item> getToolBarItems() {
        final List<Item> items = new ArrayList<>();
        for (Object entry : entries) {
            if (entry instanceof Item && ((Item) entry).toolImage != null) {
                items.add((Item) entry);
            }
        }
        return items;
    }

    /**
     * Replaces the menu's items by the current entries; an item without an action is disabled.
     * Separators are left out at the start, the end and between separators.
     */
    @SuppressWarnings("unchecked")
    public void fill(@NotNull Menu menu) {
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        boolean separate = false;
        for (Object entry : entries) {
            if (entry == SEPARATOR) {
                separate = menu.getItemCount() > 0;
                continue;
            }
            final List<Object> items = entry instanceof Supplier ? new ArrayList<>(((Supplier<List<Item>>) entry).get()) : List.of(entry);
            for (Object item : items) {
                if (separate) {
                    new MenuItem(menu, SWT.SEPARATOR);
                    separate = false;
                }
                if (item instanceof Item) {
                    ((Item) item).createMenuItem(menu);
                } else {
                    createMenuItem(menu, (BaseAction) item, ((BaseAction) item).getName(), 0);
                }
            }
        }
    }

    private static void createMenuItem(@NotNull Menu menu, @Nullable BaseAction action, @NotNull String label, int accelerator) {
        final MenuItem item = new MenuItem(menu, action != null && action.isCheckable() ? SWT.CHECK : SWT.PUSH);
        item.setText(Translator.translateText(label, UiKind.menuItem, null) + (accelerator != 0 ? "\t" + getAcceleratorText(accelerator) : ""));
        item.setAccelerator(accelerator);
        item.setEnabled(action != null);
        if (action != null) {
            item.setSelection(action.isChecked());
            item.addListener(SWT.Selection, event -> action.execute());
        }
    }

    /**
     * E.g. "Ctrl+Shift+O"; the menu item shows it after its label.
     */
    @NotNull
    private static String getAcceleratorText(int accelerator) {
        final StringBuilder text = new StringBuilder();
        if ((accelerator & SWT.COMMAND) != 0) {
            text.append("Cmd+");
        }
        if ((accelerator & SWT.CTRL) != 0) {
            text.append("Ctrl+");
        }
        if ((accelerator & SWT.ALT) != 0) {
            text.append("Alt+");
        }
        if ((accelerator & SWT.SHIFT) != 0) {
            text.append("Shift+");
        }
        return text.append(Character.toUpperCase((char) (accelerator & SWT.KEY_MASK))).toString();
    }

    /**
     * A registered action placed in a menu.
     */
    public static final class Item {
        final ActionId id;
        final MenuContext context;
        @Nullable
        private String label;
        @Nullable
        Image toolImage;
        String toolText;
        String toolTip;

        Item(@NotNull ActionId id, @NotNull MenuContext context) {
            this.id = id;
            this.context = context;
        }

        /**
         * Shows the action in the window's tool bar too.
         */
        @NotNull
        public Item addToToolBar(@NotNull Image image, @NotNull String text, @NotNull String tooltip) {
            toolImage = image;
            toolText = text;
            toolTip = tooltip;
            return this;
        }

        /**
         * @param label shown instead of the registered label
         */
        @NotNull
        Item setLabel(@NotNull String label) {
            this.label = label;
            return this;
        }

        @Nullable
        BaseAction getAction() {
            return context.getAction(id);
        }

        private void createMenuItem(@NotNull Menu menu) {
            final ActionDefinition definition = context.getRegistry().get(id);
            MenuModel.createMenuItem(menu, getAction(), label != null ? label : definition.getLabel(), definition.getAccelerator());
        }
    }
}
