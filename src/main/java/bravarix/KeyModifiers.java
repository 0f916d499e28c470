package bravarix;

import org.eclipse.swt.SWT;

/**
 * Accelerator modifiers.
 */
public final class KeyModifiers {
    /**
     * Ctrl, or Command on macOS.
     */
    public static final int PRIMARY = SWT.MOD1;

    private KeyModifiers() {
    }
}
