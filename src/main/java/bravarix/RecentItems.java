package bravarix;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The files opened last, most recent first, and their entries in the File menu.
 */
public final class RecentItems {
    private static final int MAX_FILES = 10;
    private static final ActionId[] OPEN_RECENT = new ActionId[MAX_FILES];
    private static final List<Path> files = new ArrayList<>();

    static {
        for (int i = 0; i < MAX_FILES; i++) {
            OPEN_RECENT[i] = ActionId.create("openRecent" + (i + 1));
        }
    }

    private RecentItems() {
    }

    public static void register(@NotNull ActionRegistry registry) {
        for (int i = 0; i < MAX_FILES; i++) {
            registry.register(OPEN_RECENT[i], "Open Recent File " + (i + 1));
        }
    }

    /**
     * Adds an entry for each of the files, as they are when the menu is shown; it opens the file
     * through the context.
     */
    public static void addTo(@NotNull MenuModel menu, @NotNull List<Path> files, @NotNull MenuContext context) {
        for (int i = 0; i < MAX_FILES; i++) {
            final int index = i;
            context.bind(OPEN_RECENT[i], new BaseAction() {
                @Override
                protected void execute() {
                    if (index < files.size()) {
                        context.openFile(files.get(index));
                    }
                }
            });
        }
        menu.addItems(() -> {
            final List<MenuModel.Item> items = new ArrayList<>();
            for (int i = 0; i < Math.min(files.size(), MAX_FILES); i++) {
                items.add(new MenuModel.Item(OPEN_RECENT[i], context).setLabel((i + 1) + " " + FileLocations.toDisplayString(files.get(i))));
            }
            return items;
        });
    }

    @NotNull
    public static List<Path> getFiles() {
        return files;
    }

    /**
     * Puts the file first.
     */
    public static void add(@NotNull Path file) {
        files.remove(file);
        files.add(0, file);
        if (files.size() > MAX_FILES) {
            files.remove(MAX_FILES);
        }
    }
}
