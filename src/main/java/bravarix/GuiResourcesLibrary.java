package bravarix;

import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.StdCallLibrary;

/**
 * Binding to the GUI resource count function of user32.
 */
interface GuiResourcesLibrary extends StdCallLibrary {

  int GetGuiResources(WinNT.HANDLE hProcess, int uiFlags);
}
