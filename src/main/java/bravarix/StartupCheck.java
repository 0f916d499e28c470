package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Asks whether to start with settings that were not set up by the program (e.g. copied by hand).
 */
public final class StartupCheck {
    private StartupCheck() {
    }

    /**
     * May be called from any thread.
     *
     * @return true if the user agreed; the settings then count as set up
     */
    public static boolean confirm(@NotNull StartupContext context) {
        final boolean confirmed = (Boolean) AppUi.syncCall(() -> {
            final Shell shell = new Shell(Display.getCurrent());
            shell.setImages(Dialogs.getWindowIcons());
            final MessageBox box = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
            box.setText(ProductInfo.getName());
            box.setMessage("The settings folder holds settings that were not set up by " + ProductInfo.getName() + ".\n\nStart with these settings?");
            final int answer = box.open();
            shell.dispose();
            return answer == SWT.YES;
        });
        if (confirmed) {
            context.setInitialized(true);
        }
        return confirmed;
    }
}
